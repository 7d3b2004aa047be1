/*
 * Stand-in for the Ariver mini-app engine (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): sends an event to a page's script through the engine (MriverEngine).
 */
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

public class EngineUtils {
    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        MriverEngine.sendToRender(MriverEngine.pageOfRender(render), event, data, callback);
    }
}
