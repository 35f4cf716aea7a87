/*
 * Implements a crop frame that the user can drag whole or resize by its edges inside a Container
 * parent, and reports the inner crop rectangle. On touch down it stores the frame bounds and the
 * raw pointer position, turns the pointer into parent-relative coordinates, and flags each edge
 * whose grab band holds the pointer. Move events either shift the whole frame or move only the
 * flagged edges. Both paths are held inside the parent with rad pixels of slack, then placed by
 * calling layout directly. Other actions clear the flags. onDraw and getCoordinate both treat rad
 * as an inset from the view bounds.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import sg.com.zaldavik.mitoprint.R;
import sg.com.zaldavik.mitoprint.library.ImageDPI;

public class Crop extends LinearLayout {

    /**
     * Raw screen position of the last processed pointer event, so each move applies only the delta
     * since the previous event.
     */
    private float x = 0, y = 0;
    private float oldX, oldY;
    /**
     * Frame bounds snapshot, -1 until the first touch down; the resize path uses these as the
     * values for edges that are not being dragged.
     */
    private int left = -1, top = -1, right = -1, bottom = -1;
    private int padding = 0;
    /**
     * Handle radius in pixels, reused as the drawing inset and as the tolerance allowed past the
     * parent's bounds.
     */
    private float rad = 0;
    private boolean leftChange, topChange, rightChange, bottomChange;

    private Coordinate coordinate = new Coordinate();

    public Crop(Context context) {
        super(context);
        init(context);
    }

    /**
     * Stays -1 when the attribute is absent, so the minimum-size checks below pass for any frame
     * with positive width or height.
     */
    private float minCropWidth = -1;
    private float minCropHeight = -1;

    public Crop(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Crop);
        // The indices point into the R.styleable.Crop attribute array, so width is read from slot
        // 1 and height from slot 0.
        minCropWidth = a.getDimension(1, -1);
        minCropHeight = a.getDimension(0, -1);
        a.recycle();
        init(context);
    }

    public void init(final Context context) {
        ImageDPI.getInstance(context.getResources().getDisplayMetrics());
        // The grab band on each edge is 50dp wide; rad is truncated to whole pixels even though it
        // is stored as a float.
        padding = (int) ImageDPI.convertDPToPix(50.0);
        rad = (int) ImageDPI.convertDPToPix(7.0);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The parent must be a Container, which supplies the frame's offset on screen; any
                // other parent throws ClassCastException here.
                Container parent = ((Container) view.getParent());

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    left = getLeft();
                    top = getTop();
                    right = getRight();
                    bottom = getBottom();
                    x = event.getRawX();
                    y = event.getRawY();
                    // oldX and oldY start equal to the down point, so the first move's direction
                    // checks compare against the press position.
                    oldX = x;
                    oldY = y;

                    Rect rectgle = new Rect();
                    // The context must be an Activity, or this cast fails on every touch down.
                    Window window = ((Activity) context).getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                    int StatusBarHeight = rectgle.top;
                    float contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() + parent.getContainerY();
                    // Subtracting the content top plus the container offset makes raw Y relative
                    // to the parent, e.g. raw 400 - (100 + 50) = 250.
                    float relativeY = y - contentViewTop;
                    float relativeX = x - parent.getContainerX();

                    // Edge grab zones, each "padding" wide from the border
                    float dL = getLeft() + padding;
                    float dT = getTop() + padding;
                    float dR = getRight() - padding;
                    float dB = getBottom() - padding;

                    // Left is tested before right, so in a frame narrower than two bands a press
                    // in the overlap flags only left; a corner press sets one horizontal and one
                    // vertical flag and resizes both.
                    if (relativeY >= getTop() && relativeY <= getBottom()) {
                        if (relativeX >= getLeft() && relativeX <= dL) {
                            leftChange = true;
                        } else if (relativeX <= getRight() && relativeX >= dR) {
                            rightChange = true;
                        }
                    }

                    if (relativeX >= getLeft() && relativeX <= getRight()) {
                        if (relativeY >= getTop() && relativeY <= dT) {
                            topChange = true;
                        } else if (relativeY <= getBottom() && relativeY >= dB) {
                            bottomChange = true;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // No edge flagged means the press was inside the bands, so the whole frame
                    // moves by the pointer delta.
                    if (!leftChange && !topChange && !rightChange && !bottomChange) {
                        left = (int) (event.getRawX() - x) + view.getLeft();
                        top = (int) (event.getRawY() - y) + view.getTop();
                        right = left + view.getWidth();
                        bottom = top + view.getHeight();

                        // Each axis is reverted separately when it leaves the parent by more than
                        // rad, e.g. with width 500 and rad 7, right = 510 exceeds 507 and undoes
                        // only the horizontal move.
                        if (left < -rad) {
                            left = view.getLeft();
                            right = view.getRight();
                        }

                        if (top < -rad) {
                            top = view.getTop();
                            bottom = view.getBottom();
                        }

                        if (right > parent.getWidth() + rad) {
                            left = view.getLeft();
                            right = view.getRight();
                        }

                        if (bottom > parent.getHeight() + rad) {
                            top = view.getTop();
                            bottom = view.getBottom();
                        }
                        view.layout(left, top, right, bottom);

                    } else {
                        // These locals shadow the fields and hold the frame shifted by the delta;
                        // right is left plus the current width, and likewise for bottom.
                        int left = (int) (event.getRawX() - x) + view.getLeft();
                        int top = (int) (event.getRawY() - y) + view.getTop();
                        int right = left + view.getWidth();
                        int bottom = top + view.getHeight();

                        // Edges that are not flagged keep the bounds recorded at touch down, which
                        // have not changed because only flagged edges move.
                        int newLeft = Crop.this.left;
                        int newTop = Crop.this.top;
                        int newRight = Crop.this.right;
                        int newBottom = Crop.this.bottom;

                        boolean allowedMove = true;

                        if (leftChange) {
                            if (left >= -rad) {
                                // Because right equals left plus the current width here, this test
                                // reduces to width > minCropWidth; at or below the minimum, only
                                // pointer moves to the left (which enlarge the frame) are
                                // accepted.
                                if (left + minCropWidth < right || event.getRawX() <= oldX) {
                                    newLeft = left;
                                } else {
                                    allowedMove = false;
                                }
                            } else {
                                allowedMove = false;
                            }
                        }

                        if (topChange) {
                            if (top >= -rad) {
                                if (top + minCropHeight < bottom || event.getRawY() <= oldY) {
                                    newTop = top;
                                } else {
                                    allowedMove = false;
                                }
                            } else {
                                allowedMove = false;
                            }
                        }

                        if (rightChange) {
                            if (right <= parent.getWidth() + rad) {
                                // As with the left edge, this reduces to width > minCropWidth;
                                // otherwise only moves to the right are accepted.
                                if (right - minCropWidth > left || event.getRawX() >= oldX) {
                                    newRight = right;
                                } else {
                                    allowedMove = false;
                                }
                            } else {
                                allowedMove = false;
                            }
                        }
                        if (bottomChange) {
                            if (bottom <= parent.getHeight() + rad) {
                                if (bottom - minCropHeight > top || event.getRawY() >= oldY) {
                                    newBottom = bottom;
                                } else {
                                    allowedMove = false;
                                }
                            } else {
                                allowedMove = false;
                            }
                        }

                        // One rejected edge cancels the whole event, so a corner drag stops both
                        // edges together.
                        if (allowedMove) {
                            layout(newLeft, newTop, newRight, newBottom);
                        }
                    }
                    // Both pairs are advanced to the current pointer on every move, even when the
                    // layout was rejected.
                    oldX = event.getRawX();
                    oldY = event.getRawY();

                    x = event.getRawX();
                    y = event.getRawY();
                } else {
                    // Up, cancel and any other action clear the flags, so the next touch down
                    // decides the edges again.
                    leftChange = topChange = rightChange = bottomChange = false;
                }
                // Returning true consumes every event, so the frame receives the whole gesture.
                return true;
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Eight handles sit at the corners and edge midpoints, centred rad in from the bounds so
        // each circle fits inside the view.
        canvas.drawCircle(rad, rad, rad, paint);
        canvas.drawCircle(getWidth() - rad, rad, rad, paint);
        canvas.drawCircle(getWidth() - rad, getHeight() - rad, rad, paint);
        canvas.drawCircle(rad, getHeight() - rad, rad, paint);
        canvas.drawCircle(getWidth() / 2, rad, rad, paint);
        canvas.drawCircle(getWidth() - rad, getHeight() / 2, rad, paint);
        canvas.drawCircle(getWidth() / 2, getHeight() - rad, rad, paint);
        canvas.drawCircle(rad, getHeight() / 2, rad, paint);

        // The outline runs through the handle centres, which matches the rectangle getCoordinate
        // reports.
        Path path = new Path();
        path.reset();
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.WHITE);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(3);
        path.moveTo(rad, rad);
        path.lineTo(getWidth() - rad, rad);
        path.lineTo(getWidth() - rad, getHeight() - rad);
        path.lineTo(rad, getHeight() - rad);
        path.lineTo(rad, rad);
        path.close();
        canvas.drawPath(path, paint2);

        Path backgroundPath = new Path();
        backgroundPath.reset();
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        // Alpha 40 of 255 gives a faint translucent fill over the crop area.
        backgroundPaint.setAlpha(40);
        backgroundPaint.setStyle(Paint.Style.FILL);

        backgroundPath.moveTo(rad, rad);
        backgroundPath.lineTo(getWidth() - rad, rad);
        backgroundPath.lineTo(getWidth() - rad, getHeight() - rad);
        backgroundPath.lineTo(rad, getHeight() - rad);
        backgroundPath.lineTo(rad, rad);
        backgroundPath.close();
        canvas.drawPath(backgroundPath, backgroundPaint);

        super.onDraw(canvas);
    }

    /**
     * The same Coordinate instance is rewritten on every call, so a caller that keeps the values
     * must clone them. For example, bounds 100..300 with rad 7 give x 107 and width 186.
     */
    public Coordinate getCoordinate() {
        coordinate.height = (float) getBottom() - (float) getTop() - (rad * 2);
        coordinate.width = (float) getRight() - (float) getLeft() - (rad * 2);
        coordinate.x = (float) getLeft() + rad;
        coordinate.y = (float) getTop() + rad;
        return coordinate;
    }

    /**
     * Non-static inner class, so each instance is bound to the Crop that created it.
     */
    public class Coordinate implements Cloneable {
        private float x;
        private float y;
        private float width;
        private float height;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        @Override
        public Coordinate clone() {
            Coordinate cor = new Coordinate();
            cor.setX(getX());
            cor.setY(getY());
            cor.setWidth(getWidth());
            cor.setHeight(getHeight());

            return cor;
        }
    }
}
