package com.alibaba.android.uc.framework.core.environment.windowmanager;

/**
 * 窗口切换监听
 *
 */
public interface IWindowSwitchListener {
    /**
     * 切换window window从from到to改变
     *
     * @param from 旧的window
     * @param to   新的window
     */
    void onWindowSwitch(AbsWindow from, AbsWindow to);
}
