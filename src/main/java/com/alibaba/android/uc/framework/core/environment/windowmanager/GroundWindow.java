/*
 * Root node of the app's windows. It is transparent, never draws itself and shows no status bar.
 * It still lets its children see every touch, but it reports every touch as consumed. It ignores
 * back presses and exit events, and it forwards window state changes to the IWindow given to its
 * constructor. It also stores a WindowAttachHelper for other code to set and read.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 应用根节点
 *
 */
@SuppressLint({ "ViewConstructor" })
public final class GroundWindow extends AbsWindow implements WindowCallback {
    public GroundWindow(Context context, IWindow callback) {
        super(context);
        setWindowCallBacks(this);
        // 根节点透明且自身不绘制
        setStatusBarColor(Color.TRANSPARENT);
        setFillStatusBar(false);
        setWillNotDraw(true);
        setDisableStatusBar(true);
        // State changes received by onWindowStateChange are forwarded to this callback, so it must
        // not be null.
        window = callback;
    }

    /**
     * 事件仍交给子view分发，但最后直接吃掉event,返回true
     */
    @Override
    public boolean dispatchTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent ev) {
        // Children still receive the event; its result is dropped.
        super.dispatchTouchEvent(ev);
        // Always reporting the touch as handled keeps it from reaching anything beneath the root.
        return true;
    }

    /**
     * 应用管理整个应用的生命周期，在这里是不用处理返回键
     */
    @Override
    public boolean onBackPressed() {
        // False tells the caller the root did not handle the back key.
        return false;
    }

    /**
     * 应用根节点不存在背后的view
     */
    @Override
    public View onGetViewBehind(View baseOnView) {
        return null;
    }

    /**
     * 应用退出
     */
    @Override
    public void onWindowExitEvent(boolean withAnimation) {

    }

    /**
     * 应用实例接口
     */
    private IWindow window;

    /**
     * attach helper
     */
    private WindowAttachHelper attachHelper;

    /**
     * get the value of attachHelper
     */
    public WindowAttachHelper getAttachHelper() {
        return attachHelper;
    }

    /**
     * set the value of attachHelper
     */
    public void setAttachHelper(WindowAttachHelper attachHelper) {
        this.attachHelper = attachHelper;
    }

    // Drops the attached window and forwards only the state byte.
    @Override
    public void onWindowStateChange(AbsWindow attachedWindow, byte state) {
        window.onWindowStateChange(state);
    }
}
