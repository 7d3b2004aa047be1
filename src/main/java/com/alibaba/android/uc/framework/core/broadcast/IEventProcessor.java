package com.alibaba.android.uc.framework.core.broadcast;

import android.os.Message;

/**
 * Broadcast Processor, all listeners shall notified after this method invoke.
 */
public interface IEventProcessor {
    /**
     * Called once per broadcast on the main thread, before the receivers.
     */
    public abstract void dispatchBroadcast(Message message);
}
