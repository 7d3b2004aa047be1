/*
 * Exposes device location to a web page runtime as plugin actions: one-shot fixes, continuous
 * tracking keyed by scene id, two helper-based lookups, and status and settings queries. One-shot
 * requests run through get, whose shared callback keeps the most accurate AMap fix across several
 * callbacks, then reports it through locationCallback and tears down the single client. Continuous
 * requests run through start, which stores one client and one callback id per scene id in two maps
 * guarded by the client map's lock. Their results pass through a time throttle in
 * dispatchContinualLocationResult2H5, and each ends with a stop message from stopLocation.
 * Lifecycle hooks pause, resume and destroy the clients so tracking follows the page's state.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.amap.LocationUtils;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.simulatordetect.ISimulatorDetectComponent;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geolocation extends Plugin {
    private static final String TAG = "Geolocation";
    /**
     * Provider name checked in isMock; only a successful fix from this provider goes through the
     * extras check there.
     */
    private static final String LOCATION_GPS = "gps";
    /**
     * Map key used by start and stop when the caller passes no sceneId;
     * destroyContinualAMapLocationClient sends the stop message for this key without a sceneId
     * field.
     */
    private static final String LOCATION_DEFAULT_SCENEID = "runtime.plugin.geolocation.default_sceneId";

    /**
     * Callback shared by get calls; it is built when none exists and cleared in onDestroy, so the
     * next get builds a fresh one.
     */
    private LocationCallback mLocationCallback;
    /**
     * Client of the current one-shot request, replaced on each get and released by
     * destoryAMapLocationClient; continual clients live in mAMapLocationClientMap instead.
     */
    private AMapLocationClient mAMapLocationClient;
    /**
     * Fix chosen by the one-shot callback; while GPS is enabled it holds the smallest accuracy
     * radius seen, and locationCallback reports it.
     */
    private AMapLocation mAMapLocation;

    /**
     * Extra callbacks a one-shot request waits for before reporting; it is 0 until onCreate sets
     * it to 3.
     */
    private int mMaxTryTimes = 0;
    /**
     * Callback id of the latest get; a new get overwrites it, and locationCallback clears it after
     * reporting.
     */
    private String mCallbackId;

    /**
     * Time of the last continual result that passed the throttle; -1 lets the first one through.
     * This single field serves every scene.
     */
    private long mStartTime = -1;

    /**
     * Scene id to running continual client. Start, stop, pause, resume and destroy all hold this
     * map's lock, which also covers mContinualLocationMethodMap.
     */
    final Map<String, AMapLocationClient> mAMapLocationClientMap = new HashMap<String, AMapLocationClient>();
    /**
     * Scene id to the callback id of its start call, used to send the final stop message to that
     * callback.
     */
    final Map<String, String> mContinualLocationMethodMap = new HashMap<String, String>();

    /**
     * Puts AMap's raw error code and error info into the error message of a result.
     */
    private static final String LOCATION_ERROR_FORMAT
            = "AMap error code = %s, error message = %s.";

    /**
     * Joins the result JSON, AMap's location detail, the fix time, the device IMEI and network
     * info into one comma-separated line. It writes that line to the lightapp trace and to the
     * error log, so every result built here is recorded.
     */
    private void addTrace(String data, long time, String locationDetail) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("data:").append(data);
        builder.append(",").append(locationDetail);
        builder.append(",").append(time);
        builder.append(",").append(AndTools.getImei(getContext()));
        builder.append(",").append(LocationUtils.getNetInfo(getContext()));
        String str = builder.toString();

        TraceUtils.trace("lightapp", TAG, str);
        RimetLog.e(TAG, str);
    }

    /**
     * Builds the one-shot result sent by locationCallback, using errorCode and errorMessage keys,
     * while buildResultDataNew serves continual results. The message is empty when errorCode
     * equals the success code and otherwise carries AMap's raw code and info. A null fix yields
     * errorCode 3 with "Result is null".
     */
    @Deprecated
    private JSONObject buildResultData(AMapLocation amapLocation, int errorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (amapLocation != null) {
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("errorMessage", errorCode != AMapLocation.LOCATION_SUCCESS
                        ? String.format(LOCATION_ERROR_FORMAT,
                        String.valueOf(amapLocation.getErrorCode()), amapLocation.getErrorInfo()) : "");
                jsonObject.put("locationType", amapLocation.getLocationType());
                jsonObject.put("accuracy", amapLocation.getAccuracy());
                jsonObject.put("latitude", amapLocation.getLatitude());
                jsonObject.put("longitude", amapLocation.getLongitude());
                jsonObject.put("province", amapLocation.getProvince());
                jsonObject.put("city", amapLocation.getCity());
                jsonObject.put("district", amapLocation.getDistrict());
                jsonObject.put("road", amapLocation.getRoad());
                jsonObject.put("address", amapLocation.getAddress());
                jsonObject.put("netType", AndTools.getNetInfo(null));
                jsonObject.put("operatorType", LocationUtils.getOperatorInfo());
                jsonObject.put("imei", AndTools.getImei(getContext()));
                jsonObject.put("time", amapLocation.getTime());
                String provider = LocationUtils.getProvider(amapLocation);
                jsonObject.put("provider", provider);
                jsonObject.put("isFromMock", isMock(amapLocation, errorCode, provider));
                jsonObject.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                jsonObject.put("isWifiEnabled", AndTools.isWifi(null));
                jsonObject.put("isMobileEnabled", isMobileEnabled());
                addTrace(jsonObject.toString(), amapLocation.getTime(), amapLocation.getLocationDetail());
            } else {
                jsonObject.put("errorCode", 3);
                jsonObject.put("errorMessage", "Result is null");
                addTrace(jsonObject.toString(), System.currentTimeMillis(), "null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Carries the same fields as buildResultData plus country, aMapCode and an optional sceneId.
     * The caller's errorCode goes through transferErrorCode into resultCode, while aMapCode keeps
     * the raw value. A null fix falls back to the errorCode 3 and errorMessage shape with no
     * sceneId.
     */
    private JSONObject buildResultDataNew(AMapLocation amapLocation, int errorCode, String sceneId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (amapLocation != null) {
                String errorMessage = errorCode != AMapLocation.LOCATION_SUCCESS
                        ? String.format(LOCATION_ERROR_FORMAT,
                        String.valueOf(amapLocation.getErrorCode()), amapLocation.getErrorInfo()) : "";
                jsonObject.put("aMapCode", amapLocation.getErrorCode());
                jsonObject.put("resultCode", LocationUtils.transferErrorCode(errorCode));
                jsonObject.put("resultMessage", errorMessage);
                jsonObject.put("locationType", amapLocation.getLocationType());
                jsonObject.put("accuracy", amapLocation.getAccuracy());
                jsonObject.put("latitude", amapLocation.getLatitude());
                jsonObject.put("longitude", amapLocation.getLongitude());
                jsonObject.put("country", amapLocation.getCountry());
                jsonObject.put("province", amapLocation.getProvince());
                jsonObject.put("city", amapLocation.getCity());
                jsonObject.put("district", amapLocation.getDistrict());
                jsonObject.put("road", amapLocation.getRoad());
                jsonObject.put("address", amapLocation.getAddress());
                jsonObject.put("netType", AndTools.getNetInfo(null));
                jsonObject.put("operatorType", LocationUtils.getOperatorInfo());
                jsonObject.put("imei", AndTools.getImei(getContext()));
                jsonObject.put("time", amapLocation.getTime());
                String provider = LocationUtils.getProvider(amapLocation);
                jsonObject.put("provider", provider);
                jsonObject.put("isFromMock", isMock(amapLocation, errorCode, provider));
                jsonObject.put("isGpsEnabled", LocationUtils.isGpsEnabled());
                jsonObject.put("isWifiEnabled", AndTools.isWifi(null));
                jsonObject.put("isMobileEnabled", isMobileEnabled());
                // optString gives an empty string when sceneId is absent, so the key is left out
                // rather than sent empty.
                if (!TextUtils.isEmpty(sceneId)) {
                    jsonObject.put("sceneId", sceneId);
                }
                addTrace(jsonObject.toString(), amapLocation.getTime(), amapLocation.getLocationDetail());
            } else {
                jsonObject.put("errorCode", 3);
                jsonObject.put("errorMessage", "Result is null");
                addTrace(jsonObject.toString(), System.currentTimeMillis(), "null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Stops and destroys the one-shot client, then nulls it so onPause and onResume skip it. It
     * does nothing when no client exists. Exceptions from the location library are traced instead
     * of thrown, so get and onDestroy carry on.
     */
    private void destoryAMapLocationClient() {
        try {
            if (mAMapLocationClient != null) {
                mAMapLocationClient.stopLocation();
                mAMapLocationClient.onDestroy();
                mAMapLocationClient = null;
                TraceUtils.trace("lightapp", TAG,
                        StringUtils.getAppendString("destoryAMapLocationClient =",
                                mLocationCallback != null ? mLocationCallback.getClass().getName() : ""));
            }
        } catch (Exception e) {
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("destroyAMapLocationClient err",
                    CommonUtils.getStackMsg(e)));
        }
    }

    /**
     * Stops and destroys every continual client, then sends each scene's stored callback a stop
     * message through stopLocation. The key is a scene id despite the local name. The default
     * scene gets a message without sceneId, and every other scene gets its id echoed.
     */
    private void destroyContinualAMapLocationClient() {

        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.size() > 0) {
                Iterator iterator = mAMapLocationClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String callbackId = (String) entry.getKey();
                    AMapLocationClient client = (AMapLocationClient) entry.getValue();
                    if (client != null) {
                        client.stopLocation();
                        client.onDestroy();
                    }

                    if (LOCATION_DEFAULT_SCENEID.equals(callbackId)) {
                        stopLocation(mContinualLocationMethodMap.remove(callbackId), null);
                    } else {
                        stopLocation(mContinualLocationMethodMap.remove(callbackId), callbackId);
                    }
                }
            }
        }
    }

    /**
     * Sends a continual result unless one went out less than callBackInterval milliseconds ago,
     * with a default of 50. Example: the last send was at 1000 ms with interval 50; a callback at
     * 1030 is dropped and not queued, and one at 1050 is sent. Errors are also delivered through
     * success with keepCallback true, so the page callback stays open.
     */
    private void dispatchContinualLocationResult2H5(boolean isSuccess, AMapLocation amapLocation,
                                                    final ActionRequest request) {

        String callbackId = request.callbackId;

        int interval = request.args.optInt("callBackInterval", 50);
        String sceneId = request.args.optString("sceneId");

        if (mStartTime == -1 || System.currentTimeMillis() - mStartTime >= interval) {
            if (isSuccess) {
                if (amapLocation != null) {
                    JSONObject success;
                    success = buildResultDataNew(amapLocation, AMapLocation.LOCATION_SUCCESS, sceneId);
                    success(success, callbackId, true);
                }
            } else {

                JSONObject error = null;

                if (amapLocation != null) {
                    error = buildResultDataNew(amapLocation, amapLocation.getErrorCode(), sceneId);
                    TraceUtils.trace("lightapp", TAG,
                            StringUtils.getAppendString("onError callback ", amapLocation.getErrorInfo()));
                } else {
                    // No fix at all: code 3 marks a null result, and buildResultDataNew then emits
                    // only errorCode and errorMessage.
                    error = buildResultDataNew(null, 3, sceneId);
                    TraceUtils.trace("lightapp", TAG, "onError callback");
                }
                success(error, callbackId, true);
            }
            // Updated for every callback that passes the time check, including a successful
            // callback with a null fix that sends nothing.
            mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Asks LocateHelperByF2F for a location, passing the page's silent flag (default false). Both
     * outcomes reach the page through success: a failure as status and message, and a fix as
     * status 0 with accuracy, latitude and longitude as strings. Only an exception while building
     * the failure JSON goes to fail, with code -1.
     */
    private void f2fFetchLocationInfo(final ActionRequest req) {
        boolean silent = req.args.optBoolean("silent", false);
        Logger.i(TAG, "fetchLocationInfo silent = " + silent);
        LocateHelperByF2F.fetchLocationInfo(silent, new LocateHelperByF2F.LocateCallback() {
            @Override
            public void onFailure(final int status, @NonNull final String msg) {

                Logger.i(TAG, "f2fFetchLocationInfo onFailure: status = " + status + " reason = " + msg);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", status);
                    jsonObject.put("message", msg);
                    success(jsonObject, req.callbackId);
                } catch (Exception e) {
                    Logger.e(TAG, "onFailure error :" + e);
                    fail(Plugin.buildErrorResult(-1, "onFailure error :" + e.getMessage()), req.callbackId);
                }

                // The failure is traced with the page url and message after the page has already
                // been answered.
                TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder()
                        .setInvokeInfo("fetchLocationInfo").addInvokeArgs("page", getOriginalUrl(req.url))
                        .setMsg(msg).build());
            }

            @Override
            public void onSuccess(@NonNull LocateHelperByF2F.LocationInfo locationInfo) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 0);
                    jsonObject.put("accuracy", String.valueOf(locationInfo.accuracy));
                    jsonObject.put("latitude", String.valueOf(locationInfo.latitude));
                    jsonObject.put("longitude", String.valueOf(locationInfo.longitude));
                    Logger.d(TAG, locationInfo.toString());
                    Logger.i(TAG, "f2fFetchLocationInfo onSuccess");
                    success(jsonObject, req.callbackId);
                } catch (Exception e) {
                    // Any exception while building the success object becomes a failure with
                    // status -1, so the page still gets a single answer.
                    onFailure(-1, "error :" + e);
                }
            }
        });
    }

    /**
     * Maps the page's locationMode ordinal to an AMap mode; any index outside the enum falls back
     * to Hight_Accuracy. Example: -1, or a value equal to the number of modes, gives
     * Hight_Accuracy, and 0 gives the first declared mode.
     */
    private AMapLocationClientOption.AMapLocationMode getAMapLocationMode(int index) {
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        if (index >= 0 && index < AMapLocationClientOption.AMapLocationMode.values().length) {
            mode = AMapLocationClientOption.AMapLocationMode.values()[index];
        }
        return mode;
    }

    /**
     * Reports whether mobile data is on, first by calling the hidden getMobileDataEnabled through
     * reflection. Only the three reflective exceptions caught below lead to the network-state
     * fallback.
     */
    private boolean isMobileEnabled() {

        // Without a connectivity service nothing can be checked, so the answer is false.
        ConnectivityManager conn = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }

        try {
            Method method = conn.getClass().getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(conn);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Fall back to the mobile network state when the hidden API is unavailable
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Flags a fix as mocked if the device is detected as a simulator, or by the GPS extras rule
     * below. The simulator check runs for every result built, errors included, and decides
     * regardless of provider.
     */
    private boolean isMock(AMapLocation amapLocation, int errorCode, String provider) {
        boolean isMock = false;

        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(getContext());
        if (securityGuardManager != null) {
            ISimulatorDetectComponent simulatorDetect = securityGuardManager.getSimulatorDetectComp();
            if (simulatorDetect != null) {
                isMock = simulatorDetect.isSimulator();
            }
        }

        if (isMock) {
            return true;
        }

        // A successful GPS fix without extras is treated as mocked
        if (errorCode == AMapLocation.LOCATION_SUCCESS && LOCATION_GPS.equals(provider)) {
            Bundle bundle = amapLocation.getExtras();
            // isFromMockProvider exists only from API 18 on, so older devices rely on the
            // missing-extras check alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isMock = amapLocation.isFromMockProvider()
                        && bundle == null;
            } else {
                isMock = bundle == null;
            }
        }
        return isMock;
    }

    /**
     * Sends a one-shot result to the given callback, passing AMap's code through transferErrorCode
     * into buildResultData. A null fix fails with code 3. On an AMap success the persistent
     * location is stopped through LocationProxy. mCallbackId is cleared in every case.
     */
    private void locationCallback(AMapLocation amapLocation, String callbackId) {
        if (amapLocation != null) {
            JSONObject result = buildResultData(amapLocation,
                    LocationUtils.transferErrorCode(amapLocation.getErrorCode()));
            success(result, callbackId);
            TraceUtils.trace("lightapp", TAG,
                    StringUtils.getAppendString("location callback id=" + callbackId + " code=",
                            String.valueOf(amapLocation.getErrorCode()),
                            " errInfo=", amapLocation.getErrorInfo()));
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                LocationProxy.getInstance(getContext()).stopPersistentLocation(mAMapLocationClient);
            }

        } else {
            fail(Plugin.buildErrorResult(3, "No result"), callbackId);
            TraceUtils.trace("lightapp", TAG, "onError callback");
        }
        mCallbackId = null;
    }

    /**
     * Stops each continual client without destroying it and leaves both maps intact, so
     * resumeContinualAMapLocationClient can restart the same clients with their callbacks.
     */
    private void pauseContinualAMapLocationClient() {
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.size() > 0) {
                Iterator iterator = mAMapLocationClientMap.values().iterator();
                while (iterator.hasNext()) {
                    AMapLocationClient client = (AMapLocationClient) iterator.next();
                    if (client != null) {
                        client.stopLocation();
                    }
                }
            }
        }
    }

    /**
     * Restarts each stored continual client; its callback is unchanged, so results go back to the
     * original page callbacks.
     */
    private void resumeContinualAMapLocationClient() {
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.size() > 0) {
                Iterator iterator = mAMapLocationClientMap.values().iterator();
                while (iterator.hasNext()) {
                    AMapLocationClient client = (AMapLocationClient) iterator.next();
                    if (client != null) {
                        client.startLocation();
                    }
                }
            }
        }
    }

    /**
     * Sends the final message of a continual request: resultCode -1 with "Location stoped !", plus
     * sceneId when given. A null or empty callback id, as a map remove returns for an unknown
     * scene, sends nothing.
     */
    private void stopLocation(String callbackId, String sceneId) {
        if (!TextUtils.isEmpty(callbackId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultCode", -1);
                jsonObject.put("resultMessage", "Location stoped !");
                if (!TextUtils.isEmpty(sceneId)) {
                    jsonObject.put("sceneId", sceneId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success(jsonObject, callbackId);
        }
    }

    /**
     * Gets one location fix. The client started here reports repeatedly to mLocationCallback, and
     * the action replies NO_RESULT with keepCallback so the page callback stays open until
     * locationCallback answers. Defaults: reverse geocoding on, mocks allowed, target accuracy
     * 550, high-accuracy mode, cache allowed.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    @PluginAction(async = true)
    public ActionResponse get(final ActionRequest request) {
        final boolean withReGeocode = request.args.optBoolean("withReGeocode", true);
        final boolean forbidMock = request.args.optBoolean("forbidMock", false);
        final int targetAccuracy = request.args.optInt("targetAccuracy", 550);
        final int aMapLocationModeIndex = request.args.optInt("locationMode",
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy.ordinal());
        final boolean useCache = request.args.optBoolean("useCache", true);

        mCallbackId = request.callbackId;

        // Counts the callbacks still to wait for; with mMaxTryTimes at 3, a request reports on its
        // fourth callback at the latest.
        final AtomicInteger tryTimes = new AtomicInteger(mMaxTryTimes);
        final long locationStart = System.currentTimeMillis();
        TraceUtils.trace("lightapp", TAG,
                StringUtils.getAppendString("location get start, page: ", getOriginalUrl(request.url)));

        // Built only when no callback exists; onDestroy clears it.
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onSuccess(AMapLocation amapLocation) {
                    TraceUtils.trace("lightapp", TAG,
                            StringUtils.getAppendString("location get onSuccess isGps=",
                                    String.valueOf(LocationUtils.isGpsEnabled()),
                                    " times=", String.valueOf(tryTimes.intValue())));
                    // With GPS on, several fixes are compared; without GPS the first callback is
                    // reported at once.
                    if (LocationUtils.isGpsEnabled()) {
                        // Keeps the smaller accuracy radius, and a tie goes to the newer fix.
                        // Example: with 80 m held, a new 65 m fix replaces it and a 120 m fix is
                        // ignored.
                        if (mAMapLocation == null || amapLocation.getAccuracy() <= mAMapLocation.getAccuracy()) {
                            mAMapLocation = amapLocation;
                        }

                        // Report once retries are used up or the best fix is accurate enough
                        if (tryTimes.intValue() < 1 || (mAMapLocation != null
                                && mAMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                                && mAMapLocation.getAccuracy() <= targetAccuracy)) {
                            // Example with target 550: fixes of 900, 700 and 600 step tryTimes
                            // from 3 down to 0, and the fourth callback reports the best held fix
                            // even if it is above target.
                            locationCallback(mAMapLocation, mCallbackId);
                            Map<String, String> ext = new HashMap<String, String>();
                            ext.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                            ext.put("accuracy", String.valueOf(mAMapLocation.getAccuracy()));
                            DoraemonTools.getStatistics().ctrlClicked(null,
                                    "jsapi_device_geolocation_get_succ", ext);
                            // Releases the client once the request is answered, so no more
                            // callbacks arrive for it.
                            destoryAMapLocationClient();
                        } else {
                            tryTimes.decrementAndGet();
                        }

                    } else {
                        mAMapLocation = amapLocation;
                        locationCallback(amapLocation, mCallbackId);
                        if (mAMapLocation != null) {
                            Map<String, String> ext = new HashMap<String, String>();
                            ext.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                            ext.put("accuracy", String.valueOf(mAMapLocation.getAccuracy()));
                            DoraemonTools.getStatistics().ctrlClicked(null,
                                    "jsapi_device_geolocation_get_succ", ext);
                        }
                        destoryAMapLocationClient();
                    }
                }

                // Errors only count down while retries remain. Once retries are used up, a
                // successful held fix wins over the error; otherwise the error fix goes to the
                // page and a failure statistic is sent. The trace shows the held fix's code and
                // info, not those of the error passed in.
                @Override
                public void onError(AMapLocation amapLocation) {
                    TraceUtils.trace("lightapp", TAG,
                            StringUtils.getAppendString("location get onError times=",
                                    String.valueOf(tryTimes.intValue()),
                                    " errCode=", String.valueOf(mAMapLocation == null ? null
                                            : mAMapLocation.getErrorCode()), " errInfo=",
                                    String.valueOf(mAMapLocation == null ? null
                                            : mAMapLocation.getErrorInfo())));
                    if (tryTimes.intValue() < 1) {
                        if (mAMapLocation != null && mAMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            locationCallback(mAMapLocation, mCallbackId);
                            Map<String, String> ext = new HashMap<String, String>();
                            ext.put("interval", String.valueOf(System.currentTimeMillis() - locationStart));
                            ext.put("accuracy", String.valueOf(mAMapLocation.getAccuracy()));
                            DoraemonTools.getStatistics().ctrlClicked(null,
                                    "jsapi_device_geolocation_get_succ", ext);
                        } else {
                            locationCallback(amapLocation, mCallbackId);
                            DoraemonTools.getStatistics().ctrlClicked(null,
                                    "jsapi_device_geolocation_get_fail", null);
                        }
                        destoryAMapLocationClient();
                    } else {
                        tryTimes.decrementAndGet();
                    }
                }
            };
        }

        AMapLocationClientOption.AMapLocationMode aMapLocationMode = getAMapLocationMode(aMapLocationModeIndex);
        // Any earlier one-shot client is released first, so at most one runs.
        destoryAMapLocationClient();
        // The last argument is the negation of forbidMock, so mocks are allowed unless the page
        // forbids them.
        mAMapLocationClient = LocationProxy.getInstance(getContext()).startPersistentLocation(mLocationCallback,
                useCache, aMapLocationMode, withReGeocode, !forbidMock);

        TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("get req=", mCallbackId));

        // There is no result yet; keepCallback leaves the page callback open for the asynchronous
        // answer.
        ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT);
        response.setKeepCallback(true);
        return response;
    }

    /**
     * Runs the LocateHelperByF2F fetch on the UI thread and returns furtherResponse at once, so
     * the answer arrives later through the page callback. An exception thrown while starting the
     * fetch fails the request with -1.
     */
    @PluginAction(async = true)
    public ActionResponse getFullAccuracyLocation(final ActionRequest req) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    f2fFetchLocationInfo(req);
                } catch (Exception e) {
                    Logger.e(TAG, "f2fFetchLocationInfo error: " + e.getMessage());
                    fail(Plugin.buildErrorResult(-1, "f2fFetchLocationInfo error: " + e.getMessage()), req.callbackId);
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Asks LocateHelper for a fix. Unlike getFullAccuracyLocation, coordinates are sent as numbers
     * and a failure carries only its status. Both outcomes use success, and the failure message
     * goes only to the trace.
     */
    @PluginAction
    public ActionResponse getLocationInfo(final ActionRequest req) {
        LocateHelper.fetchLocationInfo(new LocateHelper.LocateCallback() {
            @Override
            public void onFailure(final int status, @NonNull final String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", status);
                } catch (JSONException ignore) {
                }

                success(jsonObject, req.callbackId);

                TraceUtilsV2.traceError(TAG, TOCTrackerMsgBean.builder()
                        .setInvokeInfo("getLocationInfo").addInvokeArgs("page", getOriginalUrl(req.url))
                        .setMsg(msg).build());
            }

            @Override
            public void onSuccess(@NonNull LocateHelper.LocationInfo locationInfo) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 0);
                    jsonObject.put("accuracy", locationInfo.accuracy);
                    jsonObject.put("latitude", locationInfo.latitude);
                    jsonObject.put("longitude", locationInfo.longitude);

                    Logger.d(TAG, locationInfo.toString());

                    success(jsonObject, req.callbackId);
                } catch (JSONException e) {
                    // A JSON error becomes status 2 and reuses onFailure, so it is traced as well.
                    onFailure(2, e.getMessage());
                }
            }
        });

        return ActionResponse.furtherResponse();
    }

    /**
     * Answers synchronously whether GPS is enabled, under the key authLocation; a JSON error
     * becomes code 3.
     */
    @PluginAction(async = false)
    public ActionResponse isEnabled(ActionRequest request) {
        JSONObject result = new JSONObject();
        try {
            result.put("authLocation", LocationUtils.isGpsEnabled());
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    Plugin.buildErrorResult(3, e.getMessage()));
        }
    }

    /**
     * Asks LocationUtils about high-accuracy mode using the application context rather than the
     * plugin context; a JSON error becomes code 3.
     */
    @PluginAction(async = false)
    public ActionResponse isEnabledHighAccuracy(ActionRequest request) {
        JSONObject result = new JSONObject();
        try {
            result.put("locationHighAccuracy", LocationUtils.isEnabledHighAccuracy(DingtalkBase.getInstance().getApplication()));
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR,
                    Plugin.buildErrorResult(3, e.getMessage()));
        }
    }

    /**
     * Before this runs, mMaxTryTimes is 0, so a get would report its first callback.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mMaxTryTimes = 3;
    }

    /**
     * Releases the one-shot client first, then drops the held fix and the shared callback so the
     * next get starts fresh. Last it stops every continual scene, which sends each stored callback
     * its stop message.
     */
    @Override
    public void onDestroy() {
        destoryAMapLocationClient();
        mAMapLocation = null;
        mLocationCallback = null;
        destroyContinualAMapLocationClient();
        super.onDestroy();
    }

    /**
     * Stops clients without destroying them, so onResume can restart the same ones.
     */
    @Override
    public void onPause() {
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
        }
        pauseContinualAMapLocationClient();
        super.onPause();
    }

    /**
     * Restarting is done on the thread pool, so it runs after onResume returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isNormalStatus()) {
            return;
        }
        Aether.getThreadPool().start(new Runnable() {
            @Override
            public void run() {
                if (mAMapLocationClient != null) {
                    mAMapLocationClient.startLocation();
                }
                resumeContinualAMapLocationClient();
            }
        });
    }

    /**
     * Opens the system location settings screen and answers OK at once; whether the user turns
     * location on is not reported.
     */
    @PluginAction(async = false)
    public ActionResponse openGps(ActionRequest request) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        MultiTaskManager.jumpActivity(getContext(), intent);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Starts continual location for one scene, with one client per scene: a second start with the
     * same sceneId fails with error 13 and the first keeps running. Each result goes through
     * dispatchContinualLocationResult2H5 to this request's callback until stop. Unlike get, the
     * cache is off by default.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    @PluginAction(async = true)
    public ActionResponse start(final ActionRequest req) {
        final boolean withReGeocode =
                req.args.optBoolean("withReGeocode", true);
        final boolean forbidMock = req.args.optBoolean("forbidMock", false);
        final int targetAccuracy = req.args.optInt("targetAccuracy", 3000);
        final int aMapLocationModeIndex =
                req.args.optInt("locationMode", AMapLocationClientOption.AMapLocationMode.Hight_Accuracy.ordinal());
        final boolean useCache = req.args.optBoolean("useCache", false);

        final String sceneId = req.args.optString("sceneId", LOCATION_DEFAULT_SCENEID);
        final String callbackId = req.callbackId;
        TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("Geolocation start withReGeocode:",
                String.valueOf(withReGeocode), ",targetAccuracy:", String.valueOf(targetAccuracy),
                ", locationModeIndex:", String.valueOf(aMapLocationModeIndex), ", useCache:",
                String.valueOf(useCache), "sceneId:", sceneId, ", page: ", getOriginalUrl(req.url)));

        // The lock is held across the check and the put, so two starts for one scene can't both
        // register.
        synchronized (mAMapLocationClientMap) {
            if (mAMapLocationClientMap.containsKey(sceneId)) {
                final JSONObject error = Plugin.buildErrorResult(13,
                        getContext().getString(R.string.dt_lightapp_geolocation_start_failure));
                TraceUtils.trace("lightapp", TAG, "Error:13");
                return new ActionResponse(ActionResponse.Status.ERROR, error);
            }

            LocationCallback locationCallback = new LocationCallback() {
                @Override
                public void onError(AMapLocation amapLocation) {
                    dispatchContinualLocationResult2H5(false, amapLocation, req);

                    TraceUtils.trace("lightapp", TAG, "location start onError callback");
                }

                @Override
                public void onSuccess(AMapLocation amapLocation) {
                    dispatchContinualLocationResult2H5(true, amapLocation, req);

                    TraceUtils.trace("lightapp", TAG, "location start onSuccess callback");
                }
            };

            AMapLocationClientOption.AMapLocationMode aMapLocationMode =
                    getAMapLocationMode(aMapLocationModeIndex);
            AMapLocationClient aMapLocationClient =
                    LocationProxy.getInstance(getContext()).startPersistentLocation(
                            locationCallback, useCache, aMapLocationMode, withReGeocode, !forbidMock);

            // Both maps are written together, so stop and destroy find the callback for every
            // client.
            mAMapLocationClientMap.put(sceneId, aMapLocationClient);
            mContinualLocationMethodMap.put(sceneId, callbackId);
            if (!isNormalStatus()) {
                aMapLocationClient.stopLocation();
            }
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Reports synchronously, for each non-empty scene id in sceneIds, whether a continual client
     * is registered, as a one-key object holding "1" or "0". Example: sceneIds ["a","b"] with only
     * "a" started gives [{"a":"1"},{"b":"0"}]. A missing or empty array both fails the callback
     * and returns ERROR.
     */
    @PluginAction(async = false)
    public ActionResponse status(ActionRequest request) {
        JSONArray array = new JSONArray();
        JSONArray sceneIdsArray = request.args.optJSONArray("sceneIds");
        if (sceneIdsArray == null || sceneIdsArray.length() == 0) {
            fail("sceneIds is null!", request.callbackId);
            return new ActionResponse(ActionResponse.Status.ERROR, "sceneIds is null!");
        }

        int sceneIdsSize = sceneIdsArray.length();
        if (sceneIdsSize > 0) {
            for (int i = 0; i < sceneIdsSize; i++) {
                try {
                    String sceneId = (String) sceneIdsArray.get(i);
                    if (!TextUtils.isEmpty(sceneId)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(sceneId, String.valueOf
                                (mAMapLocationClientMap.containsKey(sceneId) ? 1 : 0));
                        array.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TraceUtils.trace("lightapp", TAG, CommonUtils.getStackMsg(e));
                }
            }
        }
        return new ActionResponse(ActionResponse.Status.OK, array);
    }

    /**
     * Stops and destroys the scene's client and sends its start callback the stop message. The
     * default key is used when no sceneId is given, but the message echoes only an explicit
     * sceneId, because the second optString returns an empty string when absent. Answers OK even
     * for an unknown scene or a caught error.
     */
    @PluginAction(async = true)
    public ActionResponse stop(ActionRequest request) {
        try {
            String sceneId = request.args.optString("sceneId", LOCATION_DEFAULT_SCENEID);

            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("Geolocation stop sceneId:", sceneId));
            synchronized (mAMapLocationClientMap) {
                AMapLocationClient client = mAMapLocationClientMap.remove(sceneId);
                if (client != null) {
                    client.stopLocation();
                    client.onDestroy();
                }

                stopLocation(mContinualLocationMethodMap.remove(sceneId), request.args.optString("sceneId"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    private boolean isNormalStatus() {
        return true;
    }
}
