package com.alibaba.lightapp.nebula;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.engine.MriverEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test side of a running mini-app: starts it from its link as the app does, then makes its JS API
 * calls through the engine stand-in (which hands them to the extensions the app registered) and
 * keeps the answers.
 */
public final class MiniAppCalls implements BridgeCallback {

    public final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    public final List<BridgeResponse> responses = new CopyOnWriteArrayList<>();
    private final Activity activity;
    private final App app;

    private MiniAppCalls(Activity activity, App app) {
        this.activity = activity;
        this.app = app;
    }

    /** Opens the mini-app's link from the given screen and waits until the container runs it. */
    public static MiniAppCalls start(AppDriver driver, Activity from, String appId) {
        return start(driver, from, appId, "");
    }

    /** As above, with more query parameters of the link (e.g. "&nbversion=1.0.0"). */
    public static MiniAppCalls start(AppDriver driver, Activity from, String appId, String query) {
        Bundle extras = new Bundle();
        extras.putString("url", "dtxuexi://appclient/action/start_tiny_app?appId=" + appId + query);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(from, extras);
        if (!driver.idleUntil(() -> MriverApp.findAppByAppId(appId) != null)) {
            throw new AssertionError("the mini-app " + appId + " was not started");
        }
        return new MiniAppCalls(from, MriverApp.findAppByAppId(appId));
    }

    /** The mini-app calls the JS API; false when no registered extension declares it. */
    public boolean call(String api, JSONObject params) {
        return MriverEngine.dispatch(api, params, new ApiContext(activity, app.getStartParams(), null, app.getAppId()), this);
    }

    public JSONObject last() {
        if (!answers.isEmpty()) {
            return answers.get(answers.size() - 1);
        }
        return responses.isEmpty() ? null : responses.get(responses.size() - 1).get();
    }

    @Override
    public void sendJSONResponse(JSONObject data) {
        answers.add(data);
    }

    @Override
    public void sendJSONResponse(JSONObject data, boolean keep) {
        answers.add(data);
    }

    @Override
    public void sendBridgeResponse(BridgeResponse response) {
        responses.add(response);
    }

    @Override
    public void sendBridgeResponseWithKeep(BridgeResponse response, boolean keep) {
        responses.add(response);
    }
}
