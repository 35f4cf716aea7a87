// Stand-in for the Facebook SDK (com.facebook.share.Sharer); Facebook sharing is not rebuilt.
package com.facebook.share;

public interface Sharer {
	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
