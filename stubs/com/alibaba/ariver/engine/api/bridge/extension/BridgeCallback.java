/*
 * Stand-in for the Ariver mini-app engine bridge (com.alibaba.ariver.engine, the maker's mini-app
 * container SDK; not served). Plain Java so the project's JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Sends a JS-API result back to the calling page.
 */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    void sendJSONResponse(JSONObject data, boolean keep);

    void sendBridgeResponse(BridgeResponse response);

    void sendBridgeResponseWithKeep(BridgeResponse response, boolean keep);
}
