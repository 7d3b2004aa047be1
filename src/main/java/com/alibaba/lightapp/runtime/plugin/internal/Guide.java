/*
 * Offers a single page action that, after the same $ipChange guard used in Feeds, sends a local
 * broadcast with action "action_close_push_task_banner" through LocalBroadcastManager and answers
 * OK.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Guide extends Plugin {

    // hot-patch hook, located by name at runtime
    private static transient IpChange $ipChange;

    @PluginAction(async = true)
    public ActionResponse closeGuideBanner(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73229")) {
            return (ActionResponse) change.ipc$dispatch("73229", new Object[]{this, request});
        }
        Intent close = new Intent("action_close_push_task_banner");
        // The broadcast stays inside this app's process; sendBroadcast does not wait for
        // receivers, so OK is returned whether or not any listener handled it.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(close);
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
