/*
 * Compound layout that inflates the org score layout into itself and keeps the marquee view found
 * inside it; the two-argument constructor delegates with a default style of 0.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.views.MarqueeView;

import unnamed.ResourceIds4;

public class OrgIndexView extends LinearLayout {

    private final long switchInterval = 5000;
    private final long scrollDuration = 2000;

    private MarqueeView marqueeView;

    public OrgIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrgIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a non-null root, the inflated children are attached to this layout and the layout
        // itself is returned, so the lookup searches this view.
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds4.layout.user_layout_org_score, this);
        marqueeView = (MarqueeView) view.findViewById(ResourceIds4.id.view_marquee);
    }
}
