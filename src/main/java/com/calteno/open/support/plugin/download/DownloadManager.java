/*
 * Hub service routed at plugin "/internal/download" that forwards init and each download operation
 * to the manager from DownloadManagerFactory. A null request map is answered here with
 * {"result":"failed"} and never reaches the manager. Otherwise the manager alone is responsible
 * for replying.
 */
package com.calteno.open.support.plugin.download;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "plugin", path = "/internal/download")
public class DownloadManager implements IService {

    public static final String TAG = "DownloadManager";

    @Override
    public void init(Context context) {
        // 需要触发单例加载
        DownloadManagerFactory.getDownloadManager().init(context);
    }

    @Method(name = "downloadTask")
    public static void downloadTask(Map map, ServiceCallback callback) {
        new StringBuilder().append("downloadTask").append(" map = ").append(map);

        if (map == null) {
            serviceCallback(callback, false);
            return;
        }

        // The reply comes from the manager, not from this class.
        DownloadManagerFactory.getDownloadManager().downloadTask(map, callback);
    }

    @Method(name = "cancelTask")
    public static void cancelTask(Map map, ServiceCallback callback) {

        if (map == null) {
            serviceCallback(callback, false);
            return;
        }

        // As in downloadTask, a non-null map is passed through unchecked and the manager replies.
        DownloadManagerFactory.getDownloadManager().cancelTask(map, callback);
    }

    @Method(name = "cancelTaskGroup")
    public static void cancelTaskGroup(Map map, ServiceCallback callback) {

        if (map == null) {
            serviceCallback(callback, false);
            return;
        }

        // Group cancellation follows the same null check and delegation.
        DownloadManagerFactory.getDownloadManager().cancelTaskGroup(map, callback);

    }

    private static final String RESULT = "result";

    /**
     * Reply format matches RemoteConfigServiceImpl, for example {"result":"failed"}.
     */
    private static void serviceCallback(ServiceCallback serviceCallback, boolean status) {
        Map result = new HashMap();
        result.put(RESULT, status ? "success" : "failed");
        if (serviceCallback != null) {
            serviceCallback.onSuccess(Response.newInstance(result));
        }
    }
}
