/*
 * A sticker that keeps the original bitmap in bm but draws and hit-tests a separate copy,
 * bubbleBm, which setBubbleBm can replace without touching bm.
 */
package com.zaldavik.mitoprint.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

public class DragStickerBubble extends DragSticker {

    public String text = "";
    public transient Bitmap bubbleBm;
    public float textSize = 40f;
    public int textColor = Color.WHITE;
    public String typeface = "";

    public DragStickerBubble(Context context) {
        super(context);
    }

    @Override
    public boolean isHit(int px, int py) {
        // Centre and size come from bubbleBm, so the hit area matches what drawBm returns for
        // drawing.
        float mpx = this.x + (this.bubbleBm.getWidth()*0.5f);
        float mpy = this.y + (this.bubbleBm.getHeight()*0.5f);
        Point[] corners = this.calculateCorners(mpx, mpy, (int)((float)this.bubbleBm.getWidth()*(float) getScale()) , (int)((float)this.bubbleBm.getHeight()*(float) getScale()), this.angrad);
        if(this.contains(corners, new Point(px, py))){
            return true;
        }
        return false;
    }

    @Override
    public void setBm(Bitmap bm) {
        this.bm = bm;
        // A mutable ARGB_8888 copy lets the drawn bitmap change without altering bm; the inherited
        // setScale still sizes against bm.
        this.bubbleBm = bm.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setBubbleBm(Bitmap bm) { this.bubbleBm = bm; }

    @Override
    public Bitmap drawBm() { return this.bubbleBm; }
}
