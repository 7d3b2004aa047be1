/*
 * Applies a device workaround on API 22 with the ROM detected by DDRomUtils.isOppoRom: compat
 * reads a stored switch and, if it is on, hooks the main Looper's message logging to keep
 * resetting a length field of its hidden history list. refreshSwitch copies the current remote
 * feature switch into multi-process shared preferences. A change therefore reaches compat on its
 * next call and does not affect a hook already installed. Both paths check the same API level and
 * ROM before doing anything.
 */
package com.alibaba.android.rimet.compat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.util.Printer;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.home.switcher.FeatureSwitcher;

import java.lang.reflect.Field;

public class RomCompat {

    public static final String KEY_FEATURE_OPPO = "f_compat_oppo_message_npe";

    /**
     * Android 5.1 版本 oppo rom 兼容：每次打印消息日志时把 Looper.mHistoryList 的 length 重置为 0
     */
    private static void applyOppoMessageNpeFix(){
        // Skipped unless the API level, the ROM and the stored switch all agree.
        if (!isOppoMessageNpeFixEnabled()) {
            return;
        }
        Object historyList = null;
        Field lengthField = null;
        try {
            Looper mainLooper = Looper.getMainLooper();
            // mHistoryList is not a public Looper field, so it is looked up by reflection; a
            // missing field or an access error lands in the catch.
            Field historyListField = Looper.class.getDeclaredField("mHistoryList");
            historyListField.setAccessible(true);
            historyList = historyListField.get(mainLooper);
            lengthField = historyList.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
        } catch (Throwable e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("compatOppoMessageNpe failed, error=", String.valueOf(e)));
        }
        // Either lookup failing leaves a null here; the hook is then not installed and the failure
        // is traced.
        if (historyList == null || lengthField == null) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("compatOppoMessageNpe failed", ", historyList=", String.valueOf(historyList)));
            return;
        }

        // Final copies so the anonymous Printer can capture them.
        final Field finalLengthField = lengthField;
        final Object finalHistoryList = historyList;
        // Replaces any Printer already set on the main Looper; Looper calls println around each
        // dispatched message, so length is reset to 0 on every message.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                // 将 mHistoryList 的 length 重置为 0
                try {
                    finalLengthField.setInt(finalHistoryList, 0);
                } catch (Throwable ignored) {}
                return;
            }
        });

    }


    private static boolean isOppoMessageNpeFixEnabled() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        if (!DDRomUtils.isOppoRom()) {
            return false;
        }

        Context application = DingtalkBase.getInstance().getApplication();
        // Same file and key that refreshSwitch writes; a missing value defaults to true, so the
        // hook stays on until a switch turns it off.
        SharedPreferences preferences = application.getSharedPreferences("RomCompat", Context.MODE_MULTI_PROCESS);
        if ( preferences == null ) {
            return false;
        }
        return preferences.getBoolean(KEY_FEATURE_OPPO, true);
    }



    public static void compat() {
        applyOppoMessageNpeFix();
    }

    public static void refreshSwitch(){
        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }
            if (!DDRomUtils.isOppoRom()) {
                return;
            }

            Context application = DingtalkBase.getInstance().getApplication();
            // The remote switch defaults to true. It is stored with apply, which writes
            // asynchronously, and compat reads it on its next call.
            boolean isNpeFixEnabled = FeatureSwitcher.getBooleanConfigKey(KEY_FEATURE_OPPO, true);
            SharedPreferences preferences = application.getSharedPreferences( "RomCompat", Context.MODE_MULTI_PROCESS);
            preferences.edit().putBoolean(KEY_FEATURE_OPPO, isNpeFixEnabled).apply();
        } catch (Exception e) {
            // On any error the stored value is left as it was.
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("refreshSwitch error:", String.valueOf(e)));
        }
    }
}
