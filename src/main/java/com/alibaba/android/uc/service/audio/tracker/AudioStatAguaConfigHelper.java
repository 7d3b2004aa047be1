/*
 * Reads the foreground and background upload intervals for audio statistics from the
 * "audio_statistic_config" dictionary of AguaEntry. Each falls back to its default of 600 when no
 * entry instance exists or the value is not positive.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.alibaba.android.agua.export.AguaEntry;

public class AudioStatAguaConfigHelper {
    public static int DEFAULT_FOREGROUND_UPLOAD_INTERVAL = 600;
    public static int DEFAULT_BACKGROUND_UPLOAD_INTERVAL = 600;

    public static int getBackgroundUploadInterval() {
        AguaEntry aguaEntry = AguaEntry.getInstance();
        int uploadInterval = DEFAULT_BACKGROUND_UPLOAD_INTERVAL;
        if (aguaEntry != null) {
            uploadInterval = aguaEntry.getDictValue("audio_statistic_config", "background_upload_interval",uploadInterval);
        }
        // For example, a configured 0 or -5 yields 600, while 300 is returned as is.
        return uploadInterval <= 0 ? DEFAULT_BACKGROUND_UPLOAD_INTERVAL : uploadInterval;
    }

    public static int getForegroundUploadInterval() {
        AguaEntry aguaEntry = AguaEntry.getInstance();
        int uploadInterval = DEFAULT_FOREGROUND_UPLOAD_INTERVAL;
        if (aguaEntry != null) {
            uploadInterval = aguaEntry.getDictValue("audio_statistic_config", "foreground_upload_interval", uploadInterval);
        }
        return uploadInterval <=0 ? DEFAULT_FOREGROUND_UPLOAD_INTERVAL : uploadInterval;
    }
}
