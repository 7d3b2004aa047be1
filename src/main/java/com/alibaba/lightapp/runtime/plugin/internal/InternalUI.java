/*
 * Turns a synchronous page action into an in-process broadcast. The request fields are copied into
 * an Intent with the action "internal.ui", the Intent is sent through LocalBroadcastManager, and
 * the caller is answered at once with {"result": true}. keyboardShow and pageStatus share this one
 * path, so receivers tell them apart only by the "action" extra.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalUI extends Plugin {
    /**
     * When AndroidInstantRuntime.support accepts this field with a method's key, that method hands
     * its arguments to ipc$dispatch and uses the dispatch result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    public static ActionResponse syncApiCall(ActionRequest req) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73371")) {
            return (ActionResponse) ipChange.ipc$dispatch("73371", new Object[]{req});
        }
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("action", req.action);
            bundle.putString("service", req.service);
            bundle.putString("url", req.url);
            bundle.putString("cookie", req.cookie);
            bundle.putString("containerId", req.containerId);
            bundle.putString("callbackId", req.callbackId);
            bundle.putInt("fromType", req.fromType);
            // args travels as its JSON text; a null args throws here and ends in the catch, which
            // answers with error code 3.
            bundle.putString("args", req.args.toString());
            intent.putExtras(bundle);
            intent.setAction("internal.ui");
            // Delivery is not awaited, so the OK reply below only means the broadcast was posted,
            // not that any receiver handled it.
            LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(intent);

            JSONObject result = new JSONObject();
            try {
                result.put("result", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while building or sending the Intent becomes this single error, code 3.
            return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3, "Api is not implemented"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse keyboardShow(ActionRequest req) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "73367") ? (ActionResponse) ipChange.ipc$dispatch("73367", new Object[]{this, req}) : syncApiCall(req);
    }

    @PluginAction(async = false)
    public ActionResponse pageStatus(ActionRequest req) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "73369") ? (ActionResponse) ipChange.ipc$dispatch("73369", new Object[]{this, req}) : syncApiCall(req);
    }
}
