package com.alibaba.android.rimet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.alibaba.android.rimet.biz.privacy.PrivacyControlImpl;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.utils.startup.StartupDetectManager;
import com.calteno.privacy.PrivacyInterceptor;

/**
 * The application named in the manifest. It records the process start, installs the privacy gate
 * and, once the user has agreed to the privacy terms, lets LaunchOptGrayHelper pick the
 * application context (optimized STApplicationProxy or normal RimetDDContext) and hands it every
 * application callback through DDApplication.
 */
public class LauncherApplication extends DDApplication {
    /**
     * RLog module of the launch logs.
     */
    public static final String MODULE = "AppLaunch";

    /**
     * Wall-clock time the process started; log lines carry it to group one run ("#lid:").
     */
    public static long sAppStartTime;

    /**
     * The context the launch picked. DingTalkBaseTask passes it to DingtalkBase.init.
     */
    public static BaseDDContext mContextProxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppStartTime = System.currentTimeMillis();
        LaunchMonitorStat.getInstance().onProcessStart();
        // Must run before the main looper does: it reads what the system queued to start us.
        StartupDetectManager.detect();
        PrivacyInterceptor.init(new PrivacyControlImpl());
        LaunchOptGrayHelper.init(this);
        // While the privacy terms wait for consent no module starts: the privacy screens run alone,
        // and the app starts when the user has agreed.
        if (PrivacyInterceptor.intercept(this)) {
            registerActivityLifecycleCallbacks(new PrivacyAgreedCallback());
        } else {
            createContext();
        }
    }

    private void createContext() {
        mContextProxy = LaunchOptGrayHelper.getContext();
        initDDContext(mContextProxy);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchMonitorStat.getInstance().onProcessInitDone();
    }

    /**
     * Starts the app in this process when an activity opens after the user agreed to the privacy
     * terms (the agreement itself leaves the privacy screens), before that activity is created.
     */
    private class PrivacyAgreedCallback implements Application.ActivityLifecycleCallbacks {
        private boolean mStarted;

        private void startIfAgreed(Activity activity) {
            if (mStarted || PrivacyInterceptor.isNeedShowPrivacyDialog()) {
                return;
            }
            Class<?> startupClass = PrivacyInterceptor.getPrivacyControlImpl().getPrivacyStartupActivityClass();
            Class<?> dialogClass = PrivacyInterceptor.getPrivacyControlImpl().getPrivacyDialogActivityClass();
            if (activity.getClass() == startupClass || activity.getClass() == dialogClass) {
                return;
            }
            mStarted = true;
            unregisterActivityLifecycleCallbacks(this);
            createContext();
            if (mContextProxy != null) {
                mContextProxy.onCreate();
            }
        }

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            startIfAgreed(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Before API 29 there is no pre-created callback; this is the earliest point there.
            startIfAgreed(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
