/*
 * Reports the device's network type and a numeric "lwpStatus" to web pages, both when asked and as
 * pushed events. getNetworkType answers synchronously, while the broadcast receiver and the LWP
 * network listener send a "networkEvent" whenever connectivity or the LWP link changes. Every
 * payload pairs a "result" string from getNetInfo with "lwpStatus": 3 when connected, 1 after a
 * failed connect, 0 when disconnected or not connected. onCreate registers both listeners and
 * onDestroy removes them, so events are only sent between those two calls.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.offline.OfflineTaskContext;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection extends Plugin {
    private static final String NONE = "none";
    private static final String UNKNOWN = "unknown";

    /**
     * Returns "none" when there is no active network or it is not available, otherwise the
     * NetworkUtils type with "other" renamed to "unknown"; for example a reported "other" is
     * returned as "unknown", and any other value is passed through unchanged.
     */
    private String getNetInfo() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so this check must come
        // before any use of networkInfo.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NONE;
        }
        String type = NetworkUtils.getNetInfo(getContext());
        if ("other".equals(type)) {
            type = UNKNOWN;
        }
        return type;
    }

    @PluginAction(async = false)
    public ActionResponse getNetworkType(ActionRequest request) {
        String type = getNetInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("result", type);
            // Status comes from OfflineTaskContext here and in the receiver, giving 3 when it
            // reports connected and 0 otherwise; the listener below uses fixed values instead.
            if (OfflineTaskContext.getInstance().isConnected()) {
                json.put("lwpStatus", 3);
            } else {
                json.put("lwpStatus", 0);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the response is still OK, possibly missing
            // fields.
            e.printStackTrace();
        }
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, json);
        return response;
    }

    /**
     * Rebuilds the same payload as getNetworkType and pushes it as a "networkEvent"; other actions
     * are ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                JSONObject args = new JSONObject();
                try {
                    args.put("result", getNetInfo());
                    if (OfflineTaskContext.getInstance().isConnected()) {
                        args.put("lwpStatus", 3);
                    } else {
                        args.put("lwpStatus", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dispatchEvent("networkEvent", args);
            }
        }
    };

    /**
     * Each callback sends the current network type with a fixed status for that transition: 1 on
     * failure, 3 on connect and 0 on disconnect.
     */
    NetworkListener mNetworkListener = new NetworkListener.NetworkListenerAdapter() {
        @Override
        public void onConnectFailed(Exception e) {
            JSONObject args = new JSONObject();
            try {
                args.put("result", getNetInfo());
                args.put("lwpStatus", 1);
            } catch (JSONException error) {
                error.printStackTrace();
            }
            dispatchEvent("networkEvent", args);
        }

        @Override
        public void onConnected() {
            JSONObject args = new JSONObject();
            try {
                args.put("result", getNetInfo());
                args.put("lwpStatus", 3);
            } catch (JSONException error) {
                error.printStackTrace();
            }
            dispatchEvent("networkEvent", args);
        }

        @Override
        public void onDisconnected(Exception e) {
            JSONObject args = new JSONObject();
            try {
                args.put("result", getNetInfo());
                args.put("lwpStatus", 0);
            } catch (JSONException error) {
                error.printStackTrace();
            }
            dispatchEvent("networkEvent", args);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with LocalBroadcastManager, so only CONNECTIVITY_ACTION intents sent through
        // the in-process local broadcast manager reach mReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, connectionFilter);
        LWP.addNetworkListener(mNetworkListener);
    }

    @Override
    public void onDestroy() {
        // Removes both registrations made in onCreate before the base teardown, so no events are
        // dispatched from a destroyed plugin.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        LWP.removeNetworkListener(mNetworkListener);
        super.onDestroy();
    }
}
