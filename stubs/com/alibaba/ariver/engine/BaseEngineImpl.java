/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the base of an engine: its app node, start params, renders, and the bridge that hands a JS call to the extensions the app registered with the engine (MriverEngine.dispatch).
 */
package com.alibaba.ariver.engine;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.EngineRouter;
import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

public abstract class BaseEngineImpl implements RVEngine {
    private final String appId;
    private final Node node;
    private final EngineRouter engineRouter = new EngineRouter();
    private Bundle startParams;

    private final NativeBridge bridge = new NativeBridge() {
        @Override
        public void sendToNative(NativeCallContext context, final SendToNativeCallback callback) {
            App app = node == null ? null : node.bubbleFindNode(App.class);
            Render render = context.getRender();
            ApiContext apiContext = new ApiContext(render == null ? null : render.getActivity(),
                    app == null ? startParams : app.getStartParams(), render, appId);
            boolean found = MriverEngine.dispatch(context.getName(),
                    context.getParams() == null ? new JSONObject() : context.getParams(), apiContext, new BridgeCallback() {
                        @Override
                        public void sendJSONResponse(JSONObject data) {
                            sendJSONResponse(data, false);
                        }

                        @Override
                        public void sendJSONResponse(JSONObject data, boolean keep) {
                            callback.onCallback(data, keep);
                        }

                        @Override
                        public void sendBridgeResponse(BridgeResponse response) {
                            sendBridgeResponseWithKeep(response, false);
                        }

                        @Override
                        public void sendBridgeResponseWithKeep(BridgeResponse response, boolean keep) {
                            callback.onCallback(response.get(), keep);
                        }
                    });
            if (!found && callback != null) {
                callback.onCallback(BridgeResponse.NOT_FOUND.get(), false);
            }
        }
    };

    public BaseEngineImpl(String appId, Node node) {
        this.appId = appId;
        this.node = node;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Node getNode() {
        return node;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String getEngineType() {
        return "WEB";
    }

    /** Keeps the start params and puts the engine on the engine stack. */
    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        this.startParams = initParams == null ? null : initParams.startParams;
        EngineStack.getInstance().push(this);
    }

    @Override
    public EngineRouter getEngineRouter() {
        return engineRouter;
    }

    @Override
    public Render getTopRender() {
        return engineRouter.getTopRender();
    }

    @Override
    public NativeBridge getBridge() {
        return bridge;
    }

    @Override
    public void destroy() {
        EngineStack.getInstance().remove(this);
        onDestroy();
    }

    protected void onDestroy() {
    }
}
