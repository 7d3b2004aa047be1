/*
 * Holds one call from a page into native code: the service and action to run, a callback id, JSON
 * arguments, the calling app and where the call comes from. The caller fills the public fields.
 * toString joins them into a log line, and getCorpId reads a string out of args. Every method
 * first asks AndroidInstantRuntime whether the static IpChange supports its key. If it does, the
 * method returns whatever ipc$dispatch returns and its own body does not run.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionRequest {
    private static transient IpChange $ipChange;

    /**
     * These are the values for fromType. An unset fromType stays 0, which reads as FROM_TYPE_H5.
     */
    public static final int FROM_TYPE_H5 = 0;
    public static final int FROM_TYPE_WEEX = 1;
    public static final int FROM_TYPE_MINI = 2;
    public static final int FROM_TYPE_WML = 3;

    /**
     * service name
     */
    public String service;

    /**
     * action name
     */
    public String action;

    public String url;

    /**
     * callback id
     */
    public String callbackId;

    /**
     * arguments in json
     */
    public JSONObject args;

    /**
     * app info
     */
    public AppInfo appInfo;

    /**
     * where the request comes from, one of the FROM_TYPE_* values
     */
    public int fromType;

    /**
     * asynchronous action
     */
    public boolean async = true;

    public String containerId;

    public String cookie;

    public static class AppInfo {
        private static transient IpChange $ipChange;
        public String appId;
        public String agentId;
        public String corpId;

        @Override
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "44849")) {
                return (String) change.ipc$dispatch("44849", new Object[]{this});
            }

            // getAppendString joins its arguments in order, so each label must stay next to its
            // value; appId "a", agentId "b" and corpId "c" give AppInfo{appId=a, agentId=b,
            // corpId=c}.
            return StringUtils.getAppendString("AppInfo{",
                                               "appId=", appId,
                                               ", agentId=", agentId,
                                               ", corpId=", corpId,
                                               "}");
        }
    }


    /**
     * The app a legacy mini-app page's call comes from, from the page's start parameters.
     */
    public static class MiniAppInfo extends AppInfo {
        public String ddAppId;
        public String appType;
    }

    public String getCorpId() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44855")) {
            return (String) change.ipc$dispatch("44855", new Object[]{this});
        }

        // Delegates with the key "corpId", so it returns an empty string when args is null and
        // passes on the JSONException when the key is missing.
        return getCorpId("corpId");
    }

    @Override
    public String toString() {
        // It starts empty so that, if building the text throws, the catch leaves it empty and an
        // empty string is returned.
        String deslog = "";
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44861")) {
            return (String) change.ipc$dispatch("44861", new Object[]{this});
        }

        try {
            // A null appInfo becomes an empty string, and fromType is written as its number, so an
            // H5 call shows fromType=0.
            deslog = StringUtils.getAppendString("ActionRequest{",
                                                 "service=", service,
                                                 ", action=", action,
                                                 ", url=", url,
                                                 ", callbackId=", callbackId,
                                                 ", fromType=", String.valueOf(fromType),
                                                 ", appInfo=", (appInfo != null ? appInfo.toString() : ""),
                                                 "}");
        } catch (Exception e) {
            // ignore
        }
        return deslog;
    }

    public String getCorpId(String key) throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44858")) {
            return (String) change.ipc$dispatch("44858", new Object[]{this, key});
        }

        // Without args the result is an empty string rather than an exception, so a caller can't
        // tell missing args from an empty value.
        if (args == null) {
            return "";
        }

        // JSONObject.getString throws JSONException when the key is absent, and this method
        // rethrows it.
        return args.getString(key);
    }
}
