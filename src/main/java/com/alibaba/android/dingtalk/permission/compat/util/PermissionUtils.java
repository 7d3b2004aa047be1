/*
 * Answers two questions: whether the app holds a permission, and whether a permission exists on
 * the running platform. It also supplies resource helpers that load colours and tinted drawables.
 * hasSelfPermission is the main entry. It returns early on null input or a disabled gray switch,
 * and from API 23 it sends three special-access permissions to PermissionCompat. Everything else
 * goes through PermissionCheckerCompat, except for one manufacturer on API 23 and above, where a
 * combined runtime-grant and app-ops check is used. permissionExists reads the static
 * minSdkVersions table, plus a separate device check for the installed-apps permission.
 */
package com.alibaba.android.dingtalk.permission.compat.util;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.compat.PermissionCheckerCompat;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;

public class PermissionUtils {
    /**
     * A permission missing from this map is treated as present on every API level.
     */
    private static final SimpleArrayMap<String, Integer> minSdkVersions = new SimpleArrayMap<>(); // 兼容小于minSdk 版本的检测

    static {
        minSdkVersions.put(Manifest.permission.USE_SIP, 9);
        minSdkVersions.put(Manifest.permission.ADD_VOICEMAIL, 14);
        minSdkVersions.put(Manifest.permission.READ_CALL_LOG, 16);
        minSdkVersions.put(Manifest.permission.WRITE_CALL_LOG, 16);
        minSdkVersions.put(Manifest.permission.READ_EXTERNAL_STORAGE, 16);
        minSdkVersions.put(Manifest.permission.BODY_SENSORS, 20);
    }

    /**
     * Both a runtime grant and app-op mode MODE_ALLOWED are required. A permission with no
     * associated op, or a null AppOpsManager, returns false even when the runtime grant is
     * present.
     */
    @TargetApi(23)
    private static boolean checkAppOpsPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PERMISSION_GRANTED) {
            return false;
        }

        AppOpsManager appOp = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (null != appOp) {
            String permissionToOp = AppOpsManager.permissionToOp(permission);
            if (!TextUtils.isEmpty(permissionToOp)) {
                int mode = appOp.checkOp(permissionToOp, android.os.Process.myUid(), context.getPackageName());
                switch (mode) {
                    case AppOpsManager.MODE_ALLOWED:
                        return true;

                    case AppOpsManager.MODE_ERRORED:
                        // do nothing
                        break;

                    case AppOpsManager.MODE_IGNORED:
                        // do nothing
                        break;

                    // MODE_FOREGROUND counts as granted only for apps targeting below 23.
                    // getTargetSdkVersion returns -1 when it cannot read the package, and -1 also
                    // takes that branch.
                    case AppOpsManager.MODE_FOREGROUND:
                        if (CommonUtils.getTargetSdkVersion(context) >= 23) {
                            // do nothing
                        } else {
                            // 目标版本小于23, 直接认为有权限
                            return true;
                        }
                        break;

                    case AppOpsManager.MODE_DEFAULT:
                        // do nothing
                        break;

                    default:
                        // do nothing
                        break;
                }
            }
        }

        return false;
    }

    /**
     * Uses the theme-less Resources.getColor. If the id is missing or anything else throws, the
     * stack trace is printed and Color.WHITE is returned.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int color) {
        int colorValue = Color.WHITE;
        Resources resources = context.getResources();

        try {
            colorValue = resources.getColor(color);
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return colorValue;
    }

    /**
     * Returns null after printing the stack trace when the drawable cannot be loaded.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int drawableId) {
        Drawable drawable = null;
        Resources resources = context.getResources();

        try {
            drawable = resources.getDrawable(drawableId);
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return drawable;
    }

    /**
     * The LightingColorFilter multiplies by black and adds the tint, so each pixel's RGB becomes
     * the tint's RGB and its alpha is kept. For example, tint 0xFF3296FA renders every visible
     * pixel as 0x3296FA at its own transparency. If the tint id fails to resolve, getColor's white
     * fallback whitens the whole drawable.
     */
    public static Drawable getDyeDrawable(Context context, final int drawableId, final int tintColor) {
        Drawable drawable = getDrawable(context, drawableId);

        if (null != drawable) {
            final int color = getColor(context, tintColor);
            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, color));
        }

        return drawable;
    }

    /**
     * Builds an explicit ACTION_MAIN intent for a fixed vendor floating-window list activity.
     * Because the intent is explicit, starting it on a device without that component fails rather
     * than resolving elsewhere.
     */
    public static Intent getOPPOAlertWindowPermissionPageIntent() {
    	Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
        intent.setComponent(cn);
        return intent;
	}

	/**
     * 判断是否获取 permission
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean hasSelfPermission(Context context, @NonNull String permission) {
        // A null context or an empty name is reported as held. So is any permission for which
        // PermissionGrayUtils reports checking disabled.
        if (null == context || TextUtils.isEmpty(permission)) {
            return true;
        }
        if (!PermissionGrayUtils.isPermissionCheckEnabled(context, permission)) {
            return true;
        }

        boolean result = false;
        final int sdkInt = Build.VERSION.SDK_INT;
        // From API 23 these three are special-access grants rather than runtime grants. Their
        // status comes straight from PermissionCompat and returns at once; every other permission
        // falls through.
        if (sdkInt >= Build.VERSION_CODES.M) {
            switch (permission) {
                case Manifest.permission.WRITE_SETTINGS:
                {
                    return PermissionCompat.canWrite(context);
                }
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                {
                    return PermissionCompat.canRequestPackageInstalls(context);
                }
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                {
                    return PermissionCompat.canDrawOverlays(context);
                }
                default:
                {
                    break;
                }
            }
        }

        // String.valueOf turns a null MANUFACTURER into "null", so the comparison cannot throw.
        // Devices below API 23 and all other manufacturers use PermissionCheckerCompat. A
        // RuntimeException there is traced and leaves result false.
        if (!String.valueOf(Build.MANUFACTURER).equals("Xiaomi") || sdkInt < Build.VERSION_CODES.M) {
            try {
                final int permissionInt =
                        PermissionCheckerCompat.checkSelfPermission(context, permission);
                result = permissionInt == PERMISSION_GRANTED;
            } catch (RuntimeException re) {
                TraceUtils.trace("hasSelfPermission, error=" + re.getMessage());
            }
        } else {
            // 小米设备 (M 及以上) 通过 appOps 进一步检测
            result = checkAppOpsPermission(context, permission);
        }

        return result;
    }

    /**
     * True only when the manufacturer string matches and SDK_INT equals expectedVersion.
     */
    public static boolean isOPPOSpecifySDKVersion(int expectedVersion) {
        if ("OPPO".equals(String.valueOf(Build.MANUFACTURER))) {
            if (Build.VERSION.SDK_INT == expectedVersion) {
                return true;
            }
        }

        return false;
    }

    /**
     * A secure setting equal to 1 answers true directly. Otherwise the installed-apps permission
     * must be declared on the device with base protection dangerous, and an undeclared permission
     * gives false.
     */
    public static boolean isSupportGetInstalledAppsPermission(@NonNull Context context) {
        int oemGetInstalledApps = Settings.Secure.getInt(context.getContentResolver(), "oem_installed_apps_runtime_permission_enable", 0);
        if (oemGetInstalledApps == 1) {
            return true;
        }
        boolean supportFlag = false;
        try {
            PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
            // getProtection exists only from API 28, so older levels mask the base bits out of
            // protectionLevel. For example, dangerous combined with extra flag bits still masks to
            // PROTECTION_DANGEROUS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                supportFlag = permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
            } else {
                supportFlag = (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
            }
        } catch (PackageManager.NameNotFoundException e) {
            supportFlag = false;
        }

        return supportFlag;
    }

    /**
     * 判断当前SDK版本中是否存在 permission完全描述的权限;
     *
     * @param permissionFullName 权限的全路径名
     */
    @Deprecated
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean permissionExists(@NonNull String permissionFullName) {
        // Because the context is null, this overload always reports the installed-apps permission
        // as missing.
        return permissionExists(null, permissionFullName);
    }

    /**
     * 判断当前SDK版本中是否存在 permission完全描述的权限;
     *
     * @param context            Context
     * @param permissionFullName 权限的全路径名
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean permissionExists(Context context, @NonNull String permissionFullName) {
        if ("com.android.permission.GET_INSTALLED_APPS".equals(permissionFullName)) {
            return context != null && isSupportGetInstalledAppsPermission(context);
        }

        // A listed permission exists only when SDK_INT reaches its entry. For example,
        // BODY_SENSORS on API 19 gives 19 >= 20, which is false.
        final Integer minSdk = minSdkVersions.get(permissionFullName);
        final boolean exists;

        if (null == minSdk) {
            exists = true;
        } else {
            final int sdkInt = Build.VERSION.SDK_INT;
            exists = sdkInt >= minSdk;
        }

        return exists;
    }

}
