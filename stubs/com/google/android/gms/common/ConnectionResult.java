package com.google.android.gms.common;

/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by Maven Central):
 * what GoogleApiClient.OnConnectionFailedListener receives; ShareActivity starts its resolution. The stand-in client
 * always connects, so nothing in the app makes one; it holds the resolution PendingIntent.
 */

import android.app.PendingIntent;

public class ConnectionResult {

	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.resolution = resolution;
	}

	public PendingIntent getResolution() {
		return resolution;
	}
}
