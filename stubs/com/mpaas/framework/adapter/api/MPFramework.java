/*
 * Stand-in for com.mpaas.framework.adapter.api.MPFramework (mPaaS framework, the maker's SDK; not
 * served): gives the application context to container code.
 */
package com.mpaas.framework.adapter.api;

import android.content.Context;

import java.lang.reflect.Method;

public class MPFramework {
    private static volatile Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getMethod("currentApplication");
                sContext = (Context) method.invoke(null);
            } catch (Throwable ignore) {
                // no application yet
            }
        }
        return sContext;
    }
}
