/*
 * Handles the oa_jsapi config topic. handle parses the pushed JSON text, takes its jsApiList array
 * and passes it to the light-app runtime interface from InterfaceFactory. That interface's boolean
 * answer becomes what compile returns. Unlike a flag that is only ever set to true, this one is
 * overwritten by every successfully parsed call, so it reflects the latest data.
 */
package com.alibaba.android.rimet.biz.lightapp;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 oa_jsapi 的配置
 */
public class JsapiConfigHandler implements ConfigTopicHandler {
    public static transient volatile IpChange $ipChange;

    public static final String TOPIC = "oa_jsapi";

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
            // optJSONArray gives null when the key is missing or not an array, and that null is
            // still handed to the runtime interface.
            JSONArray jsonArray = dataJson.optJSONArray("jsApiList");
            LightAppRuntimeReverseInterface reverseInterface = InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class);
            isSuccess = reverseInterface.handleJsapiConfigData(jsonArray);
        } catch (JSONException e) {
            // A parse failure skips the interface call, so compile keeps the result of the
            // previous successful handle call, or false if there was none.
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
