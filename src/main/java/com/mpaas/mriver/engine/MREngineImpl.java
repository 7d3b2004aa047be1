/*
 * Web engine that reports itself ready and initialised at once and creates MRRender renders and JS
 * workers. createWorker picks a worker type from the app's start params and whether the UC bundle
 * is present, then asks the WorkerFactory service for that worker. If none is made, it falls back
 * to MRWebWorker, and it marks whichever worker it returns as render-ready.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.engine.android.MRWebWorker;
import com.mpaas.mriver.engine.worker.WorkerFactory;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.util.List;

public class MREngineImpl extends BaseEngineImpl {

    public MREngineImpl(String appId, Node parentNode) {
        super(appId, parentNode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public void init(InitParams initParams, final EngineInitCallback engineInitCallback) {
        // The base init runs first; success is then reported synchronously with no extra data, so
        // callers never wait on an asynchronous init.
        super.init(initParams, engineInitCallback);
        engineInitCallback.initResult(true, null);
    }

    @Override
    public Render createRender(Activity context, Node parentNode, CreateParams params) {
        // parentNode must be a Page; any other node type fails the cast.
        return new MRRender(this, context, (Page) parentNode, params);
    }

    @Override
    public Worker createWorker(Context context, Node parentNode, String workerLiveId, String appId) {
        // Assumes the node has an App ancestor, because the app's data and start params are read
        // without a null check.
        App app = parentNode.bubbleFindNode(App.class);
        String workerTypeName;
        AppModel appModel = app.getData(AppModel.class);
        // pull options from app's plugins
        List options = null;
        // The app's plugin list is passed as worker options, or null when the app model or its
        // info model is absent.
        if (null != appModel && null != appModel.getAppInfoModel()) {
            options = appModel.getAppInfoModel().getPlugins();
        }

        Bundle startParams = app.getStartParams();
        workerTypeName = BundleUtils.getString(startParams, "mrWorkerType", WorkerFactory.WorkerType.JSIWorker.name());

        // Without the UC bundle, the start param is overridden, so even mrWorkerType "JSIWorker"
        // yields a WebWorker; with the bundle, a missing param means JSIWorker.
        if (!MRUCService.getInstance().hasUCBundle())
            workerTypeName = WorkerFactory.WorkerType.WebWorker.name();

        RVLogger.d("MrAriverEngine:MREngineImpl", "workerTypeName: " + workerTypeName);
        // A start param that names no WorkerType constant falls back to JSIWorker.
        WorkerFactory.WorkerType workerType;
        try {
            workerType = WorkerFactory.WorkerType.valueOf(workerTypeName);
        } catch (IllegalArgumentException e) {
            workerType = WorkerFactory.WorkerType.JSIWorker;
        }
        WorkerFactory workerFactory = RVProxy.get(WorkerFactory.class);
        Worker worker = workerFactory.createWorker(workerType, app, appId, workerLiveId, options, null, null);

        // If the factory returns no worker, a plain MRWebWorker is used regardless of the type
        // chosen above.
        if (null == worker) {
            worker = new MRWebWorker(app, workerLiveId, null);
        }
        // Runs on both paths, so the returned worker is always marked render-ready before the
        // caller sees it.
        worker.setRenderReady();
        return worker;
    }

    @Override
    public boolean isReady() {
        // Always true, since init completes synchronously and setup does nothing.
        return true;
    }

    @Override
    public void setup(Bundle bundle, Bundle bundle1, EngineSetupCallback engineSetupCallback) {

    }
}
