/*
 * A list of StickerGroupData that is searched by SKU, compared case-insensitively.
 */
package com.zaldavik.backup2016012101;

import java.util.ArrayList;

public class ListStickerGroupData extends ArrayList<StickerGroupData> {
	
	/**
	 * Compares object.toString() with each SKU, so object must not be null.
	 */
	public boolean contains(Object object) {
		boolean status = false;
		for (int i=0; i < size(); i++) {
			if (get(i).getSKU().equalsIgnoreCase(object.toString())) {
				status = true;
				break;
			}
		}
				
		return status;
	}
	
	public StickerGroupData get(int i) {
		return super.get(i);
	}
	
	/**
	 * Returns the first match, or null if none matches.
	 */
	public StickerGroupData get(String SKU) {
		StickerGroupData data = null;
		for (int i=0; i < size(); i++) {
			if (get(i).getSKU().equalsIgnoreCase(SKU)) {
				data = get(i);
				break;
			}
		}
				
		return data;
	}
}
