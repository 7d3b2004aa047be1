/*
 * Broadcast contract for app-level events. Receivers are registered and then get onReceiveEvent
 * with one of the int codes below plus an Android Message for any payload; unRegister removes one
 * receiver and unRegisterAll clears them all.
 */
package com.calteno.open.video.interfaces;

import android.os.Message;

public interface IAppEvent {
    /**
     * 网络状态改变
     */
    int ON_NETWORK_STATE_CHANGE = 1;
    /**
     * 应用开始
     */
    int ON_APPLICATION_START = 2;
    /**
     * 应用结束
     */
    int ON_APPLICATION_STOP = 3;
    /**
     * Activity Pause
     */
    int ON_ACTIVITY_PAUSE = 4;
    /**
     * Activity Resume
     */
    int ON_ACTIVITY_RESUME = 5;

    interface IAppReceiver {
        void onReceiveEvent(int event, Message msg);
    }

    /**
     * 注册相关事件
     */
    void register(IAppReceiver receiver);

    /**
     * 取消相关事件注册
     */
    void unRegister(IAppReceiver receiver);

    /**
     * 取消所有事件注册
     */
    void unRegisterAll();
}
