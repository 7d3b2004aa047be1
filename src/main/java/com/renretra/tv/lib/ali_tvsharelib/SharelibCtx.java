/*
 * Holds process-wide Android handles as static state: the application context stored by setCtx,
 * plus a main-thread Handler and a ConnectivityManager that are each created on first request and
 * then reused. setCtx must run before ctx() or connMgr() is used, since both read the stored
 * context.
 */
package com.renretra.tv.lib.ali_tvsharelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class SharelibCtx {
    @SuppressLint("StaticFieldLeak")
    private static Context appCtx;
    private static Handler mainHandlerInst;
    private static ConnectivityManager connectivityMgr;

    public static ConnectivityManager connMgr() {
        if (connectivityMgr == null) {
            connectivityMgr = (ConnectivityManager)appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityMgr;
    }

    @NonNull
    public static Context ctx() {
        return appCtx;
    }

    public static boolean haveCtx() {
        return appCtx != null;
    }

    @NonNull
    public static Handler mainHandler() {
        if (mainHandlerInst == null) {
            mainHandlerInst = new Handler(Looper.getMainLooper());
        }

        return mainHandlerInst;
    }

    public static void setCtx(@NonNull Context ctx) {
        // Keeps the application context rather than the one passed in, so an Activity handed in is
        // not retained here.
        appCtx = ctx.getApplicationContext();
    }
}
