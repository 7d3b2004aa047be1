package com.alibaba.android.uc.framework.core.environment.windowmanager;

/**
 * 半透明状态变化
 *
 */
public interface IWindowStateListener {
    /**
     * 状态改变通知
     *
     * @param windowState 半透明状态
     */
    void onWindowStateChange(byte windowState);
}
