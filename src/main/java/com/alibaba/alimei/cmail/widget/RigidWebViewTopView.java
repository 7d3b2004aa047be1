/*
 * A LinearLayout that tells a listener when its laid-out height changes and drops horizontal
 * offset requests on older API levels. onLayout compares each new height with the one stored from
 * the last reported layout and calls OnLayoutChangedListener.onLayoutChanged only on a difference.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pnf.dex2jar5;

import unnamed.OnLayoutChangedListener;

public class RigidWebViewTopView extends LinearLayout {

    public OnLayoutChangedListener layoutListener;

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        layoutListener = listener;
    }

    public RigidWebViewTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RigidWebViewTopView(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument is not passed on; this constructor behaves like the two-argument
        // one.
        this(context, attrs);
    }

    public RigidWebViewTopView(Context context) {
        this(context, null);
    }

    /**
     * Starts at -1, so the first layout seen while a listener is set always reports.
     */
    int lastHeight = -1;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        super.onLayout(changed, l, t, r, b);
        int height = b - t;
        // lastHeight is only updated when a listener exists, so a listener set later still gets
        // one call on its first layout. For example, heights 300 then 300 give one call, and then
        // 320 gives a second.
        if (layoutListener != null && lastHeight != height) {
            layoutListener.onLayoutChanged(this);
            lastHeight = height;
        }

    }

    @Override
    public void offsetLeftAndRight(int offset) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        // On API 15 (ICE_CREAM_SANDWICH_MR1) and below the offset is ignored and the view does not
        // move horizontally.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            super.offsetLeftAndRight(offset);
        }
    }
}
