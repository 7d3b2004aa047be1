/*
 * Starts scene-based face verification through the runtime interface for a group or a conference,
 * throttling repeat requests per activity. Each request stores its start time under a key made
 * from the activity's hash code. A later request for the same activity within 10 seconds is
 * dropped while that entry exists. Either result removes the entry, so a new request can start as
 * soon as the previous one finishes. The caller's callback runs only on success, and only if the
 * activity is still active.
 */
package com.alibaba.android.dingtalkim.utils;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMFaceVerifyUtil {

    /**
     * Keyed by "activity:" plus the activity hash code, holding the elapsedRealtime at which the
     * pending verification started.
     */
    private static final Map<String, Long> lastCertifyTimes = new ConcurrentHashMap<>();

    private static void faceCertify(@NonNull final Activity activity, final String scene, final String param, @Nullable final Callback callback){
        IMLogUtil.logDebug("IMFaceVerifyUtil", "faceCertifyByScene " + scene + " , " + param);

        final String cacheKey = "activity:"+activity.hashCode();

        Long lastCertifyTime = lastCertifyTimes.get(cacheKey);
        // Example: a request at 5,000 ms followed by one at 12,000 ms for the same activity is
        // dropped, since the 7,000 ms gap is under 10,000. At 16,000 ms the gap is 11,000, so it
        // would proceed.
        if (lastCertifyTime != null && lastCertifyTime.longValue() > 0 && SystemClock.elapsedRealtime() - lastCertifyTime.longValue() < 10000) {
            IMLogUtil.logDebug("IMFaceVerifyUtil", "faceCertifyByScene " + param + " too fast");
            return;
        }

        lastCertifyTimes.put(cacheKey, SystemClock.elapsedRealtime());

        IMLogUtil.logDebug("IMFaceVerifyUtil", "faceCertifyByScene " + param);

        InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class)
                .faceCertifyByScene(activity, scene, param, new SceneFaceVerifyCallback() {
                    @Override
                    public void onSuccess() {
                        lastCertifyTimes.remove(cacheKey);
                        IMLogUtil.logDebug("IMFaceVerifyUtil", "faceCertifyByScene onSuccess");
                        if (AndTools.isActivityActive(activity)){
                            if (callback!=null){
                                callback.onNext();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        lastCertifyTimes.remove(cacheKey);
                        IMLogUtil.logDebug("IMFaceVerifyUtil", "faceCertifyByScene onFailed " + errorCode + " " + errorMessage);
                    }
                });
    }

    public static void faceCertifyByGroup(@NonNull final Activity activity, String cid){
        // Only this two-argument group entry checks the network; the three-argument group entry
        // and the conference entry do not.
        if (!AndTools.isNetworkAvailable(null)) {
            IMLogUtil.logDebug("IMFaceVerifyUtil", "faceCertifyByGroup no network");
            return;
        }
        faceCertifyByGroup(activity, cid, null);
    }

    public static void faceCertifyByGroup(@NonNull final Activity activity, String cid, @Nullable final Callback callback) {
        faceCertify(activity, "group", cid, callback);
    }

    public interface Callback{
        void onNext();
    }

    public static void faceCertifyByConference(@NonNull final Activity activity, String confGroupCid, @Nullable final Callback callback) {
        faceCertify(activity, "conference", confGroupCid, callback);
    }

}
