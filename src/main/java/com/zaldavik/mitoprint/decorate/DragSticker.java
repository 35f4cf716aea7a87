/*
 * Holds the position, rotation and scale of a bitmap placed on a drag screen, and tests whether a
 * touch falls inside it. isHit finds the centre of the unscaled bitmap from (x, y), builds the
 * scaled and rotated rectangle with calculateCorners, and hands it to contains. setScale clamps a
 * requested scale using bm, context and dragScreenWidth/dragScreenHeight, so all of them must be
 * set before it is called.
 */
package com.zaldavik.mitoprint.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.io.Serializable;

import sg.com.zaldavik.mitoprint.library.ImageDPI;

public class DragSticker implements Serializable {

    public float dragScreenWidth, dragScreenHeight;

    /**
     * x and y are the top-left of the unscaled bitmap; isHit adds half its size to get the centre,
     * and scaling and rotation by angrad (radians) happen about that centre.
     */
    public float x = 0.f;
    public float y = 0.f;
    protected double scale = 1.f;
    public float angrad = 0.f;
    /**
     * Transient, like context, so null after deserialization until set again; isHit and setScale
     * dereference it.
     */
    public transient Bitmap bm = null;
    public String hashTag = "";

    private transient Context context;

    public DragSticker(Context context){
      this.context = context;
    }

    /**
     *Calculate 4 corners of Bm
     */
    public Point[] calculateCorners(float x, float y, int width, int height, float angrad){
        float pxc1, pyc1, pxc2, pyc2, pxc3, pyc3, pxc4, pyc4;
        // Half-diagonal; width/2 and height/2 are integer divisions, so an odd size loses half a
        // pixel. For 6 by 8 at angrad 0, d is 5 and the corners are (x-3,y+4), (x+3,y+4),
        // (x+3,y-4), (x-3,y-4), in order around the rectangle as contains needs.
        float d = (float)Math.sqrt((width/2)*(width/2)+(height/2)*(height/2));
        float ds = (float)Math.atan2(height/2, width/2); //diagonal slope
        pxc1 = x + d*-1*(float)Math.cos(ds - angrad);
        pyc1 = y + d*-1*(float)Math.sin(angrad - ds);
        pxc2 = x + d*(float)Math.cos(ds + angrad);
        pyc2 = y + d*(float)Math.sin(ds + angrad);
        pxc3 = x + d*(float)Math.cos(angrad - ds);
        pyc3 = y + d*(float)Math.sin(angrad - ds);
        pxc4 = x + d*-1*(float)Math.cos(ds + angrad);
        pyc4 = y + d*-1*(float)Math.sin(ds + angrad);

        Point[] corners = new Point[4];
        corners[0] = new Point((int) pxc1, (int) pyc1);
        corners[1] = new Point((int) pxc2, (int) pyc2);
        corners[2] = new Point((int) pxc3, (int) pyc3);
        corners[3] = new Point((int) pxc4, (int) pyc4);

        return corners;
    }

    public boolean contains(Point[] corners, Point test) {
        int i;
        int j;
        boolean result = false;
        // Even-odd ray cast: each edge crossed by a ray running right from test flips result. The
        // integer division only runs when the edge's end y values straddle test.y, so the divisor
        // is never zero.
        for (i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            if ((corners[i].y > test.y) != (corners[j].y > test.y) &&
                    (test.x < (corners[j].x - corners[i].x) * (test.y - corners[i].y) / (corners[j].y - corners[i].y) + corners[i].x)) {
                result = !result;
            }
        }
        return result;
    }

    public boolean isHit(int px, int py) {
        float mpx = this.x + (this.bm.getWidth()*0.5f);
        float mpy = this.y + (this.bm.getHeight()*0.5f);
        Point[] corners = this.calculateCorners(mpx, mpy, (int)((float)this.bm.getWidth()*(float) this.scale) , (int)((float)this.bm.getHeight()*(float) this.scale), this.angrad);
        if(this.contains(corners, new Point(px, py))){
            return true;
        }
        return false;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public Bitmap getBm() { return this.bm; }

    public Bitmap drawBm() { return this.bm; }

    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ImageDPI.getInstance(metrics);
        float originX = bm.getWidth();
        float minScale = (float) ImageDPI.convertDPToPix(40.0) / originX;
        float maxScale = Math.min(this.dragScreenWidth/this.bm.getWidth(), this.dragScreenHeight/this.bm.getHeight());

        // minScale is checked first, so it wins if it exceeds maxScale. E.g. if 40dp is 80 px and
        // the bitmap is 200 px wide, minScale is 0.4; a 1000x800 screen and a 200x100 bitmap give
        // maxScale min(5, 8) = 5.
        if(scale < minScale) {
            this.scale = minScale;
        } else if(scale > maxScale) {
            this.scale = maxScale;
        } else {
            this.scale = scale;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
