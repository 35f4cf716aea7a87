// Stand-in for the Facebook SDK (com.facebook.share.Sharer); Facebook sharing is not rebuilt.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
