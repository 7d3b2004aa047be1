/*
 * Answers the updateCheck bridge call with whether the mini app named by the start param "appId"
 * has an update. The result is reported as "hasUpdate" in a success response. The check and the
 * callback both run in a task posted to the UI thread. updateCheck itself therefore returns before
 * any answer is sent.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.runtime.update.MiniAppUpdateHelper;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

public class UpdatePlugin extends NebulaPlugin {

    /**
     * API for updateCheck
     */
    public static final String API_UPDATE_CHECK = "updateCheck";
    /**
     * Overwritten on the UI thread by each check; it holds the appId of the most recent call.
     */
    private String appId;

    @Override
    public String getPluginEventName() {
        return API_UPDATE_CHECK;
    }

    @ActionFilter
    public void updateCheck(@BindingApiContext final ApiContext apiContext, @BindingCallback final BridgeCallback callback) {
        // Both parameters are final because the posted Runnable reads them after updateCheck has
        // returned.
        ThreadManager.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                appId = apiContext.getStartParams().getString("appId");
                boolean hasUpdate = MiniAppUpdateHelper.updateMiniApp(appId, false);
                JSONObject resultDataJson = BridgeResponse.SUCCESS.get();
                resultDataJson.put("hasUpdate", hasUpdate);
                resultCallback(callback, resultDataJson);
            }
        });
    }
}
