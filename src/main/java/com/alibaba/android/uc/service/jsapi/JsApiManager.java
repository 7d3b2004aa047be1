/*
 * Keeps one process-wide map from service name to handler, filled through
 * registerJsApiServiceHandler and read by the sync and async entry points. Both entry points look
 * up the handler by the service argument and delegate to it. A name that was never registered, or
 * an empty one, has no handler, so the sync call returns null and the async call returns false
 * without touching the callback. Because the instance is created lazily through a holder class,
 * every caller shares the same map.
 */
package com.alibaba.android.uc.service.jsapi;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Dispatches js-api calls to the handler registered for their service name.
 */
public class JsApiManager {
    private static transient IpChange $ipChange;

    /**
     * ConcurrentHashMap lets registration and lookup run on different threads without extra
     * locking; it rejects null values, so registering a null handler throws NullPointerException.
     */
    private ConcurrentHashMap<String , IJsApiServiceHandler> handlers;

    private IJsApiServiceHandler findHandler(String service){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96417")) {
            return (IJsApiServiceHandler) change.ipc$dispatch("96417", new Object[]{this, service});
        }

        // The empty-name guard also keeps a null key away from ConcurrentHashMap.get, which would
        // throw on it.
        if(StringUtil.isNotEmpty(service)){
            return handlers.get(service);
        }
        return null;
    }


    public static JsApiManager getInstance(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96416")) {
            return (JsApiManager) change.ipc$dispatch("96416", new Object[0]);
        }

        // InstanceHolder is only loaded on the first getInstance call, so the manager and its map
        // are created once, and the JVM's class initialisation makes that creation thread-safe.
        return InstanceHolder.INSTANCE;
    }

    public JSONObject jsapiImpl(String scope, String service, String action, String namespace, String scene, String version, int size, JSONObject params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96418")) {
            return (JSONObject) change.ipc$dispatch("96418", new Object[]{this, scope, service, action, namespace, scene, version, size, params});
        }

        IJsApiServiceHandler findHandler = findHandler(service);
        if(findHandler != null){
            return findHandler.jsapiImpl(scope, action, namespace, scene, size, params);
        }
        return null;
    }

    public boolean jsapiImplAsync(String scope, String service, String action, String namespace, String scene, String version, int size, JSONObject params, UCFeedsInterface.ResultCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96419")) {
            return (Boolean) change.ipc$dispatch("96419", new Object[]{this, scope, service, action, namespace, scene, version, size, params, callback});
        }

        IJsApiServiceHandler findHandler = findHandler(service);
        if(findHandler != null){
            return findHandler.jsapiImplAsync(scope, action, namespace, scene, size, params, callback);
        }
        return false;
    }

    public void registerJsApiServiceHandler(String jsapiServiceName , IJsApiServiceHandler jsApiServiceHandler){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96420")) {
            change.ipc$dispatch("96420", new Object[]{this, jsapiServiceName, jsApiServiceHandler});
            return;
        }

        // Empty or null names are dropped silently, and a repeated name replaces the earlier
        // handler.
        if(StringUtil.isNotEmpty(jsapiServiceName)){
            this.handlers.put(jsapiServiceName, jsApiServiceHandler);
        }
    }

    private static class InstanceHolder{
        private static final JsApiManager INSTANCE = new JsApiManager();
    }

    private JsApiManager(){
        this.handlers = new ConcurrentHashMap<String, IJsApiServiceHandler>();
    }

}
