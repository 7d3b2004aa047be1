/*
 * Maps the page's string video type to a VideoEmbedType constant: "1" to mall, "2" to article, and
 * any other input to normal.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.text.TextUtils;

/**
 * @Description video工具类
 */
public class VideoEmbedUtil {

    /**
     * 将video的类型转换为@VideoEmbedType
     *
     * @param videoType 0:普通视频,1:商品视频,2:文章视频
     */
    @VideoEmbedType
    public static int getVideoEmbedType(String videoType) {
        if (!TextUtils.isEmpty(videoType)) {
            switch (videoType) {
                case "1":
                    return VideoEmbedType.VIDEO_TYPE_MALL;
                case "2":
                    return VideoEmbedType.VIDEO_TYPE_ARTICLE;
                default:
                    break;
            }
        }
        // Null, empty, "0" or any unrecognised string such as "3" all fall back to
        // VIDEO_TYPE_NORMAL.
        return VideoEmbedType.VIDEO_TYPE_NORMAL;
    }
}
