/*
 * Holds a RelativeLayout at a fixed aspect ratio by setting its height from its laid-out width.
 * The constructor posts resize() only when both reference sizes from XML are non-zero, so
 * getWidth() is read after layout rather than during construction, when it is still 0.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import sg.com.zaldavik.mitoprint.R;

public class CustomAutoHeightRelativeLayout extends RelativeLayout {

    private int oriWidth, oriHeight;

    public CustomAutoHeightRelativeLayout(Context context) {
        super(context);
    }

    public CustomAutoHeightRelativeLayout(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.sg_com_zaldavik_mitoprint_library_custom_custom_auto_height_button);

        // The styleable's attribute order decides which index is width and which is height.
        // Setters alone never trigger a resize, so call init() or resize() after changing them.
        oriWidth = a.getInteger(0, 0);
        oriHeight = a.getInteger(1, 0);
        a.recycle();

        if (oriWidth != 0 && oriHeight != 0) {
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

    public void resize() {
        float parentWidth = getWidth();

        // Example: a reference of 4x3 at a width of 200 gives a ratio of 50 and a height of 150.
        float scaleRatio = parentWidth / oriWidth;

        float childHeight = oriHeight * scaleRatio;

        getLayoutParams().height = (int) childHeight;

        // Handing the same params back is what requests the new layout.
        setLayoutParams(getLayoutParams());
    }

    public int getOriWidth() {
        return oriWidth;
    }

    public void setOriWidth(int oriWidth) {
        this.oriWidth = oriWidth;
    }

    public int getOriHeight() {
        return oriHeight;
    }

    public void setOriHeight(int oriHeight) {
        this.oriHeight = oriHeight;
    }
}
