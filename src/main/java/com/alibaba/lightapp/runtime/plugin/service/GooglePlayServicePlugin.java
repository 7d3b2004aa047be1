/*
 * Answers a synchronous page query about whether Google Play services are available, replying with
 * a JSON object holding one "hasGoogleService" boolean.
 */
package com.alibaba.lightapp.runtime.plugin.service;

import android.app.Activity;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GoogleServices;

public class GooglePlayServicePlugin extends Plugin {
    /**
     * 提供是否存在google play服务的检查能力
     */
    @PluginAction(async = false)
    public ActionResponse getGoogleServiceInfo(ActionRequest req) {
        boolean hasGoogleService = false;
        // The availability check needs an Activity; with any other context the answer is false
        // without checking.
        if (getContext() instanceof Activity) {
            Activity hostActivity = (Activity)getContext();
            hasGoogleService = GoogleServices.isAvailable(hostActivity);
        }
        return new ActionResponse(ActionResponse.Status.OK, buildHasGoogleServiceResult(hasGoogleService));
    }

    private JSONObject buildHasGoogleServiceResult(boolean isHas) {
        JSONObject json = new JSONObject();
        // The key is fixed, and the object is returned whether or not put succeeds.
        try {
            json.put("hasGoogleService", isHas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
