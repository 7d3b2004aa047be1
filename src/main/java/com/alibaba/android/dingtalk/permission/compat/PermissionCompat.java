/*
 * Static entry points for runtime-permission checks and the UI that follows a denial. Grant and
 * rationale state is tested through ActivityCompat and PermissionUtils, requests are passed to
 * AvoidOnRequestPermission, and denied, never-ask and rationale cases go to the dialog and toast
 * helpers. Every static method first asks AndroidInstantRuntime.support whether the shared
 * $ipChange takes that method's key; if so, the arguments are packed into an Object array and the
 * dispatched result is returned instead of running the body. One shared flag, rationEnable,
 * changes how rationale checks answer. The storage helpers combine mount state, storage grants and
 * free bytes from StatFs against a 10 MiB floor.
 */
package com.alibaba.android.dingtalk.permission.compat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestPermission;
import com.alibaba.android.dingtalk.permission.compat.avoid.IPermissionCallback;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.permission.compat.page.PermissionPageManager;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionDeniedUtils;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionNeverAskUtils;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionRationUtils;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class PermissionCompat {

    /**
     * Consulted at the top of every static method with that method's own string key. When support
     * accepts it, the call goes to ipc$dispatch and the rest of the method body does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Defaults to true. When false, shouldShowRequestPermissionRationale answers true only for
     * permissions in Constants.SENSITIVE_PERMISSIONS. It is written by setRationEnable and read
     * through isRationEnable.
     */
    private static boolean rationEnable = true;

    /**
     * storage permissions required for external storage to count as available
     */
    private static String[] storagePermissions = {
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Private so the class is used only through its static methods.
     */
    private PermissionCompat() {

    }

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param permissions One ore more permissions.
     * @return true if all given permissions that exist are granted, false if one is denied.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1336")) {
            return (Boolean) ipChange.ipc$dispatch("1336", new Object[]{context, permissions});
        } else {
            // A null context, or a null or empty array, skips all checks and falls through to
            // true, and no statistic is recorded in that case.
            if (context != null && permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    // A permission that PermissionUtils reports as not existing on this device is
                    // ignored rather than counted as denied. For example, {CAMERA, X}, where X
                    // does not exist, is decided by CAMERA alone. The first real denial is traced
                    // by name and returns false at once.
                    if (PermissionUtils.permissionExists(context, permission) && !PermissionUtils.hasSelfPermission(context, permission)) {
                        TraceUtils.trace("Has not permission=" + permission);
                        return false;
                    }
                }

                // Reached only when every existing permission is granted, so the statistic records
                // successful checks only.
                Statistics.statistic(context, permissions, Statistics.Type.hasSelfPermissions);
            }

            return true;
        }
    }

    /**
     * 判断是否禁止
     * @param context Context
     * @param permissions 待判断权限
     * @return bool
     */
    public static boolean shouldShowRequestPermissionNeverAsk(Activity context, String... permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2298")) {
            return (Boolean) ipChange.ipc$dispatch("2298", new Object[]{context, permissions});
        } else {
            // Null or empty input answers false here, whereas hasSelfPermissions answers true for
            // the same input.
            if (context != null && permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    // Any sensitive permission, or any one the platform would still explain, means
                    // the set is not treated as never-ask. Example: for {A, B}, where A is
                    // non-sensitive with no rationale but B shows a rationale, the loop returns
                    // false at B. True follows only when every entry fails both tests.
                    if (Constants.SENSITIVE_PERMISSIONS.contains(permission)
                            || ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * when the user denied permission, will try to show
     *         ration dialog
     *
     * @return if show permission ration dialog
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2313")) {
            return (Boolean) ipChange.ipc$dispatch("2313", new Object[]{activity, permissions});
        } else {
            if (activity != null && permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    // Evaluated as sensitive || (rationEnable && platform rationale). A permission
                    // in Constants.SENSITIVE_PERMISSIONS therefore returns true even after
                    // setRationEnable(false), and with the flag off, non-sensitive permissions
                    // never reach ActivityCompat.
                    if (Constants.SENSITIVE_PERMISSIONS.contains(permission) || isRationEnable()
                            && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        return true;
                    }
                }
            }

            // Also the answer for a null activity or a null or empty array.
            return false;
        }
    }

    public static void setBlackList(List<String> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2156")) {
            ipChange.ipc$dispatch("2156", new Object[]{list});
        } else {
            // Only forwards the list to AvoidOnRequestPermission; nothing is stored here.
            AvoidOnRequestPermission.setBlackList(list);
        }
    }

    public static int getTargetSdkVersion(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        // Delegates to CommonUtils. verifyPermissions(Context, ...) compares this value with
        // Build.VERSION_CODES.M.
        return AndroidInstantRuntime.support(ipChange, "903")
            ? ((Integer) ipChange.ipc$dispatch("903", new Object[]{context}))
            : CommonUtils.getTargetSdkVersion(context);
    }

    public static void checkRequestPermissions(Activity activity, int requestCode, @NonNull String[] permissions,
                                               @NonNull IPermissionCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "392")) {
            ipChange.ipc$dispatch("392", new Object[]{activity, requestCode, permissions, callback});
        } else {
            // The request and the callback delivery are handled by AvoidOnRequestPermission; this
            // overload passes no checkSensitivePermission flag.
            AvoidOnRequestPermission.checkRequestPermissions(activity, requestCode, permissions, callback);
        }
    }

    public static void checkRequestPermissions(Activity activity, int requestCode, @NonNull String[] permissions,
                                               boolean checkSensitivePermission, @NonNull IPermissionCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "614")) {
            ipChange.ipc$dispatch("614", new Object[]{activity, requestCode, permissions, checkSensitivePermission, callback});
        } else {
            // Same as the four-argument Activity overload, but the caller's
            // checkSensitivePermission choice is passed through unchanged.
            AvoidOnRequestPermission.checkRequestPermissions(activity, requestCode, permissions,
                    checkSensitivePermission, callback);
        }
    }

    public static void checkRequestPermissions(Fragment fragment, int requestCode, @NonNull String[] permissions,
                                               @NonNull IPermissionCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "264")) {
            ipChange.ipc$dispatch("264", new Object[]{fragment, requestCode, permissions, callback});
        } else {
            // Fragment variant of the request; the fragment itself, not its activity, is passed
            // on.
            AvoidOnRequestPermission.checkRequestPermissions(fragment, requestCode, permissions, callback);
        }
    }

    /**
     * when the user denied but not never_ask, will
     *         show some message
     */
    public static void onDenied(@NonNull Activity activity, @NonNull String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1922")) {
            ipChange.ipc$dispatch("1922", new Object[]{activity, permissions});
        } else if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 the never-ask dialog is shown even for a plain denial; from API 23 on,
            // a toast is shown instead.
            PermissionNeverAskUtils.showDialog(activity, permissions);
        } else {
            PermissionDeniedUtils.showToast(activity, permissions);
        }
    }

    /**
     * when the user was denied and never ask, will
     *         show a dialog
     */
    public static void onNeverAsk(@NonNull Activity activity, @NonNull String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2015")) {
            ipChange.ipc$dispatch("2015", new Object[]{activity, permissions});
        } else {
            // Shows the same dialog that onDenied uses below API 23, but here at every API level.
            PermissionNeverAskUtils.showDialog(activity, permissions);
        }
    }

    public static void showRationDialog(@NonNull Activity activity, @NonNull String[] permissions,
                                        @NonNull PermissionRequest annotation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2514")) {
            ipChange.ipc$dispatch("2514", new Object[]{activity, permissions, annotation});
        } else {
            // The annotation is handed to PermissionRationUtils unchanged, together with the
            // permissions.
            PermissionRationUtils.showDialog(activity, permissions, annotation);
        }
    }

    /**
     * when the user denied permission, will try to show
     *         ration dialog
     *
     * @param fragment as context
     * @param perms one or more permission
     * @param annotation annotations
     */
    public static void showRationDialog(@NonNull Fragment fragment, @NonNull String[] perms,
                                        @NonNull PermissionRequest annotation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2433")) {
            ipChange.ipc$dispatch("2433", new Object[]{fragment, perms, annotation});
        } else {
            PermissionRationUtils.showDialog(fragment, perms, annotation);
        }
    }

    /**
     * when the user was denied and never ask, will show a dialog
     *
     * @param fragment the fragment as context
     * @param permissions these permission was denied
     */
    public static void onNeverAsk(@NonNull Fragment fragment, @NonNull String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1934")) {
            ipChange.ipc$dispatch("1934", new Object[]{fragment, permissions});
        } else {
            PermissionNeverAskUtils.showDialog(fragment, permissions);
        }
    }

    /**
     * when the user denied but not never_ask, will show some message.
     *
     * @param fragment the fragment as context
     * @param permissions these permission was denied
     */
    public static void onDenied(@NonNull Fragment fragment, @NonNull String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1804")) {
            ipChange.ipc$dispatch("1804", new Object[]{fragment, permissions});
        } else if (Build.VERSION.SDK_INT < 23) {
            // Same API 23 split as the Activity overload of onDenied.
            PermissionNeverAskUtils.showDialog(fragment, permissions);
        } else {
            // The toast helper takes an Activity, so the fragment's host from getActivity() is
            // passed.
            PermissionDeniedUtils.showToast(fragment.getActivity(), permissions);
        }
    }

    /**
     * determine whether the authorization status is granted
     */
    public static boolean verifyPermissions(int... grantResults) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2776")) {
            return (Boolean) ipChange.ipc$dispatch("2776", new Object[]{grantResults});
        } else {
            // A null or empty result array returns false rather than being vacuously accepted by
            // the loop below.
            if (grantResults == null || grantResults.length == 0) {
                return false;
            }
            for (int grantResult : grantResults) {
                // A single non-granted entry fails the whole set. For example,
                // {PERMISSION_GRANTED, PERMISSION_DENIED}, which is {0, -1}, returns false at the
                // second entry.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean verifyPermissions(Context context, String[] sensitivePermissionList,
                                            int[] grantedPermissionResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2691")) {
            return (Boolean) ipChange.ipc$dispatch("2691", new Object[]{context, sensitivePermissionList, grantedPermissionResult});
        } else {
            // Parsed as (targetSdk >= M || hasSelfPermissions) ? verifyPermissions(results) :
            // false. Example: with targetSdk 22 and a permission that hasSelfPermissions reports
            // missing, the result is false whatever the grant results say. With targetSdk 23 or
            // above, hasSelfPermissions is not evaluated and only the grant results decide.
            return getTargetSdkVersion(context) >= Build.VERSION_CODES.M
                    || hasSelfPermissions(context, sensitivePermissionList)
                   ? verifyPermissions(grantedPermissionResult) : false;
        }
    }

    public static boolean isRationEnable() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1686")
            ? (Boolean) ipChange.ipc$dispatch("1686", new Object[0])
            : rationEnable;
    }

    public static void setRationEnable(boolean rationEnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2165")) {
            ipChange.ipc$dispatch("2165", new Object[]{rationEnable});
        } else {
            // The flag is static, so this changes the answer of
            // shouldShowRequestPermissionRationale for every caller.
            PermissionCompat.rationEnable = rationEnable;
        }
    }

    public static boolean canDrawOverlays(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31")) {
            return (Boolean) ipChange.ipc$dispatch("31", new Object[]{context});
        }
        // A null context returns false before any platform call, despite the @NonNull annotation.
        if (context == null) {
            return false;
        }
        // Settings.canDrawOverlays exists only from API 23; below that, this method reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return false;
        }
    }

    public static boolean canRequestPackageInstalls(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "159")) {
            return (Boolean) ipChange.ipc$dispatch("159", new Object[]{context});
        }
        if (context == null) {
            return false;
        }
        // Before API 26 this returns true, unlike canDrawOverlays and canWrite, which return false
        // on old versions. From API 26 the PackageManager answer is used, and a missing
        // PackageManager counts as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                return packageManager.canRequestPackageInstalls();
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    public static boolean canWrite(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "220")) {
            return (Boolean) ipChange.ipc$dispatch("220", new Object[]{context});
        }
        if (context == null) {
            return false;
        }
        // Like canDrawOverlays, this returns false below API 23 instead of reporting the setting
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else {
            return false;
        }
    }

    public static long getFreeSpace(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "819")) {
            return ((Long) ipChange.ipc$dispatch("819", new Object[]{path})).longValue();
        } else {
            // Stays 0 for a null or empty path, or when StatFs throws, so callers comparing
            // against a threshold treat such paths as having no space.
            long freeSpace = 0L;

            try {
                if (!TextUtils.isEmpty(path)) {
                    StatFs statFs = new StatFs(path);
                    long blockSize = statFs.getBlockSizeLong();
                    long availableBlocks = statFs.getAvailableBlocksLong();
                    // Free bytes are available blocks times block size. For example, 2,560
                    // available blocks of 4,096 bytes give 10,485,760 bytes, exactly 10 MiB.
                    freeSpace = availableBlocks * blockSize;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return freeSpace;
        }
    }

    public static boolean isExternalStorageAvailable(Context context) {
        IpChange ipChange = $ipChange;
        boolean isAvailable = false;
        if (AndroidInstantRuntime.support(ipChange, "1624")) {
            return (Boolean) ipChange.ipc$dispatch("1624", new Object[]{context});
        } else {
            String state = null;
            String path = null;
            try {
                state = Environment.getExternalStorageState();
                // getExternalFilesDir can return null, in which case getAbsolutePath throws. The
                // catch leaves path null, getFreeSpace(null) returns 0, and the method answers
                // false.
                path = context.getExternalFilesDir(null).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean mounted = state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
            boolean selfPermission = hasSelfPermissions(context, storagePermissions);
            // All three tests must hold: storage is mounted, both storage permissions are granted
            // (where they exist on the device), and free space is strictly more than 10,485,760
            // bytes. Exactly 10 MiB free, as in the getFreeSpace example, is therefore not enough.
            if (mounted && selfPermission && getFreeSpace(path) > 10 * 1024 * 1024) {
                isAvailable = true;
            }

            return isAvailable;
        }
    }

    public static boolean isExternalPrivateDirIsAvailable(Context context) {
        IpChange ipChange = $ipChange;
        boolean isAvailable = false;
        if (AndroidInstantRuntime.support(ipChange, "1500")) {
            return (Boolean) ipChange.ipc$dispatch("1500", new Object[]{context});
        } else {
            String state = null;
            String path = null;
            try {
                state = Environment.getExternalStorageState();
                path = context.getExternalFilesDir(null).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean mounted = state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
            // Same mount and 10 MiB test as isExternalStorageAvailable, but with no storage
            // permission check. Both methods measure the space of the app's external files
            // directory.
            if (mounted && getFreeSpace(path) > 10 * 1024 * 1024) {
                isAvailable = true;
            }

            return isAvailable;
        }
    }

    /**
     * 跳转选中的权限设置页面，如果没有选中的权限，则跳转权限设置页面
     * @param context Context
     * @param permissions 权限
     */
    public static boolean gotoPermissionPage(@NonNull Context context, String[] permissions) {
        IpChange ipChange = $ipChange;
        // PermissionPageManager decides which page to open, and its boolean result is passed back
        // unchanged.
        return AndroidInstantRuntime.support(ipChange, "1277") ? ((Boolean) ipChange.ipc$dispatch("1277", new Object[]{context, permissions}))
                : PermissionPageManager.gotoPermissionPage(context, permissions);
    }


    public static boolean gotoPermissionPage(@NonNull Context context, @Nullable String permission) {
        IpChange ipChange = $ipChange;
        // A null permission is wrapped into a one-element array holding null, so
        // PermissionPageManager receives a non-null array here. The no-argument overload below
        // passes null itself instead.
        return AndroidInstantRuntime.support(ipChange, "1210") ? ((Boolean) ipChange.ipc$dispatch("1210", new Object[]{context, permission})) : gotoPermissionPage(context, new String[]{permission});
    }

    public static boolean gotoPermissionPage(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1088")
            ? ((Boolean) ipChange.ipc$dispatch("1088", new Object[]{context}))
            : PermissionPageManager.gotoPermissionPage(context, null);
    }
}
