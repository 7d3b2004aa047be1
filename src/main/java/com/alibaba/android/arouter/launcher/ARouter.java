/*
 * Single entry point of the router: init loads the route tables once, build turns a path or uri
 * into a Postcard, and navigation resolves it and then starts the activity, returns the provider
 * or creates another destination by reflection. A service interface can also be looked up directly
 * through the provider table. Instance calls must follow init, since getInstance throws until
 * then, and the debug flag decides whether a failed completion throws or yields null.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

/**
 * Router entry: build a postcard for a path (or uri) and navigate, or look a provider up by its
 * service interface.
 */
public final class ARouter {

    private static final String TAG = "ARouter";
    private static final ARouter sInstance = new ARouter();
    /**
     * Volatile so the unsynchronized checks in init and getInstance see the write made inside the
     * lock.
     */
    private static volatile boolean sInitialized;
    private static volatile boolean sDebuggable;
    private static Context sContext;

    private ARouter() {
    }

    public static void init(Application application) {
        if (sInitialized) {
            return;
        }
        // Double-checked: two threads past the first check still run LogisticsCenter.init only
        // once, and sContext is set before the flag, so a caller that sees true also sees the
        // context.
        synchronized (ARouter.class) {
            if (!sInitialized) {
                sContext = application;
                LogisticsCenter.init(application);
                sInitialized = true;
            }
        }
    }

    public static synchronized void openDebug() {
        sDebuggable = true;
    }

    public static synchronized void openLog() {
        // Warnings are always logged; this does not turn on debug mode.
    }

    public static boolean debuggable() {
        return sDebuggable;
    }

    public static ARouter getInstance() {
        if (!sInitialized) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return sInstance;
    }

    private static String defaultGroup(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            throw new IllegalArgumentException("route path must start with '/': " + path);
        }
        // The group is the first path segment: "/user/profile" gives "user"; "/user" (no second
        // slash) and "//x" (end is 1) give null.
        int end = path.indexOf('/', 1);
        return end > 1 ? path.substring(1, end) : null;
    }

    public Postcard build(String path) {
        return build(path, defaultGroup(path));
    }

    public Postcard build(String path, String group) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("route path is empty");
        }
        // An empty group falls back to the first segment of the path, which also checks that the
        // path starts with '/'.
        return new Postcard(path, TextUtils.isEmpty(group) ? defaultGroup(path) : group);
    }

    public Postcard build(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            throw new IllegalArgumentException("route uri is empty");
        }
        return new Postcard(uri.getPath(), defaultGroup(uri.getPath()), uri, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        // Looks the provider route up by the interface's binary name; when none is found the
        // method returns null.
        RouteMeta meta = LogisticsCenter.providerRoute(service.getName());
        if (meta == null) {
            return null;
        }
        Postcard postcard = new Postcard(meta.getPath(), meta.getGroup());
        postcard.setDestination(meta.getDestination());
        postcard.setType(RouteType.PROVIDER);
        try {
            // A route without a destination gives null; otherwise completion fills the postcard,
            // and navigation(null, …) returns its provider, completing again while the provider is
            // still unset.
            Object provider = postcard.getDestination() == null ? null : navigation(null, completeProvider(postcard, meta));
            return (T) provider;
        } catch (RuntimeException e) {
            Log.w(TAG, "no provider for " + service.getName(), e);
            return null;
        }
    }

    private Postcard completeProvider(Postcard postcard, RouteMeta meta) {
        try {
            LogisticsCenter.completion(postcard);
        } catch (IllegalArgumentException e) {
            // the route is only known through the provider table: use it as is
            postcard.setDestination(meta.getDestination());
            postcard.setType(RouteType.PROVIDER);
            postcard.setProvider(null);
        }
        return postcard;
    }

    /**
     * Opens the activity of an activity route (with the postcard's extras and flags) or returns
     * the provider of a provider route. Returns null when the route is unknown.
     */
    public Object navigation(Context context, Postcard postcard) {
        try {
            // Completion runs only when something is missing: no destination, no type, or a
            // provider route whose provider is not set yet.
            if (postcard.getDestination() == null || postcard.getType() == null
                    || (postcard.getType() == RouteType.PROVIDER && postcard.getProvider() == null)) {
                LogisticsCenter.completion(postcard);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "navigation failed: " + e.getMessage());
            if (sDebuggable) {
                throw e;
            }
            return null;
        }
        Context current = context != null ? context : sContext;
        switch (postcard.getType()) {
            case ACTIVITY:
                Intent intent = new Intent(current, postcard.getDestination());
                intent.putExtras(postcard.getExtras());
                if (postcard.getFlags() != 0) {
                    // setFlags replaces all flags, so it runs before FLAG_ACTIVITY_NEW_TASK is
                    // added below.
                    intent.setFlags(postcard.getFlags());
                }
                if (!(current instanceof Activity)) {
                    // Android requires a new task when an activity is started from a context that
                    // is not an activity, such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (postcard.getUri() != null) {
                    intent.setData(postcard.getUri());
                }
                current.startActivity(intent);
                return null;
            case PROVIDER:
                return postcard.getProvider();
            default:
                try {
                    // Other types need a public no-argument constructor; if the class has a public
                    // setArguments(Bundle), as fragments do, the extras are passed through it.
                    Object instance = postcard.getDestination().getConstructor().newInstance();
                    try {
                        instance.getClass().getMethod("setArguments", Bundle.class).invoke(instance, postcard.getExtras());
                    } catch (NoSuchMethodException ignored) {
                        // not a fragment: nothing to pass
                    }
                    return instance;
                } catch (Exception e) {
                    Log.w(TAG, "can not create " + postcard.getDestination(), e);
                    return null;
                }
        }
    }
}
