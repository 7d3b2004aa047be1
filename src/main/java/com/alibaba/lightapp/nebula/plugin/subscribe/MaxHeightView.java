/*
 * A FrameLayout that caps its own height during measurement. The cap comes from a height ratio of
 * the screen (default 0.6) and an optional fixed dimension, both read from XML attributes. The
 * constructors read the attributes first and then call updateMaxHeight, which turns them into the
 * final pixel cap. onMeasure then clamps the parent's height size to that cap and keeps its mode,
 * so content taller than the cap is measured at the cap.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MaxHeightView extends FrameLayout {
    private static transient IpChange $ipChange;

    /**
     * Fraction of the screen height used for the cap; replaced only by the mhv_HeightRatio
     * attribute.
     */
    private float heightRatio = 0.6F;  //默认为屏幕的百分之60
    /**
     * Cap in pixels; 0 until an mhv_HeightDimen attribute or updateMaxHeight sets it.
     */
    private float maxHeight = 0;

    /**
     * No attributes here, so the cap is simply 0.6 of the screen height.
     */
    public MaxHeightView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        updateMaxHeight();
    }


    private int getScreenHeight(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38568")) {
            return ((Integer)change.ipc$dispatch("38568", new Object[]{this, context})).intValue();
        } else {
            return AndTools.getScreenHeight(context);
        }
    }

    /**
     * With no fixed dimension the cap is screen height times ratio; otherwise it is the smaller of
     * the two, e.g. screen 2000px, ratio 0.6, dimension 1500px gives min(1500, 1200) = 1200.
     */
    private void updateMaxHeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38580")) {
            change.ipc$dispatch("38580", new Object[]{this});
        } else if (this.maxHeight <= 0.0F) {
            this.maxHeight = (float)this.getScreenHeight(this.getContext()) * this.heightRatio;
        } else {
            this.maxHeight = Math.min(this.maxHeight, (float)this.getScreenHeight(this.getContext()) * this.heightRatio);
        }

    }

    /**
     * Only the attributes actually set in XML are visited, so an absent ratio keeps the field's
     * 0.6 default.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38590")) {
            change.ipc$dispatch("38590", new Object[]{this, context, attrs});
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
            int count = ta.getIndexCount();

            for(int i = 0; i < count; ++i) {
                int index = ta.getIndex(i);
                if (index == R.styleable.MaxHeightView_mhv_HeightRatio) {
                    this.heightRatio = ta.getFloat(index, 0.6F);
                } else if (index == R.styleable.MaxHeightView_mhv_HeightDimen) {
                    this.maxHeight = ta.getDimension(index, 0.0F);
                }
            }

            // Recycling returns the TypedArray; it must not be read after this.
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38606")) {
            change.ipc$dispatch("38606", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        } else {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // The cap is applied to the size in any mode, e.g. an AT_MOST 1500 spec with a cap of
            // 1200 becomes AT_MOST 1200; the float cap is truncated toward zero.
            if (size > this.maxHeight) {
                size = (int)this.maxHeight;
            }

            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, mode));
        }
    }
}
