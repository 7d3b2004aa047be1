package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.view.KeyEvent;

/**
 * 事件分发拦截
 * 主要是进行用户交互事件的分发
 *
 */
public interface IWindowEventListener {
    /**
     * 进行事件分发拦截
     *
     * @param event 分发的事件
     * @return 是否消耗事件
     */
    boolean dispatchKeyEvent(KeyEvent event);

}
