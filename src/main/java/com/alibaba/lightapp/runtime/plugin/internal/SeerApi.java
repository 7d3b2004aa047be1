/*
 * Five synchronous actions that pass page requests straight to other components, check no
 * arguments and answer OK. getTransitionalData, paramGenerator and postTransitionalData each
 * forward the whole request to Feeds.syncFeedApiCall and return its object as the payload.
 * pageUpdate and track hand the container id and raw args to Seer.getJsTracker().
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

import org.json.JSONObject;

public class SeerApi extends Plugin {
    private static transient /* synthetic */ IpChange $ipChange;

    @PluginAction(async = false)
    public ActionResponse getTransitionalData(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74187")) {
            return (ActionResponse) ipChange.ipc$dispatch("74187", new Object[]{this, request});
        }
        // The status is OK whatever object comes back, so none of the three forwarding actions
        // reports a failure status from this layer.
        JSONObject data = Feeds.syncFeedApiCall(request);
        return new ActionResponse(ActionResponse.Status.OK, data);
    }

    @PluginAction(async = false)
    public ActionResponse pageUpdate(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74191")) {
            return (ActionResponse) ipChange.ipc$dispatch("74191", new Object[]{this, request});
        }
        // containerId ties the update to the page container that sent it, and args is passed on as
        // received.
        Seer.getJsTracker().pageUpdate(request.containerId, request.args);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse paramGenerator(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74193")) {
            return (ActionResponse) ipChange.ipc$dispatch("74193", new Object[]{this, request});
        }
        JSONObject data = Feeds.syncFeedApiCall(request);
        return new ActionResponse(ActionResponse.Status.OK, data);

    }

    @PluginAction(async = false)
    public ActionResponse postTransitionalData(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74195")) {
            return (ActionResponse) ipChange.ipc$dispatch("74195", new Object[]{this, request});
        }
        JSONObject data = Feeds.syncFeedApiCall(request);
        return new ActionResponse(ActionResponse.Status.OK, data);
    }

    @PluginAction(async = false)
    public ActionResponse track(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74196")) {
            return (ActionResponse) ipChange.ipc$dispatch("74196", new Object[]{this, request});
        }

        // Same hand-off as pageUpdate, through the tracker's track entry point.
        Seer.getJsTracker().track(request.containerId, request.args);
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
