/*
 * Holds the multi-screen config switches as int flags, each bound to a JSON key by JsonField. The
 * initializers give the values an instance holds until JSON sets them: the master, full-screen,
 * overall mini-window, live-room TV, feeds and landscape switches start at 0, and the per-scene
 * mini-window and immersive switches start at 1.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.switcher;

import com.alibaba.android.eason.JsonField;

/**
 * Config matches on the JSON key, not the field name; for example, miniLiveRoomLiveEnable reads
 * mini_live_screen_feeds_enable.
 */
public class MultiScreenAguaBean {

    // 总控开关
    @JsonField(name = "multi_screen_enable")
    public int multiScreenEnable = 0;

    // 全屏多屏互动显示与否
    @JsonField(name = "full_screen_enable")
    public int fullScreenEnable = 0;

    // 小窗显示与否
    @JsonField(name = "mini_screen_enable")
    public int miniScreenEnable = 0;

    // 直播间TV场景开关
    @JsonField(name = "live_screen_tv_enable")
    public int liveScreenTvEnable = 0;
    // 直播间feeds场景开关
    @JsonField(name = "live_screen_feeds_enable")
    public int liveScreenFeedsEnable = 0;
    // 小窗直播场景开关
    @JsonField(name = "mini_live_screen_feeds_enable")
    public int miniLiveRoomLiveEnable = 1;
    // 小窗回放场景开关
    @JsonField(name = "mini_live_screen_live_record_enable")
    public int miniLiveRoomBackEnable = 1;

    // 小窗TV场景开关
    @JsonField(name = "mini_live_screen_tv_enable")
    public int miniScreenTvEnable = 1;

    // 直播间横屏场景开关
    @JsonField(name = "live_screen_land_enable")
    public int liveScreenLandEnable = 0;

    // 沉浸式直播开关
    @JsonField(name = "immersive_live_screen_feeds_enable")
    public int immersiveLiveScreenFeedsEnable = 1;

    // 沉浸式回放开关
    @JsonField(name = "immersive_live_screen_live_record_enable")
    public int immersiveLiveScreenLiveRecordEnable = 1;

}
