package com.zaldavik.mitoprint.decorate.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import org.json.JSONArray;

import sg.com.zaldavik.mitoprint.data.StickerGroupCategory;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.library.custom.BrushView;

/**
 * The brush bar: colours, size, pen, eraser, undo, clear and the sticker brush. The sticker brush
 * swaps le_2nd_layer for a BrushStickerPanelTool on category "4"; its listener (set by the
 * activity) brings this bar back.
 */
public class BrushPanelTool extends Tool implements View.OnClickListener {

	/**
	 * Colours offered in the bar, in this order.
	 */
	public static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0 };

	/**
	 * The size bar runs from 0 to this value, mapped onto the brush view's min to max scale.
	 */
	private static final int SIZE_STEPS = 100;

	private Activity activity;
	private Theme theme;
	private ViewItems viewItems;

	private LinearLayout le2ndLayer;
	private LinearLayout leCategory;
	private BrushView brushView;
	private BrushStickerPanelTool.BrushPanelToolListener brushPanelToolListener;

	private BrushStickerPanelTool brushStickerPanelTool;
	private JSONArray jsonArrayBrushSticker;
	private View drawToolView;
	private int selectedColor = Color.BLACK;
	/**
	 * Strokes that undo can still take back; the brush view keeps as many snapshots as its undo
	 * history holds.
	 */
	private int undoCount = 0;

	public BrushPanelTool(Activity activity, Theme theme, ViewItems viewItems) {
		this.activity = activity;
		this.theme = theme;
		this.viewItems = viewItems;
	}

	@Override
	public View drawTool() {
		if (drawToolView == null) {
			drawToolView = theme.getTheme("brush_panel_tool");
			// Inflated without a parent, so the bar asks for the full width of le_2nd_layer here.
			drawToolView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
			ImageDPI.getInstance(dm);
			repeatBackgroundX(drawToolView, (float) ImageDPI.convertDPToPix(60), theme.getDrawableID("edit_sticker_bg"));

			drawToolView.findViewById(theme.getID("btn_brush_pen")).setOnClickListener(this);
			drawToolView.findViewById(theme.getID("btn_brush_eraser")).setOnClickListener(this);
			drawToolView.findViewById(theme.getID("btn_brush_undo")).setOnClickListener(this);
			drawToolView.findViewById(theme.getID("btn_brush_clear")).setOnClickListener(this);
			drawToolView.findViewById(theme.getID("btn_brush_sticker")).setOnClickListener(this);

			LinearLayout leBrushColor = (LinearLayout) drawToolView.findViewById(theme.getID("le_brush_color"));
			int swatchSize = (int) ImageDPI.convertDPToPix(28);
			int swatchMargin = (int) ImageDPI.convertDPToPix(4);
			for (int i = 0; i < COLORS.length; i++) {
				View swatch = new View(viewItems.getContext());
				swatch.setTag(Integer.valueOf(COLORS[i]));
				swatch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onColorClick(((Integer) v.getTag()).intValue());
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
				params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
				leBrushColor.addView(swatch, params);
			}

			SeekBar sbBrushSize = (SeekBar) drawToolView.findViewById(theme.getID("sb_brush_size"));
			sbBrushSize.setMax(SIZE_STEPS);
			sbBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only the user's moves resize; refreshState sets the bar from the view.
					if (fromUser && brushView != null) {
						brushView.setScaleSize(progressToScale(progress));
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}

		refreshState();
		return drawToolView;
	}

	/**
	 * Shows the view's current brush type, colour, size and undo state in the bar. A sticker
	 * brush highlights neither Pen nor Eraser.
	 */
	public void refreshState() {
		if (drawToolView == null || brushView == null) {
			return;
		}
		int type = brushView.getBrushType();
		setTypeSelected(type == BrushView.NORMAL_BRUSH ? theme.getID("btn_brush_pen") : type == BrushView.ERASER ? theme.getID("btn_brush_eraser") : 0);
		LinearLayout leBrushColor = (LinearLayout) drawToolView.findViewById(theme.getID("le_brush_color"));
		int stroke = (int) Math.max(1, ImageDPI.convertDPToPix(1));
		for (int i = 0; i < leBrushColor.getChildCount(); i++) {
			View swatch = leBrushColor.getChildAt(i);
			int color = ((Integer) swatch.getTag()).intValue();
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(color);
			// The chosen colour gets a thicker frame.
			drawable.setStroke(color == selectedColor ? stroke * 3 : stroke, Color.GRAY);
			swatch.setBackgroundDrawable(drawable);
			swatch.setSelected(color == selectedColor);
		}

		SeekBar sbBrushSize = (SeekBar) drawToolView.findViewById(theme.getID("sb_brush_size"));
		sbBrushSize.setProgress(scaleToProgress(brushView.getScaleSize()));

		updateUndo();
	}

	public double progressToScale(int progress) {
		double min = brushView.getScaleMinSize();
		double max = brushView.getScaleMaxSize();
		double scale = min + (max - min) * progress / SIZE_STEPS;
		// Kept inside the range, since setScaleSize ignores values outside it.
		return Math.max(min, Math.min(max, scale));
	}

	public int scaleToProgress(double scale) {
		double min = brushView.getScaleMinSize();
		double max = brushView.getScaleMaxSize();
		return (int) Math.round((scale - min) / (max - min) * SIZE_STEPS);
	}

	public void onColorClick(int color) {
		selectedColor = color;
		// setColor also switches the view back to the normal brush, which refreshState highlights.
		brushView.setColor(color);
		refreshState();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == theme.getID("btn_brush_pen")) {
			brushView.setBrushType(BrushView.NORMAL_BRUSH);
			setTypeSelected(id);
		} else if (id == theme.getID("btn_brush_eraser")) {
			brushView.setBrushType(BrushView.ERASER);
			setTypeSelected(id);
		} else if (id == theme.getID("btn_brush_undo")) {
			brushView.undo();
			if (undoCount > 0) {
				undoCount--;
			}
			updateUndo();
		} else if (id == theme.getID("btn_brush_clear")) {
			// clear also empties the undo history.
			brushView.clear();
			undoCount = 0;
			updateUndo();
		} else if (id == theme.getID("btn_brush_sticker")) {
			onBrushStickerClick();
		}
	}

	/**
	 * Puts the sticker brush bar in place of this one and opens its first category.
	 */
	public void onBrushStickerClick() {
		if (brushStickerPanelTool == null) {
			brushStickerPanelTool = new BrushStickerPanelTool(activity, theme, viewItems);
		}
		if (jsonArrayBrushSticker == null) {
			refreshLocalBrushSticker();
		}
		brushStickerPanelTool.setJsonArrayBrushSticker(jsonArrayBrushSticker);
		brushStickerPanelTool.setBrushView(brushView);
		brushStickerPanelTool.setLeCategory(leCategory);
		brushStickerPanelTool.setBrushPanelToolListener(brushPanelToolListener);

		le2ndLayer.removeAllViews();
		le2ndLayer.addView(brushStickerPanelTool.drawTool());
		// initOpen opens the first category row, so it needs at least one.
		if (jsonArrayBrushSticker.length() > 0) {
			brushStickerPanelTool.initOpen();
		}
	}

	/**
	 * A stroke has ended: there is one more step to undo.
	 */
	public void onBrushTouch() {
		int limit = brushView.getDrawCache().getCacheBitmap().length;
		if (undoCount < limit) {
			undoCount++;
		}
		updateUndo();
	}

	public void updateUndo() {
		if (drawToolView != null) {
			drawToolView.findViewById(theme.getID("btn_brush_undo")).setEnabled(undoCount > 0);
		}
	}

	public void setTypeSelected(int id) {
		if (drawToolView != null) {
			drawToolView.findViewById(theme.getID("btn_brush_pen")).setSelected(id == theme.getID("btn_brush_pen"));
			drawToolView.findViewById(theme.getID("btn_brush_eraser")).setSelected(id == theme.getID("btn_brush_eraser"));
		}
	}

	/**
	 * Reloads the brush stickers (category "4"), for example after the store has downloaded new
	 * ones, and shows them in the sticker brush bar.
	 */
	@Override
	public void refresh() {
		refreshLocalBrushSticker();
		if (brushStickerPanelTool != null) {
			brushStickerPanelTool.setJsonArrayBrushSticker(jsonArrayBrushSticker);
			brushStickerPanelTool.refreshStickerCategory(jsonArrayBrushSticker);
			if (leCategory != null && leCategory.getVisibility() == View.VISIBLE && BRUSHSTICKER.equals(String.valueOf(leCategory.getTag()))) {
				brushStickerPanelTool.refresh();
			}
		}
	}

	public void refreshLocalBrushSticker() {
		StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(activity, viewItems, theme);
		jsonArrayBrushSticker = stickerGroupCategory.getCategoryByStickerCategoryIDJson(Tool.BRUSHSTICKER);
		DataSyncManager.getInstance(activity).setBrushStickerRefresh(false);
	}

	public void repeatBackgroundX(View view, float height, int drawableID) {
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableID);
		float scale = height / (float) bm.getHeight();
		bm = Bitmap.createScaledBitmap(bm, (int) (scale * bm.getWidth()), (int) (height), false);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		view.setBackgroundDrawable(bitmapDrawable);
	}

	public void setLe2ndLayer(LinearLayout le2ndLayer) {
		this.le2ndLayer = le2ndLayer;
	}

	public void setLeCategory(LinearLayout leCategory) {
		this.leCategory = leCategory;
	}

	public void setBrushView(BrushView brushView) {
		this.brushView = brushView;
	}

	public void setBrushPanelToolListener(BrushStickerPanelTool.BrushPanelToolListener brushPanelToolListener) {
		this.brushPanelToolListener = brushPanelToolListener;
	}
}
