package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served by Maven Central): the type
 * of Plus.SCOPE_PLUS_LOGIN that ShareActivity hands to GoogleApiClient.Builder.addScope. It only carries the scope URI.
 */
public final class Scope {

	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	public String getScopeUri() {
		return scopeUri;
	}
}
