// Stand-in for the Facebook SDK (com.facebook.CallbackManager); Facebook sign-in is not rebuilt.
// The activity hands its results to onActivityResult; the login or share that started the request
// code reports to its FacebookCallback.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/** Registered by LoginManager and ShareDialog for their request code. */
	void registerCallback(int requestCode, ResultHandler handler);

	interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					ResultHandler handler = handlers.get(requestCode);
					if (handler == null)
						return false;
					handler.onActivityResult(resultCode, data);
					return true;
				}

				@Override
				public void registerCallback(int requestCode, ResultHandler handler) {
					handlers.put(requestCode, handler);
				}
			};
		}
	}
}
