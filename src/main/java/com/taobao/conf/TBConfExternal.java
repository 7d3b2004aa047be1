/*
 * Static bridge between the engine and app services. OnSendLWPRequest turns a flat JSON string
 * into a key-value map and routes it by domain code: to ConfigLoader, or to a remote service call
 * whose callback carries that code. OnSaveLog splits text into lines for the LogSink listener.
 * Small helpers read the Wi-Fi SSID, read and write local values, and read a stored config
 * version, returning empty strings or 0 instead of null. The static native methods at the end are
 * implemented in the native library.
 */
package com.taobao.conf;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.openav.internal.channel.model.AudioBulkDelayModel;
import com.alibaba.wukong.openav.internal.channel.model.PostLogModel;
import com.alibaba.wukong.openav.internal.channel.model.RouteModel;
import com.alibaba.wukong.openav.internal.channel.model.UserConfModel;
import com.alibaba.wukong.openav.internal.channel.service.VadminIService;
import com.alibaba.wukong.openav.internal.channel.service.VlogService;
import com.alibaba.wukong.openav.internal.engine.AVCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AVLog;
import unnamed.ConfigLoader;
import unnamed.LogSink;
import unnamed.LocalStorage;
import unnamed.PrefKeys;
import unnamed.RouteCallback;
import unnamed.BulkDelayCallback;
import unnamed.UserConfigCallback;
import unnamed.LogCallback;
import unnamed.ServiceLocator2;

public class TBConfExternal {
    private static final String TAG = "TBConfExternal";

    /**
     * Domain codes for OnSendLWPRequest. Any value outside 1..5 falls to the default branch and is
     * only logged.
     */
    private static final int LWPRequestSignal = 1;
    private static final int LWPRequestTurnAdmin = 2;
    private static final int LWPRequestLog = 3;
    private static final int LWPRequestAudioBulkDelay = 4;
    private static final int LWPRequestUsrConfig = 5;

    private static String AppName = "wukong-av";
    private static String AppVersion = "2.0.8";

    /**
     * Every JSON value is read with getString, so the map holds strings only. A number 1 becomes
     * "1", and a nested object arrives as its JSON text. The did argument is unused, and account
     * appears only in the default-branch warning.
     */
    private static void OnSendLWPRequest(int domain, String account, String did, String jsonMsg) {
        if (TextUtils.isEmpty(jsonMsg)) return;

        Map<String, Object> param = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonMsg);
            // For "{}" the length is 0, so the loop never runs and names, which org.json returns
            // as null for an empty object, is never dereferenced.
            final int len = json.length();
            JSONArray names = json.names();
            for (int i = 0; i < len; ++i) {
                String key = names.getString(i);
                String value = json.getString(key);
                param.put(key, value);
            }
        } catch (JSONException e) {
            // Malformed JSON ends the call here, so no request is sent and no callback is created.
            e.printStackTrace();
            return;
        }

        switch (domain) {
            case LWPRequestSignal:
                // Unlike the other domains, the signal domain hands the map to ConfigLoader.apply
                // without checking whether it is empty.
                ConfigLoader.apply(param);
                break;
            case LWPRequestTurnAdmin: {
                    // An input of "{}" gives an empty map and stops here without calling the
                    // service.
                    if (param == null || param.isEmpty()) {
                        AVLog.debug("Invalid parameter when requestTurnAdmin");
                        return;
                    }

                    RouteModel model = new RouteModel();
                    // Missing keys leave the model fields at their defaults rather than failing
                    // the request.
                    if (param.get("domain") != null) {
                        model.domain = param.get("domain").toString();
                    }

                    if (param.get("jsonMsg") != null) {
                        model.jsonMsg = param.get("jsonMsg").toString();
                    }

                    try {
                        // The callback is built with the domain code, 2 here. The user-config
                        // branch below is the only one whose callback takes no code.
                        ServiceLocator2.get(VadminIService.class).getRoute(model, new RouteCallback(domain));
                    } catch (Exception e) {
                        // Exceptions from locating or calling the service are printed and
                        // swallowed, so the native side gets no failure signal from this method.
                        e.printStackTrace();
                    }
                }
                break;
            case LWPRequestLog: {
                    if (param == null || param.isEmpty()) {
                        AVLog.debug("Invalid parameter when requestLog");
                        return;
                    }

                    PostLogModel model = new PostLogModel();
                    if (param.get("domain") != null) {
                        model.domain = param.get("domain").toString();
                    }

                    if (param.get("data") != null) {
                        model.data = param.get("data").toString();
                    }

                    try {
                        ServiceLocator2.get(VlogService.class).postLog(model, new LogCallback(domain));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LWPRequestAudioBulkDelay: {
                    if (param == null || param.isEmpty()) {
                        AVLog.debug("Invalid parameter when requestAudioBulkDelay");
                        return;
                    }

                    AudioBulkDelayModel model = new AudioBulkDelayModel();
                    if (param.get("domain") != null) {
                        model.domain = param.get("domain").toString();
                    }

                    if (param.get("deviceId") != null) {
                        model.deviceId = param.get("deviceId").toString();
                    }

                    try {
                        ServiceLocator2.get(VadminIService.class).getAudioBulkDeley(model, new BulkDelayCallback(domain));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LWPRequestUsrConfig: {

                    if (param == null || param.isEmpty()) {
                        AVLog.debug("Invalid parameter when requestUsrConfig");
                        return;
                    }

                    boolean canPost = false;
                    SharedPreferences preferences = ConfigLoader.getPreferences();
                    // Missing preferences and a missing key both read as 0, which always allows a
                    // post.
                    long expire = preferences == null ? 0 : preferences.getLong("expire_time", 0);

                    if (expire == 0) {
                        canPost = true;
                    } else {
                        StringBuffer newTime = new StringBuffer();
                        // current time converted to UTC seconds
                        Calendar ca = Calendar.getInstance();
                        // This subtracts the zone and DST offsets from the current instant. At
                        // UTC+8 without DST they sum to 28,800,000 ms, so the compared value is
                        // 28,800 s below epoch seconds.
                        ca.add(Calendar.MILLISECOND, -(ca.get(Calendar.ZONE_OFFSET) + ca.get(Calendar.DST_OFFSET)));
                        // expire_time is compared as seconds, and a post is allowed only once it
                        // is strictly earlier than that value.
                        if (expire < ca.getTimeInMillis() / 1000)
                            canPost = true;
                    }

                    if (!canPost) {
                        // While the stored expiry is still in the future, ConfigLoader.refresh
                        // runs instead and no request is sent.
                        ConfigLoader.refresh();
                        return;
                    }

                    UserConfModel model = new UserConfModel();
                    if (param.get("domain") != null) model.domain = param.get("domain").toString();
                    if (param.get("deviceId") != null)
                        model.deviceId = param.get("deviceId").toString();
                    if (param.get("os") != null) model.os = param.get("os").toString();
                    if (param.get("sdkVersion") != null)
                        model.sdkVersion = param.get("sdkVersion").toString();
                    // The JSON key is lowercase "nettype", while the model field is netType.
                    if (param.get("nettype") != null)
                        model.netType = param.get("nettype").toString();

                    if (param.get("params") != null) model.params = param.get("params").toString();
                    try {
                        ServiceLocator2.get(VadminIService.class).getUserConfig(model, new UserConfigCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // This logs the account argument, not the unknown domain value.
                AVLog.warn("domian int type not defined:" + account);
                break;

        }
    }

    /**
     * Each line is forwarded without its line break. The listener is re-read for every line, so if
     * it becomes null midway, the remaining lines are dropped.
     */
    private static void OnSaveLog(String lines) {
        if (TextUtils.isEmpty(lines)) return;

        BufferedReader reader;
        try {
            reader = new BufferedReader(new StringReader(lines));
            String line;
            while ((line  = reader.readLine()) != null) {
                LogSink.LogListener listener = LogSink.getInstance().listener;
                if (listener == null) return;
                listener.write(line);
            }
        } catch (IOException e) {
            // A StringReader does not fail on reads; the catch exists because readLine declares
            // IOException.
            e.printStackTrace();
        }
    }

    private static String getWifiSSID() {
        String ssid = LocalStorage.getWifiSsid(AVCore.getInstance().context);
        // Null becomes "", so callers always receive a non-null string.
        if (ssid == null) ssid = "";
        return ssid;
    }

    private static String getLocalValue(String key) {
        String value = LocalStorage.get(AVCore.getInstance().context, key);
        if (value == null) value = "";
        return value;
    }

    private static int setLocalValue(String key, String value) {
        LocalStorage.put(AVCore.getInstance().context, key, value);
        // Always returns 0; whatever LocalStorage.put does with the value is not reported back.
        return 0;
    }

    /**
     * The key is built by PrefKeys.build from app and "_ver". The result is 0 when app is empty,
     * when preferences are unavailable, or when the key is absent.
     */
    private static int getUserConfigVerNum(String app) {
        int np = 0;
        if (!TextUtils.isEmpty(app)) {
            String key = PrefKeys.build(app, "_ver");
            SharedPreferences prefs = ConfigLoader.getPreferences();
            if (prefs != null) {
                np = prefs.getInt(key, np);
            }
        }
        return np;
    }

    /**
     * The static native methods below are implemented in the native library, and no method in this
     * class calls them.
     */
    public static native void OnLWPResponse(String deviceId, int domain);

    public static native void OnNetworkStatusChanged(int status);

    public static native void OnReceiveSignalMsg(String deviceId, boolean p2p);

    public static native boolean CheckInviteMsg(String did);

    public static native void OnAppLog(String lines);

    public static native void SetCrashHolderEnable(String deviceId, boolean enable);

    public static native void SetNetworkStatus(int netType);

    public static native void SetCallExtraMsg(String did, String extra);

    public static native void ApplyUserConfig(String deviceId, String lines);
}
