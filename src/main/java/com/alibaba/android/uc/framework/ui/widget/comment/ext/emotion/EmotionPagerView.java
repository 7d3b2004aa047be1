/*
 * A ViewPager for emotion pages that takes over a drag only when it runs close to horizontal,
 * leaving steeper drags to its children.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class EmotionPagerView extends ViewPager {

    public EmotionPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private float downX, downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(ev.getX() - downX);
                float deltaY = Math.abs(ev.getY() - downY);
                // Once both deltas are non-zero, the angle alone decides. dx 100 and dy 40 give
                // about 21.8 degrees and intercept; dy 60 gives about 31 degrees and does not. A
                // zero delta falls through to ViewPager's own check.
                if (deltaX > 0 && deltaY > 0) {
                    //滑动方向与水平夹角小于30度时拦截
                    double angle = Math.toDegrees(Math.atan2(deltaY, deltaX));
                    return angle < 30;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
