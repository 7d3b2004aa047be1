/*
 * Connects the web page to in-process local broadcasts in both directions. add subscribes the page
 * to native check-in broadcasts: it lazily registers one receiver per event kind, and each
 * receiver turns a matching broadcast into the page event "autoCheckIn" or "hostCheckIn". send and
 * closeModal go the other way, turning page calls into local broadcasts with string extras.
 * hideCloseButton and showModal act on the hosting Activity instead. The two receiver fields are
 * the only state; onDestroy unregisters both and clears them, so a later add would register fresh
 * receivers.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.WebViewDialogActivity;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notify plugin
 */
public class Notify extends Plugin {

    /**
     * Holds the auto check-in receiver; null means not registered. It is set on the first
     * add("autoCheckIn") and cleared in onDestroy.
     */
    BroadcastReceiver mCheckinReceiver=null;

    /**
     * Holds the host check-in receiver; null means not registered. Its closure keeps the host of
     * the page that first subscribed, and later subscriptions reuse that host.
     */
    BroadcastReceiver mHostCheckinReceiver=null;

    /**
     * autoCheckIn：
     */
    private void handleAutoCheckIn() {
        // The null check makes repeated add calls idempotent, so one broadcast never produces
        // duplicate page events.
        if (mCheckinReceiver == null) {
            mCheckinReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.alibaba.lightapp.runtime.checkin_ACTION".equals(intent.getAction())) {
                        String type = intent.getStringExtra("checkInType");
                        // A broadcast without a checkInType extra is dropped and no event reaches
                        // the page.
                        if (!TextUtils.isEmpty(type)) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("checkInType", type);
                                // The page receives an event payload of the form {"checkInType":
                                // type}.
                                dispatchEvent("autoCheckIn", obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.alibaba.lightapp.runtime.checkin_ACTION");
                // Registered with LocalBroadcastManager, so only broadcasts sent inside this app
                // process arrive.
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCheckinReceiver, filter);
        }
    }

    /**
     * h5Host is fixed at the first registration; a later call with another host changes nothing
     * while the receiver exists.
     */
    private void handleHostCheckIn(final String h5Host) {
        if (mHostCheckinReceiver == null) {
            mHostCheckinReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.alibaba.lightapp.runtime.host_checkin_ACTION".equals(intent.getAction())) {
                        String domain = intent.getStringExtra("domain");
                        // Example: with page host "a.example.com", a broadcast whose domain is
                        // "a.example.com" dispatches, while "b.example.com" only traces. A null
                        // h5Host, from a URL without a host, never equals a non-empty domain.
                        if (!TextUtils.isEmpty(domain) && TextUtils.equals(h5Host, domain)) {
                            JSONObject obj = new JSONObject();
                            try {
                                String name = intent.getStringExtra("name");
                                // JSONObject.put with a null value removes the key, so a missing
                                // name or value extra is simply absent from the payload.
                                obj.put("name", name);
                                String value = intent.getStringExtra("value");
                                obj.put("value", value);
                                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("handleHostCheckIn dispatchEvent success ", name));
                                dispatchEvent("hostCheckIn", obj);
                            } catch (JSONException e) {
                                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("handleHostCheckIn dispatchEvent err", e.getMessage()));
                            }
                        } else {
                            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("handleHostCheckIn fail, host not match ", domain, " ", h5Host));
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.alibaba.lightapp.runtime.host_checkin_ACTION");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mHostCheckinReceiver, filter);
        }
    }

    /**
     * Touches views, so it must run on the main thread. When the context is not a
     * WebViewDialogActivity it does nothing.
     */
    private void hideCloseButtonInner() {
        if (getContext() instanceof WebViewDialogActivity) {
            View v = ((WebViewDialogActivity) getContext()).findViewById(R.id.dialog_close_button);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @PluginAction(async = false)
    public ActionResponse add(ActionRequest request) {
        // optString yields "" for a missing name, so empty or unknown names register nothing and
        // still return OK.
        String eventName = request.args.optString("name");
        if (!TextUtils.isEmpty(eventName) && eventName.equals("autoCheckIn")) {
            handleAutoCheckIn();
        } else if (!TextUtils.isEmpty(eventName) && "hostCheckIn".equals(eventName)) {
            // The host of the calling page's URL is what incoming "domain" extras are compared
            // against.
            Uri uri = Uri.parse(request.url);
            String host = uri.getHost();
            handleHostCheckIn(host);
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse closeModal(ActionRequest request) {
        // 广播关闭顶部弹窗
        String eventName = request.args.optString("url");
        // The "url" argument is optional; when present it travels as the broadcast's "url" extra
        // so receivers can tell which dialog is meant.
        Intent intent = new Intent("action_im_top_close_new_task_dialog");
        if (!TextUtils.isEmpty(eventName)) {
            intent.putExtra("url", eventName);
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse hideCloseButton(ActionRequest request) {
        // Runs directly when already on the main thread. Otherwise it posts to the main handler,
        // and then the button is hidden after OK has already been returned.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            hideCloseButtonInner();
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    hideCloseButtonInner();
                }
            });
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered and nulled so that a later add registers it again instead
        // of reusing a dead reference.
        if (mCheckinReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCheckinReceiver);
            mCheckinReceiver = null;
        }
        if (mHostCheckinReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mHostCheckinReceiver);
            mHostCheckinReceiver = null;
        }
    }

    @PluginAction(async = false)
    public ActionResponse send(ActionRequest request) {
        // The event name becomes the broadcast action. Three names are renamed below and all
        // others are broadcast under their own name.
        String eventName = request.args.optString("name");
        String eventData = request.args.optString("data");
        String action = eventName;

        if(!TextUtils.isEmpty(eventName)){
            /*
             * eventName 到 action 的替换
             */
            if("crm_client_refresh".equals(eventName)){
                action = "action_crm_client_refresh";
            } else if ("im_robot_change".equals(eventName)) {
                action = "light_app_im_robot_change";
            } else if ("internal_ding_conference_location_changed".equals(eventName)
                    || "internal_ding_conference_date_changed".equals(eventName)) {
                action = "internal_ding_conference_location_changed";
            }
            /*
             * 原生事件广播
             */
            if(!TextUtils.isEmpty(action)){
                Intent intent = new Intent(action);
                // The privacy action also records a statistic and a trace, and asks the contact
                // interface to parse the data into an optional "from" extra.
                if ("internal_action_privacy_agreement".equals(action)) {
                    DoraemonTools.getStatistics().ctrlClicked("privacy_jsapi_notify");
                    RuntimeTrace.trace("lg_privacy", "", "lg_privacy", "from jsapi");
                    String from = ContactInterface.getInterfaceImpl().parsePrivacyAgreement(getContext(), eventData);
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                }
                // The "data" extra is always attached, and it is "" when the page sent none.
                intent.putExtra("data", eventData);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse showModal(ActionRequest request) {
        //打开个人引导任务
        String url = request.args.optString("url");
        // Navigation needs an Activity; any other context gets ERROR with a message and nothing is
        // opened.
        if(getContext() instanceof Activity){
            ContactInterface.getInterfaceImpl().navToUserGuideTask((Activity)getContext(), url);
            return new ActionResponse(ActionResponse.Status.OK);
        }else{
            return new ActionResponse(ActionResponse.Status.ERROR, "Context NOT instanceof Activity!!!");
        }
    }
}
