/*
 * ImageView that, with ratio mode enabled, lets ImageView measure first and then replaces one
 * side. With width dominant, height = width × ratio; with height dominant, width = height ÷ ratio.
 * Each setter requests layout, so a change applies on the next measure pass. While ratio mode is
 * disabled, the view measures like a plain ImageView.
 */
package com.alibaba.android.dingtalkim.mdrender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps a height/width ratio. The dominant measurement (0 = width, 1 = height)
 * is taken from the parent and the other side follows from the ratio.
 */
public class AspectRatioImageView extends ImageView {
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    /**
     * Height divided by width; 0.5 makes a 600px-wide view 300px high. The setter ignores values
     * of 0 or below.
     */
    private float heightWidthRatio = 1f;
    private boolean ratioEnabled;
    private int dominantMeasurement = MEASUREMENT_WIDTH;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightWidthRatio(float ratio) {
        // Skips the layout request when the value is unchanged or not positive.
        if (ratio > 0 && ratio != heightWidthRatio) {
            heightWidthRatio = ratio;
            requestLayout();
        }
    }

    public void setHeightWidthRatioEnabled(boolean enabled) {
        if (ratioEnabled != enabled) {
            ratioEnabled = enabled;
            requestLayout();
        }
    }

    /**
     * Any value other than MEASUREMENT_HEIGHT is treated as width.
     */
    public void setDominantMeasurement(int dominantMeasurement) {
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!ratioEnabled) {
            return;
        }
        int width;
        int height;
        if (dominantMeasurement == MEASUREMENT_HEIGHT) {
            height = getMeasuredHeight();
            // Truncates toward zero: a height of 500 at ratio 1.5 gives a width of 333.
            width = (int) (height / heightWidthRatio);
        } else {
            width = getMeasuredWidth();
            height = (int) (width * heightWidthRatio);
        }
        // The derived side is set as computed, and the parent's limit on that side is not applied
        // again.
        setMeasuredDimension(width, height);
    }
}
