/*
 * Reads video-preload settings from the Agua dictionary "feed_switch_video_preload". Each getter
 * passes its own key and a fallback that is used when the dictionary gives no value. Every call
 * queries AguaEntry again, and nothing is cached in this class.
 */
package com.alibaba.android.uc.service.video.preload;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * 视频预加载 Agua 配置
 */
public class VideoPreloadAguaConfigHelper {

    public static final String AGUA_CARD_EXPOSURE_RANGE_KEY = "card_exposure_range";
    public static final String AGUA_ENABLE_SUB_ITEM_PRELOAD_KEY = "enable_sub_item_preload";
    public static final String AGUA_FIRED_VIDEO_LENGTH_KEY = "fired_video_length";

    /**
     * Fallback for the preload-duration lookup under the fired_video_length key.
     */
    public static final int DEFAULT_DURATION = 0;

    // 默认曝光率
    public static final int DEFAULT_EXPOSURE_RANGE = 4;

    // 有效的曝光率取值
    public static Integer[] VALID_RANGE_LIST = new Integer[]{1,2,3,4,5,6,7,8,9};

    /**
     * @return 是否需要预加载子卡片的视频，默认 true
     */
    public static boolean enableSubItemPreload() {
        return AguaEntry.getInstance().getDictValue("feed_switch_video_preload", AGUA_ENABLE_SUB_ITEM_PRELOAD_KEY, true);
    }

    /**
     * @return 卡片曝光率范围
     */
    public static int getCardExposureRange() {
        return AguaEntry.getInstance().getDictValue("feed_switch_video_preload", AGUA_CARD_EXPOSURE_RANGE_KEY, DEFAULT_EXPOSURE_RANGE);
    }

    /**
     * 预加载时长
     * @return 需预加载的视频时长
     */
    public static long getPreloadDuration() {
        return AguaEntry.getInstance().getDictValue("feed_switch_video_preload", AGUA_FIRED_VIDEO_LENGTH_KEY, DEFAULT_DURATION);
    }

}
