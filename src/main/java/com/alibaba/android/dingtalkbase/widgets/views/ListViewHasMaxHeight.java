/*
 * A ListView whose height can be capped. When a maximum is set, onMeasure replaces the parent's
 * height limit with an AT_MOST limit at that maximum, so the list can grow up to it and then
 * scrolls.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Custom ListView, 可以设置最大高度
 */
public class ListViewHasMaxHeight extends ListView {
    private static transient IpChange $ipChange;
    // -1 means no height limit
    private int listViewMaxHeight = -1;

    public ListViewHasMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewHasMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewHasMaxHeight(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70782")) {
            change.ipc$dispatch("70782", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Integer.MIN_VALUE is the AT_MOST mode bit. The parent's height spec is dropped entirely,
        // so a parent offering EXACTLY 600 with a cap of 400 measures as AT_MOST 400, and a cap of
        // 800 can exceed what the parent offered.
        super.onMeasure(widthMeasureSpec, this.listViewMaxHeight > -1 ? View.MeasureSpec.makeMeasureSpec(this.listViewMaxHeight, Integer.MIN_VALUE) : heightMeasureSpec);
    }

    /**
     * Stores the cap without requesting a layout, so it applies at the next measure pass.
     */
    public void setListViewMaxHeight(int listViewMaxHeight) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70785")) {
            change.ipc$dispatch("70785", new Object[]{this, listViewMaxHeight});
            return;
        }
        this.listViewMaxHeight = listViewMaxHeight;
    }
}
