/*
 * A title bar container that gives itself a white ColorDrawable background and, by default,
 * consumes every touch that reaches it. getContentBgView returns that same drawable, so callers
 * can recolour the live background in place, and setPreventTouchEvent switches touch consumption
 * off.
 */
package com.mpaas.mriver.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TitleBarFrameLayout extends FrameLayout {

    public TitleBarFrameLayout(@NonNull Context context) {
        super(context);
        initBackground();
    }

    public TitleBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public TitleBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    private ColorDrawable backgroundDrawable = null;

    /**
     * All three constructors call this, so each instance starts with its own drawable that serves
     * both as its background and as the object getContentBgView returns.
     */
    private void initBackground() {
        backgroundDrawable = new ColorDrawable(Color.WHITE);
        setBackground(backgroundDrawable);
    }

    public ColorDrawable getContentBgView() {
        return backgroundDrawable;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // 是否在点击事件中拦截点击事件
    private boolean preventTouchEvent = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return preventTouchEvent;
    }

    public void setPreventTouchEvent(boolean preventTouchEvent) {
        this.preventTouchEvent = preventTouchEvent;
    }

}
