/*
 * Declares the video service that hands out an IVideoProvider for a business id string, can return
 * or drop a cached provider for an id, and reports whether any player is playing or in full
 * screen. The constants are the business scene id strings.
 */
package com.alibaba.android.uc.service.video.interfaces;

import android.content.Context;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * Description: 管理视频播放的service
 */
public interface IVideoProviderManager extends ISTService {
    /**
     * VR, live and broadcast room scene ids. Each string in this interface is distinct, so no two
     * constants collide.
     */
    String BUSINESS_FEEDS_VR_VIDEO_CARD = "feeds_vr_video_card";
    String BUSINESS_FEED_VR_LIVE_CARD = "feeds_vr_live_card";
    String BUSINESS_PREVIEW_VR_LIVE = "vr_preview_live";
    String BUSINESS_FEED_LIVE_CARD = "feeds_live_card";
    String BUSINESS_PREVIEW_LIVE = "preview_live";
    String BUSINESS_FEED_VIDEO_TV = "feeds_video_tv";
    String BUSINESS_BROADCAST_ROOM = "broadcast_room";
    String BUSINESS_PORTRAIT_BROADCAST_ROOM = "portrait_live_room";

    /**
     * Plain video scene ids. Go by the string, not the constant name: BUSINESS_IMMERSIVE_VIDEO
     * holds feeds_immersive.
     */
    String BUSINESS_FEEDS_VIDEO_CARD = "feeds_video_card";
    String BUSINESS_IMMERSIVE_VIDEO = "feeds_immersive";
    String BUSINESS_IMMERSIVE_VR_VIDEO = "feeds_immersive_vr";
    String BUSINESS_FEEDS_VIDEO_LANDING = "feeds_video_landing";
    String BUSINESS_UGC_VIDEO_PREVIEW = "ugc_video_preview";
    String BUSINESS_WEB_EMBED_VIDEO = "web_embed_video";


    /**
     * Uses a biz_id_ prefix, unlike the scene ids above.
     */
    String BIZ_ID_MALL_VIDEO = "biz_id_mall_video";

    /**
     * 根据业务id获取IVideoProvider
     *
     * @param context
     * @param bizId
     */
    IVideoProvider getVideoProvider(Context  context, String bizId);

    /**
     * 根据业务id获取IVideoProvider
     *
     * @param bizId
     */
    @Deprecated
    IVideoProvider getVideoProvider(String bizId);

    /**
     * 获取缓存的IVideoProvider
     * @param bizId
     */
    IVideoProvider getCachedVideoProvider(String bizId);

    /**
     * 清除缓存的IVideoProvider
     * @param bizId
     */
    void clearCachedVideoProvider(String bizId);

    /**
     * 当前是否有播放器在播放视频
     */
    boolean hasPlayerPlaying();

    /**
     * 当前是否有播放器在全屏播放视频
     */
    boolean hasPlayerFullScreen();
}
