/*
 * Before dispatching each touch event, asks its parent chain not to intercept, so gestures that
 * begin here stay with its children and scrolling parents do not take them over.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Description : 播放器触摸容器，阻止父布局拦截触摸事件
 */
public class PlayerInterceptTouchView extends FrameLayout {

    public PlayerInterceptTouchView(@NonNull Context context) { super(context); }

    public PlayerInterceptTouchView(@NonNull Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    public PlayerInterceptTouchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This request is made before dispatch for every event, including the down event that
        // starts a gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
