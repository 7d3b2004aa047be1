/*
 * Registers the app's adapters, prompt views, page frame and container screen with the mini app
 * runtime, once per process. The runtime is initialized first, and then its config object is
 * filled in place. App close and visit reporting both forward to one shared app adapter.
 */
package com.alibaba.lightapp.runtime.weex;

import android.app.Activity;

import com.alibaba.lightapp.runtime.weex.activity.DDWMLActivity1;
import com.alibaba.lightapp.runtime.weex.adapter.WMLAPIValidateAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLAppAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLHttpAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLLogAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLRouterAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.WMLShareAdapter;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLAppLoadingFrame;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLErrorPrompt;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLPageFrame;
import com.alibaba.lightapp.runtime.weex.extend.view.WMLPageLodingPrompt;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

import unnamed.AppCloseAdapter;
import unnamed.ErrorPrompt;
import unnamed.FrameFactory;
import unnamed.LoadingPrompt;
import unnamed.PageFrame;
import unnamed.ProxyManager;
import unnamed.VisitMonitor;
import unnamed.WMLRuntime;

/**
 * Plugs the app's adapters and views into the mini app (windmill) runtime: app info and packages,
 * log, share, URL opening, licence checks, the page frame and the loading and error views.
 */
public final class RuntimeWindmill {

    /**
     * Set only at the end of init, so a call that throws midway leaves it false and a later call
     * runs the whole setup again. It is read and written only under the class lock.
     */
    private static boolean sInitialized;

    private RuntimeWindmill() {
    }

    /**
     * The check and the setup run under one lock, so two threads calling at once cannot both run
     * the setup; every call after the first returns at once.
     */
    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        // Must come before getInstance(), whose config is written to directly below.
        WMLRuntime.initialize();
        WMLRuntime.Config config = WMLRuntime.getInstance().config;
        // One instance backs config.appAdapter and both anonymous wrappers below, so close, visit
        // and damage calls all reach the same object.
        final WMLAppAdapter appAdapter = new WMLAppAdapter();
        config.appAdapter = appAdapter;
        config.appCloseAdapter = new AppCloseAdapter() {
            @Override
            public void closeApp(String appId, String zCacheKey) {
                appAdapter.closeApp(appId, zCacheKey);
            }
        };
        config.monitor = new VisitMonitor() {
            @Override
            public void commitVisit(String appId, String zCacheKey) {
                appAdapter.commitVisit(appId, zCacheKey);
            }

            @Override
            public void setDamage(String appId, String zCacheKey, String errorCode) {
                appAdapter.setDamage(appId, zCacheKey, errorCode);
            }
        };
        config.logAdapter = new WMLLogAdapter();
        config.shareAdapter = new WMLShareAdapter();
        config.urlOpenAdapter = new WMLRouterAdapter();
        config.licenseAdapter = new WMLAPIValidateAdapter();
        config.httpRequester = new WMLHttpAdapter();
        // Each call builds a fresh view for the given screen; the frame type passed for the app
        // loading view does not change which view is made.
        config.loadingPromptProvider = new WMLRuntime.LoadingPromptProvider() {
            @Override
            public IWMLAppLoadingPrompt getAppLoadingPrompt(Activity activity, FrameType.Type frameType) {
                return new WMLAppLoadingFrame(activity);
            }

            @Override
            public LoadingPrompt getPageLoadingPrompt(Activity activity) {
                return new WMLPageLodingPrompt(activity);
            }

            @Override
            public ErrorPrompt getErrorPrompt(Activity activity) {
                return new WMLErrorPrompt(activity);
            }
        };
        // Every frame type gets the same page frame class.
        FrameFactory.setProvider(new FrameFactory.Provider() {
            @Override
            public PageFrame create(Activity activity, FrameType.Type type) {
                return new WMLPageFrame(activity);
            }
        });
        // Points the proxy at DDWMLActivity1, the screen that runs in a task of its own.
        ProxyManager.getInstance().containerClass = DDWMLActivity1.class;
        sInitialized = true;
    }
}
