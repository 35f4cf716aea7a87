package com.google.android.gms.plus;

/*
 * Stand-in for Google Play services' com.google.android.gms.plus.Plus (the retired Google+ API, not served by Maven
 * Central): the API and scope that ShareActivity adds to its GoogleApiClient.
 */

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {

	public static final Api API = new Api("Plus.API");

	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	private Plus() {
	}
}
