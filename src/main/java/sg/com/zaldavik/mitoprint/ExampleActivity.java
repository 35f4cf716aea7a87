/*
 * Demonstrates the sticker canvas: buttons add a scaled sticker or a screen-wide bubble, and
 * another renders the canvas into an ImageView. Double-tapping a bubble stores it, sends it and
 * its PNG to BubbleEditActivity for a result, and copies the returned text, style and bitmaps back
 * onto the stored bubble before redrawing.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.zaldavik.mitoprint.decorate.DragSticker;
import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.ByteArrayOutputStream;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.library.custom.StickerDragView;

public class ExampleActivity extends Activity {

	private ViewItems viewItems;
	private Theme theme;
	private static final int BUBBLE_EDIT = 123456;
	/**
	 * Bubble last sent for editing; the result is applied to this object, not to the deserialized
	 * copy.
	 */
	private DragStickerBubble dragStickerBubble;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_activity);

		initSetup();
	}

	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);

		StickerDragView stickerDragView = (StickerDragView) findViewById(R.id.sticker_drag_view);
		stickerDragView
				.setStickerDragListener(new StickerDragView.StickerDragListener() {

					@Override
					public void onBubbleDoubleTapListsner(
							DragStickerBubble dragStickerBubble) {
						
						ExampleActivity.this.dragStickerBubble = dragStickerBubble;
						
						// The bitmap travels as PNG bytes beside the serialized sticker.
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						dragStickerBubble.getBm().compress(
								Bitmap.CompressFormat.PNG, 100, stream);
						byte[] byteArray = stream.toByteArray();

						Intent intent = new Intent(ExampleActivity.this, BubbleEditActivity.class);

						intent.putExtra("dragStickerBubble", dragStickerBubble);
						intent.putExtra("bubble", byteArray);
						ExampleActivity.this.startActivityForResult(intent, BUBBLE_EDIT);
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The stored bubble must exist, since the returned copy's fields are written into it.
		if (resultCode == RESULT_OK && requestCode == BUBBLE_EDIT && this.dragStickerBubble != null) {
			DragStickerBubble dragStickerBubble = (DragStickerBubble) data.getSerializableExtra("dragStickerBubble");
			byte[] byteArray = data.getByteArrayExtra("bubble");
			Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			
			byte[] byteArrayCache = data.getByteArrayExtra("bubbleCache");
			Bitmap bmCache = BitmapFactory.decodeByteArray(byteArrayCache, 0,
					byteArrayCache.length);
			
			// Only text style, text and the two bitmaps are copied; position and scale from the
			// returned copy are not applied.
			this.dragStickerBubble.typeface = dragStickerBubble.typeface;
			this.dragStickerBubble.text = dragStickerBubble.text;
			this.dragStickerBubble.textColor = dragStickerBubble.textColor;
			this.dragStickerBubble.textSize = dragStickerBubble.textSize;
			this.dragStickerBubble.setBm(bm);
			this.dragStickerBubble.setBubbleBm(bmCache);
			
			StickerDragView stickerDragView = (StickerDragView) findViewById(R.id.sticker_drag_view);
			stickerDragView.invalidate();
		}
	}

	/**
	 * Handles the sticker, bubble and save buttons, sizing new items against the current screen
	 * width.
	 */
	public void onClick(View v) {
		StickerDragView stickerDragView = (StickerDragView) findViewById(R.id.sticker_drag_view);
		
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth;

		screenWidth = display.getWidth();

		if (v.getId() == R.id.btn_sticker) {
			Bitmap sticker = new StickerFileManager(this)
					.readBitmapFromAssets("sticker", "imgsticker_cny_19.png");
			
			// A sticker is scaled to 30% of screen width: on a 1080 px screen a 200 px sticker
			// gets scale 324 / 200 = 1.62.
			float scaleWidth = screenWidth * 0.3f;
			float scale = scaleWidth / sticker.getWidth();
			
			DragSticker dragSticker = new DragSticker(this);
			dragSticker.dragScreenWidth = stickerDragView.getWidth();
			dragSticker.dragScreenHeight = stickerDragView.getHeight();
			dragSticker.setBm(sticker);
			dragSticker.setScale(scale);
			dragSticker.hashTag = "#haha";

			stickerDragView.addSticker(dragSticker);
		} else if (v.getId() == R.id.btn_sticker_bubble) {
			Bitmap bubble = new StickerFileManager(this).readBitmapFromAssets("bubble",
					"imgsticker_bubble_02.png");
			
			float bubbleScaleWidth = bubble.getWidth();
			float bubbleScaleHeight = bubble.getHeight();

			// The bubble is resized to full screen width keeping its aspect ratio; a 540 by 300
			// bubble on a 1080 px screen becomes 1080 by 600.
			float scale = screenWidth / bubbleScaleWidth;
			bubble = Bitmap.createScaledBitmap(bubble, screenWidth, (int) (scale * bubbleScaleHeight), true);
			
			DragStickerBubble dragStickerBubble = new DragStickerBubble(this);
			dragStickerBubble.dragScreenWidth = stickerDragView.getWidth();
			dragStickerBubble.dragScreenHeight = stickerDragView.getHeight();
			// Offsets the default position by half the bubble size, so that position becomes the
			// bubble's centre.
			dragStickerBubble.x -= bubble.getWidth() * 0.5f;
			dragStickerBubble.y -= bubble.getHeight() * 0.5f;
			dragStickerBubble.setBm(bubble);
			dragStickerBubble.hashTag = "#haha";

			stickerDragView.addStickerBubble(dragStickerBubble);
		} else if (v.getId() == R.id.btn_save) {
			ImageView img = (ImageView) findViewById(R.id.img);
			
			// Shows the canvas bitmap returned by save.
			img.setImageBitmap(stickerDragView.save());
		}
	}
}
