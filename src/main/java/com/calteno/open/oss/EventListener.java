/*
 * Optional lifecycle hooks for tasks; each hook does nothing unless a subclass overrides it.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

public class EventListener {

    public interface Factory {
        /**
         * 为请求创建 {@link EventListener}。
         */
        @NonNull
        EventListener create(OssRequest ossRequest);
    }

    /**
     * Wraps one listener so every request gets that same instance.
     */
    static Factory asFactory(EventListener listener) {
        return new Factory() {
            @Override
            public EventListener create(OssRequest ossRequest) {
                return listener;
            }
        };
    }

    /**
     * No-op listener used as the Builder's default.
     */
    static final EventListener NONE = new EventListener() {
    };

    /**
     * 任务开始
     */
    public void taskStart(@NonNull Task task) {
    }

    /**
     * 任务失败
     */
    public void taskFailed(@NonNull Task task, @NonNull Throwable ioe) {
    }

    /**
     * 任务结束
     */
    public void taskEnd(@NonNull Task task) {
    }
}
