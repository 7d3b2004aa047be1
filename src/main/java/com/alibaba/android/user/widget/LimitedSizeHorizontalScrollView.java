/*
 * A HorizontalScrollView whose measured size can be capped: onMeasure shrinks the incoming width
 * or height spec to maxWidth or maxHeight, keeping its mode, before the normal measuring runs. The
 * caps come from the max_width and max_height attributes in the two-argument constructor, or from
 * the setters; a value of 0 means no cap.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LimitedSizeHorizontalScrollView extends HorizontalScrollView {
    private transient static  IpChange $ipChange;
    /**
     * Pixel caps; the one- and three-argument constructors leave both at 0, so those views are
     * uncapped until a setter is called.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    public LimitedSizeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LimitedSizeHorizontalScrollView);
        maxWidth = attributes.getDimensionPixelSize(R.styleable.LimitedSizeHorizontalScrollView_max_width, 0);
        maxHeight = attributes.getDimensionPixelSize(R.styleable.LimitedSizeHorizontalScrollView_max_height, 0);
        attributes.recycle();
    }

    public LimitedSizeHorizontalScrollView(Context context) {
        super(context);
    }

    public LimitedSizeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80229")) {
            ipChange.ipc$dispatch("80229", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
            return;
        }
        // Each cap is skipped when its own mode is UNSPECIFIED.
        if (MeasureSpec.getMode(widthMeasureSpec)!=MeasureSpec.UNSPECIFIED) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Only a positive cap smaller than the offered size applies: with maxWidth 300 and
            // AT_MOST 500 the spec becomes AT_MOST 300, while with AT_MOST 200 it is left alone.
            if (maxWidth>0&&maxWidth<widthSize) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec)!=MeasureSpec.UNSPECIFIED) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight>0&&maxHeight<heightSize) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; nothing here requests a new layout, so the caller
     * must trigger one if the view is already laid out.
     */
    public void setMaxHeight(int maxHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80231")) {
            ipChange.ipc$dispatch("80231", new Object[]{this, new Integer(maxHeight)});
            return;
        }
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80233")) {
            ipChange.ipc$dispatch("80233", new Object[]{this, new Integer(maxWidth)});
            return;
        }
        this.maxWidth = maxWidth;
    }
}
