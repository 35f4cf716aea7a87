// Stand-in for the Facebook SDK (com.facebook.share.model.ShareContent); Facebook sharing is not rebuilt.
package com.facebook.share.model;

public abstract class ShareContent {
}
