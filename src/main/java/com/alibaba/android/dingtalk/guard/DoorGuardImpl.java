/*
 * Provides the door-guard capability: it answers queries about scanned beacon devices kept in a
 * shared BeaconHolder, starts and stops a background beacon service tied to app foreground and
 * background changes, and opens the device-binding screen from direct calls or parsed bind links.
 * Bind listeners are stored under ids from a counter, the id travels in the launch intent, and the
 * bind-result methods look that id up and drop the entry. Login and logout refresh the scanning
 * state and manage the alpha server, and login replays a bind URL that was saved while logged out.
 * getClientMac resolves the client MAC from a stored preference or from a network query, after a
 * chain of Wi-Fi and org-switch checks.
 */
package com.alibaba.android.dingtalk.guard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.alpha.AlphaInterface;
import com.alibaba.android.dingtalk.alpha.AlphaManager;
import com.alibaba.android.dingtalk.alpha.common.VipAlarm;
import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.android.dingtalk.alpha.rpc.push.AlphaPushManager;
import com.alibaba.android.dingtalk.guard.core.DeviceBeaconService;
import com.alibaba.android.dingtalk.guard.idl.services.DeviceIService;
import com.alibaba.android.dingtalk.guard.ui.activity.DeviceBindActivity;
import com.alibaba.android.dingtalk.guard.ui.activity.DiagnosticsActivity;
import com.alibaba.android.dingtalk.guardinterface.DeviceBindParams;
import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BeaconHolder;
import unnamed.BeaconListener;
import unnamed.BeaconPermissions;
import unnamed.BeaconScanner;
import unnamed.BindStatusManager;
import unnamed.CacheHolder;
import unnamed.CallbackFactory;
import unnamed.ClientMacCallback;
import unnamed.DataCallback;
import unnamed.DebugLogger;
import unnamed.DeviceDistanceComparator;
import unnamed.DevicePwdLoader;
import unnamed.IpAddressUtils;
import unnamed.KeyAndSsidManager;
import unnamed.MacQueryCallback;
import unnamed.MacQueryManager;
import unnamed.MacQueryRequest;
import unnamed.PreferenceHelper;
import unnamed.SsidMacCallback;
import unnamed.SsidUtils;
import unnamed.TagLogger;
import unnamed.UrlParamUtils;
import unnamed.BeaconReceiver;
import unnamed.UserInfoManager;
import unnamed.AppContextHolder;
import unnamed.WdsDeviceCallback;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.ServiceLocator2;

/**
 * 门禁能力实现的API类
 */
public class DoorGuardImpl extends DoorGuardInterface {
    private static final String TAG = "DoorGuardImpl";

    /**
     * URI path of old-style bind links, parsed by parseParamsFromOldUri; DEVICE_PATH marks
     * new-style links, and any other path gets empty default params.
     */
    private static final String DEVICE_BIND_PATH = "/page/devicebind";
    private static final String DEVICE_PATH = "/page/smartdevice";

    /**
     * Lifecycle listener that is held while the beacon service is running; null means none is
     * registered, and registerAppState relies on that to avoid registering twice.
     */
    private APPStateListener mAPPStateListener;

    /**
     * Static counter, so listener ids are unique across instances; incrementAndGet on 0 means the
     * first id handed out is 1.
     */
    private static AtomicInteger listenerId = new AtomicInteger(0);
    /**
     * Bind listeners keyed by the id placed in the DeviceBindActivity intent; onDeviceBindSuccess
     * and onDeviceBindFailed remove entries by that id.
     */
    private SparseArray<BindListener> mDeviceBindListeners = new SparseArray<BindListener>();


    @Override
    public void init(Application application) {
        super.init(application);
        // Recomputes the beacon scan state once base initialisation is done, so later start and
        // stop calls see the current value of getScanState.
        BeaconScanner.refreshState();
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();

        AlphaPushManager.getInstance().init();
        // The Handler is created on the calling thread, and starting the alpha server is deferred
        // by 5000 ms, after the push manager has been initialised.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AlphaManager.getInstance().startAlphaServer();
                } catch (Throwable throwable) {
                    // A failed server start does not propagate; it is logged and reported as a
                    // bind-fail alarm carrying the throwable's message, the action and the source.
                    TagLogger.log(TAG, CommonUtils.getAppendString("startAlphaServer onApplicationCreate throwable = ", throwable));
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("reason", throwable.getMessage());
                    param.put("action", "startAlphaServer");
                    param.put("source", "onApplicationCreate");
                    VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_BIND_FAIL, param);
                }
            }
        }, 5000);
    }

    /**
     * Counts devices whose isInRange() is false and returns true if there is at least one; e.g.
     * three devices with one out of range gives true, while all in range or an empty map gives
     * false.
     */
    @Override
    public boolean isSmartDeviceFound() {
        int inactiveCount = 0;
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        for (BeaconHolder.BeaconDevice device : holder.devices.values()) {
            if (!device.isInRange()) {
                inactiveCount++;
            }
        }
        if (inactiveCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Counts every device in the holder, in range or not.
     */
    @Override
    public int getFoundDeviceCount() {
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        return beaconRegistry.holder.devices.size();
    }

    /**
     * Keeps the in-range device that isCloserThan reports as nearer than the best so far, with the
     * best starting at null; returns null when no device is in range.
     */
    @Override
    public DeviceModelBean getEnterRangeDevice() {
        BeaconHolder.BeaconDevice closeDevice = null;
        DeviceModelBean match = null;

        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        for (BeaconHolder.BeaconDevice device : holder.devices.values()) {
            if (device.isInRange()) {
                // The model is built for every in-range device before the distance check, even
                // when that device is not kept.
                final DeviceModelBean current = BeaconHolder.toDeviceModel(device);
                if (device.isCloserThan(closeDevice)) {
                    closeDevice = device;
                    match = current;
                }
            }
        }

        return match;
    }

    /**
     * Same closest-device search as getEnterRangeDevice, but over devices that are not in range.
     */
    @Override
    public DeviceModelBean getUnactiveDevice() {
        BeaconHolder.BeaconDevice closeDevice = null;
        DeviceModelBean match = null;

        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        for (BeaconHolder.BeaconDevice device : holder.devices.values()) {
            if (!device.isInRange()) {
                final DeviceModelBean current = BeaconHolder.toDeviceModel(device);
                if (device.isCloserThan(closeDevice)) {
                    closeDevice = device;
                    match = current;
                }
            }
        }
        return match;
    }

    /**
     * Returns the model of the first device matching both ids in map iteration order, or null if
     * none matches.
     */
    @Override
    public DeviceModelBean getDeviceModelByDeviceId(int serviceId, long deviceId) {
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        for (BeaconHolder.BeaconDevice device : holder.devices.values()) {
            if (device.getServiceId() == serviceId && device.getDeviceId() == deviceId) {
                return BeaconHolder.toDeviceModel(device);
            }
        }
        return null;
    }

    /**
     * A null or empty corpId yields an empty list, and devices with null info are skipped; matches
     * are sorted with a comparator built on the same holder, and only when the list is non-empty.
     */
    @Override
    public List<DeviceModelBean> findDevicesByCorpId(String corpId) {
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        List<DeviceModelBean> result = new ArrayList<DeviceModelBean>();

        if (!TextUtils.isEmpty(corpId)) {
            for (BeaconHolder.BeaconDevice beaconDevice : holder.devices.values()) {
                if (beaconDevice.info != null
                        && corpId.equals(beaconDevice.info.corpId)) {
                    result.add(BeaconHolder.toDeviceModel(beaconDevice));
                }
            }

            if (result.size() > 0) {
                Collections.sort(result, new DeviceDistanceComparator(holder));
            }
        }

        return result;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////// 以下为beacon的相关方法 ////////////////////////
    @Override
    public void startBeaconService(Context mContext) {
        // Starting needs the beacon permission and a scan state other than -1; if either check
        // fails the method returns before touching the service or the lifecycle listener.
        if(!BeaconPermissions.isAllowed(mContext)) {
            return;
        }

        if(BeaconScanner.getScanState() == -1) {
            return;
        }

        Intent intent = new Intent(mContext, DeviceBeaconService.class);
        try {
            // Any startService exception is printed and swallowed, and the lifecycle listener is
            // still registered afterwards.
            mContext.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.registerAppState();
    }

    /**
     * Same guards as the one-argument version; the action lets the service see why it was started,
     * and the lifecycle listener uses it to report background and foreground changes.
     */
    @Override
    public void startBeaconService(Context mContext, String action) {
        if(!BeaconPermissions.isAllowed(mContext)) {
            return;
        }

        if(BeaconScanner.getScanState() == -1) {
            return;
        }

        Intent intent = new Intent(mContext, DeviceBeaconService.class);
        intent.setAction(action);
        try {
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.registerAppState();
    }

    @Override
    public void stopBeaconService(Context mContext) {
        if(!BeaconPermissions.isAllowed(mContext)) {
            return;
        }

        // This guard is the inverse of the one in start: stopping goes on only when the scan state
        // equals -1, the value that blocks starting.
        if(BeaconScanner.getScanState() != -1) {
            return;
        }

        // The listener is removed before stopping so that app state changes do not start the
        // service again.
        this.unregisterAppState();
        Intent intent = new Intent(mContext, DeviceBeaconService.class);
        try {
            mContext.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created only once; each app state change calls startBeaconService with an action, which
     * re-checks permission and scan state and calls back into this method, and that inner call
     * does nothing because the field is already set.
     */
    private void registerAppState() {
        if(mAPPStateListener == null) {
            mAPPStateListener = new APPStateListener() {
                @Override
                public void onEnterBackground() {
                    startBeaconService(
                        Doraemon.getContext(),
                        "com.alibaba.android.dingtalk.ACTION_APP_STATE_BACKGROUND");
                }

                @Override
                public void onEnterForeground() {
                    startBeaconService(
                        Doraemon.getContext(),
                        "com.alibaba.android.dingtalk.ACTION_APP_STATE_FOREGROUND");
                }
            };
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerAppStateListener(mAPPStateListener);
        }
    }

    private void unregisterAppState() {
        if(mAPPStateListener != null) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.unregisterAppStateListener(mAPPStateListener);
            // Clearing the field lets a later start register a fresh listener.
            mAPPStateListener = null;
        }
    }
    // 以上为beacon的相关方法
    // ///////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////////////// 以下为app bound group的相关方法 //////////////////
    @Override
    public void startBindDevice(Activity activity, String type) {
        // Only the "ble" connection type opens the bind screen; any other type is ignored without
        // a callback.
        if (TextUtils.equals("ble", type)) {
            Intent intent = new Intent(activity, DeviceBindActivity.class);
            intent.putExtra("params_conn_type", type);
            activity.startActivity(intent);
        }
    }

    @Override
    public void startBindDevice(Activity activity, String type, DeviceBindParams params, BindListener listener) {
        if (TextUtils.equals("ble", type)) {
            Intent intent = new Intent(activity, DeviceBindActivity.class);
            intent.putExtra("params_conn_type", type);
            intent.putExtra("params_device_bind", params);
            // The id goes into the intent so the bind result can be matched back to this listener;
            // a null listener registers nothing and adds no id extra.
            if (listener != null) {
                int id = listenerId.incrementAndGet();
                mDeviceBindListeners.put(id, listener);
                intent.putExtra("params_device_bind_listener_id", id);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void resetWifiConfig(Activity activity, String connType) {
        // Same launch as startBindDevice with the "resetWifi" action, again only for "ble".
        if (TextUtils.equals("ble", connType)) {
            Intent intent = new Intent(activity, DeviceBindActivity.class);
            intent.putExtra("params_conn_type", connType);
            intent.setAction("resetWifi");
            activity.startActivity(intent);
        }
    }

    @Override
    public void resetWifiConfig(Activity activity, String connType, DeviceBindParams params, BindListener listener) {
        if (TextUtils.equals("ble", connType)) {
            Intent intent = new Intent(activity, DeviceBindActivity.class);
            intent.putExtra("params_conn_type", connType);
            intent.setAction("resetWifi");
            intent.putExtra("params_device_bind", params);
            if (listener != null) {
                int id = listenerId.incrementAndGet();
                mDeviceBindListeners.put(id, listener);
                intent.putExtra("params_device_bind_listener_id", id);
            }
            activity.startActivity(intent);
        }
    }

    // 解析绑定链接，做具体的绑定操作
    @Override
    public void parseDeviceBindUrl(final Activity activity, final Uri uri, final String source) {
        // Delegates with no listener, so the bind result is not tracked.
        parseDeviceBindUrl(activity, uri, source, null);
    }

    // 带有绑定完成回调的绑定接口
    @Override
    public void parseDeviceBindUrl(final Activity activity, final Uri uri, final String source, BindListener listener) {
        // A null uri does nothing at all, including the scan tracking below.
        if (uri != null) {
            try {
                DeviceBindParams params = null;
                // The path chooses the parser; an unknown path gets default params, so the
                // activity still opens with whatever connType and action those defaults hold.
                if (DEVICE_BIND_PATH.equals(uri.getPath())) {
                    // 处理老地址
                    params = parseParamsFromOldUri(uri);
                } else if (DEVICE_PATH.equals(uri.getPath())) {
                    // 处理新地址
                    params = parseParamsFromUri(uri);
                } else {
                    params = new DeviceBindParams();
                }

                // The parsers return null when a value fails to parse, and in that case nothing is
                // launched.
                if (params != null) {
                    Intent intent = new Intent(activity, DeviceBindActivity.class);
                    intent.putExtra("params_device_bind", params);
                    intent.putExtra("params_conn_type", params.connType);
                    intent.setAction(params.action);
                    if (listener != null) {
                        int id = listenerId.incrementAndGet();
                        mDeviceBindListeners.put(id, listener);
                        intent.putExtra("params_device_bind_listener_id", id);
                    }
                    activity.startActivity(intent);
                    // A user id of 0 or less counts as logged out; for lan and qrcode links the
                    // URL is saved so that onLogin can replay it once the user has logged in.
                    if (UserInfoManager.getInstance().getUserId() <= 0) {
                        if ("lan".equals(params.connType) || "qrcode".equals(params.connType)) {
                            AlphaManager.getInstance().setRequestUrl(params != null ? params.url : null);
                            TagLogger.log(TAG, "setRequestUrl when not login");
                        }
                    }

                    // lan links record a portal-open event along with the link's action.
                    if("lan".equals(params.connType)) {
                        Map<String,String> propertyMap = new HashMap<String, String>();
                        propertyMap.put("action", params.action);
                        CallbackFactory.getTracker().ctrlClicked(TAG, "alpha_open_dd_from_portal", propertyMap);
                    }
                }
            } catch (Exception e) {
                // Exceptions from parsing, launching or tracking are only logged.
                DebugLogger.log(TAG, CommonUtils.getAppendString("parseDeviceBindUrl exp = ", e));
            }

            // Scan-source tracking runs for any non-null uri, whether or not the bind screen was
            // opened.
            if ("scan".equals(source)) {
                Map<String,String> propertyMap = new HashMap<String, String>();
                propertyMap.put("type", "mainpage");
                CallbackFactory.getTracker().ctrlClicked("DoorGuard", "oa_bravo_attendance_scan_click", propertyMap);
            }
        }
    }

    // 旧版地址解析
    private DeviceBindParams parseParamsFromOldUri(final Uri uri) {
        // Reads the old query keys connType, action, title, macAddress, status, devTypeCode,
        // deviceId and devServiceId; the numeric fields are set only when present, so absent ones
        // keep their default values.
        DeviceBindParams result = null;

        try {
            result = new DeviceBindParams();

            // 基础参数
            result.connType = UrlParamUtils.getParam(uri, "connType");
            result.action = UrlParamUtils.getParam(uri, "action");
            result.title = UrlParamUtils.getParam(uri, "title");

            // 门禁设备参数
            result.macAddress = UrlParamUtils.getParam(uri, "macAddress");
            result.status = UrlParamUtils.getParam(uri, "status");

            String deviceTypeCode = UrlParamUtils.getParam(uri, "devTypeCode");
            if (!TextUtils.isEmpty(deviceTypeCode)) {
                // A non-numeric or out-of-int-range value, such as "abc", throws
                // NumberFormatException, and the catch below turns the whole result into null.
                result.deviceTypeCode = Integer.parseInt(deviceTypeCode);
            }

            String deviceId = UrlParamUtils.getParam(uri, "deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                result.deviceId = Integer.parseInt(deviceId);
            }

            String serviceId = UrlParamUtils.getParam(uri, "devServiceId");
            if (!TextUtils.isEmpty(serviceId)) {
                result.serviceId = Integer.parseInt(serviceId);
            }

            // The full link is kept as url, and parseDeviceBindUrl stores it for replay after
            // login.
            result.url = uri.toString();
        } catch (Exception e) {
            DebugLogger.log(TAG, CommonUtils.getAppendString("parseParamsFromOldUri exp = ", e));
            result = null;
        }

        return result;
    }

    // 新版地址解析
    private DeviceBindParams parseParamsFromUri(final Uri uri) {
        // Same fields as the old format under shorter keys (conn, mac, code, devId, service), plus
        // version, token and deviceVersion, which only the new format carries.
        DeviceBindParams result = null;

        try {
            result = new DeviceBindParams();

            // 基础参数
            result.connType = UrlParamUtils.getParam(uri, "conn");
            result.action = UrlParamUtils.getParam(uri, "action");
            result.title = UrlParamUtils.getParam(uri, "title");

            // 门禁设备参数
            result.macAddress = UrlParamUtils.getParam(uri, "mac");
            result.status = UrlParamUtils.getParam(uri, "status");

            String deviceTypeCode = UrlParamUtils.getParam(uri, "code");
            if (!TextUtils.isEmpty(deviceTypeCode)) {
                // As in the old parser, one bad numeric value makes the method return null instead
                // of a partly filled result.
                result.deviceTypeCode = Integer.parseInt(deviceTypeCode);
            }

            String deviceId = UrlParamUtils.getParam(uri, "devId");
            if (!TextUtils.isEmpty(deviceId)) {
                result.deviceId = Integer.parseInt(deviceId);
            }

            String serviceId = UrlParamUtils.getParam(uri, "service");
            if (!TextUtils.isEmpty(serviceId)) {
                result.serviceId = Integer.parseInt(serviceId);
            }

            // 指定的版本
            result.minVersion = UrlParamUtils.getParam(uri, "version");
            result.url = uri.toString();
            result.token = UrlParamUtils.getParam(uri, "token");
            result.deviceVersion= UrlParamUtils.getParam(uri, "deviceVersion");
        } catch (Exception e) {
            DebugLogger.log(TAG, CommonUtils.getAppendString("parseParamsFromUri exp = ", e));
            result = null;
        }
        return result;
    }

    @Override
    public void unBindDevice(String corpId, String deviceType, String sn, long deviceUid, DataCallback listener) {
        // The caller's listener is wrapped in an UnbindCallback together with the
        // BindStatusManager singleton, and that wrapper receives the unbindV2 result.
        BindStatusManager mgr = BindStatusManager.getInstance();
        BindStatusManager.UnbindCallback wrapper = new BindStatusManager.UnbindCallback(mgr, listener);
        ServiceLocator2.getService(DeviceIService.class).unbindV2(corpId, deviceType, sn, deviceUid, wrapper);
    }
    // 以上为app bound group的相关方法
    // ///////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////////////// 以下为内部相关方法 //////////////////////////////
    public void addOnDoorBeaconListener(BeaconListener listener) {
        // Adds a beacon listener to the shared holder; removeOnDoorBeaconListener below undoes it.
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        beaconRegistry.holder.addListener(listener);
    }

    public void removeOnDoorBeaconListener(BeaconListener listener) {
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        beaconRegistry.holder.removeListener(listener);
    }

    @Override
    public void onLogin() {
        TagLogger.log(TAG, "onLogin");
        // Scan state depends on the login state, so it is recomputed here and in onLogout.
        BeaconScanner.refreshState();

        // Only a failure is acted on: it raises an alarm tagged with the action getKeyAndSsids and
        // the source login; progress and data are ignored here.
        KeyAndSsidManager.getInstance().fetchKeyAndSsids(0L, new DataCallback<Object>() {

            @Override
            public void onProgress(Object data, int id) {
            }

            @Override
            public void onException(String code, String reason) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("code", code);
                param.put("reason", reason);
                param.put("action", "getKeyAndSsids");
                param.put("source", "login");
                VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_GET_SSID_OR_PSK_FAIL, param);
            }

            @Override
            public void onDataReceived(Object data) {
            }
        });

        // 2000 ms after login, a request URL saved while logged out is replayed. It goes
        // through the parser that matches its path, old-style or new-format.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The URL was saved by parseDeviceBindUrl while the user was logged out.
                String requestUrl = AlphaManager.getInstance().getRequestUrl();
                if (!TextUtils.isEmpty(requestUrl)) {
                    TagLogger.log(TAG, CommonUtils.getAppendString("requestUrl = ", requestUrl, " onLogin"));
                    try {
                        final Uri requestUri = Uri.parse(requestUrl);
                        final DeviceBindParams params = DEVICE_BIND_PATH.equals(requestUri.getPath())
                                ? parseParamsFromOldUri(requestUri) : parseParamsFromUri(requestUri);
                        if (params != null) {
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(AppContextHolder.getInstance().getCurrentActivity())
                                    .to("https://qr.portal.example/page/devicebindui", new IntentRewriter() {

                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            // The rewritten intent carries the same params, conn
                                            // type and action as a direct launch, but no listener
                                            // id, so a replayed bind reports to no listener.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("params_device_bind", params);
                                            intent.putExtra("params_conn_type", params.connType);
                                            intent.setAction(params.action);
                                            return intent;
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        TagLogger.log(TAG, CommonUtils.getAppendString("requestUrl = ", requestUrl, ", exp = ", e));
                    }
                    // The saved URL is cleared even when parsing or navigation failed, so it is
                    // replayed at most once.
                    AlphaManager.getInstance().setRequestUrl(null);
                }
                // The alpha server is started after every login, whether or not a URL was saved.
                AlphaManager.getInstance().startAlphaServer();
            }
        }, 2000);
    }

    @Override
    public void onLogout() {
        TagLogger.log(TAG, "onLogout");
        BeaconScanner.refreshState();
        // Resets the alpha manager and empties both caches, so nothing fetched for the previous
        // user stays behind.
        AlphaManager.getInstance().reset();
        CacheHolder cacheHolder = CacheHolder.getInstance();
        cacheHolder.primaryCache.clear();
        cacheHolder.secondaryCache.clear();
    }

    @Override
    public void startDoorDiagnostics(Activity activity) {
        // Opens the diagnostics screen with a plain intent and no extras.
        Intent intent = new Intent(activity, DiagnosticsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns models of the in-range devices in map iteration order, unsorted; the list is empty,
     * not null, when none are in range.
     */
    public List<DeviceModelBean> getAllActivityDevice() {
        List<DeviceModelBean> out = null;

        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;

        out = new ArrayList<DeviceModelBean>();
        for (BeaconHolder.BeaconDevice device : holder.devices.values()) {
            if (device.isInRange()) {
                final DeviceModelBean untypedDevice = BeaconHolder.toDeviceModel(device);
                out.add(untypedDevice);
            }
        }
        return out;
    }

    @Override
    public List<DeviceModelBean> getAllFoundDevices() {
        List<DeviceModelBean> out = null;

        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;

        out = new ArrayList<DeviceModelBean>();
        for (BeaconHolder.BeaconDevice device : holder.devices.values()) {
            final DeviceModelBean untypedDevice = BeaconHolder.toDeviceModel(device);
            out.add(untypedDevice);
        }
        return out;
    }

    @Override
    public void onDeviceBindSuccess(int id) {
        // Removes the listener registered under this id, so each id is used once; an unknown id is
        // ignored.
        BindListener listener = mDeviceBindListeners.get(id);
        if (listener != null) {
            mDeviceBindListeners.remove(id);
        }
    }

    @Override
    public void onDeviceBindFailed(int id, String code, String msg) {
        // Only removes the entry for this id; code and msg are not used in this method.
        BindListener listener = mDeviceBindListeners.get(id);
        if (listener != null) {
            mDeviceBindListeners.remove(id);
        }
    }

    @Override
    public void registerDeviceBeaconReceiver(List<BeaconReceiver> receiverList) {
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        // A null list is ignored; after the receivers are added, the scan state is recomputed so
        // scanning reflects the new set.
        if(receiverList != null) {
            holder.receivers.addAll(receiverList);
            BeaconScanner.refreshState();

            AppLogger2.log("door", "handle", "registerDeviceBeaconReceiver -> " + receiverList.size());
        }
    }

    @Override
    public void unregisterDeviceBeaconReceiver(List<BeaconReceiver> receiverList) {
        BeaconHolder.BeaconRegistry beaconRegistry = null;
        BeaconHolder holder = beaconRegistry.holder;
        if(receiverList != null) {
            // Mirrors registration: removal, a scan-state refresh and a log line of the list size,
            // all skipped for a null list.
            holder.receivers.removeAll(receiverList);
            BeaconScanner.refreshState();

            AppLogger2.log("door", "handle", "unregisterDeviceBeaconReceiver -> " + receiverList.size());
        }
    }

    @Override
    public void addWdsDevice(Context context, String corpId, DataCallback dataCallback) {
        // A null context or empty corpId reports "-1" with "params is invalid" to the callback, if
        // there is one, and returns before any request is made.
        if (context == null || TextUtils.isEmpty(corpId)){
            TagLogger.log("ApDeviceService",
                    StringUtils2.join(new String[]{"startManualMesh context is null or corpId is null"}));
            if (dataCallback != null) {
                dataCallback.onException("-1", "params is invalid");
            }
            return;
        }

        WdsDeviceCallback realCallback = new WdsDeviceCallback(dataCallback, context, corpId);
        DataCallback wdsCallback = realCallback;
        // With an Activity context, the callback goes through CallbackFactory's newCallback
        // together with that activity; otherwise the WdsDeviceCallback is passed on unwrapped.
        if(context instanceof Activity) {
            wdsCallback = CallbackFactory.getInstance().newCallback(realCallback,DataCallback.class,(Activity)context);
        }

        KeyAndSsidManager.getInstance().bindWdsDevice(corpId, wdsCallback);
    }

    @Override
    public void getDevicePwd(Context context, String corpId, DataCallback dataCallback) {
        // Delegates fully to DevicePwdLoader with the same arguments.
        DevicePwdLoader.fetchPassword(context, corpId, dataCallback);
    }

    @Override
    public void getClientMac(final DataCallback<String> listener) {
        // Wraps the caller's listener so that every outcome is logged first; a null listener means
        // results are only logged.
        ClientMacCallback<String> realListener = new ClientMacCallback<String>() {
            @Override
            public void onSuccess(String mac) {
                TagLogger.log("alpha", CommonUtils.getAppendString("getClientMac mac = ", mac));
                if (listener != null) {
                    listener.onDataReceived(mac);
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                TagLogger.log("alpha", CommonUtils.getAppendString("getClientMac exp code = ", code, ", reason = ", reason));
                if (listener != null) {
                    listener.onException(String.valueOf(code), reason);
                }
            }
        };

        if (realListener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // The current activity is used only to reach the application context for preference and
        // network lookups.
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        Context context = activity.getApplicationContext();
        String clientMac = PreferenceHelper.getString(context, "clientMacFromC1");
        // A MAC already stored under "clientMacFromC1" returns at once without any network check.
        if (!TextUtils.isEmpty(clientMac)) {
            realListener.onSuccess(clientMac);
        } else {
            if (!NetworkUtils.isWifi(context)) {// 不是wifi 模式
                realListener.onFailure(AlphaInterface.ErrorCode.ERROR_CODE_NOT_WIFI.mCode,
                                          AlphaInterface.ErrorCode.ERROR_CODE_NOT_WIFI.mMsg);
            } else {
                WifiInfo wifiInfo = WifiUtil.getWifiInfo();
                if (wifiInfo == null) {
                    realListener.onFailure(AlphaInterface.ErrorCode.ERROR_CODE_WIFI_ERROR.mCode,
                                              AlphaInterface.ErrorCode.ERROR_CODE_WIFI_ERROR.mMsg);
                } else {
                    // After normalisation the SSID is used as the corp id for the org lookup; an
                    // empty SSID fails with the invalid-corp-id error.
                    String ssid = SsidUtils.normalizeSsid(wifiInfo.getSSID());
                    if (TextUtils.isEmpty(ssid)) {
                        realListener.onFailure(AlphaInterface.ErrorCode.ERROR_CODE_CORP_ID_INVALID.mCode,
                                                  AlphaInterface.ErrorCode.ERROR_CODE_CORP_ID_INVALID.mMsg);
                    } else {
                        // orgId stays 0 when no org app matches, and the switch is then checked
                        // against org 0.
                        long orgId = 0;
                        OrgMicroAPPObject app = OAInterface.getInstance().getOrgAppByCorpId(ssid);
                        if (app != null) {
                            orgId = app.orgId;
                        }
                        boolean qureyMacSoundEnabled = ContactInterface.getInstance().isOrgSwitchEnabled("alpha_query_mac_by_c1_enabled", orgId);
                        if (!qureyMacSoundEnabled) {
                            realListener.onFailure(AlphaInterface.ErrorCode.ERROR_CODE_QUERY_MAC_BY_C1_DISABLED.mCode,
                                                      AlphaInterface.ErrorCode.ERROR_CODE_QUERY_MAC_BY_C1_DISABLED.mMsg);
                        } else {
                            // The int address from WifiInfo is turned into a string by
                            // IpAddressUtils, and the query needs a non-empty string.
                            int ipAddress = wifiInfo.getIpAddress();
                            String ip = IpAddressUtils.toIpString(ipAddress);
                            MacQueryManager macQueryManager = MacQueryManager.getInstance();
                            // Results of the query come back through this callback, built from
                            // realListener and the context.
                            SsidMacCallback macCallback = new SsidMacCallback(realListener, context);
                            // The query needs both the MAC service and an IP; if either is
                            // missing, the Wi-Fi error is reported instead.
                            if (macQueryManager.macService != null && !TextUtils.isEmpty(ip)) {
                                MacQueryRequest request = new MacQueryRequest();
                                request.ip = ip;
                                request.ssid = ssid;
                                macQueryManager.macService.getMac(request, new MacQueryCallback(macQueryManager, macCallback));
                            } else {
                                realListener.onFailure(AlphaInterface.ErrorCode.ERROR_CODE_WIFI_ERROR.mCode,
                                                          AlphaInterface.ErrorCode.ERROR_CODE_WIFI_ERROR.mMsg);
                            }
                        }
                    }
                }
            }
        }
    }
    // 以上为内部相关方法
    // ///////////////////////////////////////////////////////////////////////////

}
