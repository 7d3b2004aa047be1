/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): engine helpers: sends an event to a page's script through the engine
 * (MriverEngine); the client's extend config script (none set on this host).
 */
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

public class EngineUtils {
    private static volatile String clientExtendConfig;

    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        MriverEngine.sendToRender(MriverEngine.pageOfRender(render), event, data, callback);
    }

    public static String getClientExtendConfig() {
        return clientExtendConfig;
    }
}
