/*
 * Fetches a configuration string by key from a remote service and hands it to the caller's
 * listener. getAppConf fixes the key to the certify URL entry, and getAppConfByUrl wraps the
 * listener in a pass-through handler before calling the service from ServiceFactory.
 */
package com.alibaba.android.user.xuexi.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.xuexi.serviceinterface.XueXiAppCSIService;
import com.selrovel.idl.client.ServiceFactory;

public class XueXiAppConfRpc {
    private static String certifyUrlKey = "certify_url";

    public static void getAppConf(ApiEventListener<String> apiEventListener) {
        getAppConfByUrl(certifyUrlKey, apiEventListener);
    }

    public static void getAppConfByUrl(String key, ApiEventListener<String> apiEventListener) {
        RPCRequsetHandlerExt<String, String> extHandler = new RPCRequsetHandlerExt<String, String>(apiEventListener) {
            @Override
            public String convertDo(String s) {
                return s;
            }
        };
        XueXiAppCSIService outerService = ServiceFactory.get(XueXiAppCSIService.class);
        if (null != outerService) {
            outerService.getAppConfByKey(key, extHandler);
        } else {
            // Without a service the listener still gets a callback, as an error, so a caller does
            // not wait for a reply that never comes.
            extHandler.postException("err_parameter", "service is null");
        }
    }
}
