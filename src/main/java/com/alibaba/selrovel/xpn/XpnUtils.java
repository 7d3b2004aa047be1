/*
 * Decides which vendor push service the current device can use by pairing a ROM check from
 * RomUtils with, for some vendors, the vendor SDK's own support query, and also holds a
 * process-wide debug flag. Every check is a class-synchronized static method that reports false
 * rather than throwing.
 */
package com.alibaba.selrovel.xpn;

import android.content.Context;

import com.alibaba.selrovel.xpn.utils.RomUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XpnUtils {

    public static final String TAG = "[TAG] XPN";

    public static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    public synchronized static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * judge whether support FCM
     */
    public synchronized static boolean isSupportFCM(Context ctx) {
        return false;
    }

    public synchronized static boolean isSupportHuaweiPush(Context ctx) {
        try {
            return RomUtils.isHuaweiRom();
        } catch (Throwable e) {
            return false;
        }
    }

    public synchronized static boolean isSupportMIUIPush(Context ctx) {
        try {
            // Both the Xiaomi ROM check and the MiPush SDK must agree; any Throwable, Errors
            // included, yields false.
            if (RomUtils.isXiaomiRom() && MiPushClient.shouldUseMIUIPush(ctx)) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public synchronized static boolean isSupportHonorPush(Context ctx) {
        try {
            return RomUtils.isNewHonorRom();
        } catch (Throwable e) {
            return false;
        }
    }

    public synchronized static boolean isSupportOPPOPush(Context ctx) {
        try {
            // OPPO and OnePlus ROMs share the Heytap SDK support query.
            if ((RomUtils.isOppoRom() || RomUtils.isOnePlusRom()) && HeytapPushManager.isSupportPush(ctx)) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public static synchronized boolean isSupportVivoPush(Context context) {
        // A null context returns false before the vivo SDK is touched; unlike the other checks,
        // only Exceptions are caught here.
        if (context == null) {
            return false;
        }
        try {
            if (RomUtils.isVivoRom() && PushClient.getInstance(context).isSupport()) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
