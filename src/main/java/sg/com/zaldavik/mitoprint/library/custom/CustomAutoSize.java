/*
 * Scales a Button to the reference shape desiredWidth x desiredHeight so that it fits inside the
 * size already set in its layout params when smaller is true, or covers that size when smaller is
 * false. Both axis ratios and the chosen ratio are floored to two decimals. The params are then
 * rewritten, and the AutoLayout listener, if set, receives the final width and height.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import java.math.BigDecimal;

import sg.com.zaldavik.mitoprint.R;

public class CustomAutoSize extends Button {

    private boolean smaller = true;
    private int desiredWidth, desiredHeight;
    private AutoLayout autoLayout;

    public CustomAutoSize(Context context) {
        super(context);
    }

    public CustomAutoSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.size);

        desiredWidth = a.getInteger(0, 0);
        desiredHeight = a.getInteger(1, 0);
        // smaller defaults to true, so without this attribute the button is fitted inside its box.
        smaller = a.getBoolean(2, true);
        a.recycle();

        if (desiredWidth != 0 && desiredHeight != 0) {
            init();
        }
    }

    public void init() {
        post(new Runnable() {
            @Override
            public void run() {
                resize();
            }
        });
    }

    public static BigDecimal round(float d, int decimalPlace) {
        // Float.toString gives the short decimal form, so 0.1f becomes 0.1 rather than its long
        // binary expansion. ROUND_FLOOR then cuts toward negative infinity, so 2.567 becomes 2.56.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_FLOOR);

        return bd;
    }

    public void resize() {
        // These are the layout-param values, not the measured size, so they need to hold pixel
        // sizes before resize() runs.
        float parentWidth = getLayoutParams().width;
        float parentHeight = getLayoutParams().height;

        BigDecimal resultWidth = round(parentWidth / desiredWidth, 2);
        BigDecimal resultHeight = round(parentHeight / desiredHeight, 2);

        BigDecimal resultScaleRatio;

        // Example: params of 300x200 with a reference of 100x80 give ratios of 3.00 and 2.50. With
        // smaller set, 2.50 is chosen, giving 250x200; otherwise 3.00 is chosen, giving 300x240.
        if (smaller) {
            resultScaleRatio = round(Math.min(resultWidth.floatValue(), resultHeight.floatValue()), 2);
        } else {
            resultScaleRatio = round(Math.max(resultWidth.floatValue(), resultHeight.floatValue()), 2);
        }

        getLayoutParams().width = (int) (desiredWidth * resultScaleRatio.floatValue());
        getLayoutParams().height = (int) (desiredHeight * resultScaleRatio.floatValue());

        setLayoutParams(getLayoutParams());

        if (autoLayout != null) {
            autoLayout.resized(this, getLayoutParams().width, getLayoutParams().height);
        }
    }

    public AutoLayout getAutoLayout() {
        return autoLayout;
    }

    public void setAutoLayout(AutoLayout autoLayout) {
        this.autoLayout = autoLayout;
    }

    public boolean isSmaller() {
        return smaller;
    }

    public void setSmaller(boolean smaller) {
        this.smaller = smaller;
    }

    public int getDesiredWidth() {
        return desiredWidth;
    }

    public void setDesiredWidth(int desiredWidth) {
        this.desiredWidth = desiredWidth;
    }

    public int getDesiredHeight() {
        return desiredHeight;
    }

    public void setDesiredHeight(int desiredHeight) {
        this.desiredHeight = desiredHeight;
    }

}
