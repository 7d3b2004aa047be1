/*
 * A RecyclerView whose height can be capped by a maxHeightLimit layout attribute. The value is
 * read once at construction, and onMeasure turns a positive limit into an at-most height spec,
 * while zero or a negative value leaves the parent's spec untouched.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommentRecyclerView extends RecyclerView {
    private static transient IpChange $ipChange;
    private int maxHeightLimit = 0;

    private void readAttributes(Context context, AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64146")) {
            ipChange.ipc$dispatch("64146", new Object[]{this, context, attrs});
            return;
        }
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.CommentRecyclerView);
        // getLayoutDimension also accepts match_parent or wrap_content and returns negative values
        // for them, which disables the cap; a missing attribute keeps 0.
        this.maxHeightLimit = styled.getLayoutDimension(R.styleable.CommentRecyclerView_maxHeightLimit, this.maxHeightLimit);
        styled.recycle();
    }

    /**
     * Built without attributes, the limit stays 0, so no cap applies.
     */
    public CommentRecyclerView(Context context) {
        super(context);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public int getMaxHeightLimit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64140")) {
            return ((Number) ipChange.ipc$dispatch("64140", new Object[]{this})).intValue();
        }
        return this.maxHeightLimit;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64150")) {
            ipChange.ipc$dispatch("64150", new Object[]{this, Integer.valueOf(widthSpec), Integer.valueOf(heightSpec)});
            return;
        }
        int i = this.maxHeightLimit;
        // A positive limit replaces the parent's spec outright with mode Integer.MIN_VALUE, the
        // value of MeasureSpec.AT_MOST. With a 300 px limit the list is measured at most 300 px
        // tall, whether the parent offered more or less.
        super.onMeasure(widthSpec, i > 0 ? View.MeasureSpec.makeMeasureSpec(i, Integer.MIN_VALUE) : heightSpec);
    }
}
