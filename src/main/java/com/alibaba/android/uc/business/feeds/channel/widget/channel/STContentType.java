/*
 * Source-only int constants naming the kinds of channel tab. STContentTabFactory.create switches
 * on them, and the annotation marks ints that should hold one of them.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface STContentType {

    /**
     * 频道页：资讯
     */
    int VIEW_TYPE_ARTICLE = 0;

    /**
     * 切新容器
     */
    int VIEW_TYPE_ARTICLE_V2 = 3;

    /**
     * 频道页：看
     */
    int VIEW_TYPE_WATCH_TV = 1;

    /**
     * 频道页：听
     */
    int VIEW_TYPE_RADIO = 2;

    /**
     * 沉浸式频道页
     */
    int VIEW_TYPE_IMMERSIVE = 4;

}
