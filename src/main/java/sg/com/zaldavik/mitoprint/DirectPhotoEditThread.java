/*
 * Runs a loading dialog while turning a file path into a file URI, then starts PhotoEditActivity
 * with that URI in EXTRA_STREAM. Callers can set clearTop before execution to add
 * FLAG_ACTIVITY_CLEAR_TOP to the launch intent.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zaldavik.mitoprint.dialog.CustomDialog;

import java.io.File;

import library.main.theme.Theme;

public class DirectPhotoEditThread extends AsyncTask<Void, Void, Uri> {

	private Activity activity;
	private String imagePath;
	private CustomDialog progressDialog;
	/**
	 * Read only in onPostExecute, so it must be set before the task finishes.
	 */
	private boolean clearTop = false;

	public DirectPhotoEditThread(Activity activity, Theme theme,
			String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;

		this.progressDialog = new CustomDialog(activity,
				theme.getStyle("Dialog"));

		this.progressDialog.setMessage(theme.getString("loading"));
		this.progressDialog.setProgress(0);
		this.progressDialog.setMax(100);
		this.progressDialog.setCancelable(false);

	}

	protected void onPreExecute() {
		progressDialog.show();
	};

	@Override
	protected Uri doInBackground(Void... params) {
		return Uri.fromFile(new File(this.imagePath));
	}

	protected void onPostExecute(Uri result) {
		progressDialog.dismiss();

		Intent intent = new Intent(this.activity, PhotoEditActivity.class);
		// setFlags replaces any other flags on the intent with CLEAR_TOP alone.
		if(this.isClearTop()){
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra(Intent.EXTRA_STREAM, result);

		activity.startActivity(intent);

	}

	public boolean isClearTop() {
		return clearTop;
	}

	public void setClearTop(boolean clearTop) {
		this.clearTop = clearTop;
	}
}
