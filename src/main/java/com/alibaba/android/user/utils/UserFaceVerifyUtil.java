/*
 * Starts scene-based face verification for a group, conference or org through
 * LightAppRuntimeReverseInterface, throttled per activity. The public entry points only log, then
 * pass a scene name and an id to faceCertifyByScene2. That method checks the network, applies the
 * throttle and makes the request. lastVerifyTimes is the shared state: one key per activity holds
 * the start time of the request in flight and is removed when a result arrives. On success the
 * caller's Callback runs if the activity is still active; a failure is only logged.
 */
package com.alibaba.android.user.utils;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserFaceVerifyUtil {
    /**
     * Maps an activity key to the elapsedRealtime at which its last request started.
     * ConcurrentHashMap lets the request path and the result callbacks read and remove entries
     * without extra locking.
     */
    private static final Map<String, Long> lastVerifyTimes = new ConcurrentHashMap();
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Called only after a successful verification, and only while the activity is still active.
     */
    public interface Callback {
        void onNext();
    }

    private static void faceCertifyByScene2(@NonNull final Activity activity, final String scene, String value, @Nullable final Callback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79463")) {
            ipChange.ipc$dispatch("79463", new Object[]{activity, scene, value, callback});
            return;
        }
        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByScene " + scene + " , " + value);
        // The network check applies only when callback is null; with a callback the request goes
        // ahead even offline. The two-argument faceCertifyByOrg passes null, so it is the entry
        // point that requires a network.
        if (callback != null || AndTools.isNetworkAvailable(null)) {
            // Keyed on the activity's hashCode, so every scene started from one activity shares
            // one throttle slot.
            String web_appid = "activity:" + activity.hashCode();
            Long lastTime = lastVerifyTimes.get(web_appid);
            // A new request is allowed when no time is stored, the stored time is not positive, or
            // at least 10000 ms of elapsedRealtime have passed. Example: a request at 50000 ms
            // stores 50000. A call at 55000 sees a gap of 5000 and is dropped as too fast, while
            // one at 60000 sees 10000 and proceeds.
            if (lastTime == null || lastTime.longValue() <= 0 || SystemClock.elapsedRealtime() - lastTime.longValue() >= 10000) {
                // The time is stored before the request starts, so a quick second call is
                // throttled while the first is still pending.
                lastVerifyTimes.put(web_appid, Long.valueOf(SystemClock.elapsedRealtime()));
                InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).faceCertifyByScene(activity, scene, value, new SceneFaceVerifyCallback() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback
                    public void onSuccess() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "79456")) {
                            ipChange.ipc$dispatch("79456", new Object[]{this});
                            return;
                        }
                        // Removing the key lets the next call from this activity start at once
                        // instead of waiting out the 10-second window. If no result ever arrives,
                        // the entry stays and only that window releases it.
                        lastVerifyTimes.remove(web_appid);
                        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByScene onSuccess");
                        // The callback is skipped if the activity is no longer active or no
                        // callback was given.
                        if (AndTools.isActivityActive(activity) && callback != null) {
                            callback.onNext();
                        }
                    }

                    @Override // com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback
                    public void onFailed(String errorCode, String errorInfo) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "79454")) {
                            ipChange.ipc$dispatch("79454", new Object[]{this, errorCode, errorInfo});
                            return;
                        }
                        // A failure clears the throttle in the same way but does not call the
                        // callback, so the caller gets no signal beyond the log.
                        lastVerifyTimes.remove(web_appid);
                        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByScene onFailed " + errorCode + " " + errorInfo);
                    }
                });
                return;
            }
            UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByScene " + value + " too fast");
            return;
        }
        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByScene no network");
    }

    public static void faceCertifyByConference(@NonNull Activity activity, String conversationId, @Nullable Callback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79459")) {
            ipChange.ipc$dispatch("79459", new Object[]{activity, conversationId, callback});
            return;
        }
        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByConference " + conversationId);
        faceCertifyByScene2(activity, "conference", conversationId, callback);
    }

    public static void faceCertifyByGroup(@NonNull Activity activity, String conversationId, @Nullable Callback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79460")) {
            ipChange.ipc$dispatch("79460", new Object[]{activity, conversationId, callback});
            return;
        }
        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByGroup " + conversationId);
        faceCertifyByScene2(activity, "group", conversationId, callback);
    }

    public static void faceCertifyByOrg(@NonNull Activity activity, @NonNull String corpId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79461")) {
            ipChange.ipc$dispatch("79461", new Object[]{activity, corpId});
        } else {
            // Delegates with a null callback, which makes the network check in faceCertifyByScene2
            // apply.
            faceCertifyByOrg(activity, corpId, null);
        }
    }

    public static void faceCertifyByOrg(@NonNull Activity activity, String corpId, @Nullable Callback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79462")) {
            ipChange.ipc$dispatch("79462", new Object[]{activity, corpId, callback});
            return;
        }
        UserLogUtil.logD("UserFaceVerifyUtil", "faceCertifyByOrg " + corpId);
        faceCertifyByScene2(activity, "org", corpId, callback);
    }
}
