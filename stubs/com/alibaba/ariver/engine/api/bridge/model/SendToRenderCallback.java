/*
 * Stand-in for the Ariver mini-app engine bridge (com.alibaba.ariver.engine, the maker's mini-app
 * container SDK; not served). Plain Java so the project's JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToRenderCallback {
    void onCallBack(JSONObject data);
}
