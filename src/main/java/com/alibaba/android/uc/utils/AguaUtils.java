/*
 * Static accessors that read remote switch and tuning values through
 * AguaEntry.getInstance().getDictValue, each passing a namespace, a key and a fallback value.
 * Every method makes a fresh lookup on each call and stores nothing, so a caller sees whatever the
 * configuration holds at that moment. Boolean, int and double results come from casting what
 * getDictValue returns, while the String accessors return it without a cast. Namespaces are
 * grouped only loosely: keys from live_config, video_config and article_mix_video sit in several
 * separate places in the class.
 */
package com.alibaba.android.uc.utils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Has no fields and keeps no state; all members are static, so no instance is needed and no call
 * order applies.
 */
public class AguaUtils {

    /**
     * embed_view
     */
    public static boolean enablePlayerAtBottom() {
        // Looks up the "embed_view" namespace and passes true as the fallback.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("embed_view", "enable_player_at_bottom", true);
    }

    public static boolean enableIgnoreArticleItemType() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("embed_view", "ignore_article_item_type", true);
    }

    public static boolean enableScreenRotateByPlayStatus() {
        // Passes false as the fallback, unlike the two embed_view switches above it.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("embed_view", "screen_rotate_by_player_status", false);
    }

    /**
     * mooc_config
     */
    public static String getRemoveMoocFavTips() {
        // Java evaluates arguments before the call, so ResHelper.getString resolves
        // st_mooc_cancel_toast on every invocation, even when the configuration already holds a
        // value for the key.
        return AguaEntry.getInstance()
                .getDictValue("mooc_config", "remove_mooc_fav_tips", ResHelper.getString(R.string.st_mooc_cancel_toast));
    }

    public static String getDefaultMoocFavTips() {
        // Works like getRemoveMoocFavTips, with key add_mooc_fav_tips and resource
        // st_mooc_add_toast.
        return AguaEntry.getInstance()
                .getDictValue("mooc_config", "add_mooc_fav_tips", ResHelper.getString(R.string.st_mooc_add_toast));
    }

    public static boolean enableYpsRequestMonitor() {
        // Reads video_config, not the mooc_config group above it; the key is
        // enable_upload_request_monitor, so search by that string when tracing this switch.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("video_config", "enable_upload_request_monitor", true);
    }

    public static boolean checkVideoUseVideoSource() {
        // Shares the article_mix_video namespace with enableHideCoverView and the later
        // article_mix_video accessors near the end of the class.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("article_mix_video", "video_check_use_video_source", true);
    }

    /**
     * feed_bug_fix_switch
     */
    public static boolean enableMultiWindowModeChangedReSetWebHeight() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("feed_bug_fix_switch", "multi_window_mode_changed_reset_web_height", true);
    }

    /**
     * tv_config
     */
    public static boolean enablePanelAnimation() {
        // tv_config holds two switches: panel animation, with fallback true, and display sort,
        // with fallback false.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("tv_config", "enable_panel_animation", true);
    }

    public static boolean enableTvDisplaySort() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("tv_config", "enable_tv_display_sort", false);
    }

    /**
     * player_config
     */
    public static boolean enableCheckVideoViewExist() {
        // Only accessor for the player_config namespace.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("player_config", "enable_check_video_view_exist", true);
    }

    /**
     * search_audio
     */
    public static boolean enableForcePlayAudio() {
        // Starts the search_audio group, whose keys often differ from the method names, so search
        // by key string.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("search_audio", "enable_force_play", true);
    }

    public static boolean enableForceReleasePlayer() {
        // The key is enable_force_release_audio and the fallback is false.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("search_audio", "enable_force_release_audio", false);
    }

    public static boolean enableSaveVoiceProgress() {
        // The key is enable_save_audio_progress.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("search_audio", "enable_save_audio_progress", true);
    }

    public static boolean enableSyncPlayState() {
        // The key is sync_audio_state_in_album_enabled and the fallback is false.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("search_audio", "sync_audio_state_in_album_enabled", false);
    }

    public static boolean enableChangeTriggerWhenRelease() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("search_audio", "enable_change_trigger_when_release", true);
    }

    public static boolean enableHideCoverView() {
        // Reads article_mix_video even though it sits among the search_audio accessors.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("article_mix_video", "video_need_hide_cover", true);
    }

    /**
     * Starts a run of live_config accessors that continues through needShowDialogByShowNow.
     */
    public static boolean bindWhenFloatingStatusNeedRebindVideoView() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("live_config", "bind_when_floating_status_need_rebind_videoview", true);
    }

    public static int getcurrentPositionWhenDeleteItem() {
        // Returns an int with fallback 1, read from the key
        // get_current_position_when_delete_item_fixed_size.
        return (int) AguaEntry.getInstance()
                .getDictValue("live_config", "get_current_position_when_delete_item_fixed_size", 1);
    }

    public static boolean enableLiveRoomCommentAnimationFix() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("live_config", "enable_live_room_comment_animation_fix", true);
    }

    public static boolean enableLiveRoomCommentFilter() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("live_config", "enable_live_room_comment_filter", true);
    }

    public static int getMaxTriggerScrollEndSize() {
        // Int result with fallback 60.
        return (int) AguaEntry.getInstance()
                .getDictValue("live_config", "max_trigger_scroll_end_size", 60);
    }

    /**
     * Fallback is false, unlike most live_config switches around it.
     */
    public static boolean enableLiveRoomEnterBackground() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("live_config", "enable_live_room_enter_background", false);
    }

    public static boolean enableLiveRoomCommentScrollEnd() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("live_config", "enable_live_room_comment_scroll_end", true);
    }

    public static int getLiveRoomCommentScrollSpeed() {
        // Int result with fallback 25.
        return (int) AguaEntry.getInstance()
                .getDictValue("live_config", "live_room_comment_scroll_speed", 25);
    }

    public static String availableCommentTypes() {
        // Returns the raw String, shaped like a JSON array, so callers must parse it themselves;
        // the fallback "[0,1,2,3,4,5,6]" lists the seven integers 0 through 6. The key is upper
        // case, unlike its neighbours, and must be matched exactly.
        return AguaEntry.getInstance()
                .getDictValue("live_config", "AVAILABLE_COMMENT_TYPES", "[0,1,2,3,4,5,6]");
    }

    public static boolean needDeleteLastOneItem() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_delete_last_one_item", false);
    }

    /**
     * The key is live_floating_new_push_listener, without an enable prefix.
     */
    public static boolean enableLiveFloatingNewPushListener() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("live_config", "live_floating_new_push_listener", true);
    }

    public static boolean needSyncLiveStatusWhenDelete() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_sync_live_status_when_delete", true);
    }

    /**
     * Whether an end status that comes with a delay range is passed on after a random delay.
     */
    public static boolean needDealyCallEndStatus() {
        // The key is need_delay_call_end_status; search by that string rather than by the method
        // name.
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_delay_call_end_status", true);
    }

    public static double portraitLiveRoomCommentHeight() {
        // The only double accessor; the fallback 0.35 is a double literal, and the result is cast
        // to double.
        return (double) AguaEntry.getInstance().getDictValue("live_config", "portrait_live_room_comment_height", 0.35);
    }

    public static int portraitLiveRoomVideoTopMargin() {
        // Int with fallback 124, read from the key portrait_aspect_ratio_top_margin rather than a
        // key naming the video.
        return (int) AguaEntry.getInstance().getDictValue("live_config", "portrait_aspect_ratio_top_margin", 124);
    }

    public static boolean getNeedCleanBitmapWhenPortraitLiveRoomExit() {
        // The key is need_clean_bitmap_when_portraitliveroom_exit.
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_clean_bitmap_when_portraitliveroom_exit", true);
    }

    public static boolean needHideCoverWhenPlaying() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_hide_cover_when_playing", false);
    }

    public static boolean needForceJump2ImmersivePortraitLiveRoom() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_force_jump_2_immersive_portrait_live_room", true);
    }

    public static boolean immersiveLiveNeedFixCidByUrl() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "immersive_live_need_fix_cid_by_url", true);
    }

    public static boolean needFix2TimesStart() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "need_fix_2_times_start", true);
    }

    public static boolean needShowDialogByShowNow() {
        // The key is portrait_sheet_dialog_show_now.
        return (boolean) AguaEntry.getInstance().getDictValue("live_config", "portrait_sheet_dialog_show_now", true);
    }

    /**
     * lark_config
     */
    public static boolean enableHideNavigationBar() {
        // lark_config is a separate namespace from the lark_opt_config keys read further down.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("lark_config", "enable_full_screen_hide_navigation_bar", true);
    }

    /**
     * feeds_channel_v2
     */
    public static boolean enableCheckCardData() {
        // Starts the feeds_channel_v2 group.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("feeds_channel_v2", "enable_check_card_data", true);
    }

    public static String getCommentHint(String key, String defaultHint) {
        // The only accessor whose key comes from the caller: the namespace stays feeds_channel_v2,
        // and the caller's defaultHint is passed through as the fallback. Different hints can
        // therefore live under different keys in one namespace.
        return AguaEntry.getInstance()
                .getDictValue("feeds_channel_v2", key, defaultHint);
    }

    public static boolean enableMeasure56Card() {
        // The key is style_type_56_card_measure.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("feeds_channel_v2", "style_type_56_card_measure", true);
    }

    /**
     * feeds_web_page_font_size
     */
    public static boolean enableFontSizeChangeCalculate() {
        // The key is enable_font_size_change in the feeds_web_page_font_size namespace.
        return (boolean) AguaEntry.getInstance()
                .getDictValue("feeds_web_page_font_size", "enable_font_size_change", true);
    }

    /**
     * feeds_web_text_search_scroll
     */
    public static boolean enableTextSearchScroll() {
        return (boolean) AguaEntry.getInstance()
                .getDictValue("feeds_web_text_search_scroll", "enable_text_search_scroll", true);
    }

    /**
     * history_page_config
     */
    public static boolean enableIgnoreHistoryUrlDecode() {
        // Only accessor for history_page_config.
        return (boolean) AguaEntry.getInstance().getDictValue("history_page_config", "enable_ignore_history_url_decode", true);
    }

    /**
     * 是否在网络切换时自动播放
     */
    public static boolean enableNetWorkChangeAutoPlay() {
        // Returns to the video_config namespace, which is also read by enableYpsRequestMonitor and
        // by several accessors below.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "auto_play_when_network_change", true);
    }

    /**
     * 是否需要主动跟踪视频页后台播放
     */
    public static boolean getEnableTrackPlayWhenBackground() {
        // route_config is shared with getPageTransferMaxSize.
        return (boolean) AguaEntry.getInstance().getDictValue("route_config", "need_track_player_when_background", true);
    }

    public static boolean getOnlyClickBtnCanShowFloating() {
        // Fallback true from video_config.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "only_click_btn_can_show_floating", true);
    }

    public static boolean getBailingLiveBackPreloadVideo() {
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "enable_bailing_live_back_preload_video", true);
    }

    public static boolean sTImmersiveLiveWindowIsAlwaysResumeStatus() {
        // Starts the lark_opt_config accessors; the key is
        // stimmersive_live_window_is_always_resume_status.
        return (boolean) AguaEntry.getInstance().getDictValue("lark_opt_config", "stimmersive_live_window_is_always_resume_status", true);
    }

    public static int getImmersiveLoadingDelayShowTime() {
        // Int with fallback 1000.
        return (int) AguaEntry.getInstance().getDictValue("lark_opt_config", "immersive_loading_delay_show_time", 1000);
    }

    public static boolean enableInterceptAudioPlayEvent() {
        // The key is enable_interceptor_audio_play_event.
        return (boolean) AguaEntry.getInstance().getDictValue("lark_opt_config", "enable_interceptor_audio_play_event", true);
    }

    public static boolean reusePlayerWhenJump() {
        // The key is use_soomth_play, which cannot be derived from the method name, so search by
        // the exact string.
        return (boolean) AguaEntry.getInstance().getDictValue("lark_opt_config", "use_soomth_play", true);
    }

    public static boolean enableCommonIgnoreForceDark() {
        return (boolean) AguaEntry.getInstance().getDictValue("lark_opt_config", "enable_common_ignore_force_dark", true);
    }

    public static boolean getForceStop() {
        // The key is enable_force_stop_when_live_status_changed, in video_config.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "enable_force_stop_when_live_status_changed", true);
    }

    public static int getPageTransferMaxSize() {
        // Int with fallback 500, read from route_config.
        return (int) AguaEntry.getInstance().getDictValue("route_config", "page_transfer_max_size", 500);
    }

    public static boolean getEnablePreloadBlurCover() {
        // The key is enable_preload_load_blue_cover; search by that string rather than by the
        // method name.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "enable_preload_load_blue_cover", true);
    }

    public static boolean getEnablePreloadPlayback() {
        // The key is enable_preload_load_play_back.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "enable_preload_load_play_back", true);
    }

    public static boolean needCheckViewVisibleWhenAuthurlSync() {
        // The key is need_check_view_visible_when_authurl_sync_back.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "need_check_view_visible_when_authurl_sync_back", true);
    }

    public static boolean enableDeleteEmotionDir() {
        // Starts the live_room_emotion_config group; this switch has fallback false, while the
        // other boolean switches in the group have fallback true.
        return (boolean) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "enable_delete_emotion_dir", false);
    }

    public static boolean enableExpirationCleanStrategy() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "enable_expiration_clean_strategy", true);
    }

    public static boolean enablePreloadEmotionResource() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "enable_preload_emotion_resource", true);
    }

    public static boolean enableEmotionResourceCheckSign() {
        return (boolean) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "enable_emotion_resource_check_sign", true);
    }

    public static int getEmotionDownloadRetryTimes() {
        // Int with fallback 1.
        return (int) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "emotion_download_retry_times", 1);
    }

    public static int getEmotionPackageExpirationTime() {
        // Int with fallback 504; no unit is stated here, so check callers before changing it.
        return (int) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "emotion_package_expiration_time", 504);
    }

    public static boolean needUnregWhenClickBack2Live() {
        // Reads live_room_emotion_config even though the method name speaks of returning to live.
        return (boolean) AguaEntry.getInstance().getDictValue("live_room_emotion_config", "need_unreg_when_click_back_2_live", true);
    }

    public static boolean isIgnorePlayState() {
        // Returns to article_mix_video; the key is ignore_play_state.
        return (boolean) AguaEntry.getInstance().getDictValue("article_mix_video", "ignore_play_state", true);
    }

    public static boolean enablePreloadEmbedVideo() {
        // The key is is_video_preload_enable.
        return (boolean) AguaEntry.getInstance().getDictValue("article_mix_video", "is_video_preload_enable", true);
    }

    public static boolean isForcePlayEnable() {
        // The key is force_play_video_enabled.
        return (boolean) AguaEntry.getInstance().getDictValue("article_mix_video", "force_play_video_enabled", true);
    }

    public static boolean isDestroyFloatingVideoViewWhenPageDisappear() {
        // Fallback is false, unlike the other article_mix_video switches.
        return (boolean) AguaEntry.getInstance().getDictValue("article_mix_video", "destroy_floating_video_view_when_page_disappear", false);
    }

    public static boolean isResumePlayEnabled() {
        return (boolean) AguaEntry.getInstance().getDictValue("article_mix_video", "resume_play_enabled", true);
    }

    public static boolean enableSeerFilter() {
        // The key enableSeerFilter is camel case, unlike the snake case keys elsewhere, and must
        // be matched exactly.
        return (boolean) AguaEntry.getInstance().getDictValue("video_config", "enableSeerFilter", true);
    }

    public static boolean needSetCoverGoneWithAlphaAnimation() {
        // Reads lark_opt_config with fallback true.
        return (boolean) AguaEntry.getInstance().getDictValue("lark_opt_config", "need_set_cover_gone_with_alpha_animation", true);
    }
}
