/*
 * Callback a request uses to get its uid, report failures and net errors by url, and post work by
 * thread type.
 */
package com.calteno.open.feeds.model.api.network.framework;

import com.calteno.open.feeds.model.utils.ThreadType;

public interface IModelCallback {
    String getUid();
    void fail(String msg);
    void post(ThreadType type, Runnable runnable);
    void notifyNetError(String url);
}
