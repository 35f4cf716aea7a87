package com.zaldavik.mitoprint.stickertype;

/**
 * The four kinds of sticker the store sells and the decorate panels use. In the order of their
 * category ids "1" to "4".
 */
public class StickerType {

	public enum StickerToolType {
		StickerTypeSticker, StickerTypeBubble, StickerTypeFrame, StickerTypeBrush
	}

}
