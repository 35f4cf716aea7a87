// Stand-in for the Facebook SDK (com.facebook.FacebookActivity); Facebook sign-in and sharing are not
// rebuilt. LoginManager and ShareDialog start it for a result, as the SDK does, and the app hands the
// result to its CallbackManager. A login signs in the profile FacebookSdk holds (with the permissions
// asked for) or, with none set, is cancelled; a share is published. A result whose data carries
// EXTRA_ERROR reports an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

public class FacebookActivity extends Activity {
	public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
	public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_ERROR = "error";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		if (ACTION_LOGIN.equals(intent.getAction())) {
			JSONObject profile = FacebookSdk.getProfile();
			if (profile == null || profile.optString("id").length() == 0) {
				setResult(RESULT_CANCELED);
			} else {
				setResult(RESULT_OK, new Intent()
						.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
						.putExtra(EXTRA_USER_ID, profile.optString("id"))
						.putExtra(EXTRA_PERMISSIONS, intent.getStringArrayListExtra(EXTRA_PERMISSIONS)));
			}
		} else if (ACTION_SHARE.equals(intent.getAction())) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
