/*
 * Lets the user edit the text of one speech-bubble sticker over its bubble image, then returns the
 * result to the caller. It reads a serialized DragStickerBubble and its PNG bytes from the
 * launching intent. These are shown in a full-width auto-height edit text, and the bubble edit
 * panel is opened by routing a synthetic view through onClick. Panel selections may swap the
 * bubble bitmap, which resizes the edit text. The tick button recentres and rescales the sticker
 * and returns it with its bubble PNG and a PNG snapshot of the edit text; the cancel button
 * returns RESULT_CANCELED.
 */
package sg.com.zaldavik.mitoprint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import com.zaldavik.mitoprint.decorate.panel.BubbleEditPanelTool;
import com.zaldavik.mitoprint.decorate.panel.BubblePanelTool;

import java.io.ByteArrayOutputStream;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoHeightEditText;

public class BubbleEditActivity extends FragmentActivity {

	private ViewItems viewItems;
	private Theme theme;
	private Bitmap bubble;
	private DragStickerBubble dragStickerBubble;
	/**
	 * Ratio of screen width to bubble bitmap width, recomputed whenever the bubble bitmap changes.
	 */
	private float scale;

	/**
	 * Sticker centre and on-canvas width captured at setup, so the edited sticker can be placed
	 * back around the same centre.
	 */
	private float oldCenterX;
	private float oldCenterY;
	private float oldWidth;
	private BubbleEditPanelTool bubbleEditPanelTool;
	/**
	 * Id given to the synthetic view that setBrushEditTool passes to onClick to open the edit
	 * panel.
	 */
	private final int BUBBLEEDIT = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubble_edit_activity);

		initSetup();

	}

	@Override
	protected void onResume() {
		super.onResume();
		DataSyncManager dataSyncManager = DataSyncManager.getInstance(this);

		// The panel is only refreshed when it already exists and the sync manager flags bubble
		// data as changed.
		if (this.bubbleEditPanelTool != null
				&& dataSyncManager.isBubbleRefresh()) {
			this.bubbleEditPanelTool.refresh();
		}
	}

	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);
		initEditText();
		setBrushEditTool();
	}

	public void initEditText() {

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth;

		screenWidth = display.getWidth();

		// Both extras must be present; a missing "bubble" byte array makes byteArray.length throw.
		this.dragStickerBubble = (DragStickerBubble) this.getIntent()
				.getSerializableExtra("dragStickerBubble");

		byte[] byteArray = getIntent().getByteArrayExtra("bubble");
		this.bubble = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length);

		float bubbleScaleWidth = bubble.getWidth();
		float bubbleScaleHeight = bubble.getHeight();

		// For example, a 1080 px wide screen and a 540 px wide bubble give a scale of 2.0, so a
		// 300 px tall bubble becomes 600 px tall in the edit text.
		scale = screenWidth / bubbleScaleWidth;

		this.dragStickerBubble.setBm(bubble);

		// Centre uses the sticker's stored x and y plus half the unscaled bitmap size.
		this.oldCenterX = dragStickerBubble.x + this.bubble.getWidth() / 2f;
		this.oldCenterY = dragStickerBubble.y + this.bubble.getHeight() / 2f;

		// Width as drawn on the sticker canvas: a 540 px bubble at sticker scale 0.5 gives 270.
		this.oldWidth = (float) this.bubble.getWidth()
				* (float) this.dragStickerBubble.getScale();

		CustomAutoHeightEditText edText = (CustomAutoHeightEditText) findViewById(theme
				.getID("ed_text"));

		// An empty typeface name keeps the edit text's default font; otherwise it is loaded as an
		// asset path.
		if (!this.dragStickerBubble.typeface.equalsIgnoreCase("")) {
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					this.dragStickerBubble.typeface);
			edText.setTypeface(typeface);
		}

		edText.setText(this.dragStickerBubble.text);
		edText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				this.dragStickerBubble.textSize);
		edText.setTextColor(this.dragStickerBubble.textColor);
		edText.setBackgroundDrawable(new BitmapDrawable(this.bubble));

		edText.setOriWidth(screenWidth);
		edText.setOriHeight((int) (scale * bubbleScaleHeight));
		edText.init();

		// Caps the text at 3 visible lines.
		edText.addTextChangedListener(new EditTextLinesLimiter(edText, 3));

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edText,
				InputMethodManager.SHOW_IMPLICIT);

		// Puts the cursor after the existing text.
		int pos = edText.getText().length();
		edText.setSelection(pos);
	}

	/**
	 * Opens the bubble edit panel by calling onClick with a throwaway view whose id is BUBBLEEDIT.
	 */
	public void setBrushEditTool() {
		View view = new View(viewItems.getActivity());
		view.setId(BUBBLEEDIT);
		onClick(view);
	}

	/**
	 * Handles the cancel, tick and close buttons, and the synthetic BUBBLEEDIT view. Every call
	 * first hides the category layout.
	 */
	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		@SuppressWarnings("unused")
		RelativeLayout layout = (RelativeLayout) findViewById(theme
				.getID("bubble_edit_activity"));

		LinearLayout leCategory = (LinearLayout) findViewById(theme
				.getID("le_category"));

		leCategory.setVisibility(View.GONE);

		if (v.getId() == theme.getID("btn_cancel")) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			Intent intent = new Intent();
			this.setResult(RESULT_CANCELED, intent);
			finish();
		} else if (v.getId() == this.BUBBLEEDIT) {

			final CustomAutoHeightEditText edText = (CustomAutoHeightEditText) findViewById(theme
					.getID("ed_text"));

			LinearLayout le2ndLayer = (LinearLayout) findViewById(theme
					.getID("le_2nd_layer"));

			// The panel is created once and reused, but its views and listener are set again on
			// each call.
			if (this.bubbleEditPanelTool == null) {
				this.bubbleEditPanelTool = new BubbleEditPanelTool(this, theme,
						viewItems);
			}
			this.bubbleEditPanelTool.setDragStickerBubble(this.dragStickerBubble);
			this.bubbleEditPanelTool.setLe2ndLayer(le2ndLayer);
			this.bubbleEditPanelTool.setLeCategory(leCategory);
			this.bubbleEditPanelTool.setEdText(edText);
			this.bubbleEditPanelTool.setBubblePanelToolListener(new BubblePanelTool.BubblePanelToolListener() {
				
				@Override
				public void onItemSelected() {
					Display display = getWindowManager().getDefaultDisplay();
					int screenWidth = display.getWidth();
					
					//Check if default bubble is change
					if(bubble != dragStickerBubble.bm){
						bubble = dragStickerBubble.bm;

						float bubbleScaleWidth = bubble.getWidth();
						float bubbleScaleHeight = bubble.getHeight();
						
						scale = screenWidth / bubbleScaleWidth;
						
						final CustomAutoHeightEditText edText = (CustomAutoHeightEditText) findViewById(theme
								.getID("ed_text"));
						
						edText.setBackgroundDrawable(new BitmapDrawable(bubble));
						
						edText.setOriWidth(screenWidth);
						edText.setOriHeight((int) (scale * bubbleScaleHeight));
						edText.init();
					}
					
					LinearLayout leCategory = (LinearLayout) findViewById(theme
							.getID("le_category"));

					leCategory.setVisibility(View.GONE);

					// Rebuilds the panel in the second layer after each selection.
					setBrushEditTool();
				}
			});
			

			if (this.bubbleEditPanelTool != null) {
				le2ndLayer.removeAllViews();
				le2ndLayer.addView(bubbleEditPanelTool.drawTool());
			}

		} else if (v.getId() == theme.getID("btn_tick")) {

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			final CustomAutoHeightEditText edText = (CustomAutoHeightEditText) findViewById(theme
					.getID("ed_text"));

			float oldScale = this.scale;

			// newScale maps the edit text width back to the sticker's original width. If
			// getOriWidth returns the 1080 set earlier and oldWidth is 270, newScale is 0.25, and
			// with scale 2.0 the stored sticker scale is 0.5.
			float newWidth = this.oldWidth;
			float newScale = newWidth / (float) edText.getOriWidth();

			edText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					dragStickerBubble.textSize);

			// Recentres on the saved centre using the current bitmap, which may differ in size
			// after a bubble change.
			dragStickerBubble.x = this.oldCenterX - dragStickerBubble.bm.getWidth()
					* 0.5f;
			dragStickerBubble.y = this.oldCenterY - dragStickerBubble.bm.getHeight()
					* 0.5f;

			dragStickerBubble.setContext(this);
			dragStickerBubble.setScale(oldScale * newScale);

			dragStickerBubble.text = edText.getText().toString();
			edText.setText(dragStickerBubble.text);
			// The cursor is hidden so it does not show in the drawing-cache snapshot.
			edText.setCursorVisible(false);
			edText.buildDrawingCache();

			// Posted so the snapshot and the result are built after the view has processed the
			// text and cache changes above.
			edText.post(new Runnable() {

				@Override
				public void run() {

					Bitmap bm = dragStickerBubble.bm;
					Bitmap bmCache = Bitmap.createBitmap(edText.getDrawingCache());

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();

					ByteArrayOutputStream streamCache = new ByteArrayOutputStream();
					bmCache.compress(Bitmap.CompressFormat.PNG, 100,
							streamCache);
					byte[] byteArrayCache = streamCache.toByteArray();

					Intent intent = new Intent();
					intent.putExtra("dragStickerBubble", dragStickerBubble);
					intent.putExtra("bubble", byteArray);
					intent.putExtra("bubbleCache", byteArrayCache);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		} else if (v.getId() == theme.getID("btn_close")) {
			leCategory.setVisibility(View.GONE);
			setBrushEditTool();
		}
	}

	/**
	 * Scales bitmap to exactly newWidth by newHeight, ignoring aspect ratio. The matrix scales
	 * about the target centre, and the source is drawn with its centre on that point, so it fills
	 * the new bitmap. The source offsets use integer division of its width and height.
	 */
	public Bitmap resize(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
				middleY - bitmap.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	/**
	 * Keeps an EditText at most maxLines lines by trimming characters after each change.
	 */
	public class EditTextLinesLimiter implements TextWatcher {
		private EditText editText;
		private int maxLines;
		private String lastValue = "";

		public EditTextLinesLimiter(EditText editText, int maxLines) {
			this.editText = editText;
			this.maxLines = maxLines;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			lastValue = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Deletes the final character of the whole text, not the one just typed. The deletion
			// fires this watcher again, so trimming repeats until the line count fits.
			if (editText.getLineCount() > this.maxLines) {
				editText.getText().delete(editText.getText().length() - 1,
						editText.getText().length());
			}
		}
	}
}
