/*
 * Stand-in for com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback (Ariver mini-app engine,
 * the maker's SDK; a host, not served): the reply of a native API call made from a page.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToNativeCallback {
    /** keepCallback true means more replies may follow for the same call. */
    void onCallback(JSONObject result, boolean keepCallback);
}
