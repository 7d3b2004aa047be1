/*
 * Contract for download backends: init with a Context, then download, cancel and group-cancel
 * calls that take a raw request map and reply through a ServiceCallback.
 */
package com.calteno.open.support.plugin.download;

import android.content.Context;

import com.calteno.open.service.hub.ServiceCallback;

import java.util.Map;

public interface IDownloadManager {

    void init(Context context);

    void downloadTask(Map request, ServiceCallback callback);

    void cancelTask(Map request, ServiceCallback callback);

    void cancelTaskGroup(Map request, ServiceCallback callback);
}
