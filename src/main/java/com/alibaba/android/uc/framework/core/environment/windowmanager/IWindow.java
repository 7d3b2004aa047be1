package com.alibaba.android.uc.framework.core.environment.windowmanager;

/**
 * 普通Window的一个抽象
 *
 */
public interface IWindow {
    /**
     * 窗口状态监听
     */
    void onWindowStateChange(byte windowState);
}
