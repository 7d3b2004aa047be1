/*
 * Source-retained int constants that tag an embedded video as normal, mall or article.
 */
package com.alibaba.android.uc.service.web.embed.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * video类型：普通视频/商品视频/文章视频
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoEmbedType {
    int VIDEO_TYPE_NORMAL  = 0;
    int VIDEO_TYPE_MALL    = 1;
    int VIDEO_TYPE_ARTICLE = 2;
}
