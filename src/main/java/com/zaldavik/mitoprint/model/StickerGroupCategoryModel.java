/*
 * Holds one sticker group category's four string values, which callers set directly.
 */
package com.zaldavik.mitoprint.model;

/**
 * One StickerGroupCategory row.
 */
public class StickerGroupCategoryModel {
	public String SticGrpCatID;
	public String SticGrpCatName;
	public String SticGrpCatPath;
	public String Json;

	public StickerGroupCategoryModel() {
	}
}
