/*
 * Holds a TextView at a fixed aspect ratio by setting its width from its laid-out height in a
 * runnable posted from init(). The constructor posts it only when both reference sizes from XML
 * are non-zero, and the setters alone never trigger it.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.com.zaldavik.mitoprint.R;

public class CustomAutoWidthTextView extends TextView {

    private int oriWidth, oriHeight;

    public CustomAutoWidthTextView(Context context) {
        super(context);
    }

    public CustomAutoWidthTextView(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.sg_com_zaldavik_mitoprint_library_custom_custom_auto_height_button);

        // The attribute order in the styleable array decides which index is width and which is
        // height.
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
                float parentHeight = getHeight();

                // Example: a reference of 5x2 at a height of 45 gives a ratio of 22.5 and a width
                // of 112.5, which is truncated to 112.
                float scaleRatio = parentHeight / oriHeight;

                float childWidth = oriWidth * scaleRatio;

                // The cast needs LinearLayout.LayoutParams, as a LinearLayout parent supplies; any
                // other params type throws ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

                params.width = (int) childWidth;

                setLayoutParams(params);
            }
        });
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
