package com.alibaba.doraemon.eventbus;

/**
 * A callback interface that also offers unbindEventBulter(): calling it on a callback made by
 * EventButler.newCallback detaches the callback from its page at once.
 */
public interface CallbackUnbinder {
    void unbindEventBulter();
}
