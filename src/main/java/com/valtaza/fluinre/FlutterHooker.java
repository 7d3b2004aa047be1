package com.valtaza.fluinre;

import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.FlutterShellArgs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Points the next Flutter engine at the assets of a Fluinre session and passes the engine's
 * observatory address to the session once the engine is created.
 */
public class FlutterHooker {

    private static final String TAG = "FlutterHooker";

    private static volatile boolean hookEnabled;
    private static volatile String uuid;
    private static volatile String snapshotAssetPath;
    private static volatile String observatoryUri;
    private static final List<FlutterEngineCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private FlutterHooker() {
    }

    public interface FlutterEngineCallback {
        void onObservatoryUriObtained(String uri);
    }

    public static void enableHook(boolean enable) {
        hookEnabled = enable;
    }

    public static boolean isHookEnabled() {
        return hookEnabled;
    }

    /**
     * Relative asset path of the session ("<sessionId>/flutter_assets").
     */
    public static void setUuid(String value) {
        uuid = value;
    }

    public static void setSnapshotAssetPath(String path) {
        snapshotAssetPath = path;
    }

    /**
     * A session registered after the hooked engine came up gets the engine's address at once.
     */
    public static void registerEngineCallback(FlutterEngineCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
            if (hookEnabled && !TextUtils.isEmpty(observatoryUri)) {
                callback.onObservatoryUriObtained(observatoryUri);
            }
        }
    }

    /**
     * Shell arguments for the next engine: with the hook on, the observatory is opened and, once
     * the session's assets are unpacked, the engine loads them instead of the bundled ones.
     */
    public static FlutterShellArgs getFlutterShellArgs() {
        List<String> args = new ArrayList<>();
        if (hookEnabled) {
            args.add("--observatory-port=0");
            args.add("--disable-service-auth-codes");
            if (!TextUtils.isEmpty(snapshotAssetPath)) {
                args.add("--flutter-assets-dir=" + snapshotAssetPath);
            }
        }
        return new FlutterShellArgs(args);
    }

    /**
     * Called when an engine is created; reports the engine's observatory address to the sessions.
     */
    public static void attachToFlutterEngine() {
        if (!hookEnabled) {
            return;
        }
        String uri = readObservatoryUri();
        observatoryUri = uri;
        if (TextUtils.isEmpty(uri)) {
            Log.w(TAG, "no observatory uri for session " + uuid);
            return;
        }
        for (FlutterEngineCallback callback : CALLBACKS) {
            callback.onObservatoryUriObtained(uri);
        }
    }

    private static String readObservatoryUri() {
        // The engine publishes the address through FlutterJNI (getObservatoryUri, later getVMServiceUri).
        for (String name : new String[]{"getObservatoryUri", "getVMServiceUri"}) {
            try {
                Method method = FlutterJNI.class.getMethod(name);
                Object value = method.invoke(null);
                if (value instanceof String) {
                    return (String) value;
                }
            } catch (Throwable ignore) {
                // not offered by this engine
            }
        }
        return null;
    }
}
