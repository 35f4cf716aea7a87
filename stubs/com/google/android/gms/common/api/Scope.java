package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served by Maven Central): the type
 * of Plus.SCOPE_PLUS_LOGIN that ShareActivity hands to GoogleApiClient.Builder.addScope, which the stand-in client does not need.
 */
public final class Scope {

	public Scope(String scopeUri) {
	}
}
