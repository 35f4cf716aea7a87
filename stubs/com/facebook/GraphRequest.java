// Stand-in for the Facebook SDK (com.facebook.GraphRequest); the Graph API is not rebuilt.
// /me answers, from the signed-in profile (FacebookSdk.getProfile), the fields asked for in the
// "fields" parameter (id and name when none are asked for). email needs the "email" permission and
// location "user_location"; without them those fields are left out. With no valid token, or a token
// of another user, the answer is null.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final JSONObject answer = answerMe();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCompleted(answer, new GraphResponse());
			}
		});
	}

	private JSONObject answerMe() {
		JSONObject profile = FacebookSdk.getProfile();
		if (accessToken == null || profile == null || !profile.optString("id").equals(accessToken.getUserId()))
			return null;

		String fields = parameters.getString("fields", "id,name");
		JSONObject answer = new JSONObject();
		try {
			for (String field : fields.split(",")) {
				field = field.trim();
				if ((field.equals("email") && !accessToken.getPermissions().contains("email"))
						|| (field.equals("location") && !accessToken.getPermissions().contains("user_location")))
					continue;
				if (profile.has(field))
					answer.put(field, profile.get(field));
			}
		} catch (Exception e) {
			return null;
		}
		return answer;
	}
}
