package com.alibaba.android.dingtalkim.event;

import com.alibaba.wukong.Callback;

/**
 * An SDK callback that can be wrapped by the EventButler (so its calls arrive only while the
 * owning activity lives) and unbound from it when no longer wanted.
 */
public interface EventButlerCallback<T> extends Callback<T> {
    /** stops delivery through the EventButler wrapper */
    void unbindEventBulter();
}
