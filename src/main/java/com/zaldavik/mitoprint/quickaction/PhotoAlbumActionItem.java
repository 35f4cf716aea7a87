/*
 * Action item that holds the rows of a photo album popup. PhotoAlbumQuickAction passes this list
 * to its adapter and reads row titles from it.
 */
package com.zaldavik.mitoprint.quickaction;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;

import sg.com.zaldavik.mitoprint.adapter.PhotoAlbumAdapterData;

public class PhotoAlbumActionItem extends ActionItem {
	/**
	 * Starts as an empty list, so the getter returns null only if null is set.
	 */
	private List<PhotoAlbumAdapterData> photoAlbumAdapterData = 
				new ArrayList<>();

	
	public List<PhotoAlbumAdapterData> getPhotoAlbumAdapterData() {
		return photoAlbumAdapterData;
	}

	
	public void setPhotoAlbumAdapterData(
			List<PhotoAlbumAdapterData> photoAlbumAdapterData) {
		// The given list itself is kept, so later changes to it show in any adapter built from it.
		this.photoAlbumAdapterData = photoAlbumAdapterData;
	}
	
	
	
}
