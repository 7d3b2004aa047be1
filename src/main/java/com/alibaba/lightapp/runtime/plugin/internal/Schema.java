/*
 * Two synchronous actions that open screens outside the page and answer OK without checking the
 * outcome: open goes to the app store only for schema "rating", and openWifiSetting starts the
 * system Wi-Fi settings.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.Intent;
import android.provider.Settings;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Schema extends Plugin {
    private static transient /* synthetic */ IpChange $ipChange;

    @PluginAction(async = false)
    public ActionResponse open(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74155")) {
            return (ActionResponse) ipChange.ipc$dispatch("74155", new Object[]{this, request});
        }
        String schema = request.args.optString("schema");
        // Any other or missing schema value does nothing, yet the response is still OK, so the
        // page cannot tell whether anything opened.
        if ("rating".equals(schema)) {
            ContactInterface.getInterfaceImpl().nav2AppStore(getContext(), "");
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse openWifiSetting(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74159")) {
            return (ActionResponse) ipChange.ipc$dispatch("74159", new Object[]{this, request});
        }
        // Settings.ACTION_WIFI_SETTINGS is the platform action for the Wi-Fi settings screen,
        // launched from the plugin's context through MultiTaskManager.jumpActivity.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        MultiTaskManager.jumpActivity(getContext(), intent);
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
