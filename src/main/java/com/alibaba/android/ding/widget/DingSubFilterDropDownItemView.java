/*
 * Inflates a drop-down row layout into a FrameLayout and exposes its title, selection mark and
 * divider as public fields. The class itself sets no content, visibility or state on them.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AppResources;

public class DingSubFilterDropDownItemView extends FrameLayout {
    public TextView titleView;
    public View selectedView;
    public View splitView;

    /**
     * The one- and two-argument constructors chain to the three-argument one, so the layout is
     * inflated exactly once on every path.
     */
    public DingSubFilterDropDownItemView(Context context) {
        this(context, null);
    }

    public DingSubFilterDropDownItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingSubFilterDropDownItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(this.getContext()).inflate(AppResources.layout.ding_sub_filter_drop_down_item, this);
        this.titleView = (TextView) this.findViewById(AppResources.id.item_title);
        this.selectedView = this.findViewById(AppResources.id.iv_selected);
        this.splitView = this.findViewById(AppResources.id.v_split);
    }
}
