// Stand-in for the Facebook SDK (com.facebook.GraphResponse); the Graph API is not rebuilt.
// Handed to GraphJSONObjectCallback beside the answer; its callers read nothing from it.
package com.facebook;

public class GraphResponse {
	GraphResponse() {
	}
}
