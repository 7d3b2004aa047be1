package com.alibaba.android.rimet.utils.startup;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;

/**
 * Remote switch of the startup-source detection ("app_launcher_config"/"startup_detect", on
 * unless turned off).
 */
public class StartupGrayUtils {

    /**
     * Whether detection is on when no config says otherwise.
     */
    public static final boolean DEFAULT_OPEN_DETECT = true;

    private static final String KEY_OPEN_DETECT = "startup_detect_open";

    /**
     * The remote switch when the config center answers, else the value saved by the last launch
     * (see saveFuncOpenValue), else DEFAULT_OPEN_DETECT.
     */
    public static boolean isFuncOpen() {
        boolean saved = LaunchOptGrayHelper.readSwitchConfig(KEY_OPEN_DETECT, DEFAULT_OPEN_DETECT);
        try {
            Boolean open = AguaEntry.getInstance().getDictValue("app_launcher_config", "startup_detect", Boolean.valueOf(saved));
            return open == null ? saved : open;
        } catch (Throwable e) {
            return saved;
        }
    }

    /**
     * Keeps the "startup_detect/open_detect" config for the next launches, read before the config
     * center is up.
     */
    public static void saveFuncOpenValue(boolean open) {
        LaunchOptGrayHelper.saveSwitchConfig(KEY_OPEN_DETECT, open);
    }
}
