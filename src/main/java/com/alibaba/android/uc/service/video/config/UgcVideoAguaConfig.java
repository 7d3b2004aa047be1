/*
 * Reads "circle_video_config" as a raw string, logs it at debug level and parses it with GsonUtil
 * into a UgcVideoAguaBean. When parsing yields null, a new bean with its field defaults is
 * returned, so callers never receive null.
 */
package com.alibaba.android.uc.service.video.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.video.config.bean.UgcVideoAguaBean;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * ugc视频agua参数解析工具
 */
public class UgcVideoAguaConfig {

    private static final String TAG = "UgcVideoAguaConfig";

    public static UgcVideoAguaBean getConfig() {
        String aguaInfo = AguaEntry.getInstance().getValue("circle_video_config");
        Logger.d(TAG, "initUgcVideoConfigValue aguaInfo = " + aguaInfo);
        UgcVideoAguaBean bean = GsonUtil.parse(aguaInfo, UgcVideoAguaBean.class);
        if (bean == null) {
            bean = new UgcVideoAguaBean();
        }
        return bean;
    }
}
