/*
 * Two async page actions send red packets. Each collects the non-empty receiver id strings,
 * converts them to user ids through a contact lookup, and hands off to the red packet module from
 * the hosting Activity. Both return a further response at once and report the outcome later
 * through success or fail with the request's callbackId. The enterprise variant can instead wait
 * for the real send outcome: it stores the callback id in mCallbackId and registers a local
 * broadcast receiver, which resolves the call when a matching send result arrives and then
 * unregisters itself. Because these two fields are single plugin-wide values, only one pending
 * enterprise result is tracked at a time.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataCallback;
import unnamed.IntentExtras;
import unnamed.LocalBroadcastHelper;

/**
 * 红包  接口实现类
 */
public class RedEnvelop extends Plugin {

    /**
     * Non-null exactly while a send-result receiver is registered. registerReceiver and
     * unregisterReceiver use it to avoid registering or unregistering twice.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Callback id of the enterprise send waiting for its broadcast result. A later send with
     * needSendResult overwrites it, after which the earlier call's result broadcast no longer
     * matches.
     */
    private String mCallbackId;

    /**
     * 单独向用户发送红包
     */
    @PluginAction(async = true)
    public ActionResponse sendNormalRedEnvelop(final ActionRequest req) {
        // Returns ERROR 3 synchronously when no receiver id survives filtering or corpId is empty;
        // otherwise the result arrives later through callbackId.
        ActionResponse ariverResp;

        String corpId = req.args.optString("corpId");
        String cong = req.args.optString("cong");
        String thirdPartId = req.args.optString("thirdpartId");
        String thirdPartSource = req.args.optString("thirdpartSource");
        String extraMsg = req.args.optString("extraMsg");
        final ArrayList<String> staffIdList = new ArrayList<String>();

        // Receivers must be objects with a non-empty id. For example, [{"id":"a"},"x",{"id":""}]
        // yields only ["a"].
        JSONArray receivers = req.args.optJSONArray("receivers");
        if (receivers != null) {
            int len = receivers.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = receivers.optJSONObject(i);
                if (jsonObject != null) {
                    String id = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        staffIdList.add(id);
                    }
                }
            }
        }

        // The plugin context must be an Activity. The cast is unchecked and runs before parameter
        // validation.
        final Activity activity = (Activity) getContext();
        if (staffIdList.size() > 0 && !TextUtils.isEmpty(corpId)) {
            ContactInterface.getInstance().getUidsByStaffIds(corpId, staffIdList, new DataCallback<List<Long>>() {
                @Override
                public void onDataReceived(List<Long> uids) {
                    if (req != null) {
                        // Success is reported as soon as the lookup returns, before the packet is
                        // sent, and even when the uid list comes back empty.
                        success(req.callbackId);
                    }

                    if (uids != null && uids.size() > 0) {
                        // Only the first resolved uid receives the packet, even if several
                        // receivers were given.
                        long uid = uids.get(0).longValue();
                        RedPacketInterface.getInstance().sendNormalRedPacket(activity, uid, cong, thirdPartId, thirdPartSource, extraMsg);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // The contact service's error code and message are passed through to the page
                    // unchanged.
                    if (req != null) {
                        JSONObject errorResult = new JSONObject();
                        try {
                            errorResult.put("errorCode", errorCode);
                            errorResult.put("errorMessage", errorMsg);
                            fail(errorResult, req.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            ariverResp = ActionResponse.furtherResponse();
        } else {
            ariverResp = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "param is invalid"));
        }
        return ariverResp;
    }

    /**
     * 发送企业红包
     */
    @PluginAction(async = true)
    public ActionResponse sendEnterpriseRedEnvelop(final ActionRequest req) {
        // Also requires a non-empty cid, and returns ERROR 3 otherwise. With needSendResult equal
        // to 1 the call is resolved only by the send outcome; any other value resolves it as soon
        // as uids arrive.
        ActionResponse ariverResp;

        String corpId = req.args.optString("corpId");
        String cong = req.args.optString("cong");
        String thirdPartId = req.args.optString("thirdpartId");
        String extraMsg = req.args.optString("extraMsg");
        String thirdPartSource = req.args.optString("thirdpartSource");
        final ArrayList<String> staffIdList = new ArrayList<String>();

        JSONArray receivers = req.args.optJSONArray("receivers");
        if (receivers != null) {
            int len = receivers.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = receivers.optJSONObject(i);
                if (jsonObject != null) {
                    String id = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(id)) {
                        staffIdList.add(id);
                    }
                }
            }
        }
        // optInt gives 0 for a missing or non-numeric value, so only an explicit 1 turns on
        // waiting for the result.
        final boolean needSendResult = (req.args.optInt("needSendResult") == 1);
        final String cid = req.args.optString("cid");
        final Activity activity = (Activity) getContext();
        if (!TextUtils.isEmpty(cid) && staffIdList.size() > 0 && !TextUtils.isEmpty(corpId)) {
            ContactInterface.getInstance().getUidsByStaffIds(corpId, staffIdList, new DataCallback<List<Long>>() {
                @Override
                public void onDataReceived(List<Long> uids) {
                    if (!needSendResult) {
                        success(req.callbackId);
                    }
                    //没有得到任何uid时，需要发送结果则返回失败
                    if (uids != null && uids.size() > 0) {
                        if (needSendResult) {
                            // The callback id is stored and the receiver registered before the
                            // send starts, so the receiver is already listening when the result
                            // broadcast for this callback id is sent.
                            mCallbackId = req.callbackId;
                            registerReceiver();
                        }
                        // The full uid list is sent, together with the request's callbackId, which
                        // the receiver later compares against mCallbackId.
                        RedPacketInterface.getInstance().sendEnterpriseRedPacket(activity, cid, uids,
                                cong, thirdPartId, thirdPartSource, extraMsg, req.callbackId);
                    } else {
                        if (needSendResult) {
                            JSONObject errorResult = new JSONObject();
                            try {
                                // sendResult 2 is also a value the receiver maps to failure, so
                                // the page sees one failure shape in both paths.
                                errorResult.put("sendResult", 2);
                                fail(errorResult, req.callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                @Override
                public void onProgress(Object data, int progress) {

                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Unlike the normal send, lookup errors are reported whether or not
                    // needSendResult is set, and they also carry sendResult 2.
                    JSONObject errorResult = new JSONObject();
                    try {
                        errorResult.put("errorCode", errorCode);
                        errorResult.put("errorMessage", errorMsg);
                        errorResult.put("sendResult", 2);
                        fail(errorResult, req.callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            ariverResp = ActionResponse.furtherResponse();
        } else {
            ariverResp = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "param is invalid"));
        }
        return ariverResp;
    }

    /**
     * Builds and registers the receiver only when none exists. While one is registered, further
     * calls do nothing, and the existing receiver matches against whatever mCallbackId currently
     * holds.
     */
    private void registerReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // String.valueOf turns a null action into "null", so the switch cannot throw
                    // on a missing action.
                    switch (String.valueOf(action)) {
                        case "intent_action_send_result": {
                            String callbackId = IntentExtras.getString(intent, "intent_key_callback_id");
                            //发送红包的回调ID
                            if (TextUtils.equals(callbackId, mCallbackId)) {
                                //发送红包的返回结果
                                int res = IntentExtras.getInt(intent, "intent_key_send_result", -1);

                                JSONObject result = new JSONObject();
                                try {
                                    result.put("sendResult", res);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Values 0, 2 and 3 fail the call and 1 succeeds, each with the
                                // {"sendResult": res} payload. Any other value, including -1 when
                                // the extra is missing, resolves nothing but still unregisters
                                // below.
                                switch (res) {
                                    case 0: {
                                        fail(result, mCallbackId);
                                        break;
                                    }
                                    //成功
                                    case 1: {
                                        success(result, mCallbackId);
                                        break;
                                    }
                                    case 2: {
                                        fail(result, mCallbackId);
                                        break;
                                    }
                                    case 3: {
                                        fail(result, mCallbackId);
                                        break;
                                    }
                                }
                                // Unregistering only after a matching callback id keeps the
                                // receiver alive through broadcasts meant for other sends.
                                unregisterReceiver();
                            }
                        }
                        break;
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("intent_action_send_result");
            LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets the next registerReceiver create a fresh receiver. Repeated calls do
     * nothing once it is null.
     */
    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
