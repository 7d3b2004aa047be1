/*
 * Paints a vertical bar in two colours whose boundary follows a progress value between 0 and 1.
 * The colours come from the color_start and color_end styleable attributes, with fixed defaults
 * when they are absent. onDraw fills the top animValue share of the height with the start colour
 * and the rest with the end colour. setAnimValue clamps its input and calls invalidate, so
 * repeated calls drive the bar.
 */
package com.alibaba.android.ding.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppResources;

public class DingVerticalAnimView extends View {
    private Paint paint;
    /**
     * Starts at 0, so the whole view shows the end colour until setAnimValue is called.
     */
    private float animValue;

    private static final int defaultColorStart = Color.parseColor("#15BC83");
    private static final int defaultColorEnd = Color.parseColor("#E3E4E4");

    private int colorStart = defaultColorStart;
    private int colorEnd = defaultColorEnd;

    public DingVerticalAnimView(Context context) {
        super(context);
        initAttributes(null);
    }

    public DingVerticalAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public DingVerticalAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(21)
    public DingVerticalAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attributeSet) {
        // The paint is created in every constructor path, even when there are no attributes, so
        // onDraw always has one.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        if (attributeSet != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, AppResources.styleable.DingVerticalAnimView);
            if (typedArray != null) {
                colorStart = typedArray.getColor(AppResources.styleable.DingVerticalAnimView_color_start, defaultColorStart);
                colorEnd = typedArray.getColor(AppResources.styleable.DingVerticalAnimView_color_end, defaultColorEnd);

                // The TypedArray is released after both colours are read and is not used again.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        paint.setColor(colorStart);
        // With a height of 200 and animValue 0.25, the start colour covers 0 to 50 and the end
        // colour covers 50 to 200.
        canvas.drawRect(0, 0, width, height*animValue, paint);
        paint.setColor(colorEnd);
        canvas.drawRect(0, height*animValue, width, height, paint);
    }

    public void setAnimValue(float value) {
        // Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0. A NaN fails both
        // tests and is stored as it is.
        if (value > 1) {
            animValue = 1;
        } else if (value < 0) {
            animValue = 0;
        } else {
            animValue = value;
        }
        invalidate();
    }
}
