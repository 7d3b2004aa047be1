/*
 * Hooks two app-wide triggers into the update check. Every activity resume, and every network
 * change reported as true, calls AguaEntry's checkUpdate with the incremental type, tagged
 * "page_change" or "net_connected". Each register method installs its listener at most once per
 * process, guarded by its own static flag, so repeated calls return without registering again.
 */
package com.alibaba.android.agua.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.adapter.INetWorkStatusAdapter;
import com.alibaba.android.agua.service.ServiceManager;

public class AguaBizHandler {

    /**
     * Each flag is set to true just before its listener is added, and is volatile so a flag set on
     * one thread is seen by later calls on other threads.
     */
    private static volatile boolean lifecycleRegistered = false;
    private static volatile boolean networkReceiverRegistered = false;

    /**
     * 注册Activity生命周期Callback用于监听进入前台check更新
     */
    public static void registerActivityLifecycleCallbacks(Context context) {
        // The application context is cast to Application, so the call relies on
        // getApplicationContext returning one; the callback is then attached for the whole
        // application, not a single activity.
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        ((Application) context.getApplicationContext())
            .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                // Runs on every resume, not only when the app comes back from the background, so
                // moving between pages also triggers an incremental check each time.
                @Override
                public void onActivityResumed(Activity activity) {
                    //进入前台check更新
                    AguaEntry.getInstance().checkUpdate(false,
                        AguaUpdateType.INCREMENTAL.updateType, "page_change");
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
    }

    /**
     * 注册网络状态监听,网络连接成功后检查更新
     */
    public static void registerNetworkStateChangedReceiver(Context context) {
        if (networkReceiverRegistered) {
            return;
        }
        networkReceiverRegistered = true;
        // The listener is handed to whatever INetWorkStatusAdapter ServiceManager returns, so
        // which network events arrive, and on which thread, is decided by that adapter.
        ServiceManager.getService(INetWorkStatusAdapter.class)
            .registerNetworkStateChangedReceiver(context, new NetworkHelper.NetworkStateChangedListener() {
                @Override
                public void onNetworkStateChanged(boolean isLogin) {
                    //networkChanged
                    if (isLogin) {
                        // Only a true flag starts a check; a false one is ignored.
                        AguaEntry.getInstance().checkUpdate(false,
                            AguaUpdateType.INCREMENTAL.updateType, "net_connected");
                    }
                }
            });
    }
}
