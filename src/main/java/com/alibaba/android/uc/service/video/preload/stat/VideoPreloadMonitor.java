package com.alibaba.android.uc.service.video.preload.stat;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * 预加载的监控
 */

@ModulePoint(module = "st_feeds", point = "video_preload_distribution")
public class VideoPreloadMonitor extends MonitorTarget {

    /** 是否已经命中预加载 */
    @Dim(name = "cache_hit")
    public String cacheHit;

    /** 我们内容类型 */
    @Dim(name = "content_type")
    public String contentType;

    /** 我们文件大小 */
    @Val(name = "download_size")
    public double downloadSize;

    /** 最大曝光卡片位置分布 */
    @Dim(name = "fired_card_range")
    public String firedCardRange;

    /** 视频时长分布 */
    @Dim(name = "fired_video_length")
    public String firedVideoLength;

    /** 所属业务 */
    @Dim(name = "is_feeds")
    public String isFeeds;

    /** 一个内容对应的 itemType */
    @Dim(name = "item_type")
    public String itemType;

    /** 样式类型 */
    @Dim(name = "style_type")
    public String styleType;
}
