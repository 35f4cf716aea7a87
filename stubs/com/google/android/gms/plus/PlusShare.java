package com.google.android.gms.plus;

/*
 * Stand-in for Google Play services' com.google.android.gms.plus.PlusShare (the retired Google+ share, not served by
 * Maven Central). Its Builder makes the share Intent from what it is given: ACTION_SEND to the Google+ app's package
 * with the type, the text as EXTRA_TEXT and the stream as EXTRA_STREAM.
 */

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	/** Package of the Google+ app, which receives the share. */
	public static final String PLUS_PACKAGE = "com.google.android.apps.plus";

	private PlusShare() {
	}

	public static class Builder {
		private final Intent intent;

		public Builder(Activity activity) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(PLUS_PACKAGE);
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setStream(Uri streamUri) {
			intent.putExtra(Intent.EXTRA_STREAM, streamUri);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
