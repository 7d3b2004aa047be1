/*
 * Placeholder IDownloadManager kept as a lazily created singleton. Every operation ignores its
 * request and immediately replies success with a null payload.
 */
package com.calteno.open.support.plugin.download;

import android.content.Context;

import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.protocol.Response;

import java.util.Map;

public class CDownloadManager implements IDownloadManager {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates exactly one instance.
     */
    static class InstanceHolder {
        static CDownloadManager instance = new CDownloadManager();
    }

    public static CDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void downloadTask(Map request, ServiceCallback callback) {
        // The callback is not null-checked here, so a null callback throws NullPointerException.
        callback.onSuccess(Response.newInstance(null));
    }

    @Override
    public void cancelTask(Map request, ServiceCallback callback) {
        callback.onSuccess(Response.newInstance(null));
    }

    @Override
    public void cancelTaskGroup(Map request, ServiceCallback callback) {
        callback.onSuccess(Response.newInstance(null));
    }

}
