/*
 * One-time setup of the Weex engine, guarded by the class lock: it installs the app's HTTP and
 * image adapters on the Weex SDK manager, registers five named Weex modules, and adds a factory
 * for WEEX app instances to the shared registry. The static flag makes every later call return at
 * once.
 */
package com.alibaba.lightapp.runtime.weex;

import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.iwb.element.module.IWBEventModule;
import com.alibaba.lightapp.runtime.weex.adapter.HttpAdapter;
import com.alibaba.lightapp.runtime.weex.adapter.ImageAdapter;
import com.alibaba.lightapp.runtime.weex.extend.module.DDMtopModule;
import com.alibaba.lightapp.runtime.weex.extend.module.NuvaJspiBridge;
import com.alibaba.lightapp.runtime.weex.extend.module.WXEventModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.weex.app.WXWindmillModule;

import java.lang.ref.WeakReference;

import unnamed.AppInstance;
import unnamed.AppInstanceFactory;
import unnamed.AppInstanceFactoryRegistry;
import unnamed.BridgeInvoker;
import unnamed.PerfLog;
import unnamed.WXAppInstance;

/**
 * Sets up the Weex engine for mini apps: the app's http and image adapters, the app's Weex
 * modules, and the Weex page engine of the windmill runtime.
 */
public final class RuntimeWeex {

    /**
     * Written only at the end of init and read under the same class lock, so a call that throws
     * before the end lets the next call run the setup again.
     */
    private static boolean sInitialized;

    private RuntimeWeex() {
    }

    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        WXSDKManager.getInstance().setIWXHttpAdapter(new HttpAdapter());
        WXSDKManager.getInstance().setIWXImgLoaderAdapter(new ImageAdapter());
        // A WXException from any registration skips the registrations after it and is only logged;
        // init still marks itself done, so the skipped ones are not retried.
        try {
            WXSDKEngine.registerModule("windmill", WXWindmillModule.class, false);
            WXSDKEngine.registerModule("event", WXEventModule.class, false);
            WXSDKEngine.registerModule("mtop", DDMtopModule.class, false);
            WXSDKEngine.registerModule("nuvaJspi", NuvaJspiBridge.class, false);
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class, false);
        } catch (WXException e) {
            Log.e("RuntimeWeex", "registerModule error", e);
        }
        AppInstanceFactoryRegistry registry = AppInstanceFactoryRegistry.getInstance();
        // A factory already present for WEEX is kept, not replaced.
        if (!registry.factories.containsKey(WMLAppType.WEEX)) {
            registry.factories.put(WMLAppType.WEEX, new AppInstanceFactory() {
                @Override
                public AppInstance newEngine(Context context) {
                    return WXAppInstance.create(context);
                }

                @Override
                public AppInstance newEngine(Context context, WeakReference<PerfLog> weakPerfRef) {
                    return WXAppInstance.create(context, weakPerfRef);
                }

                @Override
                public BridgeInvoker getBridgeInvoker() {
                    // The factory creates engines but gives no bridge invoker; any caller asking
                    // for one gets an UnsupportedOperationException.
                    throw new UnsupportedOperationException("WXAppInstance doesn't provide BridgeInvoker");
                }
            });
        }
        sInitialized = true;
    }
}
