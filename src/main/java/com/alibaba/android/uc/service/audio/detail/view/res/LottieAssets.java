/*
 * Names the Lottie animation JSON files used by the audio detail views. They cover the playlist
 * indicators, the playback controls, the like animations, and the immersive-mode speed and guide
 * animations.
 */
package com.alibaba.android.uc.service.audio.detail.view.res;

/**
 * AUDIO_PLAYING_INDICATOR is the file that ListItemVoicePlayView's playing animation returns from
 * getJson.
 */
public class LottieAssets {

    //播放列表正在播放指示
    public static final String AUDIO_PLAYING_INDICATOR = "audio_item_playing.json";
    //加载状态
    public static final String AUDIO_ITEM_LOADING = "audio_item_loading.json";

    //播放暂停
    public static final String AUDIO_CONTROL_PLAYING_PAUSE = "audio_play_pause.json";
    //播放下一个
    public static final String AUDIO_CONTROL_PLAYING_NEXT = "audio_play_next.json";
    //播放前一个
    public static final String AUDIO_CONTROL_PLAYING_PREVIOUS = "audio_play_previous.json";

    //喜欢
    public static final String LIKE_DATA = "like_data.json";

    //沉浸态用点赞
    public static final String IMMERSIVE_LIKE_DATA = "immersive_like_data.json";


    //变速引导
    public static final String IMMERSIVE_SPEED_GUIDE_DATA = "immersive_speed_guide_data.json";
    //变速
    public static final String IMMERSIVE_SPEED_DATA = "immersive_speed_data.json";
    //锁屏浮层
    public static final String SPEED_LOCK_TIP_ANIMATION = "speed_lock_tip.json";
    //沉浸态用观视频点赞
    public static final String LISTEN_VIDEO_LIKE_DATA = "listen_video_like_data.json";
    //听频道沉浸态用观视频引导
    public static final String IMMERSIVE_LISTEN_VIDEO_GUIDE_DATA = "listen_video_guide_data.json";

}
