/*
 * Holds one JS-to-native bridge call, the argument type of IPopLayer.executeJs: the service and
 * action to run, the caller's url and cookie, the calling container, a callback id for the reply,
 * and the call arguments as a JSONObject. The fields have plain getters and setters with no
 * checks, so any field left unset reads back as null, or 0 for fromType.
 */
package com.alibaba.android.r.poplayer.port;

import org.json.JSONObject;

/**
 * Android 本地统一描述 JSBridage调用的参数。
 */
public class JsParams {

    // action名称
    private String action;
    // 服务名称
    private String service;
    // url 地址
    private String url;
    // cookie
    private String cookie;
    // 调用类型
    private int fromType;
    // 容器ID
    private String containerId;
    // 调用回调ID
    private String callbackId;

    // 参数对象
    private JSONObject args;

    public String getAction() {
        return action;
    }

    public JSONObject getArgs() {
        return args;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getCookie() {
        return cookie;
    }

    public int getFromType() {
        return fromType;
    }

    public String getService() {
        return service;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Keeps the given JSONObject itself, so later edits to it show through getArgs.
     */
    public void setArgs(JSONObject args) {
        this.args = args;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
