package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 窗口的一些相关策略
 * 将windowGroupLayout里面的逻辑分发到窗口的一些策略
 *
 */
public interface IWindowStrategy {
    /**
     * 作为WindowGroupLayout的委托方法，抽取出来
     *
     */
    void computeScroll();

    /**
     * 建立background的绘制
     */
    void buildBackgroundDrawing();

    /**
     * 销毁background的绘制
     */
    void destroyBackgroundDrawing();

    /**
     * 处理事件拦截
     * 判断是否需要拦截MotionEvent
     *
     * @param event
     * @return 是否拦截当前事件
     */
    boolean onInterceptTouchEvent(MotionEvent event);

    /**
     * 对touch事件进一步处理
     *
     * @param event
     * @return 是否消耗掉当前事件
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * 进行WindowGroupLayout的绘制策略
     *
     * @param canvas
     */
    void dispatchDraw(Canvas canvas);

    /**
     * 处理应用尺寸变化
     *
     * @param w
     * @param h
     * @param oldW
     * @param oldH
     */
    void onSizeChanged(int w, int h, int oldW, int oldH);

    /**
     * 横竖屏切换事件
     *
     * @param newConfig
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 处理窗口的滑动事件改变
     *
     * @param l
     * @param t
     * @param oldL
     * @param oldT
     */
    void onScrollChanged(int l, int t, int oldL, int oldT);

    /**
     * 设置整个应用的状态栏
     */
    void setStatusBarPadding();

    /**
     * 窗口状态变化
     *
     * @param windowState
     */
    void onWindowStateChange(byte windowState);

    /**
     * 是否启用侧滑手势
     *
     * @return 返回true表示支持滑动切换窗口，false表示不支持
     */
    boolean isEnableSwipeGesture();

    /**
     * 设置当前窗口的半透明的回调
     *
     * @param windowCallback
     */
    void setWindowCallBacks(WindowCallback windowCallback);
}
