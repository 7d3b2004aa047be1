/*
 * A vertical ScrollView that decides, on each layout and on each drag, whether its parent may take
 * over touch events. After layout and during ACTION_MOVE it asks the parent to stop intercepting
 * when its first child is taller than itself, and lets the parent intercept otherwise. The
 * scrollEnabled flag turns off only the drag-time part of this.
 */
package com.alibaba.android.uc.service.audio.detail.view.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AudioDetailCenterScrollView extends ScrollView {
    private static transient IpChange $ipChange;

    /**
     * Affects only the parent negotiation in onTouchEvent; onLayout and the ScrollView's own
     * scrolling ignore it.
     */
    private boolean scrollEnabled = true;

    public AudioDetailCenterScrollView(Context context) {
        super(context);
        // Fading edges are turned off for every instance, including subclasses.
        setVerticalFadingEdgeEnabled(false);
    }

    public boolean isScrollableEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94186")) {
            return (Boolean) change.ipc$dispatch("94186", new Object[]{this});
        }
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94187")) {
            return (Boolean) change.ipc$dispatch("94187", new Object[]{this, ev});
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94188")) {
            change.ipc$dispatch("94188", new Object[]{this, changed, l, t, r, b});
            return;
        }
        super.onLayout(changed, l, t, r, b);
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            // Content taller than the view keeps touches inside it; for example, a 1200px child in
            // an 800px view blocks parent interception, while a 600px child lets the parent
            // intercept.
            getParent().requestDisallowInterceptTouchEvent(firstChild.getMeasuredHeight() > getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94189")) {
            return (Boolean) change.ipc$dispatch("94189", new Object[]{this, event});
        }
        // With the flag off, events go straight to ScrollView, so whatever onLayout last requested
        // of the parent stays in effect.
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // At the very top with room to scroll down, the parent is allowed to intercept, so a
            // drag that starts there can be claimed by the parent.
            if (getScrollY() == 0 && canScrollVertically(1)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                // Anywhere else, the height comparison from onLayout is made again; with no child,
                // the parent is always allowed to intercept.
                View firstChild = getChildAt(0);
                if (firstChild != null) {
                    if (firstChild.getMeasuredHeight() > getMeasuredHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect on the next ACTION_MOVE; nothing is recomputed when it is called.
     */
    public void setScrollEnable(boolean value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94190")) {
            change.ipc$dispatch("94190", new Object[]{this, value});
            return;
        }
        this.scrollEnabled = value;
    }
}
