package com.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScratchFbTest {
	@Test
	public void flow() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookSdk.sdkInitialize(a);
		FacebookSdk.setProfile(new JSONObject("{\"id\":\"42\",\"name\":\"A B\",\"email\":\"a@b\",\"gender\":\"male\",\"location\":{\"id\":\"1\",\"name\":\"Tokyo\"}}"));
		final LoginButton b = new LoginButton(a);
		a.setContentView(b);
		final boolean[] state = new boolean[1];
		final Object[] res = new Object[2];
		b.setOnButtonChangeListener(new LoginButton.OnButtonChangeListener() { public void onButtonChange(boolean l) { state[0] = l; } });
		b.setReadPermissions(Arrays.asList("public_profile", "email"));
		CallbackManager cm = CallbackManager.Factory.create();
		b.registerCallback(cm, new FacebookCallback<LoginResult>() {
			public void onSuccess(LoginResult r) {
				GraphRequest g = GraphRequest.newMeRequest(r.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					public void onCompleted(JSONObject o, GraphResponse resp) { res[0] = o; }
				});
				Bundle p = new Bundle(); p.putString("fields", "id, name, email, location"); g.setParameters(p); g.executeAsync();
			}
			public void onCancel() { res[1] = "cancel"; }
			public void onError(FacebookException e) { res[1] = e; }
		});
		b.performClick();
		ShadowActivity.IntentForResult ifr = shadowOf(a).getNextStartedActivityForResult();
		Activity fb = Robolectric.buildActivity(FacebookActivity.class, ifr.intent).create().get();
		cm.onActivityResult(ifr.requestCode, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("RES " + res[0] + " " + res[1] + " state " + state[0] + " text " + b.getText());
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("after logout state " + state[0] + " " + AccessToken.getCurrentAccessToken());
		FacebookSdk.setProfile(null);
		b.performClick();
		ifr = shadowOf(a).getNextStartedActivityForResult();
		fb = Robolectric.buildActivity(FacebookActivity.class, ifr.intent).create().get();
		cm.onActivityResult(ifr.requestCode, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		System.out.println("cancel " + res[1]);
	}
}
