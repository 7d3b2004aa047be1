/*
 * Lazily created singleton that loads the "video_statistic_config" entry from Agua when first
 * used, falls back to defaults, and registers a listener that replaces the config on every push.
 * Each assignment shown is followed by ensureConfig, so config is normally non-null. The getters
 * still treat null as enabled with the default interval.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoStatConfig;
import com.calteno.open.foundation.utils.log.Logger;

public class VideoStatConfigManager {

    private static final String LOG_TAG = VideoStatConfigManager.class.getSimpleName();

    private VideoStatConfig config;

    private void ensureConfig() {
        if (config == null) {
            config = VideoStatConfig.getDefault();
        }
    }

    public static VideoStatConfigManager instance() {
        return VideoStatConfigManager.InstanceHolder.INSTANCE;
    }

    /**
     * Enabled only when the flag is exactly 1, so 0 or 2 both disable it.
     */
    public boolean getStopTimingEnable() {
        return config == null || config.stopTimingEnable == 1;
    }

    public boolean getTimingUploadEnable() {
        return config == null || config.timingUploadEnable == 1;
    }

    /**
     * Returns seconds. A value of 0 or a negative value falls back to DEFAULT_INTERVAL, and the
     * heartbeat helper multiplies the result by 1000.
     */
    public int getTimingUploadInterval() {
        return (config != null && config.timingUploadInterval > 0) ? config.timingUploadInterval : VideoStatConfig.DEFAULT_INTERVAL;
    }

    /**
     * The JVM initializes INSTANCE on the first call to instance(), and class initialization
     * guarantees that only one instance is created.
     */
    private interface InstanceHolder {
        VideoStatConfigManager INSTANCE = new VideoStatConfigManager();
    }


    private VideoStatConfigManager() {
        config = AguaEntry.getInstance().getValue("video_statistic_config", VideoStatConfig.class);
        ensureConfig();
        Logger.d(LOG_TAG, "VideoStatConfigManager mVideoConfig = " + config);

        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo data) {
                Logger.d(LOG_TAG, "onDataReceived data= " + data);
                // A null push, or a payload without this config, is replaced by the default config
                // on the next line.
                config = data == null ? null : data.getData(VideoStatConfig.class);
                ensureConfig();
            }
        }, "video_statistic_config");

    }

}
