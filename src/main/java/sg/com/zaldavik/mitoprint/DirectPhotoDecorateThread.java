/*
 * Runs a loading dialog while turning a file path into a file URI, then starts
 * PhotoDecorateActivity with that URI in EXTRA_STREAM. The dialog is shown before the background
 * step and dismissed before the new activity starts.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zaldavik.mitoprint.dialog.CustomDialog;

import java.io.File;

import library.main.theme.Theme;

public class DirectPhotoDecorateThread extends AsyncTask<Void, Void, Uri> {

	private Activity activity;
	private String imagePath;
	private CustomDialog progressDialog;

	public DirectPhotoDecorateThread(Activity activity, Theme theme,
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

	/**
	 * Runs on the UI thread, so the dialog dismissal and activity launch happen there.
	 */
	protected void onPostExecute(Uri result) {
		progressDialog.dismiss();

		Intent intent = new Intent(this.activity, PhotoDecorateActivity.class);
		intent.putExtra(Intent.EXTRA_STREAM, result);

		activity.startActivity(intent);

	}
}
