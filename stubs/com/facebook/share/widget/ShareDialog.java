// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog); Facebook sharing is not rebuilt.
// show checks the content (a photo share needs at least one photo, each with a bitmap; else the callback
// hears an error) and starts the stand-in FacebookActivity for a result, as the SDK does. The result,
// handed back through the CallbackManager, publishes the content (see getPublished) and reports success,
// or reports cancel or error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
	private static final List<ShareContent> published = new ArrayList<ShareContent>();

	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;
	private ShareContent pending;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** What the stand-in has published, oldest first. */
	public static synchronized List<ShareContent> getPublished() {
		return new ArrayList<ShareContent>(published);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
		callbackManager.registerCallback(FacebookSdk.SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				ShareContent content = pending;
				pending = null;
				if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
					reportError(data.getStringExtra(FacebookActivity.EXTRA_ERROR));
				} else if (resultCode == Activity.RESULT_OK && content != null) {
					synchronized (ShareDialog.class) {
						published.add(content);
					}
					if (ShareDialog.this.callback != null)
						ShareDialog.this.callback.onSuccess(new Sharer.Result());
				} else if (ShareDialog.this.callback != null) {
					ShareDialog.this.callback.onCancel();
				}
			}
		});
	}

	public void show(ShareContent content) {
		if (!(content instanceof SharePhotoContent) || ((SharePhotoContent) content).getPhotos().isEmpty()) {
			reportError("Nothing to share");
			return;
		}
		for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
			if (photo.getBitmap() == null) {
				reportError("A photo to share has no bitmap");
				return;
			}
		}
		pending = content;
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.setAction(FacebookActivity.ACTION_SHARE), FacebookSdk.SHARE_REQUEST_CODE);
	}

	private void reportError(String message) {
		if (callback != null)
			callback.onError(new FacebookException(message));
	}
}
