// Stand-in for the Facebook SDK (com.facebook.login.widget.LoginButton), with the two listeners the app's
// FacebookLogin sets on it; Facebook sign-in is not rebuilt. A click with nobody signed in logs in
// through LoginManager with the read permissions set; a click while signed in logs out and tells the
// OnLogoutListener. The OnButtonChangeListener hears the state whenever the current token changes.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	public interface OnButtonChangeListener {
		void onButtonChange(boolean isLogIn);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	private List<String> readPermissions = new ArrayList<String>();
	private OnButtonChangeListener onButtonChangeListener;
	private OnLogoutListener onLogoutListener;

	private final Runnable tokenChanged = new Runnable() {
		@Override
		public void run() {
			post(new Runnable() {
				@Override
				public void run() {
					showState();
				}
			});
		}
	};

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setTextColor(Color.WHITE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessToken.getCurrentAccessToken() != null) {
					// Logs out at once; the SDK's button first asks in a dialog whether to log
					// out.
					LoginManager.getInstance().logOut();
					if (onLogoutListener != null)
						onLogoutListener.onLogout();
				} else {
					LoginManager.getInstance().logInWithReadPermissions(getActivity(), readPermissions);
				}
			}
		});
		showState();
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		LoginManager.getInstance().registerCallback(callbackManager, callback);
	}

	public void setOnButtonChangeListener(OnButtonChangeListener listener) {
		onButtonChangeListener = listener;
		showState();
	}

	public void setOnLogoutListener(OnLogoutListener listener) {
		onLogoutListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AccessToken.addChangeListener(tokenChanged);
		showState();
	}

	@Override
	protected void onDetachedFromWindow() {
		AccessToken.removeChangeListener(tokenChanged);
		super.onDetachedFromWindow();
	}

	private void showState() {
		boolean isLogIn = AccessToken.getCurrentAccessToken() != null;
		setText(isLogIn ? "Log out" : "Log in with Facebook");
		if (onButtonChangeListener != null)
			onButtonChangeListener.onButtonChange(isLogIn);
	}

	private Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();
		// A context that leads to no Activity fails this cast with ClassCastException, where the
		// SDK throws FacebookException.
		return (Activity) context;
	}
}
