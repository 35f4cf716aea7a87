// Stand-in for the Facebook SDK (com.facebook.FacebookSdk); Facebook sign-in and sharing are not rebuilt.
// It holds the profile the stand-in signs in: the one a test sets with setProfile, else the start
// command's option "facebook.profile" (an extra of the launching Intent, or a Java system property),
// holding the profile as JSON text (id, name, first_name, last_name, email, gender, location).
package com.facebook;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public final class FacebookSdk {
	public static final String PROFILE_OPTION = "facebook.profile";
	/** Request codes started by the stand-in: login and share. */
	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final int SHARE_REQUEST_CODE = 0xface + 1;

	private static Context applicationContext;
	private static String startOption;
	private static JSONObject profile;
	private static boolean profileSet;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
		if (context instanceof Activity && ((Activity) context).getIntent() != null) {
			String option = ((Activity) context).getIntent().getStringExtra(PROFILE_OPTION);
			if (option != null)
				startOption = option;
		}
		AccessToken.loadCurrentAccessToken(applicationContext);
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static boolean isFacebookRequestCode(int requestCode) {
		return requestCode >= LOGIN_REQUEST_CODE && requestCode < LOGIN_REQUEST_CODE + 100;
	}

	/** A test's own call: the profile that signs in from now on (null: nobody). */
	public static synchronized void setProfile(JSONObject signedInProfile) {
		profile = signedInProfile;
		profileSet = true;
	}

	/** The profile that signs in, or null when none is set. */
	public static synchronized JSONObject getProfile() {
		if (profileSet)
			return profile;
		String option = startOption != null ? startOption : System.getProperty(PROFILE_OPTION);
		if (option == null || option.length() == 0)
			return null;
		try {
			return new JSONObject(option);
		} catch (Exception e) {
			return null;
		}
	}
}
