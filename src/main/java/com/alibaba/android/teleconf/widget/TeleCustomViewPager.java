/*
 * A view pager whose paging can be switched off at run time. While canScroll is false, both touch
 * hooks return false without calling the parent pager, so it neither takes over nor consumes any
 * gesture. The flag starts true, and setCanScroll can change it between gestures.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.JKViewPager;

public class TeleCustomViewPager extends JKViewPager {
    private boolean canScroll = true;

    public TeleCustomViewPager(Context context) {
        super(context);
    }

    public TeleCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here means the pager never claims the gesture, so child views keep
        // getting the whole touch sequence.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setCanScroll(boolean scroll) {
        this.canScroll = scroll;
    }
}
