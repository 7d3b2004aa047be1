/*
 * Answers a web page's request for network status with {"online": boolean, "type": string}, both
 * read from AndTools. The type is passed through unchanged, with no "none" or "unknown" mapping.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

public class Network extends Plugin {
    @PluginAction(async = true)
    public ActionResponse get(ActionRequest request) {
        final boolean isOnline = AndTools.isNetworkAvailable(getContext());
        final String type = AndTools.getNetInfo(getContext());
        final JSONObject json = new JSONObject();
        try {
            json.put("online", isOnline);
            json.put("type", type);
            final ActionResponse response = new ActionResponse(ActionResponse.Status.OK, json);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            final ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR,
                buildErrorResult(3, e.getMessage()));
            return response;
        }
    }
}
