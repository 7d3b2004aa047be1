/*
 * Collects device identifiers plus wake-lock and status bar helpers, most wrapping platform calls
 * in catch-all handlers that log and return an empty string or null instead of throwing. The
 * wake-lock pair expects the caller to keep the returned lock and hand it back: acquire releases
 * the previous lock first, and release does nothing for null or an unheld lock. The status bar
 * helper applies a vendor window flag by reflection when isXiaomi matches, then always sets the
 * standard light-status-bar flag.
 */
package com.calteno.open.foundation.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * @description 设备信息与屏幕常亮锁。受系统限制无法读取的标识（IMEI / IMSI / MAC）返回空串
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    private DeviceUtil() {
    }

    public static boolean isXiaomi() {
        // A null manufacturer becomes an empty string so both checks return false; Locale.ROOT
        // keeps lowercasing independent of the user's locale.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("xiaomi") || manufacturer.contains("redmi");
    }

    public static String getAndroidId() {
        try {
            Context context = ResHelper.getContext();
            // If ResHelper.getContext() returns null this line throws, and the catch turns that
            // into an empty string.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            Log.w(TAG, "getAndroidId failed: " + t);
            return "";
        }
    }

    /**
     * 应用无权读取设备 IMEI，返回空串
     */
    public static String getIMEI() {
        return "";
    }

    /**
     * 应用无权读取 IMSI，返回空串
     */
    public static String getImsi() {
        return "";
    }

    /**
     * 系统对应用隐藏真实 MAC 地址，返回空串
     */
    public static String getMacAddress() {
        return "";
    }

    /**
     * 申请屏幕常亮锁；传入旧锁时先释放
     */
    @Nullable
    @SuppressLint("WakelockTimeout")
    @SuppressWarnings("deprecation")
    public static PowerManager.WakeLock acquireScreenWakeLock(@Nullable Context context, @Nullable PowerManager.WakeLock old, String tag) {
        // Releasing first lets a caller pass its current lock and store the result without leaving
        // the old one held; old may be null.
        releaseScreenWakeLock(old, tag);
        Context target = context != null ? context : ResHelper.getContext();
        try {
            PowerManager pm = (PowerManager) target.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return null;
            }
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
            // resets the user activity timer on release so the screen does not go dark at once.
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "calteno:" + tag);
            // Not reference counted, so a single release() frees it however many times acquire was
            // called.
            lock.setReferenceCounted(false);
            // No timeout is given; the lock stays held until releaseScreenWakeLock runs.
            lock.acquire();
            return lock;
        } catch (Throwable t) {
            Log.w(TAG, "acquire wakelock failed: " + t);
            return null;
        }
    }

    public static void releaseScreenWakeLock(@Nullable PowerManager.WakeLock lock, String tag) {
        if (lock == null) {
            return;
        }
        try {
            // The isHeld check skips release for a lock that is already free; any exception is
            // only logged with the tag.
            if (lock.isHeld()) {
                lock.release();
            }
        } catch (Throwable t) {
            Log.w(TAG, "[" + tag + "] release wakelock failed: " + t);
        }
    }

    /**
     * 状态栏字体深浅：MIUI 旧版用其私有接口，其余用系统的浅色状态栏标志
     */
    @SuppressWarnings("deprecation")
    public static void setStatusBarFontForMiui(@Nullable Window window, boolean dark) {
        if (window == null) {
            return;
        }
        if (isXiaomi()) {
            try {
                // On builds without this class or field, forName or getField throws and the catch
                // moves on to the standard flag below.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int flag = field.getInt(layoutParams);
                Method method = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                method.invoke(window, dark ? flag : 0, flag);
            } catch (Throwable ignored) {
                // not a MIUI build that supports extra flags
            }
        }
        // Runs on every device, after the vendor call too, so both mechanisms are applied where
        // both exist.
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // True sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which requests dark status bar icons; false
        // clears only that bit and leaves other visibility flags unchanged.
        visibility = dark ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(visibility);
    }
}
