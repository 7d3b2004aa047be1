/*
 * Stand-in for the mPaaS multimedia runtime set-up outside the wallet framework (the maker's SDK; a host,
 * not served): remembers the application context the media services run with, and the services made for it.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;

import java.util.HashMap;
import java.util.Map;

public class NoAlipayFrameworkUtils {
    private static Context sContext;
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized void initEnv(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    /** The media service of the given type, made on first use (null for a type not offered here). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getMediaService(Class<T> type) {
        Object service = sServices.get(type);
        if (service == null && type == APMFileService.class) {
            service = new APMFileService(sContext);
            sServices.put(type, service);
        }
        return (T) service;
    }
}
