/*
 * Registers one app-state listener on the lifecycle monitor that Doraemon returns for the key
 * "LIFECYCLE". Each time the app enters the background, the listener posts a task that starts
 * SplashActivity in a new task 2000 ms later. The start only happens if a user id is set (current
 * uid not zero) and ContextUtils returns a context. If the monitor lookup returns null, nothing is
 * registered.
 */
package com.alibaba.android.rimet.monkey;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class MonkeyHelper {


    /**
     * Each call registers another listener, so calling this twice schedules two splash launches
     * for every backgrounding.
     */
    public static void onApplicationCreate() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            lifecycleMonitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterForeground() {

                }

                @Override
                public void onEnterBackground() {
                    // relaunch the splash screen shortly after the app goes to background
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Context context = ContextUtils.getContext();
                            if (UserEngine.getInstance().getCurrentUid() != 0 && context != null) {
                                Intent intent = new Intent(context, SplashActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed here because the context from
                                // ContextUtils may not be an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }, 2000);
                }
            });
        }
    }


}
