/*
 * Demo screen that loads a picture into a PhotoView, overlays one of two frame images or none, and
 * renders the composed result into a plain ImageView. A picture is chosen by launching
 * GalleryActivity for a result, and onActivityResult decodes the returned "imagePath" file and
 * hands the bitmap to the PhotoView. Button presses arrive through onClick, which the layout is
 * expected to wire to its buttons.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.library.custom.PhotoView;

public class ExampleActivity2 extends Activity {
	private Theme theme;
	private ViewItems viewItems;
	/**
	 * Request code that ties the result delivered to onActivityResult back to the gallery launch
	 * made in onClick.
	 */
	private static final int SELECT_PICTURE = 123456;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_activity2);
		
		initSetup();
	}
	
	/**
	 * Theme and ViewItems are fetched as shared instances and then re-pointed at this activity, so
	 * each getInstance call runs before its refresh call.
	 */
	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);
	}
	
	public void onClick(View v) {
		ImageView img = (ImageView) findViewById(R.id.img);
		// The preview is cleared on every click, so it shows a saved image only right after btn5.
		img.setImageBitmap(null);
		
		if(v.getId() == R.id.btn1) {
        	Intent intent = new Intent(this, GalleryActivity.class);
			startActivityForResult(intent, SELECT_PICTURE);
		}
		else if(v.getId() == R.id.btn2) {
			PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
			photoView.setFrameImageName("imgsticker_frame_01");
			// invalidate makes the PhotoView redraw with the new frame name.
			photoView.invalidate();
		}
		else if(v.getId() == R.id.btn3) {
			PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
			photoView.setFrameImageName("imgsticker_frame_02");
			photoView.invalidate();
		}
		else if(v.getId() == R.id.btn4) {
			PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
			photoView.setFrameImageName("");
			photoView.invalidate();
		}
		else if(v.getId() == R.id.btn4) {
			PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
			photoView.setFrameImageName("");
			photoView.invalidate();
		}
		else if(v.getId() == R.id.btn5) {
			PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
			// save() returns a Bitmap of the PhotoView, which is shown in the preview ImageView.
			img.setImageBitmap(photoView.save());
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        // A cancelled gallery gives a resultCode other than RESULT_OK, so the current picture
        // stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                String imagePath = data.getStringExtra("imagePath");
			    Bitmap bm = BitmapFactory.decodeFile(imagePath);
			    PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
			    photoView.setImageBitmap(bm);
			    photoView.invalidate();


            }
        }
    }
}
