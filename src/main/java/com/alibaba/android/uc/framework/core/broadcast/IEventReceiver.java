/*
 * Callback a BroadcastEventCenter calls on the main thread for each event it is registered for.
 */
package com.alibaba.android.uc.framework.core.broadcast;

import android.os.Message;

/**
 * 跨窗口、跨应用事件中心接收回调
 */
public interface IEventReceiver {
    public abstract void onReceiveEvent(int eventId, Message message);
}
