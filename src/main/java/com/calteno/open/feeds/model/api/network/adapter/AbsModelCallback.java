/*
 * Base class for model callbacks that implements only post and leaves the rest of IModelCallback
 * to subclasses. post maps the caller's ThreadType to a ThreadManager priority and queues the
 * runnable there.
 */
package com.calteno.open.feeds.model.api.network.adapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.framework.IModelCallback;
import com.calteno.open.feeds.model.utils.ThreadType;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

public abstract class AbsModelCallback implements IModelCallback {
    private static transient IpChange $ipChange;

    @Override // com.calteno.open.feeds.model.api.network.framework.IModelCallback
    public void post(ThreadType threadType, Runnable runnable) {
        int priority;
        if (AndroidInstantRuntime.support($ipChange, "30600")) {
            $ipChange.ipc$dispatch("30600", new Object[]{this, threadType, runnable});
            return;
        }
        // THREAD_WORK maps to 1, THREAD_BACKGROUND to 0, THREAD_NORMAL to 3 and any other constant
        // to 2. A null threadType throws NullPointerException at this switch.
        switch (threadType) {
            case THREAD_WORK:
                priority = 1;
                break;
            case THREAD_BACKGROUND:
                priority = 0;
                break;
            case THREAD_NORMAL:
                priority = 3;
                break;
            default:
                priority = 2;
                break;
        }
        ThreadManager.post(priority, runnable);
    }
}
