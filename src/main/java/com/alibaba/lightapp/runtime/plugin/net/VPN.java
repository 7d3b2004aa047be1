/*
 * Answers net.vpn.detectTunnel asynchronously. After checking vpnHost it runs
 * DTSangforTunnelSocket.detectTunnel on a ThreadManager thread and sends the page online true or
 * false through the request's callback id.
 */
package com.alibaba.lightapp.runtime.plugin.net;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.net.vpn.DTSangforTunnelSocket;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * net.vpn: lets a page ask whether the company's SSL VPN tunnel to a host is up (the VPN client
 * answers a local UDP query, see DTSangforTunnelSocket).
 */
public class VPN extends Plugin {

    @PluginAction(async = true)
    public ActionResponse detectTunnel(ActionRequest request) {
        final String callbackId = request.callbackId;
        // A missing or empty vpnHost fails at once and nothing is queued.
        final String vpnHost = request.args == null ? null : request.args.optString("vpnHost", null);
        if (TextUtils.isEmpty(vpnHost)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_JSON, "vpnHost is required"));
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean online = DTSangforTunnelSocket.detectTunnel(vpnHost);
                JSONObject result = new JSONObject();
                try {
                    result.put("online", online);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called from the worker thread; a tunnel that is down is still a success, so the
                // page learns it from online being false, not from an error.
                success(result, callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }
}
