/*
 * Stand-in for com.alibaba.one.android.sdk.OneMain, the entry of the maker's multi-screen (TV
 * casting) SDK, not served. Host stand-in: it only carries the application context the SDK keeps
 * for building its views, taken from the running application when the class loads.
 */
package com.alibaba.one.android.sdk;

import android.content.Context;

import java.lang.reflect.Method;

public final class OneMain {

    /** The application context; null only before any application runs. */
    public static Context mContext = currentApplication();

    private OneMain() {
    }

    /** Replaces the context, e.g. when the SDK is set up with an explicit one. */
    public static void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Context) method.invoke(null);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
