/*
 * Draws remove and enlarge icons at the top-left and top-right corners of the selected sticker,
 * turned with it, and tests touches against those icons, reporting hits through DragToolListener.
 * drawTools scales both icons to toolsSize dp on its first call only, so the hit boxes in
 * checkRemoveHit and checkEnlargeHit use the resource sizes until drawTools has run once. Hit
 * boxes are centred on points from calculateLeftTopCorner and calculateRightTopCorner, which match
 * where the rotated canvas puts the icon centres. moving records the latest touch position, which
 * checkEnlargeHit forwards to onEnlarge.
 */
package com.zaldavik.mitoprint.decorate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;

import sg.com.zaldavik.mitoprint.R;
import sg.com.zaldavik.mitoprint.library.ImageDPI;

public class DragTool {

    public interface DragToolListener {
        void onRemove(DragSticker dragSticker);
        void onEnlarge(DragSticker dragSticker, float x, float y);
    }

    /**
     * Icon edge length in dp, converted to pixels in drawTools.
     */
    public static final int toolsSize = 40; //40dp

    /**
     * Set after the first drawTools so the display-metrics lookup and icon rescaling run only
     * once.
     */
    private boolean toolSetup = false;
    private Context context;
    private Bitmap remove, enlarge;
    /**
     * rx, ry and ex, ey are the top-left draw positions of the remove and enlarge icons in the
     * unrotated frame, recomputed on each drawTools.
     */
    private float rx, ry;
    private float ex, ey;
    /**
     * Last position given to moving, forwarded by checkEnlargeHit.
     */
    private float moveX, moveY;

    private DragToolListener dragToolListener;

    public DragTool(Context context) {
        this.context = context;
        remove = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_drag_remove);
        enlarge = BitmapFactory.decodeResource(context.getResources(), R.drawable.edit_drag_enlarge);
    }

    public void drawTools(Canvas canvas, DragSticker selectedDragSticker) {
        if(!toolSetup) {
            //resize remove and enlarge icon
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ImageDPI.getInstance(metrics);
            remove = Bitmap.createScaledBitmap(remove, (int) ImageDPI.convertDPToPix(toolsSize), (int) ImageDPI.convertDPToPix(toolsSize), false);
            enlarge = Bitmap.createScaledBitmap(enlarge, (int) ImageDPI.convertDPToPix(toolsSize), (int) ImageDPI.convertDPToPix(toolsSize), false);
            toolSetup = true;
        }
        //get the centre of selectedDragSticker
        float centreX = selectedDragSticker.x + (selectedDragSticker.drawBm().getWidth() * 0.5f);
        float centreY = selectedDragSticker.y + (selectedDragSticker.drawBm().getHeight() * 0.5f);
        //draw remove and enlarge at 2 corners
        rx = centreX - (((float)selectedDragSticker.getScale() * selectedDragSticker.drawBm().getWidth() * 0.5f) + remove.getWidth() * 0.5f);
        ry = centreY - (((float)selectedDragSticker.getScale() * selectedDragSticker.drawBm().getHeight() * 0.5f) + remove.getHeight() * 0.5f);
        ex = (((float)selectedDragSticker.getScale() * selectedDragSticker.drawBm().getWidth() * 0.5f) + centreX) - enlarge.getWidth() * 0.5f;
        ey = centreY - (((float)selectedDragSticker.getScale() * selectedDragSticker.drawBm().getHeight() * 0.5f) + enlarge.getHeight() * 0.5f);

        // Rotating about the sticker centre by angrad makes both icons follow the sticker's
        // rotation; restore undoes it so later drawing on the canvas is unaffected.
        canvas.save();
        canvas.translate(centreX, centreY);
        canvas.rotate((float) Math.toDegrees(selectedDragSticker.angrad));
        canvas.translate(-centreX, -centreY);
        canvas.drawBitmap(remove, rx, ry, null);
        canvas.drawBitmap(enlarge, ex, ey, null);
        canvas.restore();
    }

    /**
     * Returns the rotated top-left corner of the scaled sticker, which is where drawTools centres
     * the remove icon; it equals the fourth corner from calculateCorners.
     */
    public Point calculateLeftTopCorner(DragSticker dragSticker){
        float pxc1, pyc1;
        float mpx = dragSticker.x + (dragSticker.drawBm().getWidth()*0.5f);
        float mpy = dragSticker.y + (dragSticker.drawBm().getHeight()*0.5f);
        int width = (int) ((float)dragSticker.drawBm().getWidth()*(float) dragSticker.getScale());
        int height = (int) ((float)dragSticker.drawBm().getHeight()*(float) dragSticker.getScale());
        float angrad = dragSticker.angrad;
        float d = (float)Math.sqrt((width/2)*(width/2)+(height/2)*(height/2));
        float ds = (float)Math.atan2(height/2, width/2); //diagonal slope
        // Expands to -(w/2)cos a + (h/2)sin a and -(w/2)sin a - (h/2)cos a, the rotation of (-w/2,
        // -h/2) by angrad; at angrad 0 it is (mpx-w/2, mpy-h/2).
        pxc1 = mpx + d*-1*(float)Math.cos(ds + angrad);
        pyc1 = mpy + d*-1*(float)Math.sin(ds + angrad);

        Point corner = new Point((int) pxc1, (int) pyc1);

        return corner;
    }

    /**
     * Returns the rotated top-right corner of the scaled sticker, where the enlarge icon is
     * centred; equal to the third corner from calculateCorners and to (mpx+w/2, mpy-h/2) at angrad
     * 0.
     */
    public Point calculateRightTopCorner(DragSticker dragSticker){
        float pxc1, pyc1;
        float mpx = dragSticker.x + (dragSticker.drawBm().getWidth()*0.5f);
        float mpy = dragSticker.y + (dragSticker.drawBm().getHeight()*0.5f);
        int width = (int) ((float)dragSticker.drawBm().getWidth()*(float) dragSticker.getScale());
        int height = (int) ((float)dragSticker.drawBm().getHeight()*(float) dragSticker.getScale());
        float angrad = dragSticker.angrad;
        float d = (float)Math.sqrt((width/2)*(width/2)+(height/2)*(height/2));
        float ds = (float)Math.atan2(height/2, width/2); //diagonal slope
        pxc1 = mpx + d*(float)Math.cos(angrad - ds);
        pyc1 = mpy + d*(float)Math.sin(angrad - ds);

        Point corner = new Point((int) pxc1, (int) pyc1);

        return corner;
    }

    /**
     * Same corner construction as DragSticker.calculateCorners; here it is called with angrad 0 to
     * build axis-aligned icon hit boxes.
     */
    public Point[] calculateCorners(float x, float y, int width, int height, float angrad){
        float pxc1, pyc1, pxc2, pyc2, pxc3, pyc3, pxc4, pyc4;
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

    /**
     * Even-odd ray-cast point-in-polygon test over the corners in order; the y-straddle check
     * short-circuits first, so the integer division never has a zero divisor.
     */
    public boolean contains(Point[] corners, Point test) {
        int i;
        int j;
        boolean result = false;
        for (i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            if ((corners[i].y > test.y) != (corners[j].y > test.y) &&
                    (test.x < (corners[j].x - corners[i].x) * (test.y - corners[i].y) / (corners[j].y - corners[i].y) + corners[i].x)) {
                result = !result;
            }
        }
        return result;
    }

    /**
     * Only stores the coordinates; nothing is notified until checkEnlargeHit registers a hit.
     */
    public void moving(float x, float y) {
        this.moveX = x;
        this.moveY = y;
    }

    /**
     * Touch coordinate to check tool's icon hit.
     */
    public boolean checkRemoveHit(DragSticker selectedDragSticker, int px, int py) {
        boolean isHit = false;
        if(selectedDragSticker != null) {
            Point calculateLeftTopCorner = calculateLeftTopCorner(selectedDragSticker);
            // The hit box is 10% larger than the icon and axis-aligned around the rotated corner,
            // so it does not turn with the icon. An 80 px icon gives an 88 px box, 44 px each side
            // of the corner.
            int width = (int) ((float)remove.getWidth() * 1.1f);
            int height =  (int) ((float)remove.getHeight() * 1.1f);
            Point[] corners = calculateCorners(calculateLeftTopCorner.x,calculateLeftTopCorner.y, width, height, 0f);
            if(contains(corners, new Point(px, py))) {
                isHit = true;
                // Returns true on a hit even with no listener set; a null sticker always returns
                // false.
                if(dragToolListener != null) {
                    dragToolListener.onRemove(selectedDragSticker);
                }
            }
        }
        return isHit;
    }

    /**
     * Touch coordinate to check tool's icon hit.
     */
    public boolean checkEnlargeHit(DragSticker selectedDragSticker, int px, int py) {
        boolean isHit = false;
        if(selectedDragSticker != null) {
            Point calculateRightTopCorner = calculateRightTopCorner(selectedDragSticker);
            int width =  (int) ((float)enlarge.getWidth() * 1.1f);
            int height =  (int) ((float)enlarge.getHeight() * 1.1f);
            Point[] corners = calculateCorners(calculateRightTopCorner.x,calculateRightTopCorner.y, width, height, 0f);
            if (contains(corners, new Point(px, py))) {
                isHit = true;
                if(dragToolListener != null) {
                    // Passes the last position given to moving, not px and py.
                    dragToolListener.onEnlarge(selectedDragSticker, moveX, moveY);
                }
            }
        }
        return isHit;
    }

    public DragToolListener getDragToolListener() {
        return dragToolListener;
    }

    public void setDragToolListener(DragToolListener dragToolListener) {
        this.dragToolListener = dragToolListener;
    }
}
