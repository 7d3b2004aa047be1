/*
 * Lets a web page raise an in-process local broadcast: send maps a known event name to an intent
 * action, attaches the request's data string as the "data" extra, and sends it through
 * LocalBroadcastManager, answering OK synchronously.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Notify extends Plugin {
    private static transient IpChange $ipChange;

    @PluginAction(async = false)
    public ActionResponse send(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68567")) {
            return (ActionResponse) change.ipc$dispatch("68567", new Object[]{this, request});
        } else {
            // Absent name or data read as empty strings; an empty name sends nothing but the call
            // still answers OK.
            String name = request.args.optString("name");
            String data = request.args.optString("data");
            if (!TextUtils.isEmpty(name)) {
                String action = null;
                // Only these two names are mapped to actions; for any other non-empty name the
                // action stays null and the intent is still sent.
                if ("crm_client_refresh".equals(name)) {
                    action = "action_crm_client_refresh";
                } else if (TextUtils.equals("internal_channel_auth_result", name)) {
                    action = "internal_channel_auth_result";
                }

                Intent intent = new Intent(action);
                intent.putExtra("data", data);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }
}
