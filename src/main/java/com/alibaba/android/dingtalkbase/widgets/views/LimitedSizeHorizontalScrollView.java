/*
 * Caps the measured width and height of a horizontal scroll view at optional maximums. The
 * two-argument constructor reads the maximums from layout attributes, setMaxWidth and setMaxHeight
 * change them later, and onMeasure tightens the parent's size limit before the normal measuring
 * runs. A value of 0 means no cap.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LimitedSizeHorizontalScrollView extends HorizontalScrollView {
    private static transient IpChange $ipChange;
    /**
     * Pixel limits; 0 or less disables the cap for that dimension.
     */
    private int maxHeight;
    private int maxWidth;

    public LimitedSizeHorizontalScrollView(Context context) {
        super(context);
        this.maxWidth = 0;
        this.maxHeight = 0;
    }

    public LimitedSizeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LimitedSizeHorizontalScrollView);
        this.maxWidth = a.getDimensionPixelSize(R.styleable.LimitedSizeHorizontalScrollView_max_width, 0);
        this.maxHeight = a.getDimensionPixelSize(R.styleable.LimitedSizeHorizontalScrollView_max_height, 0);
        a.recycle();
    }

    /**
     * Does not read attributes, so both limits stay 0 (no cap) until the setters are called.
     */
    public LimitedSizeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each dimension is capped only when the mode is not UNSPECIFIED (mode 0), the limit is
     * positive, and the limit is smaller than the offered size. The original mode is kept. For
     * example, AT_MOST 800 with maxWidth 600 becomes AT_MOST 600, while AT_MOST 500 is left alone.
     * Because the UNSPECIFIED mode is skipped, a parent that offers unlimited space gets no cap at
     * all.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70696")) {
            change.ipc$dispatch("70696", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        if (!(View.MeasureSpec.getMode(widthMeasureSpec) == 0 || this.maxWidth <= 0 || this.maxWidth >= (widthSize = View.MeasureSpec.getSize(widthMeasureSpec)))) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.maxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        if (!(View.MeasureSpec.getMode(heightMeasureSpec) == 0 || this.maxHeight <= 0 || this.maxHeight >= (heightSize = View.MeasureSpec.getSize(heightMeasureSpec)))) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; no layout request is made here.
     */
    public void setMaxHeight(int maxHeight) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70701")) {
            change.ipc$dispatch("70701", new Object[]{this, maxHeight});
            return;
        }
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70706")) {
            change.ipc$dispatch("70706", new Object[]{this, maxWidth});
            return;
        }
        this.maxWidth = maxWidth;
    }
}
