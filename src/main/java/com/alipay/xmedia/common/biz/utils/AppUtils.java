package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

/**
 * The application context the xmedia modules run with (set at start-up; falls back to the
 * current application).
 */
public class AppUtils {
    private static volatile Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static Context getApplicationContext() {
        Context context = sContext;
        return context != null ? context : android.app.ActivityThread.currentApplication();
    }
}
