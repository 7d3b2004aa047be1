/*
 * Persists an extension JSON string from a login response into shared preferences and reads values
 * back out of it. setLoginTipSP must run first to store the string under XUEXI_LOGINTIP_EXT, plus
 * a copy under a key tied to its long argument. getAuthCodeFromXuexiExt and getXuexiExtSwitch then
 * re-read and re-parse that stored string on every call. Failures are reported through TraceUtils
 * under the LoginTip tag rather than thrown. As in the rest of the package, each method first
 * offers its call to $ipChange for dispatch.
 */
package com.alibaba.android.user.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.analytics.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LoginTipHelper {
    /**
     * Tag passed to every TraceUtils call in this class.
     */
    public static final String LOGINTIP_TAG = "LoginTip";
    public static final String LOGIN_UPGRADE_TAG = "LoginUpgrade";
    public static final String XUEXI_HAS_LOGINTIP = "xuexi_has_showLoginTips";
    public static final String XUEXI_LOGINTIP_CONTENT = "xuexi_logintip_content";
    /**
     * Preference key holding the raw extension JSON written by setLoginTipSP and parsed by both
     * readers below.
     */
    public static final String XUEXI_LOGINTIP_EXT = "xuexi_logintip_ext";
    public static final String XUEXI_LOGINTIP_ICON = "xuexi_logintip_icon";
    public static final String XUEXI_LOGINTIP_TITLE = "xuexi_logintip_title";
    public static final String XUEXI_LOGINTIP_URL = "xuexi_logintip_url";
    public static final String XUEXI_LOGINTIP_URL_TITLE = "xuexi_logintip_url_title";
    public static final String XUEXI_LOGIN_UPGRADE = "xuexi_login_upgrade";
    private static transient IpChange $ipChange;

    /**
     * Returns "" when nothing is stored, the parsed object is empty, or parsing fails. When the
     * object exists but lacks authCode, getString yields null instead of "".
     */
    public static String getAuthCodeFromXuexiExt() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69672")) {
            return (String) ipChange.ipc$dispatch("69672", new Object[0]);
        }
        String str = "";
        try {
            String string = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), XUEXI_LOGINTIP_EXT);
            if (TextUtils.isEmpty(string)) {
                return str;
            }
            // The cast assumes a JSON object; an array or scalar throws ClassCastException, which
            // the Throwable catch turns into a logged "" result.
            JSONObject jSONObject = (JSONObject) JSON.parse(string);
            if (jSONObject != null && !jSONObject.isEmpty()) {
                return jSONObject.getString("authCode");
            }
            TraceUtils.errorOnce(LOGINTIP_TAG, "getAuthCode xuexiExt isEmpty", "LoginTip");
            return str;
        } catch (Throwable throwable) {
            TraceUtils.errorOnce(LOGINTIP_TAG, "getAuthCode xuexiExt json exception:" + throwable.getMessage(), "LoginTip");
        }
        return str;
    }

    /**
     * Reads the boolean stored under key str in the saved JSON, defaulting to false on every
     * failure path.
     */
    public static boolean getXuexiExtSwitch(String str) {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "69676")) {
            return ((Boolean) ipChange.ipc$dispatch("69676", new Object[]{str})).booleanValue();
        }
        try {
            String string = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), XUEXI_LOGINTIP_EXT);
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            JSONObject jSONObject = (JSONObject) JSON.parse(string);
            if (jSONObject == null || jSONObject.isEmpty()) {
                TraceUtils.errorOnce(LOGINTIP_TAG, "getSwitch xuexiExt isEmpty", "LoginTip");
                return false;
            }
            // If str is absent, getBoolean returns null and the unboxing throws
            // NullPointerException. The catch then logs it, and false is returned.
            if (jSONObject.getBoolean(str).booleanValue()) {
                z = true;
            }
            return z;
        } catch (Throwable throwable) {
            TraceUtils.errorOnce(LOGINTIP_TAG, "getSwitch xuexiExt json exception:" + throwable.getMessage(), "LoginTip");
        }
        return z;
    }

    public static boolean isShowLoginTips(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69679")) {
            return ((Boolean) ipChange.ipc$dispatch("69679", new Object[]{context})).booleanValue();
        }
        // Without dispatch this returns false for any context.
        return false;
    }

    /**
     * Stores the response's xuexiExt under two keys. A null response or an empty string only logs
     * an error and leaves earlier stored values in place.
     */
    public static void setLoginTipSP(long j, LoginResultModel xUserLoginRespModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69683")) {
            ipChange.ipc$dispatch("69683", new Object[]{Long.valueOf(j), xUserLoginRespModel});
        } else if (xUserLoginRespModel == null || TextUtils.isEmpty(xUserLoginRespModel.xuexiExt)) {
            TraceUtils.errorOnce(LOGINTIP_TAG, "LoginTip xuexiExt is null", "LoginTip");
        } else {
            // The ext JSON carries an auth code, so only its length is logged
            TraceUtils.infoOnce(LOGINTIP_TAG, "LoginTip get json, length: " + xUserLoginRespModel.xuexiExt.length(), "LoginTip");
            // Global copy read back by both readers above; each successful call overwrites it.
            PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), XUEXI_LOGINTIP_EXT, xUserLoginRespModel.xuexiExt);
            // Second copy keyed per j: the decimal text of j combined with a fixed suffix by
            // getAppendString. For example, j = 42 gives a key built from "42" and
            // "pref_key_xuexi_new_user_session_loading".
            PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), StringUtils.getAppendString(String.valueOf(j), "pref_key_xuexi_new_user_session_loading"), xUserLoginRespModel.xuexiExt);
        }
    }
}
