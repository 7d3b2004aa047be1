/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): an engine that runs one app (web or native render), its renders and bridge.
 */
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

public interface RVEngine {
    String getAppId();

    String getEngineType();

    String getInstanceId();

    Node getNode();

    Bundle getStartParams();

    boolean isReady();

    void setup(Bundle setupParams, Bundle extParams, EngineSetupCallback callback);

    void init(InitParams initParams, EngineInitCallback callback);

    Render createRender(Activity activity, Node renderNode, CreateParams createParams);

    Worker createWorker(Context context, Node parentNode, String workerType, String initUrl);

    EngineRouter getEngineRouter();

    Render getTopRender();

    NativeBridge getBridge();

    void destroy();
}
