// Stand-in for the Facebook SDK (com.facebook.AccessToken); Facebook sign-in is not rebuilt.
// The token of the signed-in profile: kept in SharedPreferences like the SDK's, so the sign-in
// outlives a restart; listeners (the LoginButton) hear when it changes.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {
	private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";

	private static AccessToken current;
	private static final List<Runnable> listeners = new ArrayList<Runnable>();

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Collection<String> permissions) {
		this.token = token;
		this.userId = userId;
		// Unlike the SDK, which accepts null permissions and returns an unmodifiable set, this
		// class throws on null, and getPermissions returns its own set, which callers can change.
		this.permissions = new HashSet<String>(permissions);
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		List<Runnable> toNotify;
		synchronized (AccessToken.class) {
			current = accessToken;
			// Without an application context the token is held only in memory and not saved.
			Context context = FacebookSdk.getApplicationContext();
			if (context != null) {
				SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
				if (accessToken == null)
					editor.clear();
				else
					editor.putString("token", accessToken.token).putString("userId", accessToken.userId)
							.putString("permissions", TextUtils.join(",", accessToken.permissions));
				editor.apply();
			}
			toNotify = new ArrayList<Runnable>(listeners);
		}
		for (Runnable listener : toNotify)
			listener.run();
	}

	static synchronized void loadCurrentAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		current = token == null ? null : new AccessToken(token, prefs.getString("userId", null),
				Arrays.asList(TextUtils.split(prefs.getString("permissions", ""), ",")));
	}

	public static synchronized void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	public static synchronized void removeChangeListener(Runnable listener) {
		listeners.remove(listener);
	}
}
