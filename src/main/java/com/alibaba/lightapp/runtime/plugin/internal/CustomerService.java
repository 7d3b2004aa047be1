/*
 * Bridges light-app pages to a deployment-recording component elsewhere in the app, talking to it
 * only through local broadcasts. Show and hide requests are fire-and-forget and return OK at once.
 * The isRecording, start, stop and upload requests validate an order id, store the caller's
 * callback id in a per-operation field, broadcast the request and return a deferred response. A
 * receiver registered in onCreate and removed in onDestroy listens for four matching result
 * actions. It routes each result to the stored callback id of its operation, so replies arrive
 * only while the plugin is between those two calls.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CustomerService extends Plugin {
    private static transient IpChange $ipChange;

    /**
     * Non-null exactly while registered with the local broadcast manager; registerReceiver and
     * unregisterReceiver use it as the flag that keeps registration single.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Each of these four holds the callback id of the latest pending request of one operation; a
     * newer request of the same kind replaces the id, so a result broadcast always goes to the
     * most recent caller of that operation.
     */
    private String mIsRecordingCallbackId;
    private String mStartRecordCallbackId;
    private String mStopRecordCallbackId;
    private String mUploadRecordCallbackId;

    /**
     * Turns a result broadcast into a callback: errCode "0" means success and errMsg becomes the
     * OK payload, so ("0", "done") sends OK with "done"; any other code, null included, sends
     * ERROR with a JSON string such as {"errCode":"2","errMsg":"busy"}.
     */
    private void callbackResult(String callbackId, String errCode, String errMsg){
        if (AndroidInstantRuntime.support($ipChange, "73055")) {
            $ipChange.ipc$dispatch("73055", new Object[]{this, callbackId, errCode, errMsg});
            return;
        }
        if(!TextUtils.equals(errCode, "0")){
            JSONObject failedResult = new JSONObject();
            failedResult.put("errCode", errCode);
            failedResult.put("errMsg", errMsg);
            callback(new ActionResponse(ActionResponse.Status.ERROR, failedResult.toString()), callbackId);
        }else{
            callback(new ActionResponse(ActionResponse.Status.OK, errMsg), callbackId);
        }
    }

    private void registerReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "73081")) {
            $ipChange.ipc$dispatch("73081", new Object[]{this});
            return;
        }
        // Returning early keeps a second call from registering a second receiver that would
        // deliver each result twice.
        if (mReceiver != null){
            return;
        }
        mReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "73044")) {
                    $ipChange.ipc$dispatch("73044", new Object[]{this, context, intent});
                    return;
                }
                if (intent == null){
                    return;
                }

                String errCode = intent.getStringExtra("intent_key_error_code");
                String errMsg = intent.getStringExtra("intent_key_error_msg");

                // Code and message are read before dispatch because every result action carries
                // the same two extras; an action outside the four is ignored.
                String action = intent.getAction();
                if("action_is_deployment_recording_result".equals(action)){
                    callbackResult(mIsRecordingCallbackId, errCode, errMsg);
                }else if("action_start_deployment_record_result".equals(action)){
                    callbackResult(mStartRecordCallbackId, errCode, errMsg);
                }else if("action_stop_deployment_record_result".equals(action)){
                    callbackResult(mStopRecordCallbackId, errCode, errMsg);
                }else if("action_try_upload_deployment_records_result".equals(action)){
                    callbackResult(mUploadRecordCallbackId, errCode, errMsg);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_is_deployment_recording_result");
        filter.addAction("action_start_deployment_record_result");
        filter.addAction("action_stop_deployment_record_result");
        filter.addAction("action_try_upload_deployment_records_result");
        // Local broadcasts stay inside this app's process, the same channel the request methods
        // use to send.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver(){
        if (AndroidInstantRuntime.support($ipChange, "73095")) {
            $ipChange.ipc$dispatch("73095", new Object[]{this});
            return;
        }
        if (mReceiver != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
            // Clearing the field lets a later registerReceiver register again.
            mReceiver = null;
        }
    }

    @PluginAction(async = true)
    public ActionResponse hideQuickEntrance(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73071")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73071", new Object[]{this, request});
        }
        // Takes no parameters and sends no reply: the broadcast goes out and OK is returned at
        // once, whether or not anything is listening.
        Intent intent = new Intent("action_dismiss_deployment_recording");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse isRecording(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73074")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73074", new Object[]{this, request});
        }
        // optLong yields 0 for a missing or non-numeric orderId, so this check rejects both, as
        // well as negative ids, before any state changes.
        long orderId = request.args.optLong("orderId");
        if (orderId <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Invalid Parameter!!!");
        }
        // The callback id is kept only after validation, so a rejected call does not displace a
        // pending one.
        mIsRecordingCallbackId = request.callbackId;
        Intent intent = new Intent("action_is_deployment_recording");
        intent.putExtra("orderId", orderId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // The deferred response leaves the page waiting until the receiver calls back with the
        // stored id.
        return ActionResponse.furtherResponse();
    }

    @Override
    public void onCreate() {
        if (AndroidInstantRuntime.support($ipChange, "73077")) {
            $ipChange.ipc$dispatch("73077", new Object[]{this});
            return;
        }
        super.onCreate();
        // Registering here, before any action runs, gives result broadcasts for later requests a
        // listener.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "73079")) {
            $ipChange.ipc$dispatch("73079", new Object[]{this});
            return;
        }
        super.onDestroy();
        // After unregistering, result broadcasts are no longer received and pending callbacks are
        // never answered.
        unregisterReceiver();
    }

    @PluginAction(async = true)
    public ActionResponse showQuickEntrance(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73083")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73083", new Object[]{this, request});
        }
        String title = request.args.optString("title");
        String fileIcon = request.args.optString("icon");
        String url = request.args.optString("url");
        // Title and url are required; the icon may be absent and is forwarded as read.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)){
            return new ActionResponse(ActionResponse.Status.ERROR, "Invalid Parameter!!!");
        }
        Intent intent = new Intent("action_show_deployment_recording");
        intent.putExtra("title", title);
        intent.putExtra("file_icon", fileIcon);
        intent.putExtra("url", url);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    @NeedsPermission("android.permission.RECORD_AUDIO")
    public ActionResponse startRecord(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73084")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73084", new Object[]{this, request});
        }
        // Both orderId and then url must pass before the callback id is stored; the annotation
        // declares the audio-recording permission this action needs.
        long orderId = request.args.optLong("orderId");
        if (orderId <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Invalid Parameter!!!");
        }

        String url = request.args.optString("url");
        if (TextUtils.isEmpty(url)) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Invalid Parameter!!!");
        }

        mStartRecordCallbackId = request.callbackId;
        Intent intent = new Intent("action_start_deployment_record");
        intent.putExtra("orderId", orderId);
        intent.putExtra("url", url);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse stopRecord(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73088")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73088", new Object[]{this, request});
        }
        long orderId = request.args.optLong("orderId");
        if (orderId <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Invalid Parameter!!!");
        }
        mStopRecordCallbackId = request.callbackId;
        Intent intent = new Intent("action_stop_deployment_record");
        intent.putExtra("orderId", orderId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse tryUploadRecords(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73092")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73092", new Object[]{this, request});
        }
        long orderId = request.args.optLong("orderId");
        if (orderId <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, "Invalid Parameter!!!");
        }
        mUploadRecordCallbackId = request.callbackId;
        // force defaults to false when absent and travels with the order id in the broadcast.
        boolean force = request.args.optBoolean("force", false);
        Intent intent = new Intent("action_try_upload_deployment_records");
        intent.putExtra("orderId", orderId);
        intent.putExtra("force", force);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        return ActionResponse.furtherResponse();
    }
}
