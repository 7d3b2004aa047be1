/*
 * Checks permissions against a context and asks for them through a host. An activity is asked
 * directly, and any other host through a reflective requestPermissions call. Between the request
 * and the host's forwarded result, callbacks wait in a static map keyed by request code. Two
 * requests with the same code at once therefore keep only the later callback. Callbacks of either
 * interface, or any object with grant() and onDenied(), are answered through one delivery step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import java.lang.reflect.Method;

/**
 * Runtime permission checks and requests. A request made here is answered when the host forwards
 * its onRequestPermissionsResult to {@link #onRequestPermissionsResult}; permissions already held
 * are answered at once.
 */
public class PermissionUtils {

    /** Answer of a permission check or request. */
    public interface Callback {
        void onResult(boolean granted);
    }

    /** Answer of a permission request. */
    public interface PermissionResultCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * Every read and write locks on this map.
     */
    private static final SparseArray<Object> PENDING = new SparseArray<>();

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context falls back to the app-wide context; with neither, the answer is false.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx != null && ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null array counts as held, and so does an empty one, since the loop finds nothing
        // missing.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void request(Object host, int requestCode, String[] permissions, Object callback) {
        requestPermissions(host, requestCode, permissions, callback);
    }

    /**
     * Asks for the permissions through the host (an activity or a fragment). The callback is told
     * the answer: a {@link Callback}, a {@link PermissionResultCallback}, or any object with
     * grant() and onDenied() methods.
     */
    public static void requestPermissions(Object host, int requestCode, String[] permissions, Object callback) {
        // For a fragment host, its activity is used for the check; see hostContext.
        Context context = hostContext(host);
        // Permissions already held are answered at once and nothing is registered.
        if (hasPermissions(context, permissions)) {
            deliver(callback, true);
            return;
        }
        synchronized (PENDING) {
            // Registered before asking, so a result arriving during the call still finds its
            // callback. A second request with the same code replaces the first callback.
            PENDING.put(requestCode, callback);
        }
        try {
            if (host instanceof Activity) {
                ((Activity) host).requestPermissions(permissions, requestCode);
            } else if (host != null) {
                // Non-activity hosts, such as fragments, need a public
                // requestPermissions(String[], int) method, found by reflection.
                host.getClass().getMethod("requestPermissions", String[].class, int.class)
                        .invoke(host, permissions, requestCode);
            } else {
                throw new IllegalArgumentException("no host to ask for permissions");
            }
        } catch (Exception e) {
            // Any failure to ask, including a null host or a host without that method, unregisters
            // the code and answers not granted.
            synchronized (PENDING) {
                PENDING.remove(requestCode);
            }
            deliver(callback, false);
        }
    }

    /** To be called from the host's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object callback;
        synchronized (PENDING) {
            // The entry is removed as it is read, so each code is answered once, and a repeated or
            // unknown code is ignored.
            callback = PENDING.get(requestCode);
            PENDING.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // Every result must be granted, and an empty array counts as denied. For example,
        // [GRANTED, DENIED] gives false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        deliver(callback, granted);
    }

    private static Context hostContext(Object host) {
        if (host instanceof Context) {
            return (Context) host;
        }
        if (host != null) {
            try {
                // A fragment gives its activity through getActivity. When that call fails or
                // returns something other than a Context, the app context is used.
                Object ctx = host.getClass().getMethod("getActivity").invoke(host);
                if (ctx instanceof Context) {
                    return (Context) ctx;
                }
            } catch (Exception ignored) {
                // not a fragment
            }
        }
        return AppContextHolder.getContext();
    }

    private static void deliver(Object callback, boolean granted) {
        // The interfaces are checked first, so an object implementing both is told only as a
        // Callback.
        if (callback instanceof Callback) {
            ((Callback) callback).onResult(granted);
        } else if (callback instanceof PermissionResultCallback) {
            ((PermissionResultCallback) callback).onPermissionResult(granted);
        } else if (callback != null) {
            try {
                // Other objects need a public no-argument grant or onDenied method; getMethod also
                // finds inherited public ones. A missing method is logged and nothing else
                // happens.
                Method m = callback.getClass().getMethod(granted ? "grant" : "onDenied");
                m.setAccessible(true);
                m.invoke(callback);
            } catch (Exception e) {
                AppLogger2.log("PermissionUtils", "callback without grant/onDenied", e);
            }
        }
    }

    /**
     * After a refusal: asks again while the system still shows its dialog, else opens the app's
     * settings page where the user can grant the permissions.
     */
    public static void showPermissionRationale(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return;
        }
        // Asks again when the system would show a rationale for at least one permission; otherwise
        // it opens the settings page. The new request uses code 0 and registers no callback here.
        boolean canAsk = false;
        for (String permission : permissions) {
            canAsk |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (canAsk) {
            activity.requestPermissions(permissions, 0);
        } else {
            openAppSettings(activity);
        }
    }

    public static void openAppSettings(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }
}
