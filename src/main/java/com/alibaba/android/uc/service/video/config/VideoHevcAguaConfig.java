/*
 * Turns the "hevc_config" entry into a VideoHevcConfigData for the player. getInstance builds a
 * new object on each call, and its constructor runs initConfig, so every call does a fresh lookup
 * that falls back to VideoHevcAguaBean's default when it yields null. getVideoHevcData copies the
 * bean's flags into a new data object on each call.
 */
package com.alibaba.android.uc.service.video.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.video.config.bean.VideoHevcAguaBean;
import com.calteno.open.video.bean.VideoHevcConfigData;

public class VideoHevcAguaConfig {

    public static VideoHevcAguaConfig getInstance() {
        return new VideoHevcAguaConfig();
    }

    private VideoHevcAguaBean bean;

    private VideoHevcAguaConfig() {
        initConfig();
    }

    public VideoHevcConfigData getVideoHevcData() {
        VideoHevcConfigData hevcAguaBean = new VideoHevcConfigData();
        hevcAguaBean.setEnableDowngrade(bean.enableDowngrade);
        // A limit of zero or below becomes 1, e.g. -3 gives 1 while 5 stays 5.
        if (bean.errorCountLimit > 0) {
            hevcAguaBean.setErrorCountLimit(bean.errorCountLimit);
        } else {
            hevcAguaBean.setErrorCountLimit(1);
        }
        hevcAguaBean.setVideoSupportHevc(bean.videoSupportHevc);
        hevcAguaBean.setLiveSupportHevc(bean.liveSupportHevc);
        return hevcAguaBean;
    }

    public void initConfig() {
        VideoHevcAguaBean value = AguaEntry.getInstance().getValue("hevc_config", VideoHevcAguaBean.class);
        bean = value != null ? value : VideoHevcAguaBean.getDefault();
    }
}
