/*
 * Starts a personal-information download by sending the user to a phone verification page, then
 * waits for that page's verdict as a local broadcast. download checks the email, fills the static
 * phone and area-code fields, and navigates with them as intent extras. It then registers a
 * receiver and returns a deferred response. The receiver later answers req.callbackId with a JSON
 * "result" of true or false. The receiver and phone fields are static, so they are shared by every
 * instance, and registering always drops the previous receiver first.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  下载个人信息
 */

public class PersonalInformation extends Plugin {
    /**
     * Static, so a download on any instance can find and remove the receiver an earlier one left;
     * null when nothing is registered.
     */
    private static BroadcastReceiver sScanReceiver;
    private String mEmail;
    /**
     * Only reassigned when the profile extension object exists, so otherwise it keeps the value
     * from an earlier call.
     */
    private static String mAreaCode;
    private static String mPhone;
    private static final String SCHEME_VERIFY = "https://qr.login.example/login_verify.html";
    public static final String TAG = "PersonalInformation";

    /**
     * Reads the current mobile number and area code from the user engine and normalizes the code.
     * A null code becomes an empty string, and a code without a leading plus gets one: "86"
     * becomes "+86", while "+86" stays as is.
     */
    public static void initFullPhone() {
        mPhone = UserEngine.getInstance().getCurrentMobile();
        if (UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null) {
            mAreaCode = UserEngine.getInstance().getCurrentUserProfileExtentionObject().stateCode;
        }
        if (mAreaCode == null) {
            mAreaCode = "";
        } else if (!mAreaCode.startsWith("+")) {
            mAreaCode = StringUtils.getAppendString("+", mAreaCode);
        }
    }

    private void registerReceiver(final ActionRequest req) {
        //  验证通过后向 h5 传回结果
        unregisterReceiver();
        sScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //解绑
                unregisterReceiver();
                // Unregistering before reading the intent makes each registration answer at most
                // one broadcast; a null intent or a JSONException then leaves the request with no
                // callback.
                try {
                    if (intent == null) {
                        traceInfo(TAG, "intent is Empty");
                        return;
                    }
                    boolean status = intent.getBooleanExtra("information_download_verify_status",false);
                    Logger.i(TAG, "registerReceiver: status " + status + " req.callbackId " + req.callbackId);
                    // A false or absent status answers the request with a false result.
                    if (status) {
                        // 匹配成功 传递 json
                        JSONObject json = new JSONObject();
                        json.put("result", true);
                        success(json,req.callbackId);
                        Logger.i(TAG, "registerReceiver: json"+json.toString()+ " req.callbackId "+req.callbackId);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("result", false);
                        success(json,req.callbackId);
                    }

                } catch (JSONException e) {
                    traceInfo(TAG, "JSONException e" + e.getMessage());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("information_download_verify");
        // Registered with the application's LocalBroadcastManager, so only in-process broadcasts
        // with the "information_download_verify" action reach it.
        LocalBroadcastManager.getInstance(Foundation.getApplication()).registerReceiver(sScanReceiver, intentFilter);
    }

    /**
     * Navigates from the current top activity to the verification page. The rewriter adds area
     * code, phone, email and a TARGET marker as extras, so initFullPhone must run and mEmail be
     * set before this call.
     */
    private void transferToVerifyPhoneActivity() {
        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(AppLifeCycleMonitor.getTopActivity()).to(SCHEME_VERIFY, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("areaCode",mAreaCode);
                intent.putExtra("phone", mPhone);
                intent.putExtra("intent_key_information_download_email", mEmail);
                intent.putExtra("TARGET","information_download");
                traceInfo(TAG, "areaCode " + mAreaCode+ " phone "+mPhone + " email "+mEmail + " TARGET information_download");
                return intent;
            }
        });
    }

    /**
     * Does nothing when no receiver is held, and clears the field so a repeated call does not
     * unregister the same receiver again.
     */
    private void unregisterReceiver() {
        if (sScanReceiver != null) {
            LocalBroadcastManager.getInstance(Foundation.getApplication()).unregisterReceiver(sScanReceiver);
            sScanReceiver = null;
        }
    }
    @PluginAction(async = false)
    public ActionResponse download(ActionRequest req) {
        if (req == null || req.args == null) {
            traceInfo(TAG, "req or args is null");
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "req or args is null"));
        }
        // optString gives an empty string for a missing key, which the check below rejects the
        // same way as an empty value.
        mEmail = req.args.optString("email");
        Logger.i(TAG, "download: req.args " + req.args.toString());
        if (StringUtil.isEmpty(mEmail)) {
            traceInfo(TAG, "email is Empty");
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(16, "email is Empty"));
        }
        // The phone fields are filled here, before navigation copies them into the intent.
        initFullPhone();
        transferToVerifyPhoneActivity();
        registerReceiver(req);
        return ActionResponse.furtherResponse();
    }

    public void traceInfo(String logTag, String msg) {
        // The constant TAG is always the trace tag and logTag only becomes the invoke info;
        // callers in this class pass TAG for both.
        TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder().setInvokeInfo(logTag).setMsg(msg).build());
    }
}
