/*
 * Process-wide singleton that fronts a single SplashScreenManager. init builds the manager from a
 * config and registers it with the operation center service obtained from ServiceHub; the
 * one-argument form supplies four default checkers and the new source adapter. Every other method
 * forwards to the manager and does nothing, or returns false, until init has run. Calling init
 * again replaces the manager with a new registered one without releasing the previous one.
 */
package com.calteno.open.splashscreen;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenDayOfWeekChecker;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenFreqChecker;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenSourceNewAdapter;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenTimeQuantumChecker;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenTimesChecker;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.viewmodel.ISplashScreenResultListener;
import com.calteno.open.splashscreen.viewmodel.SplashScreenTriggerType;

public class SplashScreenContext {
    private SplashScreenManager manager;

    /**
     * Holder idiom: the instance is created on first call to instance(), with thread safety coming
     * from class initialisation.
     */
    private static final class InstanceHolder {
        static final SplashScreenContext instance = new SplashScreenContext();
    }

    public static SplashScreenContext instance() {
        return InstanceHolder.instance;
    }

    private SplashScreenContext() {
    }

    public boolean hasExternalPage() {
        return (manager != null && manager.hasExternalPage());
    }

    public void init(IShowSplashScreen showSplashScreen) {
        // Checkers are registered in this order (day of week, times, frequency, time quantum), and
        // the config list keeps that order.
        init(new SplashScreenConfig.Builder()
                .addChecker(new SplashScreenDayOfWeekChecker())
                .addChecker(new SplashScreenTimesChecker())
                .addChecker(new SplashScreenFreqChecker())
                .addChecker(new SplashScreenTimeQuantumChecker())
                .setSplashScreenSourceAdapter(new SplashScreenSourceNewAdapter())
                .create(), showSplashScreen);
    }

    public boolean isResourceReady() {
        return (manager != null && manager.getCurrentSource() != null);
    }

    public void loadResourceOnUpdated() {
        //data updated , reload.
        if (null != manager) {
            manager.reserved();
        }
    }

    public void loadResources(@SplashScreenTriggerType int type) {
        if (null != manager) {
            manager.loadResource(type);
        }
    }


    public void release() {
        if (null != manager) {
            manager.release();
        }
    }

    /**
     * A listener set before init is silently dropped, so this must be called after init.
     */
    public void setResultListener(@NonNull ISplashScreenResultListener listener) {
        if (null != manager) {
            manager.setResultListener(listener);
        }
    }

    /**
     * Returns false when no manager exists yet, as well as when the manager declines to show.
     */
    public boolean show(@NonNull ViewGroup decorView) {
        LogHelper.trace("show splash screen");
        return manager != null && manager.showOnActivity(decorView);
    }

    /**
     * Same as the one-argument form but also hands fillView to the manager.
     */
    public boolean show(@NonNull ViewGroup decorView, View fillView) {
        LogHelper.trace("show splash screen");
        return manager != null && manager.showOnActivity(decorView, fillView);
    }

    public void init(@NonNull SplashScreenConfig config, IShowSplashScreen showSplashScreen) {
        // Config is asserted non-null before the manager is built from it.
        AssertUtil.mustNotNull(config, "config must not null");
        this.manager = new SplashScreenManager(config, showSplashScreen);
        // Registration happens only after the manager is fully constructed, so the service never
        // receives a partly built module.
        ServiceHub.getService(IOperationCenterService.class).registerOperationModule(this.manager);
    }
}
