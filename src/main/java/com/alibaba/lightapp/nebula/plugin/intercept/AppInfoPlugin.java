/*
 * Reports the host app's version name to pages, and records each mini app's version when its page
 * starts. A version query arrives either through the ActionFilter method getAppInfo, which replies
 * through a bridge callback, or through handleEvent on the H5 event path. Page-start events are
 * caught in interceptEvent, which reads appId and version from the page parameters and passes them
 * to saveAppVersion. That method writes a preference entry and updates the in-memory mini app
 * record. onPrepare must add both actions for these events to arrive.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.wukong.utils.AndroidTools;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AppInfoPlugin extends NebulaPlugin {
    /**
     * When this field is set and reports support for a method's key, the method forwards its
     * arguments to it and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    public static String[] getEvents(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35828")) {
            return (String[]) ipChange.ipc$dispatch("35828", new Object[0]);
        }
        // These are the same two actions that onPrepare adds; getAppInfo is answered, while
        // h5PageStarted is only observed.
        return new String[]{"getAppInfo", "h5PageStarted"};
    }

    @ActionFilter
    public void getAppInfo(@BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35798")) {
            ipChange.ipc$dispatch("35798", new Object[]{this, context, callback});
            return;
        }
        // Starts from the success template so the reply carries its success fields, then adds the
        // version name of the app that hosts the calling activity.
        JSONObject resultData = BridgeResponse.SUCCESS.get();
        resultData.put("version", AndroidTools.getVersionName(context.getActivity()));
        resultCallback(callback, resultData);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35843")) {
            return ((Boolean) ipChange.ipc$dispatch("35843",
                    new Object[]{this, event, context})).booleanValue();
        } else if ("getAppInfo".equals(event.getAction())) {
            // This path starts from an empty object, so the reply holds only the version key.
            JSONObject resultData = new JSONObject();
            resultData.put("version", AndroidTools.getVersionName(context.getActivity()));
            context.sendBridgeResult(resultData);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35856")) {
            return ((Boolean) ipChange.ipc$dispatch("35856",
                    new Object[]{this, event, context})).booleanValue();
        }
        if ("h5PageStarted".equals(event.getAction())) {
            String version = event.getH5page().getParams().getString("version");
            saveAppVersion(event.getH5page().getParams().getString("appId"), version);
        }
        // Returns false even after saving, so this plugin does not consume the page-start event.
        return false;
    }

    private void saveAppVersion(String appId, String version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35889")) {
            ipChange.ipc$dispatch("35889", new Object[]{this, appId, version});
        } else if (!TextUtils.isEmpty(appId)) {
            // The appId is the key inside the mini_app_prefs store, so a later page start of the
            // same app overwrites its stored version.
            PreferenceUtilsV2.setString("mini_app_prefs", appId, version);
            MiniAppStackManager.getInstance().getMiniAppInfo(appId).version = version;
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35879")) {
            ipChange.ipc$dispatch("35879", new Object[]{this, filter});
            return;
        }
        super.onPrepare(filter);
        filter.addAction("getAppInfo");
        filter.addAction("h5PageStarted");
    }

    @Override
    public String getPluginEventName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35836")) {
            return (String) ipChange.ipc$dispatch("35836", new Object[]{this});
        }
        return null;
    }
}
