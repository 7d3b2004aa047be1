/*
 * Handles the hpm_user config topic. handle parses the pushed JSON text and, when it has an
 * hpm_app object, passes that object to the light-app runtime interface obtained from
 * InterfaceFactory, then sets the success flag. compile reports that flag, so it returns true only
 * after a handle call that found hpm_app. start does nothing of its own.
 */
package com.alibaba.android.rimet.biz.lightapp;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 hpm_user 的配置
 */
public class HpmConfigHandler implements ConfigTopicHandler {
    public static transient volatile IpChange $ipChange;

    public static final String TOPIC = "hpm_user";

    /**
     * Once set to true it is never reset, so a later failed or empty handle call still leaves
     * compile returning true.
     */
    private boolean isSuccess = false;

    @Override
    public void start() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("start.()V", new Object[]{this});
        }
    }

    @Override
    public void handle(String data) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("handle.(Ljava/lang/String;)V", new Object[]{this, data});
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(data);
            // Data without hpm_app is ignored and leaves the flag as it was.
            if (dataJson.has("hpm_app")) {
                JSONObject appJson = dataJson.getJSONObject("hpm_app");
                LightAppRuntimeReverseInterface reverseInterface = InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class);
                reverseInterface.handleHpmConfigData(appJson);
                isSuccess = true;
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the flag keeps its previous value and nothing reaches
            // the caller.
            e.printStackTrace();
        }
    }

    @Override
    public boolean compile() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("compile.()Z", new Object[]{this})).booleanValue();
        }
        return isSuccess;
    }

}
