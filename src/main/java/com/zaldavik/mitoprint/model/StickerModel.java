/*
 * Holds one sticker's eight string values; with only an empty constructor, callers set each field.
 */
package com.zaldavik.mitoprint.model;

/**
 * One Sticker row.
 */
public class StickerModel {
	public String SticID;
	public String SticGrpID;
	public String SticCode;
	public String SticCatID;
	public String SticTypeID;
	public String StatusID;
	public String SticBruID;
	public String Json;

	public StickerModel() {
	}
}
