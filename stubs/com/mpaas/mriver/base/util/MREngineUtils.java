/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not
 * served): sends an event to a page's script through the engine (MriverEngine), for the page whose
 * render it is.
 */
package com.mpaas.mriver.base.util;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

public class MREngineUtils {
    public static void sendToRender(Object render, String event, JSONObject data, SendToRenderCallback callback) {
        MriverEngine.sendToRender(MriverEngine.pageOfRender(render), event, data, callback);
    }
}
