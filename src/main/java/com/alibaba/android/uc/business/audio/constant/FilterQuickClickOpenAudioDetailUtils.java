/*
 * Throttles opening of audio detail with two time windows whose lengths and on/off switches come
 * from the AguaEntry config dictionary, with defaults used when a key is absent. isQuickClickOpen
 * rejects an open that comes too soon after the last accepted click.
 * disableOpenWithAfterRedirection rejects an open that comes too soon after setOnOpenRedirectionTS
 * recorded a redirection, and shows a toast when it does. All timestamps are static fields shared
 * across the process. A check that is switched off returns false, which lets the open through.
 */
package com.alibaba.android.uc.business.audio.constant;

import android.widget.Toast;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Description: 音频入口过滤快速点击弹窗
 */
public class FilterQuickClickOpenAudioDetailUtils {
    /**
     * Updated only when a click is accepted, so rejected clicks do not extend the window. With the
     * default 1000 ms window: accepted at 0, a click at 500 is rejected, and a click at 1100 is
     * accepted.
     */
    private static long lastQuickClickTime = 0;
    /**
     * 0 means no redirection has been recorded. The current time minus 0 exceeds any interval, so
     * the check passes.
     */
    private static long lastRedirectionTime = 0;

    /**
     * 1500 ms applies when the key is missing; the config value is truncated to int.
     */
    private static long getAfterRedirectionInterval() {
        return AguaEntry.getInstance()
            .getDictValue(AConst.NAME_SPACE, AConst.AFTER_DV, 1500)
            .intValue();
    }

    private static boolean isAfterRedirectionEnabled() {
        return AguaEntry.getInstance()
            .getDictValue(AConst.NAME_SPACE, AConst.AFTER_ENABLE, true)
            .booleanValue();
    }

    private static long getQuickOpenInterval() {
        return AguaEntry.getInstance()
            .getDictValue(AConst.NAME_SPACE, AConst.QUICK_OPEN_DV, 1000)
            .intValue();
    }

    private static boolean isQuickOpenEnabled() {
        return AguaEntry.getInstance()
            .getDictValue(AConst.NAME_SPACE, AConst.QUICK_OPEN_ENABLE, true)
            .booleanValue();
    }

    /**
     * Resets the after-redirection window so that the next check passes at once.
     */
    public static void clearOnOpenRedirectionTS() {
        lastRedirectionTime = 0;
    }

    /**
     * Example with the default 1500 ms: a redirection at t and an open at t+1000 are rejected and
     * the toast is shown; an open at t+1600 passes. This check never updates the timestamp.
     */
    public static boolean disableOpenWithAfterRedirection(String filterTag) {
        if (!isAfterRedirectionEnabled()) {
            return false;
        }

        boolean disable = (System.currentTimeMillis() - lastRedirectionTime) < getAfterRedirectionInterval();
        if (disable) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_quick_click_tips), Toast.LENGTH_SHORT);
        }
        return disable;
    }

    public static boolean isQuickClickOpen() {
        if (!isQuickOpenEnabled()) {
            return false;
        }

        long curClickTime = System.currentTimeMillis();
        long dv = curClickTime - lastQuickClickTime;
        if (dv < getQuickOpenInterval()) {
            return true;
        } else {
            lastQuickClickTime = curClickTime;
            return false;
        }
    }

    public static void setOnOpenRedirectionTS(String from) {
        lastRedirectionTime = System.currentTimeMillis();
    }

    public static class AConst {
        public static String NAME_SPACE = "audio_fitter_config";
        public static String AFTER_DV = "after_redirection_dv";
        public static String QUICK_OPEN_DV = "quick_open_dv";
        public static String AFTER_ENABLE = "filter_after_redirection_enabled";
        public static String QUICK_OPEN_ENABLE = "filter_quick_open_enabled";
    }
}
