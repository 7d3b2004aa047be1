package com.alibaba.android.rimet.utils.startup;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Remote switch of the startup-source detection ("app_launcher_config"/"startup_detect", on
 * unless turned off).
 */
public class StartupGrayUtils {

    public static boolean isFuncOpen() {
        try {
            Boolean open = AguaEntry.getInstance().getDictValue("app_launcher_config", "startup_detect", Boolean.TRUE);
            return open == null || open;
        } catch (Throwable e) {
            return true;
        }
    }
}
