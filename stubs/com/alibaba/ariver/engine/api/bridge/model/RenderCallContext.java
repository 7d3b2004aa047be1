/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): one native message to a render: action, params, target render.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;

public class RenderCallContext {
    private final String action;
    private final JSONObject param;
    private final Render target;

    public RenderCallContext(String action, JSONObject param, Render target) {
        this.action = action;
        this.param = param;
        this.target = target;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Render getTarget() {
        return target;
    }
}
