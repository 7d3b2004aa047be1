/*
 * Exposes device facts and device-enabling actions to a light-app runtime as plugin actions that
 * return ActionResponse objects with JSON payloads. Synchronous actions such as getUUID,
 * getPhoneInfo, getInterface and getWifiStatus answer at once. Asynchronous ones return
 * furtherResponse and answer later through success or fail with the request's callbackId.
 * Bluetooth and location requests open a system screen and store the callback id in a field, and
 * onActivityResult reads that field to answer. Wi-Fi scan actions share getConnectWifi and
 * notifyWifiScanFail, and the async scan races a delayed timeout task against a scan listener.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.amap.LocationUtils;
import com.alibaba.android.dingtalkbase.amap.WifiScanManager;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PhoneCallUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.SecurityGuard;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.ut.device.UTDevice;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Base extends Plugin {
    /**
     * Every method below first asks AndroidInstantRuntime.support whether this field handles the
     * method's key; if it does, the call goes through ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Result codes placed in the resultCode field of Wi-Fi scan replies; the scan code passes the
     * same numbers as literals (1 JSON error, 2 empty scan, 3 timeout, 4 Wi-Fi disabled).
     */
    private static final int RESULT_CODE_JSON_ERROR = 1;
    private static final int RESULT_CODE_SYS_ERROR = 2;
    private static final int RESULT_CODE_TIMEOUT_ERROR = 3;
    private static final int RESULT_CODE_DISABLED = 4;
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_RESULT_MESSAGE = "resultMessage";
    private static final String KEY_WIFI_LIST = "wifiList";
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final String JSON_KEY_TIMEOUT = "timeout";
    private static final String JSON_KEY_CACHE_TIME = "cacheTime";
    /**
     * Default scan timeout in milliseconds (10 s) and default scan cache interval in milliseconds
     * (5 min), used when the request args omit timeout or cacheTime.
     */
    private static final int TIMEOUT_TIME = 10000;
    private static final int CACHE_TIME = 300000;
    /**
     * Placeholder BSSIDs; a scan entry or connection carrying one of them is treated as having no
     * real access point.
     */
    private static final String ZERO_MAC_IP = "00:00:00:00";
    private static final String ZERO_MAC_IP2 = "00:00:00:00:00:00";


    /**
     * Request code for the Bluetooth enable screen; enableBluetooth passes the literal 1 and
     * onActivityResult compares against it.
     */
    public static final int BLUETOOTH_SETTING_REQUEST_CODE = 1;

    /**
     * Request code for the location settings screen; enableLocation passes the literal 2 and
     * onActivityResult compares against it.
     */
    public static final int LOCATION_SETTING_REQUEST_CODE = 2;

    /**
     * Cached identifier from getUUID, computed on the first call and reused while it is non-empty.
     */
    private String mUUID;


    /**
     * Callback id of the pending enableBluetooth request; only one is held, so a second request
     * before the result arrives replaces the first.
     */
    private String mBluetoothCallbackId;

    /**
     * Callback id of the pending enableLocation request, kept the same way as the Bluetooth one.
     */
    private String mLocationCallbackId;
    private BroadcastReceiver mWifiScanReceiver;


    /**
     * Turns the care-mode switch into 1 when on and 0 when off, so getSettings can report it as a
     * number.
     */
    private int getCareModelSwitch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71046")) {
            return ((Integer) ipChange.ipc$dispatch("71046", new Object[]{this})).intValue();
        }
        boolean localSwitch = CareModeManager.getLocalSwitch();
        String tag = TAG;
        Logger.i("CareMode" + tag, " localSwitch " + localSwitch);
        return localSwitch ? 1 : 0;
    }

    /**
     * Answers OK at once if location services are already on; otherwise it opens the location
     * settings screen and leaves the answer to onActivityResult.
     */
    @PluginAction(async = true)
    public ActionResponse enableLocation(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71041")) {
            return (ActionResponse) ipChange.ipc$dispatch("71041", new Object[]{this, actionRequest});
        }
        if (AndTools.isLocationSeviceEnabled()) {
            return new ActionResponse(ActionResponse.Status.OK);
        }
        ((Activity) getContext()).startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 2);
        // Stored after the screen is launched; onActivityResult uses it to report whether the user
        // turned location on.
        this.mLocationCallbackId = actionRequest.callbackId;
        return ActionResponse.furtherResponse();
    }

    /**
     * Has two modes: with shouldCheckSimulator true it answers asynchronously with the simulator
     * check, and otherwise it returns a JSON object of locale, display and device settings at
     * once.
     */
    @PluginAction(async = true)
    public ActionResponse getSettings(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71077")) {
            return (ActionResponse) ipChange.ipc$dispatch("71077", new Object[]{this, actionRequest});
        }
        if (actionRequest != null && actionRequest.args.optBoolean("shouldCheckSimulator")) {
            // The listener answers the stored callback id: success carries isSimulator, and
            // onException passes errorCode and errorMessage to fail.
            SecurityGuard.getInstance().checkSimulator(getContext(), new ApiEventListener<Boolean>() {
                private static transient IpChange $ipChange;

                public void onDataReceived(Boolean bool) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71012")) {
                        ipChange.ipc$dispatch("71012", new Object[]{this, bool});
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("isSimulator", (Object) bool);
                    } catch (JSONException e) {
                        TraceUtils.trace("lightapp", Plugin.TAG, CommonUtils.getStackMsg(e));
                    }
                    Base.this.success(jSONObject, actionRequest.callbackId);
                }

                public void onException(String errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71017")) {
                        ipChange.ipc$dispatch("71017", new Object[]{this, errorCode, errorMessage});
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("errorCode", (Object) errorCode);
                        jSONObject.put("errorMessage", (Object) errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Base.this.fail(jSONObject, actionRequest.callbackId);
                }

                // Progress updates are ignored unless a dispatch handler is present.
                public void onProgress(Object obj, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71020")) {
                        ipChange.ipc$dispatch("71020", new Object[]{this, obj, new Integer(i)});
                    }
                }
            });
            // furtherResponse tells the runtime the answer will come later through success or fail
            // on the callback id.
            return ActionResponse.furtherResponse();
        }
        Locale locale = Locale.getDefault();
        // An app-level locale preference in the form language_country, for example "zh_TW", takes
        // precedence over the system locale.
        String string = PreferenceManager.getDefaultSharedPreferences(DingtalkBase.getInstance().getApplication()).getString("pref_locale", "");
        JSONObject jSONObject = new JSONObject();
        try {
            // With a stored preference that does not split into exactly two parts, no language key
            // is written at all; the system locale is used only when the preference is empty.
            if (!"".equals(string)) {
                String[] split = string.split("_");
                if (split.length == 2) {
                    jSONObject.put("language", (Object) convertLocale(split[0], split[1]));
                }
            } else {
                jSONObject.put("language", (Object) convertLocale(locale.getLanguage(), locale.getCountry()));
            }
            jSONObject.put("enlarge", FontSizeUtil.getFontScaleSize());
            jSONObject.put("root", (Object) Boolean.toString(AndTools.isDeviceRoot(DingtalkBase.getInstance().getApplication())));
            jSONObject.put("careMode", (Object) Integer.valueOf(getCareModelSwitch()));
            jSONObject.put("bluetooth", (Object) Integer.valueOf(AndTools.isBluetoothEnabled() ? 1 : 0));
            // Same as enabled ? 1 : 0: the XOR with true inverts the flag before picking 0 for the
            // inverted true.
            jSONObject.put("location", (Object) Integer.valueOf(AndTools.isLocationSeviceEnabled() ^ true ? 0 : 1));
            // Converts the raw UTC offset from milliseconds to whole hours with integer division:
            // 28800000 gives 8, and a zone such as +5:30 (19800000) gives 5 because the half hour
            // is dropped.
            jSONObject.put("localTimeZone", (Object) Integer.valueOf(((TimeZone.getDefault().getRawOffset() / 1000) / 60) / 60));
            String deviceInfo = ContactInterface.getInterfaceImpl().getDeviceInfo();
            if (!TextUtils.isEmpty(deviceInfo)) {
                // The device info string is parsed as JSON and nested as an object; a string that
                // is not valid JSON throws JSONException, which skips the remaining keys.
                jSONObject.put("deviceMsg", (Object) new JSONObject(deviceInfo));
            }
            String autoPlayStatus = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "autoPlayStatus");
            // With no stored value, autoPlayStatus defaults to "wifi".
            if (TextUtils.isEmpty(autoPlayStatus)) {
                jSONObject.put("autoPlayStatus", (Object) "wifi");
            } else {
                jSONObject.put("autoPlayStatus", (Object) autoPlayStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, jSONObject);
    }

    /**
     * Returns a stable device identifier: the UTDevice utdid hashed twice with md5, cached in
     * mUUID.
     */
    @PluginAction(async = false)
    public ActionResponse getUUID(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71083")) {
            return (ActionResponse) ipChange.ipc$dispatch("71083", new Object[]{this, actionRequest});
        }
        // md5 returns an empty string for empty input, so an empty utdid leaves mUUID empty and
        // the hash is retried on the next call.
        if (TextUtils.isEmpty(this.mUUID)) {
            this.mUUID = md5(md5(UTDevice.getUtdid(getContext())));
        }
        return new ActionResponse(ActionResponse.Status.OK, buildUUIDResult(this.mUUID));
    }

    private JSONObject buildUUIDResult(String uuid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71031")) {
            return (JSONObject) ipChange.ipc$dispatch("71031", new Object[]{this, uuid});
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uuid", (Object) uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Maps a language and country to the tag returned to the page: "en" stays "en", Chinese
     * becomes "zh-Hant" for TW and "zh-Hans" for every other country, and any other language is
     * returned unchanged without its country.
     */
    private String convertLocale(String language, String country) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71035")) {
            return (String) ipChange.ipc$dispatch("71035", new Object[]{this, language, country});
        }
        if ("en".equals(language)) {
            return "en";
        }
        if ("zh".equals(language)) {
            return "TW".equals(country) ? "zh-Hant" : "zh-Hans";
        }
        return language;
    }

    /**
     * Tries to switch Bluetooth on directly; only if that call fails does it open the system
     * enable screen and answer later from onActivityResult.
     */
    @PluginAction(async = true)
    public ActionResponse enableBluetooth(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71036")) {
            return (ActionResponse) ipChange.ipc$dispatch("71036", new Object[]{this, actionRequest});
        } else {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            // Devices without a Bluetooth adapter get an ERROR answer immediately.
            if (defaultAdapter == null) {
                TraceUtils.trace("lightapp", "", "Bluetooth getDefaultAdapter is null");
                return new ActionResponse(ActionResponse.Status.ERROR, "Bluetooth getDefaultAdapter is null");
            }
            // enable() is only tried when the adapter is off; an adapter that is already on, or
            // that accepts enable(), gets OK right away.
            if (!defaultAdapter.isEnabled() && !defaultAdapter.enable()) {
                TraceUtils.trace("lightapp", "", "Bluetooth enable failed");
                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                ((Activity) getContext()).startActivityForResult(intent, 1);
                this.mBluetoothCallbackId = actionRequest.callbackId;
                return ActionResponse.furtherResponse();
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * Wraps the private getPhoneInfo(Context) and turns any exception into an ERROR answer with
     * the exception message.
     */
    @PluginAction(async = false)
    public ActionResponse getPhoneInfo(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71058")) {
            return (ActionResponse) ipChange.ipc$dispatch("71058", new Object[]{this, actionRequest});
        }
        try {
            return new ActionResponse(ActionResponse.Status.OK, getPhoneInfo(getContext()));
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    @PluginAction(async = false)
    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    public ActionResponse getScanWifiList(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71064")) {
            return (ActionResponse) ipChange.ipc$dispatch("71064", new Object[]{this, actionRequest});
        }
        WifiScanManager instance = WifiScanManager.getInstance();
        // Wi-Fi switched off gives ERROR with result code 4 and no list.
        if (!instance.isWifiEnabled()) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, "wifi disabled"));
        }
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService("wifi");
        List<ScanResult> scanResults = wifiManager.getScanResults();
        WifiInfo connectWifi = getConnectWifi(wifiManager);
        JSONArray jSONArray = new JSONArray();
        // With no scan results the list contains only the connected network, or is empty when
        // there is none.
        if (scanResults == null || scanResults.size() <= 0) {
            if (connectWifi != null) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("ssid", (Object) connectWifi.getSSID());
                    jSONObject.put("macIp", (Object) connectWifi.getBSSID());
                    jSONArray.put(jSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The connected network's SSID and BSSID are read once so they can be matched against
            // scan entries below.
            String connectSsid = connectWifi == null ? null : connectWifi.getSSID();
            String bssid = connectWifi == null ? null : connectWifi.getBSSID();
            try {
                // stays true until the connected network shows up in the scan results
                boolean connectNotFound = true;
                for (ScanResult next : scanResults) {
                    // Null entries and entries with the placeholder BSSID are left out of the
                    // list.
                    if (!(next == null || "00:00:00:00".equals(next.BSSID))) {
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("ssid", (Object) next.SSID);
                        jSONObject2.put("macIp", (Object) next.BSSID);
                        jSONArray.put(jSONObject2);
                        // Matching is by BSSID only; once a match is found the flag stays false.
                        if (connectNotFound && bssid != null && bssid.equals(next.BSSID)) {
                            connectNotFound = false;
                        }
                    }
                }
                // If the connected access point was not in the scan, it is appended at the end so
                // the caller still sees the network the device is on.
                if (connectNotFound && bssid != null) {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("ssid", (Object) connectSsid);
                    jSONObject3.put("macIp", (Object) bssid);
                    jSONArray.put(jSONObject3);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        TraceUtils.trace("lightapp", "getScanWifiList", StringUtils.getAppendString("getScanWifiList ", jSONArray.toString()));
        return new ActionResponse(ActionResponse.Status.OK, jSONArray);
    }

    /**
     * Starts a fresh scan and answers on the callback with resultCode and wifiList, whose entries
     * hold ssid, macIp and rssi; a delayed task supplies a fallback answer if the scan is too
     * slow.
     */
    @PluginAction(async = true)
    public ActionResponse getScanWifiListAsync(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71073")) {
            return (ActionResponse) ipChange.ipc$dispatch("71073", new Object[]{this, actionRequest});
        }
        WifiScanManager instance = WifiScanManager.getInstance();
        if (!instance.isWifiEnabled()) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, "wifi disabled"));
        }
        // The args may override the timeout and cache interval in milliseconds; optInt gives 0 for
        // a present key whose value is not a number.
        int timeout = TIMEOUT_TIME;
        int cacheTime = CACHE_TIME;
        JSONObject args = actionRequest.args;
        if (args != null) {
            if (args.has("timeout")) {
                timeout = actionRequest.args.optInt("timeout");
            }
            if (actionRequest.args.has("cacheTime")) {
                cacheTime = actionRequest.args.optInt("cacheTime");
            }
        }
        // The cache interval is set on the shared WifiScanManager before scanning, so it also
        // applies to later scans by other callers.
        instance.setCacheTimeInterval(cacheTime);
        // Runs only if the scan listener has not removed it first; it answers with the connected
        // network alone, with rssi, as a successful one-entry list.
        final Runnable timeoutRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "70987")) {
                    ipChange.ipc$dispatch("70987", new Object[]{this});
                    return;
                }
                TraceUtils.trace("lightapp", "getScanWifiListAsync", "getScanWifiListAsync timeout");
                WifiManager wifiManager = (WifiManager) Base.this.getContext().getApplicationContext().getSystemService("wifi");
                WifiInfo connectWifi = Base.this.getConnectWifi(wifiManager);
                if (connectWifi != null) {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("ssid", (Object) connectWifi.getSSID());
                        jSONObject.put("macIp", (Object) connectWifi.getBSSID());
                        jSONObject.put("rssi", (Object) String.valueOf(connectWifi.getRssi()));
                        JSONArray jSONArray = new JSONArray();
                        jSONArray.put(jSONObject);
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("resultCode", (Object) 0);
                        jSONObject2.put("wifiList", (Object) jSONArray);
                        TraceUtils.trace("lightapp", "getScanWifiListAsync", StringUtils.getAppendString("getScanWifiListAsync connect wifi ", jSONObject2.toString()));
                        Base.this.success(jSONObject2, actionRequest.callbackId);
                    } catch (Exception e) {
                        TraceUtils.trace("lightapp", "getScanWifiListAsync", CommonUtils.getStackMsg(e));
                        // JSON failures here are reported with code 1 and keepAlive false.
                        Base.this.notifyWifiScanFail(actionRequest.callbackId, false, 1, e.getMessage());
                    }
                } else {
                    // With no connected network the timeout is reported as code 3 with keepAlive
                    // true, unlike the other failure paths, which pass false.
                    Base.this.notifyWifiScanFail(actionRequest.callbackId, true, 3, "wifi scan time out!");
                }
            }
        };
        // The timeout task is posted on the StatisticsTrigger handler, and the listener removes it
        // from the same handler.
        StatisticsTrigger.getInstance().getHandler().postDelayed(timeoutRunnable, (long) timeout);
        instance.startScan(new WifiScanManager.WifiScanListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceiver(List<ScanResult> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71001")) {
                    ipChange.ipc$dispatch("71001", new Object[]{this, list});
                    return;
                }
                // Cancelling the pending timeout first keeps it from sending a second answer once
                // real results have arrived.
                StatisticsTrigger.getInstance().getHandler().removeCallbacks(timeoutRunnable);
                JSONArray jSONArray = new JSONArray();
                // An empty or null scan is reported as code 2 through notifyWifiScanFail.
                if (list == null || list.size() <= 0) {
                    TraceUtils.trace("lightapp", "getScanWifiListAsync", "getScanWifiListAsync empty");
                    Base.this.notifyWifiScanFail(actionRequest.callbackId, false, 2, "scan result is null!");
                    return;
                }
                try {
                    for (ScanResult next : list) {
                        // Same filtering as getScanWifiList: null entries and the placeholder
                        // BSSID are skipped, and rssi is the scan level as a string.
                        if (!(next == null || "00:00:00:00".equals(next.BSSID))) {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("ssid", (Object) next.SSID);
                            jSONObject.put("macIp", (Object) next.BSSID);
                            jSONObject.put("rssi", (Object) String.valueOf(next.level));
                            jSONArray.put(jSONObject);
                        }
                    }
                    JSONObject jSONObject2 = new JSONObject();
                    // A failure to build the wrapper is only traced, and the object built so far
                    // is still sent as success.
                    try {
                        jSONObject2.put("resultCode", (Object) 0);
                        jSONObject2.put("wifiList", (Object) jSONArray);
                    } catch (JSONException e) {
                        TraceUtils.trace("lightapp", "getScanWifiListAsync", CommonUtils.getStackMsg(e));
                        e.printStackTrace();
                    }
                    TraceUtils.trace("lightapp", "getScanWifiListAsync", StringUtils.getAppendString("getScanWifiListAsync ", jSONObject2.toString()));
                    Base.this.success(jSONObject2, actionRequest.callbackId);
                } catch (JSONException e2) {
                    TraceUtils.trace("lightapp", "getScanWifiListAsync", CommonUtils.getStackMsg(e2));
                    Base.this.notifyWifiScanFail(actionRequest.callbackId, false, 1, e2.getMessage());
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Returns the current connection only when it has a real BSSID; a null manager, a null
     * connection, either placeholder BSSID or any exception from the manager gives null.
     */
    private WifiInfo getConnectWifi(WifiManager wifiManager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71050")) {
            return (WifiInfo) ipChange.ipc$dispatch("71050", new Object[]{this, wifiManager});
        } else if (wifiManager == null) {
            return null;
        } else {
            try {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    String bssid = connectionInfo.getBSSID();
                    if (!"00:00:00:00".equals(bssid) && !"00:00:00:00:00:00".equals(bssid)) {
                        return connectionInfo;
                    }
                }
                return null;
            } catch (Exception unused) {
                return null;
            }
        }
    }

    /**
     * Reports a scan failure through the success channel, not fail, with resultCode and
     * resultMessage in the body; keepAlive is passed through to success unchanged.
     */
    private void notifyWifiScanFail(String callbackId, boolean keepAlive, int resultCode, String resultMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71102")) {
            ipChange.ipc$dispatch("71102", new Object[]{this, callbackId, new Boolean(keepAlive), new Integer(resultCode), resultMessage});
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", (Object) Integer.valueOf(resultCode));
            jSONObject.put("resultMessage", (Object) resultMessage);
        } catch (JSONException e) {
            TraceUtils.trace("lightapp", "", CommonUtils.getStackMsg(e));
            e.printStackTrace();
        }
        success(jSONObject, callbackId, keepAlive);
    }

    /**
     * Returns the connected network's ssid and normalized macIp; Wi-Fi off gives ERROR with code
     * 4, and an exception from getWifiInfo becomes an ERROR answer with its message.
     */
    @PluginAction(async = false)
    public ActionResponse getInterface(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71055")) {
            return (ActionResponse) ipChange.ipc$dispatch("71055", new Object[]{this, actionRequest});
        }
        WifiScanManager instance = WifiScanManager.getInstance();
        if (!instance.isWifiEnabled()) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(4, "wifi disabled"));
        }
        try {
            return new ActionResponse(ActionResponse.Status.OK, getWifiInfo());
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Builds ssid and a two-digit-per-part BSSID from the current connection; with no connection
     * both fields are empty strings.
     */
    private JSONObject getWifiInfo() {
        String macIp;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71088")) {
            return (JSONObject) ipChange.ipc$dispatch("71088", new Object[]{this});
        }
        WifiInfo connectionInfo = ((WifiManager) getContext().getApplicationContext().getSystemService("wifi")).getConnectionInfo();
        String ssid = "";
        if (connectionInfo != null) {
            ssid = connectionInfo.getSSID();
            // The BSSID is split on colons and reassembled part by part, so "0:1a:2b:3:4c:5d"
            // becomes "00:1a:2b:03:4c:5d"; a null BSSID would throw here and end up as
            // getInterface's ERROR answer.
            String[] split = connectionInfo.getBSSID().split(":");
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            int length = split.length;
            int i = 0;
            while (i < length) {
                String part = split[i];
                // pad single-digit octets to two characters
                if (part.length() == 1) {
                    ddStringBuilder.append("0");
                    ddStringBuilder.append(part);
                } else {
                    ddStringBuilder.append(part);
                }
                // A colon is written after every part except the last, so the number of parts is
                // preserved.
                if (i != length - 1) {
                    ddStringBuilder.append(":");
                }
                i++;
            }
            macIp = ddStringBuilder.toString();
        } else {
            macIp = ssid;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ssid", (Object) ssid);
            jSONObject.put("macIp", (Object) macIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Reports whether Wi-Fi is switched on as status 1 or 0; it does not check for a connection.
     */
    @PluginAction(async = false)
    public ActionResponse getWifiStatus(ActionRequest actionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71091")) {
            return (ActionResponse) ipChange.ipc$dispatch("71091", new Object[]{this, actionRequest});
        }
        boolean isWifiEnabled = ((WifiManager) getContext().getApplicationContext().getSystemService("wifi")).isWifiEnabled();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", (Object) Integer.valueOf(isWifiEnabled ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, jSONObject);
    }

    /**
     * Treats the device as rooted when an su binary exists in either /system/bin or /system/xbin;
     * any exception while checking gives false.
     */
    public static boolean isRoot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71093")) {
            return ((Boolean) ipChange.ipc$dispatch("71093", new Object[0])).booleanValue();
        }
        try {
            if (!new File("/system/bin/su").exists()) {
                if (!new File("/system/xbin/su").exists()) {
                    return false;
                }
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Returns the MD5 of the text's bytes as lowercase hex, and an empty string for empty input or
     * when MD5 is unavailable.
     */
    public static String md5(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71096")) {
            return (String) ipChange.ipc$dispatch("71096", new Object[]{text});
        } else if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(text.getBytes());
                byte[] digest = instance.digest();
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                // Each byte is masked with 255 to turn Java's signed value into 0..255 before hex
                // conversion, so byte -1 becomes 255 and is written as "ff".
                for (byte b : digest) {
                    ddStringBuilder.append(Integer.toHexString(b & 255));
                }
                return ddStringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Answers the pending enableBluetooth or enableLocation request; the outcome is decided by
     * checking the current Bluetooth or location state again, and resultCode is only traced.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71109")) {
            ipChange.ipc$dispatch("71109", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the Bluetooth screen launched by enableBluetooth, and 2 is the
        // location screen launched by enableLocation; other codes are left to the superclass.
        if (requestCode == 1) {
            TraceUtils.trace("lightapp", "", StringUtils.getAppendString("BLUETOOTH_SETTING_REQUEST_CODE  ", "resultCode=", Integer.toString(resultCode)));
            if (AndTools.isBluetoothEnabled()) {
                success(this.mBluetoothCallbackId);
            } else {
                fail("enable bluetooth failed", this.mBluetoothCallbackId);
            }
        } else if (requestCode == 2) {
            TraceUtils.trace("lightapp", "", StringUtils.getAppendString("LOCATION_SETTING_REQUEST_CODE  ", "resultCode=", Integer.toString(resultCode)));
            if (AndTools.isLocationSeviceEnabled()) {
                success(this.mLocationCallbackId);
            } else {
                fail("enable location service failed", this.mLocationCallbackId);
            }
        }
    }

    /**
     * Unregisters the Wi-Fi scan receiver if one is held, and clears the field so a second call
     * does not unregister it again.
     */
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71114")) {
            ipChange.ipc$dispatch("71114", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (this.mWifiScanReceiver != null) {
            getContext().unregisterReceiver(this.mWifiScanReceiver);
            this.mWifiScanReceiver = null;
        }
    }

    /**
     * Collects screen size, build brand, model and OS release, network and operator info and SIM
     * presence; a JSON error stops filling and returns the keys written so far.
     */
    private JSONObject getPhoneInfo(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71060")) {
            return (JSONObject) ipChange.ipc$dispatch("71060", new Object[]{this, context});
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("screenWidth", (Object) Integer.valueOf(AndTools.getScreenWidth(context)));
            jSONObject.put("screenHeight", (Object) Integer.valueOf(AndTools.getScreenHeight(context)));
            jSONObject.put("brand", (Object) Build.BRAND);
            jSONObject.put("model", (Object) Build.MODEL);
            jSONObject.put("version", (Object) Build.VERSION.RELEASE);
            jSONObject.put("netInfo", (Object) AndTools.getNetInfo(context));
            jSONObject.put("operatorType", (Object) LocationUtils.getOperatorInfo());
            jSONObject.put("SIMCard", (Object) Boolean.valueOf(PhoneCallUtil.hasSimCard(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }
}
