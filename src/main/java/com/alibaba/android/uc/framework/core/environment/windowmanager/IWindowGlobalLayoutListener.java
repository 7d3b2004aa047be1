package com.alibaba.android.uc.framework.core.environment.windowmanager;

/**
 * 窗口的布局监听 对window增加一层包装,使主Application能够响应Window的一些消息
 *
 */
public interface IWindowGlobalLayoutListener {
    /**
     * 属性改变时通知
     *
     * @param window
     */
    void onGlobalLayoutWithWindow(AbsWindow window);
}
