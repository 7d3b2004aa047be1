/*
 * Entry activity for app launch. onCreate either finishes at once, when the launch intent only
 * brought an existing task forward, or runs the splash sequence. That sequence marks a page view,
 * makes the system bars transparent and, for a shortcut launch, tries to set the app shortcut and
 * logs the result. The splash sequence runs a splash-screen task first only when the launch check
 * returns false, then builds a SplashActivityContext and passes it the create call. Every later
 * lifecycle callback forwards to that context through mProxy, which stays null when the activity
 * finished early, so each forward is null-checked.
 */
package com.alibaba.android.rimet.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.utils.LandscapeUtils;
import com.alibaba.android.rimet.LaunchMonitorStat;
import com.alibaba.android.rimet.biz.common.CrashPVHandler;
import com.alibaba.android.rimet.biz.splash.TintBar;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.tasks.SplashScreenTask;
import com.alibaba.android.rimet.utils.ShortCutUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;

/**
 * 启动Activity
 */
public class SplashActivity extends FragmentActivity {
    /**
     * Hook checked at the top of each method: when support reports a replacement for that method's
     * id, the call is dispatched to it and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Lifecycle delegate created in splashCreate; it stays null for the whole life of an instance
     * that finished early in onCreate.
     */
    private SplashContext mProxy;

    private void performSplash(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42186")) {
            $ipChange.ipc$dispatch("42186", new Object[]{this, savedInstanceState});
            return;
        }
        // The splash-screen task runs here only when launchOpt() returns false; otherwise
        // splashCreate runs alone.
        if (!LaunchOptGrayHelper.launchOpt()) {
            new SplashScreenTask().runTask();
        }
        splashCreate(savedInstanceState);
    }

    /**
     * SplashActivity 核心启动方法
     */
    private void splashCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42200")) {
            $ipChange.ipc$dispatch("42200", new Object[]{this, savedInstanceState});
            return;
        }
        // A fresh context is built for each create; it holds this activity and receives every
        // later lifecycle call forwarded below.
        mProxy = new SplashActivityContext(this);
        mProxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42117")) {
            $ipChange.ipc$dispatch("42117", new Object[]{this, savedInstanceState});
            return;
        }
        // Recorded before super.onCreate, so the launch timing mark comes before any framework
        // work in this create.
        LaunchMonitorStat.getInstance().onSplashCreate();
        super.onCreate(savedInstanceState);
        LandscapeUtils.setActivityOrientation(this);
        //是否从后台重载起来
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Bit test on the launch flags: a launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT
            // finishes without building mProxy, so every later callback skips the delegate.
            finish();
        } else {
            performSplash(savedInstanceState);
            CrashPVHandler.markSplashPV();
            TintBar.makeNavBarTransparent(this);
            TintBar.makeStatusBarTransparent(this);
            if (ShortCutUtils.isStartByShortcut(this)) {
                // Shortcut setup failures are caught here so they cannot abort onCreate; the
                // boolean result is only logged.
                try {
                    boolean success = ShortCutUtils.setApplicationShortCut();
                    RLog.w("shortcut", "create", "result:" + success);
                } catch (Throwable t) {
                    AssertUtil.fail(t);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "42130")) {
            $ipChange.ipc$dispatch("42130", new Object[]{this});
            return;
        }
        // Delegated only when splashCreate ran; the early-finish path leaves mProxy null.
        if (mProxy != null) {
            mProxy.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "42139")) {
            $ipChange.ipc$dispatch("42139", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);

        if (mProxy != null) {
            mProxy.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        if (AndroidInstantRuntime.support($ipChange, "42154")) {
            $ipChange.ipc$dispatch("42154", new Object[]{this});
            return;
        }
        super.onPause();
        if (mProxy != null) {
            mProxy.onPause();
        }
        // The pause mark is taken after both the framework and the delegate have paused.
        LaunchMonitorStat.getInstance().onSplashPause();
    }

    @Override
    protected void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "42164")) {
            $ipChange.ipc$dispatch("42164", new Object[]{this});
            return;
        }
        super.onResume();
        if (mProxy != null) {
            mProxy.onResume();
        }
        // Reported last, after super.onResume and the delegate, as the point where the splash
        // screen becomes visible.
        LaunchMonitorStat.getInstance().onSplashVisible();
    }

    @Override
    protected void onStart() {
        if (AndroidInstantRuntime.support($ipChange, "42172")) {
            $ipChange.ipc$dispatch("42172", new Object[]{this});
            return;
        }
        super.onStart();
        if (mProxy != null) {
            mProxy.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (AndroidInstantRuntime.support($ipChange, "42181")) {
            $ipChange.ipc$dispatch("42181", new Object[]{this});
            return;
        }
        super.onStop();
        if (mProxy != null) {
            mProxy.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // 启动页屏蔽返回键
        if (AndroidInstantRuntime.support($ipChange, "42110")) {
            // super.onBackPressed is never called, so the back key does nothing on this screen.
            $ipChange.ipc$dispatch("42110", new Object[]{this});
        }
    }

    /**
     * Contract for the delegate built in splashCreate: it keeps the hosting Activity and receives
     * the same callbacks SplashActivity forwards.
     */
    public static abstract class SplashContext {

        protected Activity mActivity;

        public SplashContext(Activity activity) {
            this.mActivity = activity;
        }

        protected abstract void onCreate(Bundle savedInstanceState);

        protected abstract void onDestroy();

        protected abstract void onNewIntent(Intent intent);

        protected abstract void onPause();

        protected abstract void onResume();

        protected abstract void onStart();

        protected abstract void onStop();
    }
}
