/*
 * Lets many callers share one continuous AMap location session, and also hands out separate
 * per-caller clients for persistent and one-shot fixes and registers geofence broadcast receivers.
 * Shared requests go through startLocationInternal, which registers the callback, may replay a fix
 * under 10 seconds old, and creates or rebuilds the single shared client. That client reports to
 * onLocationChanged, which records lastLocation or lastErrorLocation with its time and fans the
 * result out to the callbacks. stopIntervalLocation removes a callback and gives interval
 * callbacks one final result, then destroys the client when none remain or rebuilds it when
 * caching may be re-enabled.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.RuntimeRemoteException;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the listener of the shared client only; persistent and one-shot clients get their own
 * anonymous listeners and never touch callbackSet, lastLocation or lastErrorLocation.
 */
public class LocationProxy implements AMapLocationListener {
    /**
     * When the runtime supplies a replacement, every method below forwards its arguments to
     * ipc$dispatch under its own key and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Action matched by the intent filter in registerGeoFenceReceiver; only broadcasts carrying
     * exactly this action reach a GeoFenceReceiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    private static final String TAG = "LocationProxy";
    /**
     * Freshness window in milliseconds; the checks in startLocationInternal and
     * stopIntervalLocation compare against the same value written as the literal 10000.
     */
    public static final int USE_LAST_LOCATION_TIME_INTERVAL = 10000;
    /**
     * Created lazily by getInstance; the constructor is public as well, so an instance built
     * directly has its own client, sets and stored fixes.
     */
    private static LocationProxy instance = null;
    /**
     * Callbacks of the shared session, held in a HashSet, so registering the same callback twice
     * keeps one entry and a single stop removes it.
     */
    private Set<LocationCallback> callbackSet;
    private Context context;
    /**
     * Subset of callbackSet that asked for cache-disabled fixes; while it is non-empty the shared
     * client is kept with location caching off.
     */
    private Set<LocationCallback> cacheDisableCallbackSet;
    /**
     * Non-null only outside release mode; started on each shared start request, given caller class
     * names on each delivery, and reset when the shared session ends.
     */
    private DebugLocationMonitor debugMonitor;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Last successful fix of the shared client; an error update sets it to null, so after any
     * update at most one of lastLocation and lastErrorLocation is set.
     */
    private AMapLocation lastLocation;
    private AMapLocation lastErrorLocation;
    /**
     * Wall-clock time of the last non-null update, success or error; it stays zero until the first
     * one, so every 10-second freshness check fails before then.
     */
    private long lastLocationTime;

    /**
     * Synchronized, so concurrent first calls build a single instance; only the first caller's
     * context is used and later context arguments are ignored.
     */
    public static synchronized LocationProxy getInstance(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21826")) {
            return (LocationProxy) ipChange.ipc$dispatch("21826", new Object[]{context});
        } else if (instance != null) {
            return instance;
        } else {
            LocationProxy locationProxy = new LocationProxy(context);
            instance = locationProxy;
            return locationProxy;
        }
    }

    /**
     * Keeps the application context rather than the given one, so a singleton built from an
     * activity does not keep that activity reachable.
     */
    public LocationProxy(Context context2) {
        this.locationClient = null;
        this.locationOption = null;
        // Both sets are wrapped synchronized because onLocationChanged reads callbackSet without
        // holding this object's lock.
        this.callbackSet = Collections.synchronizedSet(new HashSet());
        this.cacheDisableCallbackSet = Collections.synchronizedSet(new HashSet());
        this.debugMonitor = null;
        this.context = context2.getApplicationContext();
        // The debug monitor exists only when the running mode differs from release; every later
        // use checks it for null first.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            this.debugMonitor = new DebugLocationMonitor() {
                private static transient IpChange $ipChange;

                @Override
                protected void doWarnWhenLongLocation(String locationTips) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21354")) {
                        ipChange.ipc$dispatch("21354", new Object[]{this, locationTips});
                        return;
                    }
                    Log.e(LocationProxy.TAG, StringUtils.getAppendString("**************************\n", locationTips, " location time too long!!\n", "**************************\n"));
                    TraceUtils.trace("lightapp", LocationProxy.TAG, StringUtils.getAppendString("**************************\n", locationTips, " location time too long!!\n", "**************************\n"));
                }

                @Override
                protected void doWarnWhenLocationInBg(String locationTips) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21294")) {
                        ipChange.ipc$dispatch("21294", new Object[]{this, locationTips});
                        return;
                    }
                    throw new RuntimeRemoteException(StringUtils.getAppendString("Location in Bg ", locationTips));
                }
            };
        }
    }

    /**
     * Shared entry point for startLocation and startIntervalLocation; synchronized with
     * stopIntervalLocation so registration and client rebuilds do not interleave. A null callback
     * still creates or reconfigures the shared client but is never registered or replayed to. With
     * isSilence set the callback is stopped automatically 10 seconds later.
     */
    private synchronized void startLocationInternal(LocationCallback callback, boolean setLocationCacheEnable, boolean isSilence) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22325")) {
            ipChange.ipc$dispatch("22325", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), Boolean.valueOf(isSilence)});
            return;
        }
        TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("startLocation cacheEnable ", Boolean.toString(setLocationCacheEnable), " isSilence ", Boolean.toString(isSilence)));
        if (callback != null) {
            // Cache-disabled callbacks are tracked separately so stopIntervalLocation can tell
            // when the last one leaves and switch caching back on.
            if (!setLocationCacheEnable) {
                this.cacheDisableCallbackSet.add(callback);
                TraceUtils.trace("lightapp", TAG, "mCacheDisableCallbackSet size=" + this.cacheDisableCallbackSet.size());
            }
            this.callbackSet.add(callback);
            TraceUtils.trace("lightapp", TAG, "mCallbackSet size=" + this.callbackSet.size());
            // start() runs on every registration, not only the first, while reset() runs only when
            // the whole shared session ends.
            if (this.debugMonitor != null) {
                this.debugMonitor.start();
            }
            // Replays a recent fix: with the last update at time T and this call at T+4000 ms,
            // caching allowed and lastLocation set, 4000 < 10000 so onSuccess is posted at once;
            // at T+12000 nothing is replayed. The callback stays registered either way and also
            // receives the next live fix.
            if (setLocationCacheEnable && System.currentTimeMillis() - this.lastLocationTime < 10000 && this.lastLocation != null) {
                RimetLog.d(TAG, "use last location");
                final LocationCallback locationCallback = callback;
                // Posting delivers the replay on the main looper after this synchronized method
                // has returned, not inside the caller's stack.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "21586")) {
                            ipChange.ipc$dispatch("21586", new Object[]{this});
                            return;
                        }
                        // lastLocation is read when the runnable runs, not when it was posted, so
                        // an update arriving in between changes what is delivered, and an error
                        // update in between makes it null.
                        locationCallback.onSuccess(LocationProxy.this.lastLocation);
                    }
                });
            }
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("startLocation callback ", callback.getClass().getName()));
        }
        try {
            // First shared request: creates the client with caching taken from this call, high
            // accuracy, address lookup on and continuous (not once) mode.
            if (this.locationClient == null) {
                // Privacy show and agree are reported to the SDK before every AMapLocationClient
                // constructor call in this class.
                AMapLocationClient.updatePrivacyShow(this.context, true, true);
                AMapLocationClient.updatePrivacyAgree(this.context, true);
                this.locationClient = new AMapLocationClient(this.context);
                FeatureInterface featureInterface = DingtalkBase.getInstance().getFeatureInterfaceImpl();
                boolean isHacker = false;
                if (featureInterface != null) {
                    // Mock locations are allowed only when a feature interface exists and reports
                    // that mock locations are not forbidden; with no interface isHacker stays
                    // false.
                    isHacker = !featureInterface.isForbidLocationMock();
                }
                this.locationOption = buildOption(setLocationCacheEnable, false, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, true, isHacker);
                this.locationClient.setLocationOption(this.locationOption);
                this.locationClient.setLocationListener(this);
                this.locationClient.startLocation();
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("init location  setLocationCacheEnable ", String.valueOf(setLocationCacheEnable)));
            }
            // A cache-disabled request against a client whose option allows caching, or has no
            // option, tears the client down and starts a new one with caching off. Example: first
            // call with caching on, second with caching off, and the second rebuilds; if the first
            // call already had caching off, its option is cache-off and no rebuild happens.
            if (!setLocationCacheEnable) {
                if (this.locationOption == null || this.locationOption.isLocationCacheEnable()) {
                    this.locationClient.unRegisterLocationListener(this);
                    this.locationClient.stopLocation();
                    this.locationClient.onDestroy();
                    AMapLocationClient.updatePrivacyShow(this.context, true, true);
                    AMapLocationClient.updatePrivacyAgree(this.context, true);
                    this.locationClient = new AMapLocationClient(this.context);
                    // getOption passes true for the mock flag, whereas the first build takes it
                    // from the feature interface.
                    this.locationOption = getOption(false, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    this.locationClient.setLocationOption(this.locationOption);
                    this.locationClient.setLocationListener(this);
                    this.locationClient.startLocation();
                    TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("change location  setLocationCacheEnable ", String.valueOf(setLocationCacheEnable)));
                }
            }
        } catch (Exception e) {
            TraceUtils.trace("lightapp", TAG, "startLocation error " + e.getMessage());
        }
        // Silent requests stop themselves: 10000 ms later stopLocation runs for the same callback,
        // which gives an interval callback its final onCompleted or onError. A null callback only
        // triggers the empty-set teardown check in stopIntervalLocation.
        if (isSilence) {
            final LocationCallback locationCallback2 = callback;
            MainLooperHandler.instance().postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21655")) {
                        ipChange.ipc$dispatch("21655", new Object[]{this});
                        return;
                    }
                    LocationProxy.this.stopLocation(locationCallback2);
                }
            }, 10000);
        }
    }

    /**
     * Continuous shared updates with caching allowed and no automatic stop; the caller must call
     * stopLocation or stopIntervalLocation itself.
     */
    @Deprecated
    public void startLocation(LocationCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22284")) {
            ipChange.ipc$dispatch("22284", new Object[]{this, callback});
            return;
        }
        startLocationInternal(callback, true, false);
    }

    @Deprecated
    public void startLocation(LocationCallback callback, boolean setLocationCacheEnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22315")) {
            ipChange.ipc$dispatch("22315", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable)});
            return;
        }
        startLocationInternal(callback, setLocationCacheEnable, false);
    }

    /**
     * Joins the shared session and stops itself after 10 seconds; results arrive as onSuccess
     * updates plus one final onCompleted or onError from stopIntervalLocation. Returns null, so
     * the shared client is never exposed.
     */
    public AMapLocationClient startIntervalLocation(IntervalLocationCallback callback, boolean setLocationCacheEnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22272")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22272", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable)});
        }
        startLocationInternal(callback, setLocationCacheEnable, true);
        return null;
    }

    /**
     * Removes a callback from the shared session and decides what happens to the shared client.
     * With none left it is destroyed; with callbacks left but the last cache-disabled one gone, it
     * is rebuilt with caching on. A callback that was not registered gets no final result.
     */
    public synchronized void stopIntervalLocation(LocationCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22758")) {
            ipChange.ipc$dispatch("22758", new Object[]{this, callback});
            return;
        }
        boolean wasCacheDisabled = false;
        TraceUtils.trace("lightapp", TAG, "stopIntervalLocation invoke mCallbackSet=" + this.callbackSet.size() + "  mCacheDisableCallbackSet=" + this.cacheDisableCallbackSet.size());
        if (callback != null) {
            boolean isInCallbackSet = this.callbackSet.remove(callback);
            wasCacheDisabled = this.cacheDisableCallbackSet.remove(callback);
            if (isInCallbackSet) {
                // Interval callbacks never receive errors during the session because
                // onLocationChanged skips them, so their outcome is delivered once here.
                if (callback instanceof IntervalLocationCallback) {
                    // Example: last update at T and stop at T+3000 gives onCompleted(lastLocation)
                    // after a success or onError(lastErrorLocation) after an error. Stop at
                    // T+15000, or before any update, gives onError(null).
                    if (System.currentTimeMillis() - this.lastLocationTime < 10000) {
                        if (this.lastLocation != null) {
                            final LocationCallback locationCallback = callback;
                            // The stored fix is read when the runnable runs on the main thread, so
                            // an update arriving in between changes what is passed.
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "21666")) {
                                        ipChange.ipc$dispatch("21666", new Object[]{this});
                                        return;
                                    }
                                    ((IntervalLocationCallback) locationCallback).onCompleted(LocationProxy.this.lastLocation);
                                }
                            });
                        } else {
                            final LocationCallback locationCallback2 = callback;
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "21679")) {
                                        ipChange.ipc$dispatch("21679", new Object[]{this});
                                        return;
                                    }
                                    ((IntervalLocationCallback) locationCallback2).onError(LocationProxy.this.lastErrorLocation);
                                }
                            });
                        }
                    } else {
                        final LocationCallback locationCallback3 = callback;
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "21727")) {
                                    ipChange.ipc$dispatch("21727", new Object[]{this});
                                    return;
                                }
                                ((IntervalLocationCallback) locationCallback3).onError(null);
                            }
                        });
                    }
                }
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("stopIntervalLocation invoke callback ", callback.getClass().getName()));
            }
        }
        TraceUtils.trace("lightapp", TAG, "stopIntervalLocation invoke mCallbackSet=" + this.callbackSet.size() + "  mCacheDisableCallbackSet=" + this.cacheDisableCallbackSet.size());
        // No callbacks left: clear the cache-disabled set as well, since its entries only mirror
        // callbackSet, and release the shared client.
        if (this.callbackSet.isEmpty()) {
            this.cacheDisableCallbackSet.clear();
            if (this.locationClient != null) {
                // Nulling locationClient and locationOption afterwards makes the next start take
                // the first-build branch.
                this.locationClient.stopLocation();
                this.locationClient.onDestroy();
                this.locationClient.unRegisterLocationListener(this);
                this.locationClient = null;
                this.locationOption = null;
                TraceUtils.trace("lightapp", TAG, "stopIntervalLocation all callback !");
            }
            if (this.debugMonitor != null) {
                this.debugMonitor.reset();
            }
        } else if (wasCacheDisabled && this.cacheDisableCallbackSet.isEmpty()) {
            if (this.locationClient != null) {
                // Detaching the listener first stops the old client from reaching
                // onLocationChanged during the replacement.
                this.locationClient.unRegisterLocationListener(this);
                this.locationClient.stopLocation();
                this.locationClient.onDestroy();
            }
            try {
                AMapLocationClient.updatePrivacyShow(this.context, true, true);
                AMapLocationClient.updatePrivacyAgree(this.context, true);
                this.locationClient = new AMapLocationClient(this.context);
                this.locationOption = getOption(true, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                this.locationClient.setLocationOption(this.locationOption);
                this.locationClient.setLocationListener(this);
                this.locationClient.startLocation();
            } catch (Exception e) {
                TraceUtils.trace("lightapp", TAG, "AMapLocationClient init error : " + e);
            }
        }
    }

    /**
     * Builds an option without the once-latest flag; both builders go through
     * buildOptionWithLatest.
     */
    private AMapLocationClientOption buildOption(boolean setLocationCacheEnable, boolean setOnceLocation, AMapLocationClientOption.AMapLocationMode mode, boolean setNeedAddress, boolean isHacker) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21848")) {
            return (AMapLocationClientOption) ipChange.ipc$dispatch("21848", new Object[]{this, Boolean.valueOf(setLocationCacheEnable), Boolean.valueOf(setOnceLocation), mode, Boolean.valueOf(setNeedAddress), Boolean.valueOf(isHacker)});
        }
        return buildOptionWithLatest(setLocationCacheEnable, setOnceLocation, mode, setNeedAddress, isHacker, false);
    }

    /**
     * Settings common to every client in this class: active Wi-Fi scanning on, mock permission
     * from isHacker, and caching and once mode from the arguments.
     */
    private AMapLocationClientOption buildOptionWithLatest(boolean setLocationCacheEnable, boolean setOnceLocation, AMapLocationClientOption.AMapLocationMode mode, boolean setNeedAddress, boolean isHacker, boolean setOnceLocationLatest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21940")) {
            return (AMapLocationClientOption) ipChange.ipc$dispatch("21940", new Object[]{this, Boolean.valueOf(setLocationCacheEnable), Boolean.valueOf(setOnceLocation), mode, Boolean.valueOf(setNeedAddress), Boolean.valueOf(isHacker), Boolean.valueOf(setOnceLocationLatest)});
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(mode);
        option.setNeedAddress(setNeedAddress);
        option.setOnceLocation(setOnceLocation);
        option.setWifiActiveScan(true);
        option.setMockEnable(isHacker);
        option.setLocationCacheEnable(setLocationCacheEnable);
        // setOnceLocationLatest is applied only in once mode; with setOnceLocation false the flag
        // is ignored. Only startOnceLocation passes true for setOnceLocation.
        if (setOnceLocation && setOnceLocationLatest) {
            option.setOnceLocationLatest(setOnceLocationLatest);
        }
        return option;
    }

    /**
     * Defaults to address lookup on and mock locations allowed.
     */
    public AMapLocationClient startPersistentLocation(LocationCallback callback, boolean setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode mode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22648")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22648", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), mode});
        }
        return startPersistentLocation(callback, setLocationCacheEnable, mode, true, true);
    }

    @Deprecated
    public AMapLocationClient startPersistentLocation(LocationCallback callback, boolean setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode mode, boolean setNeedAddress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22661")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22661", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), mode, Boolean.valueOf(setNeedAddress)});
        }
        return startPersistentLocation(callback, setLocationCacheEnable, mode, setNeedAddress, true);
    }

    /**
     * pause, resume and stop act on a client returned by startPersistentLocation or
     * startOnceLocation; the proxy keeps no reference to those clients, so the caller must hold
     * and eventually stop it. A null client is ignored.
     */
    public void pauseLocation(AMapLocationClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22115")) {
            ipChange.ipc$dispatch("22115", new Object[]{this, client});
        } else if (client != null) {
            client.stopLocation();
        }
    }

    /**
     * Restarts updates on a client paused with pauseLocation; the same listener set at creation
     * receives them.
     */
    public void resumeLocation(AMapLocationClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22261")) {
            ipChange.ipc$dispatch("22261", new Object[]{this, client});
        } else if (client != null) {
            client.startLocation();
        }
    }

    /**
     * Stops updates and then destroys the client, releasing its SDK resources; the shared client
     * is unaffected.
     */
    public void stopPersistentLocation(AMapLocationClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22784")) {
            ipChange.ipc$dispatch("22784", new Object[]{this, client});
        } else if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    /**
     * Creates a dedicated continuous client per call, independent of the shared session and its
     * sets. Returns null for a null callback, or when setup throws, in which case
     * callback.onError(null) has already been called.
     */
    public AMapLocationClient startPersistentLocation(final LocationCallback callback, boolean setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode mode, boolean setNeedAddress, boolean isHacker) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22677")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22677", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), mode, Boolean.valueOf(setNeedAddress), Boolean.valueOf(isHacker)});
        } else if (callback == null) {
            return null;
        } else {
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("startPersistentLocation cacheEnable ", Boolean.toString(setLocationCacheEnable)));
            try {
                AMapLocationClient.updatePrivacyShow(this.context, true, true);
                AMapLocationClient.updatePrivacyAgree(this.context, true);
                final AMapLocationClient client = new AMapLocationClient(this.context);
                client.setLocationOption(buildOption(setLocationCacheEnable, false, mode, setNeedAddress, isHacker));
                // One LocationCache per client, reused for every update; each success overwrites
                // its fields before saving.
                final LocationCache cache = new LocationCache();
                client.setLocationListener(new AMapLocationListener() {
                    private static transient IpChange $ipChange;

                    public void onLocationChanged(AMapLocation aMapLocation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "21478")) {
                            ipChange.ipc$dispatch("21478", new Object[]{this, aMapLocation});
                            return;
                        }
                        if (aMapLocation != null) {
                            // The code treats error code 0 as success; any other code passes the
                            // whole location, with its code, to onError.
                            if (aMapLocation.getErrorCode() == 0) {
                                callback.onSuccess(aMapLocation);
                                // Coordinates are narrowed to float for the cache, so stored
                                // values keep only about seven significant digits.
                                cache.mLatitude = (float) aMapLocation.getLatitude();
                                cache.mLongitude = (float) aMapLocation.getLongitude();
                                cache.mTimeStamp = System.currentTimeMillis();
                                LocationCache.saveToPreference(LocationProxy.this.context, cache);
                            } else {
                                callback.onError(aMapLocation);
                            }
                        } else {
                            // A null update also goes to onError with null, so callbacks must
                            // accept a null location.
                            callback.onError(null);
                        }
                        if (LocationProxy.this.debugMonitor != null) {
                            // Reports this delivery to the debug monitor by the callback's class
                            // name, after the callback has run.
                            LocationProxy.this.debugMonitor.invokeLocation(callback.getClass().getName());
                        }
                        TraceUtils.trace("lightapp", LocationProxy.TAG, StringUtils.getAppendString("startPersistentLocation onLocationChanged ", callback.getClass().getName()));
                    }
                });
                client.startLocation();
                return client;
            } catch (Exception e) {
                // Setup failure is reported through the callback synchronously, before null is
                // returned.
                callback.onError(null);
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("startPersistentLocation Exception ", e.getMessage()));
                return null;
            }
        }
    }

    /**
     * Listener of the shared client. Each non-null update stamps lastLocationTime; a success
     * replaces lastLocation, clears lastErrorLocation, saves the cache and reaches every callback,
     * while an error reaches only non-interval callbacks.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "22060")) {
            TraceUtils.trace("lightapp", TAG, "onLocationChanged invoke mCallbackSet size=" + this.callbackSet.size());
            if (aMapLocation != null) {
                this.lastLocationTime = System.currentTimeMillis();
                if (aMapLocation.getErrorCode() == 0) {
                    this.lastLocation = aMapLocation;
                    this.lastErrorLocation = null;
                    LocationCache cache = new LocationCache();
                    cache.mLatitude = (float) aMapLocation.getLatitude();
                    cache.mLongitude = (float) aMapLocation.getLongitude();
                    cache.mTimeStamp = System.currentTimeMillis();
                    LocationCache.saveToPreference(this.context, cache);
                    // Iterating over a toArray snapshot lets a callback stop itself, removing its
                    // entry from callbackSet, during onSuccess without disturbing this loop.
                    for (LocationCallback callback : this.callbackSet.toArray(new LocationCallback[0])) {
                        if (callback != null) {
                            callback.onSuccess(aMapLocation);
                            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("onLocationChanged ", callback.getClass().getName()));
                        }
                    }
                } else {
                    for (LocationCallback callback2 : this.callbackSet.toArray(new LocationCallback[0])) {
                        // Interval callbacks are skipped for errors; they learn of the failure
                        // only through stopIntervalLocation.
                        if (!(callback2 instanceof IntervalLocationCallback)) {
                            callback2.onError(aMapLocation);
                            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("onLocationChanged ", callback2.getClass().getName()));
                        }
                    }
                    // An error update drops lastLocation, so the 10-second replay in
                    // startLocationInternal is unavailable until the next success.
                    this.lastErrorLocation = aMapLocation;
                    this.lastLocation = null;
                }
            } else {
                // A null update leaves lastLocationTime and both stored fixes unchanged;
                // non-interval callbacks get onError(null).
                for (LocationCallback callback3 : this.callbackSet.toArray(new LocationCallback[0])) {
                    if (!(callback3 instanceof IntervalLocationCallback)) {
                        callback3.onError(null);
                        TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("onLocationChanged ", callback3.getClass().getName()));
                    }
                }
            }
            // The monitor is told which callbacks were served, as their class names joined with
            // four spaces; an empty set sends an empty string.
            if (this.debugMonitor != null) {
                String callbackClass = "";
                if (callbackSet.size() > 0) {
                    DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                    for (LocationCallback callback4 : this.callbackSet) {
                        if (callback4 != null) {
                            stringBuilder.append(callback4.getClass().getName()).append("    ");
                        }
                    }
                    callbackClass = stringBuilder.toString();
                }
                this.debugMonitor.invokeLocation(callbackClass);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("22060", new Object[]{this, aMapLocation});
    }

    /**
     * Registers at most once per GeoFenceReceiver: a non-null receiver field means it is already
     * registered and the call does nothing. The BroadcastReceiver is registered on the application
     * context and forwards every matching broadcast to geoFenceReceiver.onReceive.
     */
    public void registerGeoFenceReceiver(final GeoFenceReceiver geoFenceReceiver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22157")) {
            ipChange.ipc$dispatch("22157", new Object[]{this, geoFenceReceiver});
        } else if (geoFenceReceiver != null && geoFenceReceiver.receiver == null) {
            IntentFilter intentFilter = new IntentFilter(GEOFENCE_BROADCAST_ACTION);
            geoFenceReceiver.receiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "21811")) {
                        ipChange.ipc$dispatch("21811", new Object[]{this, context, intent});
                        return;
                    }
                    geoFenceReceiver.onReceive(context, intent);
                    if (LocationProxy.this.debugMonitor != null) {
                        LocationProxy.this.debugMonitor.invokeLocation(geoFenceReceiver.getClass().getName());
                    }
                }
            };
            // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps away from this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(geoFenceReceiver.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(geoFenceReceiver.receiver, intentFilter);
            }
        }
    }

    /**
     * Unregisters and clears the field, so the same GeoFenceReceiver can be registered again; a
     * call while the field is null does nothing.
     */
    public void unregisterGeoFenceReceiver(GeoFenceReceiver geoFenceReceiver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22798")) {
            ipChange.ipc$dispatch("22798", new Object[]{this, geoFenceReceiver});
        } else if (geoFenceReceiver != null && geoFenceReceiver.receiver != null) {
            this.context.unregisterReceiver(geoFenceReceiver.receiver);
            geoFenceReceiver.receiver = null;
        }
    }

    /**
     * High accuracy, address lookup on, once-latest off.
     */
    public AMapLocationClient startOnceLocation(LocationCallback callback, boolean setLocationCacheEnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22453")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22453", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable)});
        }
        return startOnceLocation(callback, setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, true);
    }

    /**
     * Same defaults as above, but lets the caller request the once-latest flag.
     */
    public AMapLocationClient startOnceLocation(LocationCallback callback, boolean setLocationCacheEnable, boolean setOnceLocationLatest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22502")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22502", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), Boolean.valueOf(setOnceLocationLatest)});
        }
        return startOnceLocation(callback, setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, true, setOnceLocationLatest);
    }

    public AMapLocationClient startOnceLocation(LocationCallback callback, boolean setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode mode, boolean setNeedAddress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22519")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22519", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), mode, Boolean.valueOf(setNeedAddress)});
        }
        return startOnceLocation(callback, setLocationCacheEnable, mode, setNeedAddress, false);
    }

    /**
     * Creates a dedicated client for a single fix; the mock flag is always true here. Returns null
     * for a null callback, or when setup throws, after onError(null) has been called.
     */
    public AMapLocationClient startOnceLocation(final LocationCallback callback, boolean setLocationCacheEnable, AMapLocationClientOption.AMapLocationMode mode, boolean setNeedAddress, boolean setOnceLocationLatest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22568")) {
            return (AMapLocationClient) ipChange.ipc$dispatch("22568", new Object[]{this, callback, Boolean.valueOf(setLocationCacheEnable), mode, Boolean.valueOf(setNeedAddress), Boolean.valueOf(setOnceLocationLatest)});
        } else if (callback == null) {
            return null;
        } else {
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("startOnceLocation cacheEnable ", Boolean.toString(setLocationCacheEnable)));
            try {
                AMapLocationClient.updatePrivacyShow(this.context, true, true);
                AMapLocationClient.updatePrivacyAgree(this.context, true);
                final AMapLocationClient client = new AMapLocationClient(this.context);
                client.setLocationOption(buildOptionWithLatest(setLocationCacheEnable, true, mode, setNeedAddress, true, setOnceLocationLatest));
                final LocationCache cache = new LocationCache();
                client.setLocationListener(new AMapLocationListener() {
                    private static transient IpChange $ipChange;

                    public void onLocationChanged(AMapLocation aMapLocation) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "21486")) {
                            ipChange.ipc$dispatch("21486", new Object[]{this, aMapLocation});
                            return;
                        }
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == 0) {
                                callback.onSuccess(aMapLocation);
                                cache.mLatitude = (float) aMapLocation.getLatitude();
                                cache.mLongitude = (float) aMapLocation.getLongitude();
                                cache.mTimeStamp = System.currentTimeMillis();
                                LocationCache.saveToPreference(LocationProxy.this.context, cache);
                            } else {
                                callback.onError(aMapLocation);
                            }
                        } else {
                            callback.onError(null);
                        }
                        TraceUtils.trace("lightapp", LocationProxy.TAG, StringUtils.getAppendString("startOnceLocation onLocationChanged ", callback.getClass().getName()));
                        // The client destroys itself after the first delivery, success or error,
                        // so the returned reference is finished once the callback has run.
                        client.stopLocation();
                        client.onDestroy();
                    }
                });
                client.startLocation();
                return client;
            } catch (Exception e) {
                callback.onError(null);
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("startOnceLocation Exception ", e.getMessage()));
                return null;
            }
        }
    }

    /**
     * Continuous mode, address lookup on and mock allowed, with caching as requested; used by the
     * shared-client rebuilds.
     */
    public AMapLocationClientOption getOption(boolean cacheEnable, AMapLocationClientOption.AMapLocationMode mode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21834")) {
            return (AMapLocationClientOption) ipChange.ipc$dispatch("21834", new Object[]{this, Boolean.valueOf(cacheEnable), mode});
        }
        return buildOption(cacheEnable, false, mode, true, true);
    }

    /**
     * Does nothing beyond the dispatch check; the shared session keeps running.
     */
    @Deprecated
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22073")) {
            ipChange.ipc$dispatch("22073", new Object[]{this});
        }
    }

    /**
     * Also does nothing beyond the dispatch check; nothing is restarted.
     */
    @Deprecated
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22251")) {
            ipChange.ipc$dispatch("22251", new Object[]{this});
        }
    }

    /**
     * Alias for stopIntervalLocation; the silent-start timer in startLocationInternal stops
     * callbacks through here.
     */
    @Deprecated
    public synchronized void stopLocation(LocationCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22776")) {
            ipChange.ipc$dispatch("22776", new Object[]{this, callback});
            return;
        }
        stopIntervalLocation(callback);
    }
}
