/*
 * Process-wide holder of the app context and the network environment. init stores the application
 * context when there is one; until then isErrorEvn is true, logging is off and netEvn returns
 * NET_RELEASE. netEvn prefers a value from setNetEnv, otherwise reads the int meta-data "net.env"
 * from the package manager on every call, without caching it.
 */
package cn.alrebex.trafficsecurity.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * Where the traffic guard runs: the app context, whether logs are on (debuggable app), and the
 * network environment (0 release, 1 daily, 2 pre-release), read from meta-data "net.env" unless
 * set.
 */
public final class Env {

    public static final int NET_RELEASE = 0;
    public static final int NET_DAILY = 1;
    public static final int NET_PRE = 2;

    private static final Env INSTANCE = new Env();

    private volatile Context context;
    private volatile Integer netEnv;

    private Env() {
    }

    public static Env instance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        // A null context is ignored and the earlier one, if any, is kept.
        if (ctx != null) {
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * No context yet: the guard cannot work.
     */
    public boolean isErrorEvn() {
        return context == null;
    }

    public boolean isLogEnable() {
        Context ctx = context;
        if (ctx == null) {
            return false;
        }
        // Logging follows the debuggable flag of the app's manifest.
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setNetEnv(int env) {
        this.netEnv = env;
    }

    public int netEvn() {
        Integer env = netEnv;
        if (env != null) {
            return env;
        }
        Context ctx = context;
        if (ctx == null) {
            return NET_RELEASE;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Bundle.getInt gives NET_RELEASE when the key is absent or not an int.
            return data == null ? NET_RELEASE : data.getInt("net.env", NET_RELEASE);
        } catch (Exception e) {
            // A failed lookup also falls back to release.
            return NET_RELEASE;
        }
    }
}
