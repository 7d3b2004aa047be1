/*
 * Gives pages two synchronous reads of security values. getDecryptedInfo looks up an encrypted
 * string under the requested key in the http_gateway_sec_config dictionary and decrypts it with
 * AESUtils, using a key held in SecurityKV. It falls back to SecurityKV's own value for that key
 * when the dictionary has no entry or a step throws, and a failed decryption is also reported
 * through alarmDecryptFailed. getSecurityConfig returns the "data" object of the h5_s_con config.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.AESUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.security.SecurityKV;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONObject;

/**
 * 安全Plugin，获取h5安全组件的值
 */
public class Security extends Plugin {
    private static transient /* synthetic */ IpChange $ipChange;

    private static final String KEY_SEC_CONFIG_NAMESPACE = "http_gateway_sec_config";
    private static final String KEY_DECRYPTED_KEY = "http_gateway_encrypt_key";
    private static final String H5_SECURITY_CONFIG = "h5_s_con";

    /**
     * Reports a decryption failure to the Seer alarm and the tracer. It catches Throwable so that
     * a reporting error can never replace the decryption error being handled.
     */
    private void alarmDecryptFailed(String encryptedData, String errMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74171")) {
            ipChange.ipc$dispatch("74171", new Object[]{this, encryptedData, errMessage});
            return;
        }
        try {
            Seer.getAlarm().alarm("decrypt_failed", errMessage);
            TraceUtilsV2.traceInfo(TAG, TOCTrackerMsgBean.builder()
                    .setMsg("decrypt failed, encryptedData: " + encryptedData + ", errMessage: " + errMessage)
                    .build());
        } catch (Throwable e) {
            TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder().setMsg(e.toString()).build());
        }
    }

    private String decrypt(String encryptedData, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74174")) {
            return (String) ipChange.ipc$dispatch("74174", new Object[]{this, encryptedData, key});
        }
        try {
            return AESUtils.decrypt(encryptedData, key);
        } catch (Throwable e) {
            alarmDecryptFailed(encryptedData, e.getMessage());
            // Rethrown unchecked after the alarm, so the private getDecryptedInfo drops to its
            // SecurityKV fallback instead of returning a decrypted value.
            throw new IllegalStateException(e);
        }
    }

    @PluginAction(async = false)
    public ActionResponse getDecryptedInfo(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74177")) {
            return (ActionResponse) ipChange.ipc$dispatch("74177", new Object[]{this, request});
        }
        TraceUtils.trace("lightapp", TAG, "getDecryptedInfo");
        try {
            // A missing key becomes the empty string, which is still looked up.
            String keyValue = request.args.optString("key");
            String value = getDecryptedInfo(keyValue);
            JSONObject object = new JSONObject();
            object.put("value", value);
            return new ActionResponse(ActionResponse.Status.OK, object);
        } catch (Exception e) {
            // Any exception, including one from the final SecurityKV fallback, becomes a generic
            // error with no detail.
            return new ActionResponse(ActionResponse.Status.ERROR, "getDecryptedInfo error");
        }
    }

    @PluginAction(async = false)
    public ActionResponse getSecurityConfig(ActionRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74182")) {
            return (ActionResponse) ipChange.ipc$dispatch("74182", new Object[]{this, request});
        }
        TraceUtils.trace("lightapp", TAG, "getSecurityConfig");
        JSONObject jsonObject = AguaEntry.getInstance().getValue(H5_SECURITY_CONFIG, JSONObject.class);
        if (jsonObject == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "config data null");
        }
        // A config without a "data" field counts as missing. If "data" exists but is not an
        // object, optJSONObject yields null and the answer is OK with no payload.
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            return new ActionResponse(ActionResponse.Status.OK, data);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "config data null");
    }

    private String getDecryptedInfo(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74180")) {
            return (String) ipChange.ipc$dispatch("74180", new Object[]{this, key});
        }
        try {
            // With the default of null, an absent entry fails the isEmpty check and takes the
            // plain SecurityKV path without decrypting.
            String encryptedInfo = AguaEntry.getInstance().getDictValue(KEY_SEC_CONFIG_NAMESPACE, key, null);
            if (TextUtils.isEmpty(encryptedInfo)) {
                return SecurityKV.getInfo(key);
            }
            String decryptKey = SecurityKV.getInfo(KEY_DECRYPTED_KEY);
            return decrypt(encryptedInfo, decryptKey);
        } catch (Throwable e) {
            TraceUtils.trace(TAG, "getDecryptedInfo error: " + e.getMessage());
            return SecurityKV.getInfo(key);
        }
    }
}
