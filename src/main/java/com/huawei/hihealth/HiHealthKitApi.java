/*
 * A process-wide facade that forwards each request to one HiHealthKitExtendApi instance created at
 * construction around an OutOfBandContext. Every public method first checks through PackageManager
 * whether the package named in HEALTH_PACKAGE is installed. When the package is missing, the
 * method calls the given callback or listener once with code 1 and does not forward the request.
 * Three private unavailable overloads cover the ResultCallback, HiRealTimeListener and
 * HiSportDataCallback shapes. The authorization methods do the check inline because their
 * listeners take extra arguments. Only the context passed to the first getInstance call is used.
 */
package com.huawei.hihealth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.auth.IDataAuthStatusListener;
import com.huawei.hihealthkit.context.OutOfBandContext;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Huawei health kit api for the calling app itself. The calls go to the Huawei Health service through
 * HiHealthKitExtendApi, on behalf of this app's own package. Without the Huawei Health app every
 * call answers code 1 (service unavailable) at once instead of waiting for a bind that cannot
 * happen.
 */
public class HiHealthKitApi {
    private static final String TAG = "HiHealthKitApi";
    private static final String HEALTH_PACKAGE = "com.huawei.health";
    /**
     * Code and message passed to callbacks when the package check fails.
     */
    private static final int CODE_UNAVAILABLE = 1;
    private static final String MSG_UNAVAILABLE = "huawei health is not installed";

    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile HiHealthKitApi sInstance;

    private final Context mContext;
    private final HiHealthKitExtendApi mExtendApi;

    private HiHealthKitApi(Context context) {
        mContext = context;
        // Made once per instance and shared by every forwarded call.
        mExtendApi = HiHealthKitExtendApi.getInstance(new OutOfBandContext(context));
    }

    public static HiHealthKitApi getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HiHealthKitApi.class) {
                if (sInstance == null) {
                    // The application context is preferred so the singleton does not keep a
                    // shorter-lived context alive. Contexts passed on later calls are ignored.
                    Context app = context.getApplicationContext();
                    sInstance = new HiHealthKitApi(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The lookup runs on every call and is not cached, so installing or removing the package
     * mid-run affects the very next call. Flags 0 ask for no extra package details.
     */
    private boolean isHealthAvailable() {
        try {
            mContext.getPackageManager().getPackageInfo(HEALTH_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, MSG_UNAVAILABLE);
            return false;
        } catch (RuntimeException e) {
            Log.w(TAG, "package check failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true after reporting, so callers skip forwarding. A null callback is tolerated:
     * nothing is reported, but true still blocks the forward.
     */
    private boolean unavailable(ResultCallback callback) {
        if (isHealthAvailable()) {
            return false;
        }
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
        return true;
    }

    /**
     * Realtime listeners receive only the code, with no message.
     */
    private boolean unavailable(HiRealTimeListener listener) {
        if (isHealthAvailable()) {
            return false;
        }
        listener.onResult(CODE_UNAVAILABLE);
        return true;
    }

    /**
     * Sport data callbacks, like realtime listeners, get only the code.
     */
    private boolean unavailable(HiSportDataCallback callback) {
        if (isHealthAvailable()) {
            return false;
        }
        callback.onResult(CODE_UNAVAILABLE);
        return true;
    }

    public void requestAuthorization(int[] writeTypes, int[] readTypes, IAuthorizationListener listener) {
        if (!isHealthAvailable()) {
            listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
            return;
        }
        mExtendApi.requestAuthorization(writeTypes, readTypes, listener);
    }

    public void getDataAuthStatus(int dataType, IAuthorizationListener listener) {
        if (!isHealthAvailable()) {
            listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
            return;
        }
        mExtendApi.getDataAuthStatus(dataType, listener);
    }

    public void getDataAuthStatusEx(int[] writeTypes, int[] readTypes, IDataAuthStatusListener listener) {
        if (!isHealthAvailable()) {
            // The two trailing nulls fill the status arguments of the listener, since no status
            // was read.
            listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null, null);
            return;
        }
        mExtendApi.getDataAuthStatusEx(writeTypes, readTypes, listener);
    }

    /**
     * This shape repeats below: forward only when unavailable returns false. timeout is passed on
     * unchanged.
     */
    public void execQuery(HiHealthDataQuery query, int timeout, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.execQuery(query, timeout, callback);
        }
    }

    public void getCount(HiHealthDataQuery query, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getCount(query, callback);
        }
    }

    public void querySleepWakeTime(HiHealthDataQuery query, int timeout, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.querySleepWakeTime(query, timeout, callback);
        }
    }

    public void saveSample(HiHealthData data, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.saveSample(data, callback);
        }
    }

    public void saveSamples(List<HiHealthData> data, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.saveSamples(data, callback);
        }
    }

    public void deleteSamples(List<HiHealthData> data, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.deleteSamples(data, callback);
        }
    }

    public void getSwitch(String key, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getSwitch(key, callback);
        }
    }

    public void getHeight(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getHeight(callback);
        }
    }

    public void getWeight(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getWeight(callback);
        }
    }

    public void getGender(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getGender(callback);
        }
    }

    public void getBirthday(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getBirthday(callback);
        }
    }

    public void getDeviceList(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.getDeviceList(callback);
        }
    }

    public void sendDeviceCommand(String commands, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.sendDeviceCommand(commands, callback);
        }
    }

    /**
     * The stream is handed over as-is and is not closed here.
     */
    public void readFromWearable(String nodeId, String serviceId, OutputStream outputStream,
            ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.readFromWearable(nodeId, serviceId, outputStream, callback);
        }
    }

    public void writeToWearable(String nodeId, String serviceId, InputStream inputStream,
            ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.writeToWearable(nodeId, serviceId, inputStream, callback);
        }
    }

    public void pushMsgToWearable(String serviceId, String message, ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.pushMsgToWearable(serviceId, message, callback);
        }
    }

    public void startReadingAtrial(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.startReadingAtrial(callback);
        }
    }

    public void stopReadingAtrial(ResultCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.stopReadingAtrial(callback);
        }
    }

    /**
     * Stop calls are checked too, so stopping after the package is removed reports code 1 rather
     * than reaching the extension API.
     */
    public void startReadingHeartRate(HiRealTimeListener listener) {
        if (!unavailable(listener)) {
            mExtendApi.startReadingHeartRate(listener);
        }
    }

    public void stopReadingHeartRate(HiRealTimeListener listener) {
        if (!unavailable(listener)) {
            mExtendApi.stopReadingHeartRate(listener);
        }
    }

    public void startReadingRri(HiRealTimeListener listener) {
        if (!unavailable(listener)) {
            mExtendApi.startReadingRri(listener);
        }
    }

    public void stopReadingRri(HiRealTimeListener listener) {
        if (!unavailable(listener)) {
            mExtendApi.stopReadingRri(listener);
        }
    }

    public void startRealTimeSportData(HiSportDataCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.startRealTimeSportData(callback);
        }
    }

    public void stopRealTimeSportData(HiSportDataCallback callback) {
        if (!unavailable(callback)) {
            mExtendApi.stopRealTimeSportData(callback);
        }
    }

    /**
     * Starting a workout on the Health app has no call in the kit extension interface, so it is
     * refused with code 1 (not available through this kit); the app's step reading does not use it.
     */
    public void startSport(int sportType, ResultCallback callback) {
        if (!unavailable(callback)) {
            // The callback gets code 1 whether or not the package is present. Only the message
            // differs from MSG_UNAVAILABLE, which is how a caller can tell the two cases apart.
            callback.onResult(CODE_UNAVAILABLE, "startSport is not available, sportType " + sportType);
        }
    }

    /**
     * See startSport.
     */
    public void stopSport(ResultCallback callback) {
        if (!unavailable(callback)) {
            // Same rule as startSport: with the package present the result is still code 1, with
            // its own message.
            callback.onResult(CODE_UNAVAILABLE, "stopSport is not available");
        }
    }
}
