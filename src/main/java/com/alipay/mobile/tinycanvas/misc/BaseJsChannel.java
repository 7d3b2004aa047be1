package com.alipay.mobile.tinycanvas.misc;

/**
 * The way back from a canvas to the page's script: events the page listens to, and the answer to a
 * call it made.
 */
public interface BaseJsChannel {
    void sendEventToJs(String eventName, com.alibaba.fastjson.JSONObject data);

    void sendResultToJs(Object callback, com.alibaba.fastjson.JSONObject result);
}
