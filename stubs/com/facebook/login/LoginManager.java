// Stand-in for the Facebook SDK (com.facebook.login.LoginManager); Facebook sign-in is not rebuilt.
// logIn starts the stand-in FacebookActivity for a result; the result, handed back through the
// CallbackManager, makes the signed-in token current and reports success, cancel or error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.setAction(FacebookActivity.ACTION_LOGIN)
				.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		// Only the current token is cleared here; the SDK's logOut also clears the current
		// Profile.
		AccessToken.setCurrentAccessToken(null);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(FacebookSdk.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
					callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
				} else if (resultCode == Activity.RESULT_OK && data != null
						&& data.hasExtra(FacebookActivity.EXTRA_TOKEN)) {
					ArrayList<String> permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
					AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
							data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
							permissions == null ? new ArrayList<String>() : permissions);
					AccessToken.setCurrentAccessToken(accessToken);
					callback.onSuccess(new LoginResult(accessToken));
				} else {
					callback.onCancel();
				}
			}
		});
	}
}
