package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by Maven Central): the type
 * of Plus.API that ShareActivity hands to GoogleApiClient.Builder.addApi. It only carries a name.
 */
public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
