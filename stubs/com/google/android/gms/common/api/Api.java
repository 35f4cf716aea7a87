package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by Maven Central): the type
 * of Plus.API that ShareActivity hands to GoogleApiClient.Builder.addApi, which the stand-in client does not need.
 */
public final class Api {

	public Api(String name) {
	}
}
