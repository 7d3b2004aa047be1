/*
 * Starts a face verification for a conference through the light-app runtime interface, throttled
 * per activity. A shared map records, under a key built from the activity's hash code, when the
 * last verification started, and a request within 10 seconds of that time is dropped. The entry is
 * removed when verification succeeds or fails, so the next request can start at once. The optional
 * callback runs only on success, and only while the activity is still active.
 */
package com.alibaba.android.teleconf.utils;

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

public class TeleFaceVerifyUtil {
    private static final Map<String, Long> lastVerifyTimes = new ConcurrentHashMap<>();

    /**
     * This overload returns silently when no network is available; the three-argument overload
     * makes no such check.
     */
    public static void faceCertifyByConference(@NonNull final Activity activity, final String meetingId) {

        if(! AndTools.isNetworkAvailable(null)){
            LogUtil.logD("TeleFaceVerifyUtil", "faceCertifyByConference no network");
            return;
        }

        faceCertifyByConference(activity, meetingId, null);
    }

    public static void faceCertifyByConference(@NonNull final Activity activity, final String meetingId, @Nullable final Callback callback) {
        LogUtil.logD("TeleFaceVerifyUtil", "faceCertifyByConference "+meetingId);
        // Two activities with equal hash codes would share one throttle entry.
        final String key = "activity:"+activity.hashCode();
        Long lastTime = lastVerifyTimes.get(key);
        //校验频率 10秒以内 一次。
        if (lastTime != null && lastTime > 0 && ( SystemClock.elapsedRealtime() - lastTime) < 10000) {
            //认证太快了
            LogUtil.logW("TeleFaceVerifyUtil", "faceCertifyByConference "+meetingId+" too fast");
            return;
        }

        // The start time is recorded before the call is made. For example, a start at 5000 ms
        // blocks a call at 12000 ms (7000 elapsed) but allows one at 16000 ms, even if the first
        // verification has not finished.
        lastVerifyTimes.put(key, SystemClock.elapsedRealtime());
        LogUtil.logD("TeleFaceVerifyUtil", "faceCertifyByConference "+meetingId);
        InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).faceCertifyByScene(
                activity, "conference", meetingId, new SceneFaceVerifyCallback() {
                    @Override
                    public void onSuccess() {
                        lastVerifyTimes.remove(key);
                        LogUtil.logD("TeleFaceVerifyUtil", "faceCertifyByConference onSuccess");
                        if (AndTools.isActivityActive(activity) && callback != null) {
                            callback.onNext();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // Failure clears the throttle entry and logs, but never reaches the
                        // caller's callback.
                        lastVerifyTimes.remove(key);
                        LogUtil.logE("TeleFaceVerifyUtil", "faceCertifyByConference onFailed "+code+" "+msg);

                    }

                });
    }


    /**
     * Called once after a successful verification while the activity is still active.
     */
    public interface Callback {
        void onNext();
    }
}
