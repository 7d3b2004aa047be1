/*
 * Draws its children only after setVisiable(true), tells a listener when its top edge moves, and
 * drops touch events while its tag is Boolean TRUE.
 */
package com.alibaba.alimei.cmail.widget.mail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.pnf.dex2jar5;

import unnamed.OnLayoutChangedListener;

public class TitleBarWebViewFooterView extends LinearLayout {

    boolean visible = false;
    /**
     * lastTop starts at -1, so the first layout with a listener set reports a change.
     */
    int lastTop = -1, lastLeft = -1;
    public OnLayoutChangedListener layoutListener = null;

    public TitleBarWebViewFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarWebViewFooterView(Context context) {
        super(context);
    }

    public TitleBarWebViewFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only child drawing is skipped; the view's own background is still drawn.
     */
    protected void dispatchDraw(Canvas canvas) {
        if (visible)
            super.dispatchDraw(canvas);
    }

    public void setVisiable(boolean visiable) {
        visible = visiable;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the top coordinate is compared, and lastTop is updated only while a listener is
        // set.
        if ((layoutListener != null) && (lastTop != t)) {
            layoutListener.onLayoutChanged(this);
            lastTop = t;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        boolean result = false;
        // A tag equal to TRUE keeps the touch from this view and its children; any other tag, null
        // included, dispatches normally.
        Object shouldNotDo = getTag();
        if ((shouldNotDo instanceof Boolean)) {
            if ((shouldNotDo != null) && (shouldNotDo.equals(Boolean.valueOf(true)))) {
                result = false;
            } else
                result = super.dispatchTouchEvent(ev);
        } else
            result = super.dispatchTouchEvent(ev);

        return result;
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener){
        layoutListener = listener;
    }
}
