/*
 * Holds one process-wide IModuleInjector so code outside the Glide module can add registry
 * components. registerInject stores the injector, and a later call replaces an earlier one.
 * registerInjection forwards Glide's context, instance and registry to that injector, and does
 * nothing when none is set.
 */
package com.calteno.open.imageknife.glide.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * module 的注册服务
 */
public class GlideRegistry {

    private static GlideRegistry sInstance;
    /**
     * Null until the static registerInject sets it.
     */
    private IModuleInjector injector;

    private GlideRegistry() {
    }

    static {
        sInstance = new GlideRegistry();
    }

    public static GlideRegistry getInstance() {
        return sInstance;
    }

    public static void registerInject(IModuleInjector injector) {
        sInstance.injector = injector;
    }


    public void registerInjection(Context context, Glide glide, Registry registry) {
        if (injector != null) {
            injector.inject(context, glide, registry);
        }
    }

}
