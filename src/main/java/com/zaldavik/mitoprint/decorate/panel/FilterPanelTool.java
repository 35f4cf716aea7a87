package com.zaldavik.mitoprint.decorate.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import sg.com.zaldavik.mitoprint.library.custom.PhotoView;

/**
 * A row of colour filters, the original first, each shown as a thumbnail of the photo. A choice
 * applies the filter to the original bitmap given by setBm and shows the result in the photo view;
 * the original puts the untouched bitmap back.
 */
public class FilterPanelTool extends Tool implements View.OnClickListener {

	/**
	 * String names of the filters, in the order of the row. Index 0 is the original.
	 */
	public static final String[] FILTER_TITLES = { "filter_original", "filter_grayscale", "filter_sepia", "filter_warm", "filter_cool", "filter_vivid", "filter_invert" };

	private Theme theme;
	private ViewItems viewItems;

	private PhotoView photoView;
	/**
	 * The photo as loaded; filters always start from it, so they never stack.
	 */
	private Bitmap bm;
	/**
	 * The bitmap the thumbnails were made from, to remake them when the photo changes.
	 */
	private Bitmap thumbSource;
	private View drawToolView;
	private int selectedPosition = 0;

	public FilterPanelTool(Activity activity, Theme theme, ViewItems viewItems) {
		this.theme = theme;
		this.viewItems = viewItems;
	}

	@Override
	public View drawTool() {
		DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
		ImageDPI.getInstance(dm);

		if (drawToolView == null) {
			drawToolView = theme.getTheme("filter_panel_tool");
			// Inflated without a parent, so the bar asks for the full width of le_2nd_layer here.
			drawToolView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			repeatBackgroundX(drawToolView, (float) ImageDPI.convertDPToPix(60), theme.getDrawableID("edit_sticker_bg"));

			LinearLayout leFilter = (LinearLayout) drawToolView.findViewById(theme.getID("le_filter"));
			int thumbSize = (int) ImageDPI.convertDPToPix(40);
			int margin = (int) ImageDPI.convertDPToPix(2);
			for (int i = 0; i < FILTER_TITLES.length; i++) {
				LinearLayout item = new LinearLayout(viewItems.getContext());
				item.setOrientation(LinearLayout.VERTICAL);
				item.setGravity(Gravity.CENTER_HORIZONTAL);
				// The id is the filter's position; onClick reads it back.
				item.setId(i);
				item.setOnClickListener(this);

				ImageView img = new ImageView(viewItems.getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(img, new LinearLayout.LayoutParams(thumbSize, thumbSize));

				TextView txt = new TextView(viewItems.getContext());
				txt.setText(theme.getString(FILTER_TITLES[i]));
				txt.setTextSize(10);
				txt.setTextColor(Color.WHITE);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				item.addView(txt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(margin, margin, margin, margin);
				leFilter.addView(item, params);
			}
		}

		refreshThumbs();
		return drawToolView;
	}

	/**
	 * Remakes the thumbnails when the photo differs from the one they show.
	 */
	public void refreshThumbs() {
		if (drawToolView == null || bm == null || bm == thumbSource) {
			return;
		}
		thumbSource = bm;
		selectedPosition = 0;

		int thumbSize = (int) ImageDPI.convertDPToPix(40);
		// Each thumbnail is filtered from one small copy of the photo, not from the full bitmap.
		float scale = Math.min(1f, (float) thumbSize / Math.min(bm.getWidth(), bm.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)), Math.max(1, (int) (bm.getHeight() * scale)), true);

		LinearLayout leFilter = (LinearLayout) drawToolView.findViewById(theme.getID("le_filter"));
		for (int i = 0; i < leFilter.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) leFilter.getChildAt(i);
			ImageView img = (ImageView) item.getChildAt(0);
			img.setImageBitmap(applyFilter(small, i));
			item.setSelected(i == selectedPosition);
		}
	}

	@Override
	public void onClick(View v) {
		int position = v.getId();
		// Without a loaded photo there is nothing to filter.
		if (bm == null || photoView == null || position < 0 || position >= FILTER_TITLES.length) {
			return;
		}
		selectedPosition = position;
		LinearLayout leFilter = (LinearLayout) drawToolView.findViewById(theme.getID("le_filter"));
		for (int i = 0; i < leFilter.getChildCount(); i++) {
			leFilter.getChildAt(i).setSelected(i == selectedPosition);
		}

		// The second and later bitmaps mark the photo unsaved through PhotoView's listener.
		photoView.setImageBitmap(applyFilter(bm, position));
		photoView.invalidate();
	}

	/**
	 * The filter at position over a copy of src; position 0 (the original) returns src itself.
	 */
	public static Bitmap applyFilter(Bitmap src, int position) {
		ColorMatrix colorMatrix = getColorMatrix(position);
		if (colorMatrix == null) {
			return src;
		}
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(src, 0, 0, paint);
		return result;
	}

	/**
	 * The colour matrix of each filter, in FILTER_TITLES order; null for the original.
	 */
	public static ColorMatrix getColorMatrix(int position) {
		ColorMatrix colorMatrix = new ColorMatrix();
		switch (position) {
		case 1:
			// grayscale
			colorMatrix.setSaturation(0f);
			break;
		case 2:
			// sepia: grayscale tinted brown
			colorMatrix.setSaturation(0f);
			ColorMatrix tint = new ColorMatrix();
			tint.setScale(1.0f, 0.85f, 0.65f, 1.0f);
			colorMatrix.postConcat(tint);
			break;
		case 3:
			// warm: more red, less blue
			colorMatrix.set(new float[] {
					1.15f, 0, 0, 0, 15,
					0, 1.05f, 0, 0, 5,
					0, 0, 0.85f, 0, 0,
					0, 0, 0, 1, 0 });
			break;
		case 4:
			// cool: less red, more blue
			colorMatrix.set(new float[] {
					0.85f, 0, 0, 0, 0,
					0, 1.0f, 0, 0, 5,
					0, 0, 1.15f, 0, 15,
					0, 0, 0, 1, 0 });
			break;
		case 5:
			// vivid: stronger colours
			colorMatrix.setSaturation(1.8f);
			break;
		case 6:
			// invert
			colorMatrix.set(new float[] {
					-1, 0, 0, 0, 255,
					0, -1, 0, 0, 255,
					0, 0, -1, 0, 255,
					0, 0, 0, 1, 0 });
			break;
		default:
			return null;
		}
		return colorMatrix;
	}

	public void repeatBackgroundX(View view, float height, int drawableID) {
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableID);
		float scale = height / (float) bm.getHeight();
		bm = Bitmap.createScaledBitmap(bm, (int) (scale * bm.getWidth()), (int) (height), false);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		view.setBackgroundDrawable(bitmapDrawable);
	}

	/**
	 * The row keeps no data of its own beyond the photo; the thumbnails follow it.
	 */
	@Override
	public void refresh() {
		refreshThumbs();
	}

	public void setPhotoView(PhotoView photoView) {
		this.photoView = photoView;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}
}
