/*
 * Maps the night bits of a context's current configuration to the three STATE_ constants.
 */
package com.calteno.open.foundation.utils.device;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

/**
 * 系统深色模式状态
 */
public class NightModeUtil {

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_DAY = 0;
    public static final int STATE_NIGHT = 1;

    private NightModeUtil() {
    }

    /**
     * @return 1 深色，0 浅色，-1 未知
     */
    public static int getNightModelState(@Nullable Context context) {
        if (context == null) {
            return STATE_UNKNOWN;
        }
        // The mask keeps only the night bits; UI_MODE_NIGHT_UNDEFINED or any other value falls
        // through to STATE_UNKNOWN. The result follows this context's resources, so a context with
        // an overridden configuration can differ from the system setting.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            return STATE_NIGHT;
        }
        if (mode == Configuration.UI_MODE_NIGHT_NO) {
            return STATE_DAY;
        }
        return STATE_UNKNOWN;
    }
}
