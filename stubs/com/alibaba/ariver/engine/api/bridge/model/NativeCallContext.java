/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): one JS call to native: its name, params, node, render and callback id.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

public class NativeCallContext {
    private String name;
    private JSONObject params;
    private Node node;
    private Render render;
    private String id;

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public Node getNode() {
        return node;
    }

    public Render getRender() {
        return render;
    }

    public String getId() {
        return id;
    }

    public static class Builder {
        private final NativeCallContext context = new NativeCallContext();

        public Builder name(String name) {
            context.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            context.params = params;
            return this;
        }

        public Builder node(Node node) {
            context.node = node;
            return this;
        }

        public Builder render(Render render) {
            context.render = render;
            return this;
        }

        public Builder id(String id) {
            context.id = id;
            return this;
        }

        public NativeCallContext build() {
            return context;
        }
    }
}
