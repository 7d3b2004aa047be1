/*
 * Filters LWP response bodies by URL prefix lists held in LWPSignConfigHelper. It verifies a
 * Base64 data_str against its sign field and rewrites the JSON body before returning it.
 * checkSignFromBody is the entry point: it hands off to checkSignV2 when the config enables V2;
 * otherwise it verifies only URLs on the older white list and passes all others through. V2 adds
 * three things: a black list that passes bodies through while tracking them, an escape path for
 * URLs on neither list that can be blocked, and on failed verification, removal of data_str for
 * control-listed URLs plus alarm and trace reporting. A null return is the blocked or failed
 * result.
 */
package com.alibaba.lightapp.runtime.util;

import android.text.TextUtils;
import android.util.Base64;

import cn.alrebex.securityapimanager.SecurityApiManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.lightapp.runtime.net.LWPSignConfigHelper;
import com.alibaba.lightapp.runtime.net.LWPSignTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Iterator;

import org.json.JSONObject;

public class LWPSignFilter {
    private static transient IpChange $ipChange;

    /**
     * True only when the control list is non-empty, the url is non-empty, and the url starts with
     * a non-empty entry. Empty entries are skipped because startsWith("") would match every url.
     */
    private static boolean isInControlWhiteList(String switchUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76073")) {
            return ((Boolean) ipChange.ipc$dispatch("76073", new Object[]{switchUrl})).booleanValue();
        }
        if (CollectionUtil.isEmpty(LWPSignConfigHelper.instance().getControlWhiteList()) || TextUtils.isEmpty(switchUrl)) {
            return false;
        }
        Iterator<String> it = LWPSignConfigHelper.instance().getControlWhiteList().iterator();
        while (it.hasNext()) {
            String domain = it.next();
            if (!TextUtils.isEmpty(domain) && switchUrl.startsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same prefix rule against getBlackListV2 but does not test the list for emptiness,
     * so it needs the helper to return a non-null list.
     */
    private static boolean isInBlackList(String switchUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76076")) {
            return ((Boolean) ipChange.ipc$dispatch("76076", new Object[]{switchUrl})).booleanValue();
        } else if (!TextUtils.isEmpty(switchUrl)) {
            Iterator<String> it = LWPSignConfigHelper.instance().getBlackListV2().iterator();
            while (it.hasNext()) {
                String domain = it.next();
                if (!TextUtils.isEmpty(domain) && switchUrl.startsWith(domain)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The black list is checked before the white list, so a URL on both passes through untouched.
     * Outcomes: black list returns the original data; neither list returns the original data, or
     * null when escape blocking is on; white list returns rewritten JSON with sign_verify, or null
     * if parsing or decoding throws.
     */
    private static String checkSignV2(String switchUrl, String data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76082")) {
            return (String) ipChange.ipc$dispatch("76082", new Object[]{switchUrl, data});
        }
        String result = data;
        try {
            if (isInBlackList(switchUrl)) {
                // Parsed only to report whether sign and data_str are present. A parse error lands
                // in the catch with result still equal to data, so the original body is returned.
                JSONObject bodyJson = new JSONObject(data);
                if (bodyJson.has("sign")) {
                    LWPSignTracker.lwpVerifyBlackListTracker(switchUrl, true, bodyJson.has("data_str"));
                }
                return result;
            }
            if (!isInWhiteListV2(switchUrl)) {
                boolean shouldBlock = LWPSignConfigHelper.instance().enableEscapeBlock();
                // Set before the parse, so a non-JSON body that throws into the catch is blocked
                // too.
                if (shouldBlock) {
                    result = null;
                }
                JSONObject bodyJson = new JSONObject(data);
                // Records which fields the body had and whether it was blocked.
                LWPSignTracker.lwpEscapeTracker(switchUrl, bodyJson.has("sign"), bodyJson.has("data_str"), shouldBlock);
                if (shouldBlock) {
                    return null;
                }
                return result;
            }
            // Cleared first, so any exception from here on returns null rather than the unverified
            // body.
            result = null;
            JSONObject bodyJson = new JSONObject(data);
            String dataStr = bodyJson.optString("data_str");
            String signStr = bodyJson.optString("sign");
            byte[] byteData = Base64.decode(dataStr, 0);
            boolean verify = SignHelper.checkSign(byteData, signStr.getBytes());
            if (verify) {
                // Unlike HttpOverLWPSignFilter, the decoded payload is stored as a string and is
                // not parsed into JSON.
                bodyJson.put("data", new String(byteData, "utf-8"));
            } else {
                bodyJson.remove("data");
                String code = bodyJson.optString("code");
                String status = bodyJson.optString("status");
                // Falls back to status when code is missing or empty; for example, a body with
                // status "fail" and no code reports "fail".
                if (TextUtils.isEmpty(code)) {
                    code = status;
                }
                boolean appLwpEnabled = LWPSignConfigHelper.instance().enableWhiteListBlock();
                // data_str is removed as well only when white-list blocking is enabled and the URL
                // is on the control list. The alarm and trace then fire only if data_str was
                // non-empty.
                if (appLwpEnabled && isInControlWhiteList(switchUrl)) {
                    bodyJson.remove("data_str");
                    if (dataStr.length() > 0) {
                        Seer.getAlarm().alarm("lwp_sign_block", code + " " + switchUrl);
                        TraceUtilsV2.traceError("lwpresult", TOCTrackerMsgBean.builder().setMsg("code:" + code + " data_str:" + dataStr + " sign: " + signStr).build());
                    }
                }
                // Runs on every failed verification, whether or not blocking applied.
                traceSignFailure(switchUrl, signStr, dataStr, appLwpEnabled, code);
            }
            bodyJson.put("sign_verify", verify);
            result = bodyJson.toString();
        } catch (IllegalArgumentException e) {
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.contains("bad base-64")) {
                traceSignFailure(switchUrl, "sign", "data", LWPSignConfigHelper.instance().enableWhiteListBlock(), "10");
            }
            TraceUtilsV2.traceError("lwpresult", TOCTrackerMsgBean.builder().setMsg("lwp decode error:" + errorMsg).build());
        } catch (Exception e2) {
            TraceUtilsV2.traceError("lwpresult", TOCTrackerMsgBean.builder().setMsg("lwp sign error:" + e2.getMessage()).build());
        }
        return result;
    }

    /**
     * In the non-V2 path, only URLs on the older white list are touched; any other URL, including
     * null or empty, returns data unchanged. White-listed bodies are rewritten as in checkSignV2's
     * white-list branch, but with no black list, escape handling or failure reporting, and any
     * exception returns null.
     */
    public static String checkSignFromBody(String switchUrl, String data) {
        SecurityApiManager.invade();
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76078")) {
            return (String) ipChange.ipc$dispatch("76078", new Object[]{switchUrl, data});
        } else if (LWPSignConfigHelper.instance().enableLwpSignV2()) {
            return checkSignV2(switchUrl, data);
        } else {
            String result = data;
            try {
                if (isInWhiteList(switchUrl)) {
                    result = null;
                    JSONObject bodyJson = new JSONObject(data);
                    String dataStr = bodyJson.optString("data_str");
                    String signStr = bodyJson.optString("sign");
                    byte[] byteData = Base64.decode(dataStr, 0);
                    boolean verify = SignHelper.checkSign(byteData, signStr.getBytes());
                    if (verify) {
                        bodyJson.put("data", new String(byteData, "utf-8"));
                    } else {
                        bodyJson.remove("data");
                    }
                    bodyJson.put("sign_verify", verify);
                    result = bodyJson.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Same prefix rule as isInControlWhiteList, skipping empty entries, applied to getWhiteListV2.
     */
    private static boolean isInWhiteListV2(String switchUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76090")) {
            return ((Boolean) ipChange.ipc$dispatch("76090", new Object[]{switchUrl})).booleanValue();
        } else if (!TextUtils.isEmpty(switchUrl)) {
            Iterator<String> it = LWPSignConfigHelper.instance().getWhiteListV2().iterator();
            while (it.hasNext()) {
                String domain = it.next();
                if (!TextUtils.isEmpty(domain) && switchUrl.startsWith(domain)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Entries here are not tested for emptiness, so an empty entry matches every non-empty url
     * because startsWith("") is true.
     */
    private static boolean isInWhiteList(String switchUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76094")) {
            return ((Boolean) ipChange.ipc$dispatch("76094", new Object[]{switchUrl})).booleanValue();
        } else if (!TextUtils.isEmpty(switchUrl)) {
            Iterator<String> it = LWPSignConfigHelper.instance().getWhiteList().iterator();
            while (it.hasNext()) {
                if (switchUrl.startsWith(it.next())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The lwp_s_stat filter_null_data switch picks the reporting mode. When it reads true, a
     * failure raises an lwp_fail_white alarm and an error trace, but only when data is non-empty.
     * When it reads false, every failure goes to LWPSignTracker with flags for whether sign and
     * data are present, plus blockEnable and code.
     */
    private static void traceSignFailure(String switchUrl, String sign, String data, boolean blockEnable, String code) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76098")) {
            ipChange.ipc$dispatch("76098", new Object[]{switchUrl, sign, data, Boolean.valueOf(blockEnable), code});
        } else if (AguaEntry.getInstance().getDictValue("lwp_s_stat", "filter_null_data", Boolean.TRUE).booleanValue()) {
            if (!TextUtils.isEmpty(data)) {
                Seer.getAlarm().alarm("lwp_fail_white", code + "-" + switchUrl);
                TraceUtilsV2.traceError("lwpresult", TOCTrackerMsgBean.builder().setMsg("code:" + code + " url: " + switchUrl + " sign: " + sign + " data_str:" + data).build());
            }
        } else {
            LWPSignTracker.lwpVerifyWhiteListTracker(switchUrl, !TextUtils.isEmpty(sign), !TextUtils.isEmpty(data), blockEnable, code);
        }
    }
}
