/*
 * String keys for the mall_video_scale settings namespace and its correct_gap and
 * new_scale_strategy entries.
 */
package com.alibaba.android.uc.service.web.embed.video;

public class MallVideoEmbedConstants {
    public static final String NAMESPACE_MALL_VIDEO_SCALE = "mall_video_scale";

    public static final String KEY_CORRECT_GAP = "correct_gap";
    public static final String KEY_USE_NEW_STRATEGY = "new_scale_strategy";
}
