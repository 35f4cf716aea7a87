/*
 * Builds the bubble editor's bar once, then keeps it in step with the edited bubble. drawTool
 * inflates the bar, wires its three buttons and adds one swatch per colour; refreshState marks the
 * bubble's current colour each time the bar is shown. Every change (font style, font size, colour)
 * is written both to the edit box and to the bubble's own fields, so both must be set before any
 * button is used. The shape button swaps this bar out of le_2nd_layer for a BubblePanelTool fed
 * with the lazily loaded category list; the two quick-action menus are built on first use and
 * reused.
 */
package com.zaldavik.mitoprint.decorate.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import com.zaldavik.mitoprint.quickaction.FontSizeActionItem;
import com.zaldavik.mitoprint.quickaction.FontSizeQuickAction;
import com.zaldavik.mitoprint.quickaction.FontStyleActionItem;
import com.zaldavik.mitoprint.quickaction.FontStyleQuickAction;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import net.londatiga.android.QuickAction;

import org.json.JSONArray;

import sg.com.zaldavik.mitoprint.data.StickerGroupCategory;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoHeightEditText;

/**
 * BubbleEditActivity's bar: the bubble's shape (through a BubblePanelTool on category "2"), the font
 * style, the font size and the text colour. Every change shows in the edit box and goes into the
 * bubble.
 */
public class BubbleEditPanelTool extends Tool implements View.OnClickListener {

	/**
	 * Text colours offered in the bar, in this order.
	 */
	public static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0 };

	/**
	 * Font size range in dp; the size bar counts from the minimum.
	 */
	public static final int MIN_FONT_SIZE = 10;
	/**
	 * onFontSizeClick keeps the size bar's progress within 0 to MAX_FONT_SIZE - MIN_FONT_SIZE,
	 * that is 0 to 140, where progress 0 means 10 dp.
	 */
	public static final int MAX_FONT_SIZE = 150;

	/**
	 * Asset folders searched for font files (.ttf, .otf); "" is the assets root.
	 */
	private static final String[] FONT_FOLDERS = { "", "fonts" };

	private Activity activity;
	private Theme theme;
	private ViewItems viewItems;

	/**
	 * The bubble's textColor, textSize and typeface are written straight from this bar;
	 * refreshState reads textColor back.
	 */
	private DragStickerBubble dragStickerBubble;
	private LinearLayout le2ndLayer;
	private LinearLayout leCategory;
	private CustomAutoHeightEditText edText;
	private BubblePanelTool.BubblePanelToolListener bubblePanelToolListener;

	/**
	 * Created on the first shape click and reused after that, so its own state carries over
	 * between opens.
	 */
	private BubblePanelTool bubblePanelTool;
	/**
	 * Loaded on the first shape click and replaced by refresh.
	 */
	private JSONArray jsonArrayBubble;
	private View drawToolView;
	/**
	 * Both menus are built on first use; the font list is read from the assets only then.
	 */
	private FontStyleQuickAction fontStyleQuickAction;
	private FontSizeQuickAction fontSizeQuickAction;

	public BubbleEditPanelTool(Activity activity, Theme theme, ViewItems viewItems) {
		this.activity = activity;
		this.theme = theme;
		this.viewItems = viewItems;
	}

	@Override
	public View drawTool() {
		// Prepares ImageDPI with the system display metrics ahead of the dp conversions below and
		// in refreshState.
		DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
		ImageDPI.getInstance(dm);

		// Later calls reuse the same view and only refresh the swatch marks.
		if (drawToolView == null) {
			drawToolView = theme.getTheme("bubble_edit_panel_tool");
			// Inflated without a parent, so the bar asks for the full width of le_2nd_layer here.
			drawToolView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// A 60 dp strip of the background image, repeated across the bar's width.
			repeatBackgroundX(drawToolView, (float) ImageDPI.convertDPToPix(60), theme.getDrawableID("edit_sticker_bg"));

			drawToolView.findViewById(theme.getID("btn_bubble_shape")).setOnClickListener(this);
			drawToolView.findViewById(theme.getID("btn_font_style")).setOnClickListener(this);
			drawToolView.findViewById(theme.getID("btn_font_size")).setOnClickListener(this);

			LinearLayout leTextColor = (LinearLayout) drawToolView.findViewById(theme.getID("le_text_color"));
			int swatchSize = (int) ImageDPI.convertDPToPix(28);
			int swatchMargin = (int) ImageDPI.convertDPToPix(4);
			// Each swatch carries its colour as its tag, and the click reads it back from there.
			for (int i = 0; i < COLORS.length; i++) {
				View swatch = new View(viewItems.getContext());
				swatch.setTag(Integer.valueOf(COLORS[i]));
				swatch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTextColorClick(((Integer) v.getTag()).intValue());
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
				params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
				leTextColor.addView(swatch, params);
			}
		}

		// Runs on every call, so a reused bar still marks the bubble's current colour.
		refreshState();
		return drawToolView;
	}

	/**
	 * Marks the bubble's text colour among the swatches.
	 */
	public void refreshState() {
		// Does nothing until drawTool has built the bar and a bubble has been set.
		if (drawToolView == null || dragStickerBubble == null) {
			return;
		}
		LinearLayout leTextColor = (LinearLayout) drawToolView.findViewById(theme.getID("le_text_color"));
		// At least 1 px: at a density of 0.75, 1 dp is 0.75 px, which would truncate to 0; the
		// chosen swatch then gets 3 px.
		int stroke = (int) Math.max(1, ImageDPI.convertDPToPix(1));
		for (int i = 0; i < leTextColor.getChildCount(); i++) {
			View swatch = leTextColor.getChildAt(i);
			int color = ((Integer) swatch.getTag()).intValue();
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(color);
			// An exact ARGB match, so a bubble colour outside COLORS marks no swatch at all.
			drawable.setStroke(color == dragStickerBubble.textColor ? stroke * 3 : stroke, Color.GRAY);
			swatch.setBackgroundDrawable(drawable);
			swatch.setSelected(color == dragStickerBubble.textColor);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == theme.getID("btn_bubble_shape")) {
			onBubbleShapeClick();
		} else if (id == theme.getID("btn_font_style")) {
			onFontStyleClick(v);
		} else if (id == theme.getID("btn_font_size")) {
			onFontSizeClick(v);
		}
	}

	/**
	 * Puts a bubble bar over category "2" in place of this one, tied to the edited bubble rather
	 * than a drag view: a choice replaces the bubble's bitmap, then the listener rebuilds this bar.
	 */
	public void onBubbleShapeClick() {
		if (bubblePanelTool == null) {
			bubblePanelTool = new BubblePanelTool(activity, theme, viewItems);
		}
		if (jsonArrayBubble == null) {
			refreshLocalBubble();
		}
		bubblePanelTool.setJsonArrayBubble(jsonArrayBubble);
		bubblePanelTool.setStickerDragView(null);
		bubblePanelTool.setDragStickerBubble(dragStickerBubble);
		bubblePanelTool.setLeCategory(leCategory);
		bubblePanelTool.setBubblePanelToolListener(bubblePanelToolListener);

		// This bar leaves le_2nd_layer here, but drawToolView stays built for the listener to put
		// back.
		le2ndLayer.removeAllViews();
		le2ndLayer.addView(bubblePanelTool.drawTool());
		// setBubbleTool opens the first category, so it needs at least one.
		if (jsonArrayBubble.length() > 0) {
			bubblePanelTool.setBubbleTool();
		}
	}

	public void onFontStyleClick(View anchor) {
		if (fontStyleQuickAction == null) {
			// The first item is the default font, with an empty path; one item follows for each
			// font file.
			fontStyleQuickAction = new FontStyleQuickAction(activity, QuickAction.VERTICAL);

			FontStyleActionItem defaultItem = new FontStyleActionItem();
			defaultItem.setTitle(theme.getString("font_default"));
			defaultItem.setTypeface("");
			fontStyleQuickAction.addActionItem(defaultItem);

			List<String> fonts = getAssetFonts();
			for (int i = 0; i < fonts.size(); i++) {
				String path = fonts.get(i);
				FontStyleActionItem item = new FontStyleActionItem();
				// For example "fonts/Comic.ttf" gives "Comic.ttf", then the title "Comic";
				// getAssetFonts keeps only names ending in .ttf or .otf, so the dot is always
				// found.
				String name = path.substring(path.lastIndexOf('/') + 1);
				item.setTitle(name.substring(0, name.lastIndexOf('.')));
				item.setTypeface(path);
				fontStyleQuickAction.addActionItem(item);
			}

			fontStyleQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// pos follows the order of adding, so pos 0 is the default font.
					FontStyleActionItem item = (FontStyleActionItem) source.getActionItem(pos);
					setFontStyle(item.getTypeface());
				}
			});
		}
		fontStyleQuickAction.show(anchor);
	}

	/**
	 * Font files in the app's assets, as asset paths.
	 */
	public List<String> getAssetFonts() {
		List<String> fonts = new ArrayList<String>();
		for (int i = 0; i < FONT_FOLDERS.length; i++) {
			// A folder whose listing throws is skipped, and the search goes on with the next one.
			try {
				String[] names = activity.getAssets().list(FONT_FOLDERS[i]);
				for (int j = 0; j < names.length; j++) {
					// Compared in lower case, so "A.TTF" counts too; root files keep their bare
					// name and others get the folder prefix, for example "fonts/a.ttf".
					String lower = names[j].toLowerCase();
					if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
						fonts.add(FONT_FOLDERS[i].length() == 0 ? names[j] : FONT_FOLDERS[i] + "/" + names[j]);
					}
				}
			} catch (Exception e) {
			}
		}
		return fonts;
	}

	/**
	 * typeface is an asset path; "" is the default font.
	 */
	public void setFontStyle(String typeface) {
		if (typeface.equalsIgnoreCase("")) {
			edText.setTypeface(Typeface.DEFAULT);
		} else {
			// The bubble keeps the asset path rather than the Typeface.
			edText.setTypeface(Typeface.createFromAsset(activity.getAssets(), typeface));
		}
		dragStickerBubble.typeface = typeface;
	}

	public void onFontSizeClick(View anchor) {
		// Rounds to whole dp and then counts from the minimum: 24.6 gives 25, then progress 15;
		// 200 is clamped to 140 and 5 to 0.
		int progress = Math.round(dragStickerBubble.textSize) - MIN_FONT_SIZE;
		progress = Math.max(0, Math.min(MAX_FONT_SIZE - MIN_FONT_SIZE, progress));

		// On later opens the bar is set to the bubble's current size, so it follows changes made
		// since the menu was built.
		if (fontSizeQuickAction == null) {
			fontSizeQuickAction = new FontSizeQuickAction(activity, QuickAction.VERTICAL);
			fontSizeQuickAction.setFontSizeOnSeekBarChangeListener(new FontSizeQuickAction.FontSizeOnSeekBarChangeListener() {
				@Override
				public void setLabel(SeekBar seekBar, TextView txt) {
					txt.setText(String.valueOf(MIN_FONT_SIZE + seekBar.getProgress()));
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, TextView txt, int progress, boolean fromUser) {
					// Only the user's drags resize, so setting the bar's progress in code leaves
					// the bubble alone.
					if (fromUser) {
						setFontSize(MIN_FONT_SIZE + progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar, TextView txt) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar, TextView txt) {
					// Writes the final position once more when the finger lifts.
					setFontSize(MIN_FONT_SIZE + seekBar.getProgress());
				}
			});

			FontSizeActionItem item = new FontSizeActionItem();
			item.setMinProgress(MIN_FONT_SIZE);
			item.setMaxProgress(MAX_FONT_SIZE);
			item.setProgress(progress);
			fontSizeQuickAction.addActionItem(item);
		} else {
			fontSizeQuickAction.setProgress(progress);
		}
		fontSizeQuickAction.show(anchor);
	}

	/**
	 * size is in dp, as the bubble keeps it.
	 */
	public void setFontSize(float size) {
		// In dp, so the edit box shows the size the bubble stores; 30 gives 60 px at a density of
		// 2.
		edText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		dragStickerBubble.textSize = size;
	}

	public void onTextColorClick(int color) {
		// Both the edit box and the bubble change, then the swatches are marked again.
		edText.setTextColor(color);
		dragStickerBubble.textColor = color;
		refreshState();
	}

	/**
	 * Reloads the bubbles (category "2"), for example after the store has downloaded new ones.
	 * The refresh flag is left for PhotoDecorateActivity, which reloads its own bubble panel on it.
	 */
	@Override
	public void refresh() {
		refreshLocalBubble();
		// Before the bubble bar has ever opened, only the list is replaced, and it is handed over
		// on the first shape click.
		if (bubblePanelTool != null) {
			bubblePanelTool.setJsonArrayBubble(jsonArrayBubble);
			bubblePanelTool.refreshStickerCategory(jsonArrayBubble);
			// The open panel is reloaded only while the category row is visible and tagged as
			// bubbles.
			if (leCategory != null && leCategory.getVisibility() == View.VISIBLE && BUBBLE.equals(String.valueOf(leCategory.getTag()))) {
				bubblePanelTool.refresh();
			}
		}
	}

	public void refreshLocalBubble() {
		StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(activity, viewItems, theme);
		jsonArrayBubble = stickerGroupCategory.getCategoryByStickerCategoryIDJson(Tool.BUBBLE);
	}

	public void repeatBackgroundX(View view, float height, int drawableID) {
		// Scales the image to the given height at its own aspect ratio: 100 x 40 px scaled to 120
		// px high gives 300 x 120, tiled along x only and not smoothed.
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableID);
		float scale = height / (float) bm.getHeight();
		bm = Bitmap.createScaledBitmap(bm, (int) (scale * bm.getWidth()), (int) (height), false);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		view.setBackgroundDrawable(bitmapDrawable);
	}

	/**
	 * setDragStickerBubble, setEdText, setLe2ndLayer and setLeCategory feed the click handlers and
	 * must be called before the bar is used.
	 */
	public void setDragStickerBubble(DragStickerBubble dragStickerBubble) {
		this.dragStickerBubble = dragStickerBubble;
	}

	public void setLe2ndLayer(LinearLayout le2ndLayer) {
		this.le2ndLayer = le2ndLayer;
	}

	public void setLeCategory(LinearLayout leCategory) {
		this.leCategory = leCategory;
	}

	public void setEdText(CustomAutoHeightEditText edText) {
		this.edText = edText;
	}

	public void setBubblePanelToolListener(BubblePanelTool.BubblePanelToolListener bubblePanelToolListener) {
		this.bubblePanelToolListener = bubblePanelToolListener;
	}
}
