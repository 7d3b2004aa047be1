/*
 * Wires fast check-in into app lifecycle events. init registers an app foreground/background
 * listener, a login/logout broadcast receiver and a camera-return receiver, and creates push
 * handlers for two topics; then, unless the switch is closed, it fetches plans and starts
 * FCManager. Foreground and login both fetch and start, background stops FCManager, and logout
 * clears it. A flag set by the camera-return broadcast makes the next foreground event skip its
 * work. Each registration checks its field first, so repeated init calls never register the same
 * listener or receiver twice, though the push handlers are constructed on every call.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.auth.AuthService;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CheckInPushHandler;
import unnamed.NotifyPushHandler;
import unnamed.StringUtils2;

public enum  FCLifeCycleManager {

    INSTANCE;

    private static final String TAG = "FCLifeCycleManager";

    private BroadcastReceiver mLoginStateReceiver;
    private BroadcastReceiver mReturnFromCameraActivity2Receiver;
    private APPStateListener mAppStateListener;

    /**
     * Set only by the camera-return receiver and cleared by either lifecycle callback, so it
     * suppresses at most one foreground pass.
     */
    private boolean returnFromCameraActivity2 = false;

    public final void init() {
        AppLogger2.log("fast_checkin", TAG, "[FCLifeCycleManager.init] start!");
        registerAppStateListener();
        registerLoginStateReceiver();
        registerReturnFromCameraActivity2Receiver();
        // The handlers are created before the switch check, so they exist even when the feature is
        // degraded; the instances are not kept in fields.
        new CheckInPushHandler("biz/new_oa_check_in");
        new NotifyPushHandler("biz/new_oa_notify");

        if (FCSwitchManager.INSTANCE.isClosed()) {
            AppLogger2.log("fast_checkin", TAG, StringUtils2.join("FCLifeCycleManager.init degraded!"));
            return;
        }
        // Fetch is issued before start, the same order the login receiver uses.
        FCPlanFetcher.INSTANCE.fetch();
        FCManager.INSTANCE.start();
    }

    private void registerAppStateListener() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // The monitor is used only when the listener is first created; later init calls skip
        // registration entirely.
        if (mAppStateListener == null) {
            mAppStateListener = new APPStateListener() {
                @Override
                public void onEnterForeground() {
                    AppLogger2.log("fast_checkin", TAG, "[FCLifeCycleManager onEnterForeground]");
                    // If the camera-return broadcast arrived before this callback, this single
                    // pass skips fetch and start and resets the flag.
                    if (returnFromCameraActivity2) {
                        returnFromCameraActivity2 = false;
                        AppLogger2.log("fast_checkin", TAG, "[FCLifeCycleManager onEnterForeground ignored for returnFromCameraActivity2]");
                        return;
                    }
                    if (FCSwitchManager.INSTANCE.isClosed()) {
                        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("[FCLifeCycleManager onEnterForeground] degraded!"));
                        return;
                    }
                    // Start runs only for a logged-in user, while fetch runs either way.
                    if (AuthService.getInstance().isLogin()) {
                        FCManager.INSTANCE.start();
                    }
                    FCPlanFetcher.INSTANCE.fetch();
                }
                @Override
                public void onEnterBackground() {
                    AppLogger2.log("fast_checkin", TAG, "[FCLifeCycleManager onEnterBackground]");

                    // Clearing the flag here keeps an old camera-return signal from suppressing a
                    // later, unrelated foreground event.
                    if (returnFromCameraActivity2) {
                        returnFromCameraActivity2 = false;
                        AppLogger2.log("fast_checkin", TAG, "[FCLifeCycleManager onEnterBackground returnFromCameraActivity2] == true");
                    }

                    // Stop runs even when the switch is closed or the flag was set.
                    FCManager.INSTANCE.stop();
                }
            };

            monitor.registerAppStateListener(mAppStateListener);
        }
    }

    private void registerLoginStateReceiver() {
        if (mLoginStateReceiver == null) {
            mLoginStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.workapp.user.login".equals(intent.getAction())) {
                        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("[FCLifeCycleManager.mLoginStateReceiver.onLogin]!"));
                        if (FCSwitchManager.INSTANCE.isClosed()) {
                            AppLogger2.log("fast_checkin", TAG, StringUtils2.join("[FCLifeCycleManager.mLoginStateReceiver.onLogin] degraded!"));
                            return;
                        }
                        FCPlanFetcher.INSTANCE.fetch();
                        FCManager.INSTANCE.start();
                    } else if ("com.workapp.user.logout".equals(intent.getAction())) {
                        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("[FCLifeCycleManager.mLoginStateReceiver.onLogout]!"));
                        FCManager.INSTANCE.clear();
                    }

                }
            };
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.workapp.user.logout");
                intentFilter.addAction("com.workapp.user.login");
                // A failed registration is only logged, and the field stays set, so a later init
                // does not retry it.
                AppContextHolder.getInstance().getApplication().registerReceiver(mLoginStateReceiver, intentFilter);
            } catch (Throwable t) {
                AppLogger2.log("fast_checkin", TAG, Log.getStackTraceString(t));
            }
        }
    }

    private void registerReturnFromCameraActivity2Receiver() {
        if (mReturnFromCameraActivity2Receiver == null) {
            mReturnFromCameraActivity2Receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any intent with this action sets the flag; its contents are not read.
                    returnFromCameraActivity2 = true;
                    AppLogger2.log("fast_checkin", TAG, "return from CameraActivity2!");
                }
            };
            try {
                AppContextHolder.getInstance().getApplication().registerReceiver(mReturnFromCameraActivity2Receiver, new IntentFilter("action_return_from_camera_activity2"));
            } catch (Throwable t) {
                AppLogger2.log("fast_checkin", TAG, StringUtils2.join(
                        "[FCLifeCycleManager.registerReturnFromCameraActivity2Receiver] error: ", CommonUtils.getStackMsg(t)));
            }
        }
    }
}
