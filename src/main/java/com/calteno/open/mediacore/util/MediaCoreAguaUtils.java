/*
 * Static accessors for player settings stored in the "player_core_config" group of the AguaEntry
 * dictionary, each lookup supplying a default alongside the group and key.
 */
package com.calteno.open.mediacore.util;

import com.alibaba.android.agua.export.AguaEntry;

public class MediaCoreAguaUtils {

    public static boolean enableErrorStateStopVideo() {
        return AguaEntry.getInstance().getDictValue(
                "player_core_config", "enable_error_state_stop_video", true);
    }

    public static String getSupportErrorRetryCode() {
        return AguaEntry.getInstance().getDictValue("player_core_config"
                , "support_error_retry_code", "");
    }

    public static float getVrVideoFovDegree(){
        // The lookup result is narrowed with floatValue, so the stored number is read at float
        // precision.
        return AguaEntry.getInstance().getDictValue("player_core_config", "vr_fov_degrees",1.7).floatValue();
    }

    public static boolean isResetDegrees(){
        return AguaEntry.getInstance().getDictValue("player_core_config", "vr_reset_degrees",true);
    }
}
