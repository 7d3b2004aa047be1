package com.alibaba.android.uc.service.video.mediaplayer.player;

/**
 * Description: 直播业务场景
 */
public @interface LiveBusinessScene {
    /**
     * 横屏直播间
     */
    String LIVE_LANDSCAPE_LIVE_ROOM_SCENE = "1";
    /**
     * TV场景
     */
    String LIVE_TV_SCENE = "2";
    /**
     * 竖屏直播间
     */
    String LIVE_PORTRAIT_LIVE_ROOM_SCENE = "3";
    /**
     * feeds直播卡片
     */
    String LIVE_FEEDS_CARD_SCENE = "4";
}
