/*
 * Declares native entry points that create, initialize, run scripts in and destroy a per-app
 * script context keyed by app id, and forwards messages arriving as byte arrays to the shared
 * message hub as strings.
 */
package com.taobao.windmill.bridge;

import com.taobao.weex.bridge.WXJSObject;

import java.io.Serializable;
import java.util.Map;

import unnamed.MessageHub;

public class WMLBridge implements Serializable {
    public static void init() {
    }

    public native int createAppContext(String appId, String bundleUrl, Map<String, Object> info);
    public native int destoryAppContext(String appId);
    public native int initAppFramework(String appId, String frame, WXJSObject[] args);
    public native int execJsOnApp(String appId, String script, WXJSObject[] args);
    public native byte[] execJsOnAppWithResult(String appId, String script, Map<String, Object> options);


    // messages are posted to the message hub's handler and delivered from there
    public void postMessage(String appId, byte[] data) {
        // new String(byte[]) decodes with the platform default charset, so the bytes must be in
        // that encoding to arrive intact.
        MessageHub.getInstance().postMessage(appId, new String(data));
    }

    public void dispatchMessage(String clientId, String appId, byte[] params, String callbackId) {
        // The hub's dispatchMessage takes the app id before the client id, the reverse of this
        // method's own parameter order.
        MessageHub.getInstance().dispatchMessage(appId, clientId, new String(params), callbackId);
    }
}
