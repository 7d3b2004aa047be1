/*
 * Holds process-wide state for the DNS module in one eagerly created singleton: the context, a
 * debug flag and an INTERNET permission check. Setters return the instance so calls can be
 * chained. The fields are volatile, so a value set on one thread is seen on others.
 */
package com.calteno.httpdns.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Where the DNS module runs: the app context, debug flag, and whether it may use the network.
 */
public final class DnsEnv {

    private static final DnsEnv INSTANCE = new DnsEnv();

    private volatile Context context;
    private volatile boolean debug;

    private DnsEnv() {
    }

    public static DnsEnv getInstance() {
        return INSTANCE;
    }

    public DnsEnv setContext(Context context) {
        // Keeps the application context when there is one and falls back to the given context
        // otherwise. Passing null clears the field.
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public DnsEnv setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * No context set: the module cannot work.
     */
    public boolean isErrorEnv() {
        return context == null;
    }

    public boolean isHasNetPermission() {
        // Reads the field once into a local, so a concurrent setContext(null) cannot null it
        // between the check and the call.
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        try {
            return ctx.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }
}
