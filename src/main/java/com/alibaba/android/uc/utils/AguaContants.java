/*
 * Collects namespace and key strings for a dynamic configuration store, grouped into nested
 * interfaces, one per feature area, each declaring a namespace constant followed by the keys read
 * under it. Every field is implicitly public static final because it sits in an interface. Nearly
 * all are String compile-time constants, which the Java compiler copies into each class that uses
 * them, so a changed value reaches callers only after those callers are recompiled. The string
 * values, not the Java names, identify entries, and in many places the two differ. Subscription
 * alone also carries plain default values, one of them a mutable list shared by all its users.
 */
package com.alibaba.android.uc.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态配置的命名空间与key
 */
public class AguaContants {

    /** 视频配置 */
    public interface VideoConfig {
        /**
         * "open_video_config" is a separate namespace from Video's "video_config", so
         * ENABLE_LIVE_ERROR_RETRY has to be paired with this NAME_SPACE and not with
         * Video.VIDEO_CONFIG_NAME_SPACE.
         */
        String NAME_SPACE = "open_video_config";
        // 沉浸式直播出错时是否重试
        String ENABLE_LIVE_ERROR_RETRY = "enable_immersive_live_error_retry";
    }

    /** web容器配置项key */
    public interface WebControllerConfig {
        /**
         * Namespace and key are kept as two separate strings, so a lookup needs both; neither
         * string embeds the other.
         */
        String NAME_SPACE = "web_controller_config";
        // 是否开启web容器横屏
        String ENABLE_WEB_CONTROLLER_LANDSCAPE = "enable_web_controller_landscape";
    }

    /**
     * The explicit static modifier adds nothing, since a member interface is implicitly static;
     * HistoryPageConfig is referenced exactly like its siblings, as
     * AguaContants.HistoryPageConfig.NAME_SPACE.
     */
    public static interface HistoryPageConfig {
        String NAME_SPACE = "history_page_config";
        // 不对历史url decode
        String ENABLE_IGNORE_HISTORY_URL_DECODE = "enable_ignore_history_url_decode";
    }

    public interface FeedsCard2026 {
        /**
         * The namespace string is the interface name in snake case, "feeds_card_2026". Its single
         * key, the card 62 cycle time, carries no unit in either its name or its string.
         */
        String NAME_SPACE = "feeds_card_2026";
        // 62卡片轮播时间
        String STYLE_TYPE_62_CARD_CYCLE_TIME = "style_type_62_card_cycle_time";
    }

    /**
     * Java names and key strings do not always line up in this interface.
     * NEED_FIX_REUSE_AUDIO_FLOATING_CONFIG maps to "need_reuse_audio_floating_config", with no
     * "fix", and KEY_FIX_SAVE_AUDIO_PROGRESS_RESET_THRESHOLD maps to a string ending in "_mills".
     * Any search of stored config has to use the string values.
     */
    public interface Audio {
        String NAME_SPACE = "audio_config";
        // 切换时是否需要播放
        String CHANGE_NEED_PLAY = "change_need_play";
        // 是否检查音频页面异常
        String NEED_CHECK_AUDIO_PAGE_EXCEPTION = "need_check_audio_page_exception";
        // 修复音频浮层跑马灯
        String NEED_FIX_AUDIO_FLOATING_VIEW_MARQUEE = "need_fix_audio_floating_view_marquee";
        // 修复音频hls key
        String NEED_FIX_AUDIO_HLS_KEY = "need_fix_audio_hls_key";
        // 修复音频播放时长
        String NEED_FIX_AUDIO_PLAY_DURATION = "need_fix_audio_play_duration";
        // 修复前后台切换的触发
        String NEED_FIX_BACKGROUND_OR_FOREGROUND_TRIGGER = "need_fix_background_or_foreground_trigger";
        // 修复音频浮层进度展示
        String NEED_FIX_FLOATING_AUDIO_PROGRESS_SHOW = "need_fix_floating_audio_progress_show";
        // 修复竖屏直播中的浮层展示
        String NEED_FIX_FLOATING_SHOW_IN_PORTRAIT_LIVE = "need_fix_floating_show_in_portrait_live";
        // 修复Flutter页面关闭
        String NEED_FIX_FLUTTER_PAGE_CLOSE = "need_fix_flutter_page_close";
        // 复用音频浮层配置
        String NEED_FIX_REUSE_AUDIO_FLOATING_CONFIG = "need_reuse_audio_floating_config";
        // seek范围检查是否开启
        String KEY_SEEK_PROGRESS_CHECK_ENABLE = "seek_progress_check_enable";
        // 保存音频进度时的重置阈值（毫秒）
        String KEY_FIX_SAVE_AUDIO_PROGRESS_RESET_THRESHOLD = "fix_save_audio_progress_reset_threshold_mills";
    }

    /**
     * Besides key strings, this interface holds two local defaults, an int and a List, which are
     * plain values rather than names of store entries.
     */
    public interface Subscription {
        String NAME_SPACE = "subscription";
        // 默认的媒体列表分页大小
        int DEFAULT_LIST_MEDIA_PAGE_SIZE = 20;
        /**
         * The anonymous ArrayList subclass runs an instance initializer that adds 1, 2 and 3 in
         * that order, so the list starts as [1, 2, 3]. The field is final but the list is not: it
         * is one shared object, and an add or remove by any caller is seen by every later reader.
         * Unlike the strings, it is not a compile-time constant, so it is built when the
         * Subscription interface is first initialized, which reading this field triggers.
         */
        List<Integer> DEFAULT_CARD102_FILTER_TYPE_ARRAY = new ArrayList<Integer>() {
            {
                // Indices follow the calls, so on the untouched list get(0) is 1, get(2) is 3 and
                // size() is 3.
                add(1);
                add(2);
                add(3);
            }
        };

        String LIST_MEDIA_FETCH_PAGE_SIZE = "list_media_fetch_page_size";
        /**
         * Only the key string lives here; nothing in this file ties it to
         * DEFAULT_CARD102_FILTER_TYPE_ARRAY beyond the shared card number.
         */
        String FIX_CARD102_FILTER_SUBSCRIPTION = "fix_card102_filter_subscription";
        String CARD_108_CARD_ITEM_CLICK_VIBRATE_ENABLE = "card_108_card_item_click_vibrate_enable";
        /**
         * The string carries a "fix_" prefix that the Java name lacks, while the other card 108
         * key's string matches its name, so stored entries must use
         * "fix_card108_max_fetch_page_size".
         */
        String CARD_108_MAX_FETCH_PAGE_SIZE = "fix_card108_max_fetch_page_size";
    }

    public interface FeedChannel {
        /**
         * The namespace string ends in "_v2" though the interface name has no version; only the
         * string addresses entries.
         */
        String NAME_SPACE = "feeds_channel_v2";
        String ENABLE_CHECK_CARD_DATA = "enable_check_card_data";
        String CARD41_HEAD_CONTENT_SPACE = "card41_head_content_space";
        /**
         * The comment, placeholder, opinion and hint keys in this block come in plain, UGC_ and
         * LOCATION_ variants, each with its own string. Every variant is therefore a separate
         * entry, and setting one leaves the others untouched.
         */
        String COMMENT_SEND_PLACE_HOLDER = "comment_send_place_holder";
        String COMMENT_POST_OPINION = "comment_post_opinion";
        String COMMENT_PLACE_HOLDER = "comment_place_holder";
        String PULLING_UP_LOADING_TIPS = "pulling_up_loading_tips";
        String PULL_DOWN_REFRESH_FAILURE_TIPS = "pull_down_refresh_failure_tips";
        String PULL_UP_REFRESH_FAILURE_TIPS = "pull_up_refresh_failure_tips";
        String PULL_DOWN_REFRESH_SUCCESS_NO_DATA_TIPS = "pull_down_refresh_success_no_data_tips";
        String PULL_DOWN_REFRESH_DATA_SUCCESS_TIPS = "pull_down_refresh_data_success_tips";
        String UGC_COMMENT_SEND_PLACE_HOLDER = "ugc_comment_send_place_holder";
        String UGC_COMMENT_POST_OPINION = "ugc_comment_post_opinion";
        String UGC_COMMENT_PLACE_HOLDER = "ugc_comment_place_holder";
        String UGC_OPINION_EMPTY_HINT = "ugc_opinion_empty_hint";
        String LOCATION_COMMENT_SEND_PLACE_HOLDER = "location_comment_send_place_holder";
        String OPINION_EMPTY_HINT = "opinion_empty_hint";
        String WEB_SHARE_DEPENDS_GET_ARTICLE_INFO = "web_share_depends_get_article_info";
        String CHANNEL_LIST_NO_MORE_DATA_TEXT = "channel_list_no_more_data_text";
        String SAFE_IMAGE_SIZE = "safe_image_size";
        String LIVE_PLAYER_FULLSCREEN_SCALE = "live_player_fullscreen_scale";
        // 是否支持订阅刷新动画
        String SUPPORT_SUB_REFRESH_ANIM = "support_sub_refresh_anim";
        // 56卡片测量
        String STYLE_TYPE_56_CARD_MEASURE = "style_type_56_card_measure";
        //沉浸式频道请求支持切换scene
        String IMMERSIVE_CHANNEL_REQUEST_SCENE_IMMERSIVE = "immersive_channel_request_scene_immersive";
    }

    // 问题修复开关
    public interface FeedBugFixSwitch {
        String NAME_SPACE = "feed_bug_fix_switch";
        /**
         * The string has a "_new" suffix that the constant name lacks, so an entry stored as
         * "should_clear_all_cache" is not the one this field names.
         */
        String SHOULD_CLEAR_ALL_CACHE = "should_clear_all_cache_new";
        String NEED_DOUBLE_CHECK_EMBED_VIDEO_PAUSE = "need_double_check_embed_video_pause";
        String MULTI_FIX_WEB_CONTENT_HEIGHT = "multi_fix_web_content_height";
        String MULTI_WINDOW_MODE_CHANGED_RESET_WEB_HEIGHT = "multi_window_mode_changed_reset_web_height";
        String NEED_FIX_ARTICLE_BOTTOM_BAR_UI = "need_fix_article_bottom_bar_ui";
        String VR_QUALITY_MAX_SUPPORT = "vr_quality_max_support"; // 全景视频支持的最大画质
        String VR_QUALITY_LOWEST_SUPPORT_VERSION = "vr_quality_lowest_support_version"; // 支持画质配置的最低版本
        String NEED_FIX_IMMERSIVE_LIVE_INTERRUPT_SHOW_PAUSE = "need_fix_immersive_live_interrupt_show_pause";
        String NEED_FIX_PORTRAIT_LIVE_INTERRUPT_SHOW_PAUSE = "need_fix_portrait_live_interrupt_show_pause";
        String NEED_FIX_LISTVIEW_SMOOTH_SCROLL_BLOCK = "need_fix_listview_smooth_scroll_block";
        String NEED_FIX_PAGE_NAVIGATION_SUPPORT_HTTP = "need_fix_page_navigation_support_http";
        /**
         * The string is "tv_multi_window_height", with no "fix". TV_WINDOW_CHANGE_DELAY below
         * likewise maps to "tv_window_state_change_delay", so in this block the strings cannot be
         * derived from the names.
         */
        String TV_MULTI_WINDOW_HEIGHT_FIX = "tv_multi_window_height";
        String NEED_FIX_GENERAL_CARD_ORIGIN_IMG_OVERLAP = "need_fix_general_card_origin_img_overlap";
        String NEED_UPLOAD_AUTH_URL_INVALID = "need_upload_auth_url_invalid";
        String NEED_FIX_OPEN_WEB_WINDOW_CONTEXT_NULL = "need_fix_open_web_window_context_null";
        String NEED_SET_GAP_STRATEGY = "need_set_gap_strategy";
        String NEED_HIDE_KEYBOARD = "need_hide_keyboard";
        String NEED_FIX_FULLSCREEN_WINDOW_DISABLE_REFRESH = "need_fix_fullscreen_window_disable_refresh";
        String FIX_DELAY_LOTTIE_PLAY_STATE = "fix_delay_lottie_play_state";
        String TV_WINDOW_CHANGE_DELAY = "tv_window_state_change_delay";
        String NEED_FIX_WEB_SHOW_VOICE_BY_SERVICE = "need_fix_web_show_voice_by_service";
        String FIX_VIEWPAGE_LIMIT_COUNT = "fix_viewpage_limit_count";
        String FIX_CHANNEL_BAR_LAYOUT_FOLD_BRAND_LIST = "fix_channel_bar_layout_fold_brand_list";
        String FIX_TV_RADIO_ITEM_LOTTIE_STATE = "fix_tv_radio_item_lottie_state";
        String NEED_FIX_WEB_PV_LOST_TITLE = "need_fix_web_pv_lost_title";
        String MUSIC_ALBUM_LOADING_DELAY_SHOW_TIME = "music_album_loading_delay_show_time";
        String NEED_FIX_WEB_SPECIAL_LIST_PAGE_VOICE_SWITCH = "need_fix_web_special_list_page_voice_switch";
        // 个性化卡片波纹计算修复
        String FIX_PERSONALIZED_CARD_WAVE_CAL = "fix_personalized_card_wave_cal";
        String FIX_IMMERSIVE_USE_NEW_API = "fix_immersive_use_new_api";
        // 竖屏直播间状态变化时的浮层展示修复
        String NEED_FIX_PORTRAIT_LIVE_ROOM_STATUS_CHANGE_FLOATING_SHOW = "need_fix_portrait_live_room_status_change_floating_show";
        // 收藏页查询展示修复
        String NEED_FIX_QUERY_FAVORITE_PAGE_DISPLAY = "need_fix_query_favorite_page_display";
        // 是否释放视频管理控制器
        String NEED_RELEASE_ABS_VIDEO_MANAGER_CONTROLLER = "need_release_abs_video_manager_controller";
        // 直播间状态变为预告时停止播放
        String NEED_FIX_LIVE_ROOM_TO_STATUS_PRE_STOP_PLAY = "need_fix_live_room_pre_status_stop_play";
        // 直播间解绑时暂停视频
        String NEED_FIX_LIVE_ROOM_VIDEO_PAUSE_WHEN_UNBIND = "need_fix_live_room_video_pause_when_unbind";
        String ENABLE_ARTICLE_MODEL_MULTI_INSTANCE_FOR_IMMERSIVE = "enable_article_model_multi_instance_for_immersive";
        String ENABLE_COMMENT_BY_DATA_KEY = "enable_comment_by_data_key";
        String ENABLE_FIX_LIVE_ROOM_LOADING = "enable_fix_live_room_loading";
        String FIX_LIST_CANNOT_LOD_MORE = "fix_list_cannot_lod_more";
        String FIX_RECYCLER_SHOWN = "fix_recycler_shown";
        String NEED_FIX_CARE_MODEL_DESTROY_ALL_VIEW = "need_fix_care_model_destroy_all_view";
        String NEED_FIX_LOCAL_CHANNEL_REQUEST_MULTI = "need_fix_local_channel_request_multi";
        String NEED_FIX_RADIO_HISTORY_ANCHOR_INEXACT = "need_fix_radio_history_anchor_inexact";
        /**
         * The Java name is written with a mixed-case "PlAY" while the string is all lower case;
         * identifiers are case-sensitive, so references must spell the name exactly as declared.
         */
        String NEED_FIX_TV_SWITCH_STATION_COVER_PlAY = "need_fix_tv_switch_station_cover_play";
    }

    /**
     * Its namespace field is called VIDEO_CONFIG_NAME_SPACE, not NAME_SPACE as in most interfaces
     * here, so code written for the usual pattern will not compile against it. Its value
     * "video_config" also differs from VideoConfig's "open_video_config".
     */
    public interface Video {
        String VIDEO_CONFIG_NAME_SPACE = "video_config";

        /**
         * The fix and non-fix auto-play keys are distinct strings, "fix_auto_play_video" and
         * "auto_play_video", so each is stored and read on its own.
         */
        String FIX_AUTO_PLAY_VIDEO_WHEN_WINDOW_SHOW = "fix_auto_play_video";

        String AUTO_PLAY_VIDEO_WHEN_WINDOW_SHOW = "auto_play_video";

        // 删除时是否需要删除最后一项
        String NEED_DELETE_LAST_ONE_ITEM = "need_delete_last_one_item";

        // 删除时同步直播状态
        String NEED_SYNC_LIVE_STATUS_WHEN_DELETE = "need_sync_live_status_when_delete";

        /**
         * 鉴权url同步回来时检查视图是否可见
         **/
        String NEED_CHECK_VIEW_VISIBLE_WHEN_AUTHURL_SYNC_BACK = "need_check_view_visible_when_authurl_sync_back";

        // 竖屏弹窗是否立即展示
        String PORTRAIT_SHEET_DIALOG_SHOW_NOW = "portrait_sheet_dialog_show_now";
        String NEED_CLEAN_BITMAP_WHEN_PORTRAITLIVEROOM_EXIT = "need_clean_bitmap_when_portraitliveroom_exit";

        // 沉浸式直播通过url修正cid
        String IMMERSIVE_LIVE_NEED_FIX_CID_BY_URL = "immersive_live_need_fix_cid_by_url";
        // 强制跳转沉浸式竖屏直播间
        String NEED_FORCE_JUMP_2_IMMERSIVE_PORTRAIT_LIVE_ROOM = "need_force_jump_2_immersive_portrait_live_room";

        /**
         * 竖屏宽高比下的顶部边距
         **/
        String PORTRAIT_ASPECT_RATIO_TOP_MARGIN = "portrait_aspect_ratio_top_margin";

        // 直播状态变化时强制停止
        String ENABLE_FORCE_STOP_WHEN_LIVE_STATUS_CHANGED = "enable_force_stop_when_live_status_changed";
        // 直播回放预加载视频
        String ENABLE_BAILING_LIVE_BACK_PRELOAD_VIDEO = "enable_bailing_live_back_preload_video";
        // 请求监控上报
        String ENABLE_UPLOAD_REQUEST_MONITOR = "enable_upload_request_monitor";

        /**
         * The two preload keys differ only in their last words, "blue_cover" and "play_back", and
         * are separate entries.
         */
        String ENABLE_PRELOAD_LOAD_BLUE_COVER = "enable_preload_load_blue_cover";

        String ENABLE_PRELOAD_LOAD_PLAY_BACK = "enable_preload_load_play_back";

        String ONLY_CLICK_BTN_CAN_SHOW_FLOATING = "only_click_btn_can_show_floating";

        // 切后台时埋点
        String NEED_TRACK_PLAYER_WHEN_BACKGROUND = "need_track_player_when_background";

        String PORTRAIT_LIVE_ROOM_COMMENT_HEIGHT = "portrait_live_room_comment_height";
    }

    public interface Live {
        /**
         * Like Video, this interface names its namespace field LIVE_CONFIG_NAME_SPACE rather than
         * NAME_SPACE.
         */
        String LIVE_CONFIG_NAME_SPACE = "live_config";

        String LIVE_SUBSCRIBE_ENABLE = "live_subscribe_enable";

        String LIVE_SECOND_INFO_ENABLE = "live_second_info_enable";

        /**
         * The string drops the "live_" prefix of the constant name, as does
         * LIVE_PORTRAIT_ASPECT_RATIO_TOP_RESIZE with "portrait_aspect_ratio_top_resize".
         * Video.PORTRAIT_ASPECT_RATIO_TOP_MARGIN is a third, separate key under another namespace.
         */
        String LIVE_PORTRAIT_ASPECT_RATIO = "portrait_aspect_ratio"; //竖屏直播宽高比
        //直播间标题最大展开行数
        String LIVE_ROOM_TITLE_EXPAND_MAX_LINES = "live_room_title_expand_max_lines";
        String LIVE_PORTRAIT_ASPECT_RATIO_TOP_RESIZE = "portrait_aspect_ratio_top_resize"; //竖屏宽高比顶部调整
        /**
         * fix 问题修复项
         **/
        //修复重复两次启动
        String NEED_FIX_2_TIMES_START = "need_fix_2_times_start";
        String NEED_GET_COREINFO_BEFORE_INIT_HI_PUSH = "need_get_coreinfo_before_init_hi_push";
        String NEED_HIDE_COVER_WHEN_PLAYING = "need_hide_cover_when_playing";
        // 直播恢复播放开关
        String LIVE_RESUME_PLAY_ENABLE = "resume_play_enable";
        // 直播resume的delay时间
        String LIVE_RESUME_PLAY_DELAY = "live_resume_delay";
        /**
         * "quick_lock_screen_fix_enable" lacks the "live_" prefix of the Java name, as does
         * "resume_play_enable" for LIVE_RESUME_PLAY_ENABLE above.
         */
        String LIVE_QUICK_LOCK_SCREEN_FIX_ENABLE = "quick_lock_screen_fix_enable";
        /**
         * IS_LIVE_FLOATING_ENABLE_DEFAULT and LIVE_FLOATING_ENABLE further down are two different
         * keys, so a value stored under one is not seen through the other.
         */
        String IS_LIVE_FLOATING_ENABLE_DEFAULT = "is_live_floating_enable_default";
        String SYSTEM_FLOATING_INIT_ENABLE = "system_floating_init_enable";
        String BIND_WHEN_FLOATING_STATUS_NEED_REBIND_VIDEOVIEW = "bind_when_floating_status_need_rebind_videoview";
        String LIVE_FLOATING_NEW_PUSH_LISTENER = "live_floating_new_push_listener";
        String LIVE_VIDEO_COMMENT_SCROLL_END = "live_video_comment_scroll_end";

        String LIVE_FLOATING_ENABLE = "live_floating_enable";
        String ENABLE_LIVE_ROOM_COMMENT_FILTER = "enable_live_room_comment_filter";
        String ENABLE_LIVE_ROOM_COMMENT_ANIMATION_FIX = "enable_live_room_comment_animation_fix";
        String ENABLE_LIVE_ROOM_ENTER_BACKGROUND = "enable_live_room_enter_background";
        String ENABLE_LIVE_ROOM_COMMENT_SCROLL_END = "enable_live_room_comment_scroll_end";
        /**
         * The two subscribe cache keys map to strings about appointment status counts,
         * "max_cache_appointment_status_count" and "keep_cache_appointment_status_count", so the
         * stored names share no word with the Java names.
         */
        String SUBSCRIBE_CACHE_MAX = "max_cache_appointment_status_count";
        String SUBSCRIBE_CACHE_RESIZE = "keep_cache_appointment_status_count";
        String GET_CURRENT_POSITION_WHEN_DELETE_ITEM_FIXED_SIZE = "get_current_position_when_delete_item_fixed_size";
        /**
         * The only key string in this file written in upper case, matching the constant name
         * letter for letter; "available_comment_types" would be a different string.
         */
        String AVAILABLE_COMMENT_TYPES = "AVAILABLE_COMMENT_TYPES";
        String MAX_TRIGGER_SCROLL_END_SIZE = "max_trigger_scroll_end_size";
        String LIVE_ROOM_COMMENT_SCROLL_SPEED = "live_room_comment_scroll_speed";
        /**
         * The string is "show_error_msg", without the LWP part of the Java name.
         */
        String SHOW_LWP_ERROR_MSG = "show_error_msg";

        /**
         * This key and LIVE_VIDEO_STOP_CLEAR_PLAYID are separate entries, one named for video
         * start and one for stop.
         */
        String LIVE_VIDEO_PLAYID_CLEAR_WHEN_VIDEO_START = "live_video_playid_clear_when_video_start";
        String LIVE_VIDEO_STOP_CLEAR_PLAYID = "live_video_stop_clear_playid";
        /**
         * The string "reset_page_offset" carries neither "live" nor "tab" from the Java name.
         */
        String LIVE_RESET_TAB_PAGE_OFFSET = "reset_page_offset";
    }

    /**
     * Card keys here mix numbered cards, 45 and 80, with common slide-card keys, and the card
     * number appears in both the Java name and the string.
     */
    public interface CardConfig {
        String NAME_SPACE = "card_config";
        String COMMON_SLIDE_CARD_WIDTH = "common_slide_card_width";
        String COMMON_SLIDE_CARD_RATIO = "common_slide_card_ratio";
        String CARD_45_WIDTH = "card_45_width";
        String NEED_FIX_SIDE_SLIP_STATUS_VIEW_MORE = "need_fix_side_slip_status_view_more";
        String CARD_80_NEED_DEFAULT_RANK_ICON = "card_80_need_default_rank_icon";
    }

    public interface RouteConfig {
        String NAME_SPACE = "route_config";
        /**
         * The only key declared under "route_config".
         */
        String PAGE_TRANSFER_MAX_SIZE = "page_transfer_max_size";
    }

    /**
     * VIDEO_PRELOAD_ENABLE maps to "is_video_preload_enable", the one string in this interface
     * with an "is_" prefix; the other keys follow their names in lower case.
     */
    public interface ArticleMixVideo {
        String NAME_SPACE = "article_mix_video";
        // 是否支持续播
        String RESUME_PLAY_ENABLED = "resume_play_enabled";
        // 是否强制播放当前视频
        String FORCE_PLAY_VIDEO_ENABLED = "force_play_video_enabled";
        // 是否忽略播放状态
        String IGNORE_PLAY_STATE = "ignore_play_state";
        // 视频检查时使用视频源
        String VIDEO_CHECK_USE_VIDEO_SOURCE = "video_check_use_video_source";
        // 视频是否需要隐藏封面
        String VIDEO_NEED_HIDE_COVER = "video_need_hide_cover";
        // 多视频预加载开关
        String VIDEO_PRELOAD_ENABLE = "is_video_preload_enable";
        // 页面消失时销毁浮窗视频
        String DESTROY_FLOATING_VIDEO_VIEW_WHEN_PAGE_DISAPPEAR = "destroy_floating_video_view_when_page_disappear";
    }

    public interface PlayerConfig {
        String NAME_SPACE = "player_config";
        /**
         * The string adds a "_config" suffix that the constant name does not have.
         */
        String CHECK_PLAYED_TIME_ENABLE = "check_played_time_enable_config";
        String ENABLE_CHECK_VIDEO_VIEW_EXIST = "enable_check_video_view_exist";
    }

    /**
     * Audio progress keys are split across namespaces. ENABLE_SAVE_AUDIO_PROGRESS sits here under
     * "search_audio", while the reset threshold key is declared in Audio under "audio_config", so
     * each must be read with its own namespace.
     */
    public interface SearchAudio {
        String NAME_SPACE = "search_audio";
        // 释放时是否切换触发
        String ENABLE_CHANGE_TRIGGER_WHEN_RELEASE = "enable_change_trigger_when_release";
        // 是否强制释放audio播放器资源
        String ENABLE_FORCE_RELEASE_AUDIO = "enable_force_release_audio";
        // 是否保存音频播放进度
        String ENABLE_SAVE_AUDIO_PROGRESS ="enable_save_audio_progress";
        // 专辑页面，音频状态同步
        String SYNC_AUDIO_STATE_IN_ALBUM_ENABLED = "sync_audio_state_in_album_enabled";
    }

    public interface Circle {
        String NAME_SPACE = "circle_config";
        String OFFICE_MARK_TITLE_MAX_LEN = "office_mark_title_max_len";
        /**
         * The string says "header_view_bg_height" where the Java name says HEADER_IMAGE_HEIGHT.
         */
        String NEED_FIX_HEADER_IMAGE_HEIGHT = "need_fix_header_view_bg_height";
    }

    /**
     * Two keys drop the "enable_" prefix of their Java names: ENABLE_IGNORE_ARTICLE_ITEM_TYPE maps
     * to "ignore_article_item_type" and ENABLE_SCREEN_ROTATE_BY_PLAYER_STATUS to
     * "screen_rotate_by_player_status".
     */
    public interface EmbedConfig {
        String NAME_SPACE = "embed_view";
        // 全屏模式隐藏底部导航栏
        String ENABLE_FULL_SCREEN_HIDE_NAVIGATION_BAR = "enable_full_screen_hide_navigation_bar";
        // 播放器置底
        String ENABLE_PLAYER_AT_BOTTOM = "enable_player_at_bottom";
        // 忽略文章条目类型
        String ENABLE_IGNORE_ARTICLE_ITEM_TYPE = "ignore_article_item_type";
        // 视频宽度修复范围
        String VIDEO_WIDTH_FIX_SCOPE = "video_width_fix_scope";
        // 屏幕转向配合播放器状态
        String ENABLE_SCREEN_ROTATE_BY_PLAYER_STATUS = "screen_rotate_by_player_status";
    }

    /**
     * PRE_INIT_RECORD maps to "need_pre_init_record", adding a "need_" prefix that the name lacks.
     */
    public interface UgcExt {
        String NAME_SPACE = "ugc_ext";
        // 是否预初始化录制
        String PRE_INIT_RECORD = "need_pre_init_record";
        String NEED_ABORT_SUBMIT_WHEN_DESTROYED = "need_abort_submit_when_destroyed";
    }

    public interface PosterShare {
        String NAME_SPACE = "poster_share";
        /**
         * The string includes "ugc", which the constant name does not.
         */
        String NEED_CHANGE_GENERATE_CAPTURE_DELAY_TIME = "need_change_ugc_generate_capture_delay_time";
    }

    public interface LiveRoomEmotion {
        /**
         * Another interface whose namespace field has a longer name,
         * LIVE_EMOTION_CONFIG_NAME_SPACE, rather than NAME_SPACE.
         */
        String LIVE_EMOTION_CONFIG_NAME_SPACE = "live_room_emotion_config";

        /**是否启用过期清理策略*/
        String ENABLE_EXPIRATION_CLEAN_STRATEGY = "enable_expiration_clean_strategy";

        /**是否删除表情包目录*/
        String ENABLE_DELETE_EMOTION_DIR = "enable_delete_emotion_dir";

        /**是否预加载表情包资源*/
        String ENABLE_PRELOAD_EMOTION_RESOURCE = "enable_preload_emotion_resource";

        /**点击回到直播时是否需要反注册*/
        String NEED_UNREG_WHEN_CLICK_BACK_2_LIVE = "need_unreg_when_click_back_2_live";

        /**是否校验表情包资源签名*/
        String ENABLE_EMOTION_RESOURCE_CHECK_SIGN = "enable_emotion_resource_check_sign";

        /**表情包过期时间*/
        String EMOTION_PACKAGE_EXPIRATION_TIME = "emotion_package_expiration_time";

        /**设置表情包下载重试次数*/
        String EMOTION_DOWNLOAD_RETRY_TIMES = "emotion_download_retry_times";

    }
    public interface ImmersiveConfig {
        /**
         * The namespace string "lark_opt_config" shares no word with the interface name, so
         * entries for these keys are found only under that string.
         */
        String NAME_SPACE = "lark_opt_config";
        /**
         * 仅支持横竖屏切换
         */
        String IS_ONLY_SUPPORT_SCREEN_CHANGE = "is_only_support_screen_change";

        String USE_SOOMTH_PLAY = "use_soomth_play";
        String ENABLE_USE_NEW_DEFAULT_VIDEO = "enable_use_new_default_video";
        String PRELOAD_VIDEO_COUNT = "preload_video_count";

        String GET_MAX_EXIT_WINDOW_TIPS_COUNT = "get_max_exit_window_tips_count";
        String GET_MAX_START_PLAY_TIPS_COUNT = "get_max_start_play_tips_count";
        /**
         * The string adds an "immersive_" prefix and reads "has_changed", so it is not the
         * lower-case form of the Java name.
         */
        String ARTICLE_PLAY_URL_CHANGE_TIPS = "immersive_article_play_url_has_changed_tips";
        String RESET_PLAY_POSITION_WHEN_START_PLAY = "reset_play_position_when_start_play";
        String REQUEST_LANDSCAPE_DATA_ENABLE = "is_request_landscape_data_enabled";
        String FILTER_LANDSCAPE_DATA_ENABLE = "filter_landscape_data_enabled";
        /**
         * The string is "landscape_rt_request_delay_time". Its two neighbours end in "_enabled"
         * where their names say ENABLE, and the first also adds "is_".
         */
        String REQUEST_LANDSCAPE_DATA_DURATION = "landscape_rt_request_delay_time";

        /**
         * This brand list, FIX_STATUS_BAR_DOWN_BRAND_WHITE_LIST and
         * FIX_IGNORE_FORCE_DARK_WHITE_LIST are three distinct keys, so each list is configured
         * separately.
         */
        String BRAND_WHITE_LIST = "brand_white_list";

        String ENABLE_LISTEN_VIDEO_POSITIVE = "enable_listen_video_positive";
        String ENABLE_AUTO_CLEAR_BUNDLE_CACHE = "enable_auto_clear_bundle_cache";

        String ENABLE_INTERRUPT_DUPLICATE_PLAY = "enable_interrupt_duplicate_play";

        String ENABLE_NEW_CONTAINER_SIZE = "enable_new_container_size";
        String ENABLE_DEVICE_WIDTH_CAL = "enable_device_width_cal";

        String ENABLE_CHECK_SELF_IS_TOP = "enable_check_self_is_top";
        String ENABLE_GESTURE_IN_LISTEN_VIDEO_WINDOW = "enable_gesture_in_listen_video_window";
        String ENABLE_CLOSE_WINDOW_WHEN_OPEN_LISTEN_VIDEO = "enable_close_window_when_open_listen_video";
        String ENABLE_ENTER_BACKGROUND_TOUCH_INTERRUPT = "enable_enter_background_touch_interrupt";

        String ENABLE_SELECTED_DEFINITION_PRELOAD = "enable_selected_definition_preload";

        String ENABLE_PRELOAD_BY_DEFINITION = "enable_preload_by_definition";
        String ENABLE_AUDIO_NEW_SCHEME = "enable_audio_new_scheme";
        String LAYOUT_RETRY_TIMES = "layout_retry_times";
        String ENABLE_INTERCEPTOR_AUDIO_PLAY_EVENT = "enable_interceptor_audio_play_event";
        //按列表文章播放
        String ENABLE_PLAY_BY_LIST_ARTICLE = "enable_play_by_list_article";

        String ENABLE_ACTIVITY_UTILS_TOP_ACTIVITY = "enable_activity_utils_top_activity";

        /**
         * This key and VIDEO_SCREEN_ROTATE_ENABLE differ only by "immersive_" in their strings,
         * "is_immersive_gravity_change_orientation_entry_showable" against
         * "is_gravity_change_orientation_entry_showable". Both names end in ENABLE while both
         * strings end in "showable".
         */
        String IMMERSIVE_VIDEO_SCREEN_ROTATE_ENABLE = "is_immersive_gravity_change_orientation_entry_showable";

        String ENABLE_LYRIC_SCROLL_INTERRUPT = "enable_lyric_scroll_interrupt";

        String VIDEO_SCREEN_ROTATE_ENABLE = "is_gravity_change_orientation_entry_showable";

        String ENABLE_VIDEO_LAYOUT_RESET = "enable_video_layout_reset";
        String ENABLE_RESET_WIDGET_LAYOUT = "enable_reset_widget_layout";

        String SCREEN_EXTRA_LAYOUT_SPACE_COUNT = "screen_extra_layout_space_count";
        String GET_RATE_TOUCH_DISTANCE = "get_rate_touch_distance";

        String GET_SCREEN_MAX_DIFF_SIZE = "get_screen_max_diff_size";

        String ENABLE_IGNORE_IMAGE_SIZE_POINT = "enable_ignore_image_size_point";

        String IS_VIDEO_REPLACE_REQUEST_FOLLOW_BIZ = "is_video_replace_request_follow_biz";

        // 沉浸式内存泄漏修复
        String ENABLE_FIX_MEMORY_LEAK = "enable_fix_memory_leak";
        //进入时是否弹出评论
        String NEED_POP_COMMENT_WHEN_ENTRY = "need_pop_comment_when_entry";
        String POP_COMMENT_WHEN_ENTRY_TIMEOUT = "pop_comment_when_entry_timeout";

        String IMMERSIVE_PLAYER_TIMEOUT_MILLIS = "immersive_player_timeout_millis";
        String IMMERSIVE_PLAYER_NETWORK_RETRY_COUNT = "immersive_player_network_retry_count";

        /**
         * The string names a title content, "immersive_share_title_content", not a button text as
         * the Java name does.
         */
        String IMMERSIVE_SHARE_BUTTON_TEXT = "immersive_share_title_content";

        String IMMERSIVE_LANDSCAPE_ENABLE = "immersive_landscape_enable";

        /**
         * The string is "immersive_check_card_article", without the "enable_" of the Java name.
         */
        String ENABLE_CHECK_CARD_ARTICLE = "immersive_check_card_article";

        String IMMERSIVE_LOADING_DELAY_SHOW_TIME = "immersive_loading_delay_show_time";

        String ENABLE_RELEASE_FUNCTION_CONTROLLER = "enable_release_function_controller";
        String ENABLE_RELEASE_ALL_CONTROLLER_WHEN_FULLSCREEN = "enable_release_all_controller_when_fullscreen";

        String NEED_SET_COVER_GONE_WITH_ALPHA_ANIMATION = "need_set_cover_gone_with_alpha_animation";

        String FIX_STATUS_BAR_DOWN_BRAND_WHITE_LIST = "fix_status_bar_down_brand_white_list";

        String ENABLE_IMMERSIVE_PLAY_ERROR_RETRY = "enable_immersive_play_error_retry";

        String ENABLE_KEEP_SCREEN_ALIVE = "enable_keep_screen_alive";

        String ENABLE_MOBILE_NET_TIPS = "enable_mobile_net_tips";

        String IMMERSIVE_ENABLE_STATE_CHANGE_LISTENER = "immersive_enable_state_change_listener";

        String IMMERSIVE_ENABLE_FORCE_DESTROY_VIDEO = "immersive_enable_force_destroy_video";
        //标题标签是否启用运营标记
        String TITLE_TAG_ENABLE_OP_MARK = "title_tag_enable_opmark";
        String IMMERSIVE_ENABLE_STOP_VIDEO_WHEN_COMPENSATE = "immersive_enable_stop_video_when_compensate";
        /**
         * The same string "enable_limit_video_cover_size" is declared again in
         * ImmersiveFunctionConfig. The two fields are independent, and which entry is read depends
         * on the namespace each is paired with.
         */
        String ENABLE_LIMIT_VIDEO_COVER_SIZE = "enable_limit_video_cover_size";
        String TITLE_SUPPORT_MULTIPLE_LABEL = "title_support_multiple_label";

        /**
         * The string speaks of a subscribe panel, "is_continue_show_subscribe_panel_enabled",
         * where the name says tips.
         */
        String ENABLE_CONTINUE_SHOW_SUBSCRIBE_TIPS = "is_continue_show_subscribe_panel_enabled";
        String ENABLE_COMMON_IGNORE_FORCE_DARK = "enable_common_ignore_force_dark";
        String FIX_IGNORE_FORCE_DARK_WHITE_LIST = "fix_ignore_force_dark_white_list";
        String STIMMERSIVE_LIVE_WINDOW_IS_ALWAYS_RESUME_STATUS = "stimmersive_live_window_is_always_resume_status";
        String IMMERSIVE_ENABLE_PAD_SCALE = "immersive_enable_pad_scale";
        String IMMERSIVE_ENABLE_CHECK_UNKNOWN_PLAY_STATE = "immersive_enable_check_unknown_play_state";
        String ENABLE_USE_CONTROL_BY_SERVER = "enable_use_control_by_server";
        // 全屏时距离下端的边距
        String FULL_SCREEN_BOTTOM_MARGIN = "full_screen_bottom_margin";

    }

    public interface EpisodeConfig {
        String NAME_SPACE = "episode_player_config";
        String DISABLE_RESUME_PLAY_FROM_OTHER_PAGE = "disable_resume_play_from_other_page";
        String ENABLE_AUTO_PULL_DOWN_TO_REFRESH = "enable_auto_pull_down_to_refresh";
        String ENABLE_DISPATCH_VIDEO_CONTROLLER = "enable_dispatch_video_controller";
        String ENABLE_EPISODE_CACHE_DATA = "enable_episode_cache_data";
        String ENABLE_FIX_CHANGE_COMMENT_COUNT = "enable_fix_change_comment_count";
        String ENABLE_RELOAD_FIRST_ARTICLE_DATA = "enable_reload_first_article_data";
        /**
         * The string "enable_reload_empty_article_data" has no "seed", so that word appears only
         * in the Java name.
         */
        String ENABLE_RELOAD_SEED_ARTICLE_WHEN_EMPTY = "enable_reload_empty_article_data";
        /**
         * The four remove-duplicate keys, plain, group, replace-in-place and single, are separate
         * strings, so each can be set without the others.
         */
        String ENABLE_REMOVE_DUPLICATE_DATA = "enable_remove_duplicate_data";
        String ENABLE_REMOVE_GROUP_DUPLICATE_DATA = "enable_remove_group_duplicate_data";
        String ENABLE_REMOVE_RECYCLE_VIEW_ITEM_ANIMATION = "enable_remove_recycle_view_item_animation";
        String ENABLE_REMOVE_REPLACE_IN_PLACE_DUPLICATE_DATA = "enable_remove_replace_in_place_duplicate_data";
        String ENABLE_REMOVE_SINGLE_DUPLICATE_DATA = "enable_remove_single_duplicate_data";
        String ENABLE_SEAMLESS_SWITCH_EPISODE_PLAYER = "enable_seamless_switch_episode_player";
        String ENABLE_VIDEO_CHOICE_EPISODE = "enable_video_choice_episode";
        String EPISODE_CHANGE_LOADING_TEXT = "episode_change_loading_text";
        String EPISODE_PLAY_RECORD_SAVE_TIME = "episode_play_record_save_time";
        /**
         * The string "episode_replace_video_request_count" contains neither "preload" nor "max",
         * unlike the Java name, while PRELOAD_EPISODE_RETRY_MAX_COUNT below keeps its name as its
         * string.
         */
        String PRELOAD_EPISODE_MAX_COUNT = "episode_replace_video_request_count";
        String PRELOAD_EPISODE_RETRY_MAX_COUNT = "preload_episode_retry_max_count";
        String SKIP_VIDEO_START_COMPENSATE = "skip_video_start_compensate";
        String TRIGGER_PRELOAD_EPISODE_COUNT = "trigger_preload_episode_count";
    }

    public interface ImmersiveUIConfig {
        String NAME_SPACE = "immersive_ui_config";
        /**
         * The four tips keys cover each pairing of lock or unlock with the plain or "untouch"
         * form, giving 2 × 2 = 4 separate entries.
         */
        String BOTTOM_SPEED_LOCK_TIPS = "bottom_speed_lock_tips";
        String BOTTOM_SPEED_UNLOCK_TIPS = "bottom_speed_unlock_tips";
        String BOTTOM_SPEED_UNTOUCH_LOCK_TIPS = "bottom_speed_untouch_lock_tips";
        String BOTTOM_SPEED_UNTOUCH_UNLOCK_TIPS = "bottom_speed_untouch_unlock_tips";
    }

    public interface ImmersiveFunctionConfig {
        String NAME_SPACE = "immersive_function_config";
        /**
         * The CONFIG_ prefix exists only in the Java names; the strings start directly with the
         * feature, as in "cast_hidden".
         */
        String CONFIG_CAST_HIDDEN = "cast_hidden";
        String CONFIG_CLARITY_HIDDEN = "clarity_hidden";
        String CONFIG_PLAY_SETTING_HIDDEN = "play_setting_hidden";
        String CONFIG_SPEED_HIDDEN = "speed_hidden";
        String CONFIG_CLEAR_SCREEN_HIDDEN = "clear_screen_hidden";
        String CONFIG_SILENT_PLAY_ALERT_DESC = "silent_play_alert_desc";
        /**
         * This is the same string as ImmersiveConfig.ENABLE_LIMIT_VIDEO_COVER_SIZE, but it is
         * paired with "immersive_function_config" rather than "lark_opt_config".
         */
        String ENABLE_LIMIT_VIDEO_COVER_SIZE = "enable_limit_video_cover_size";
        String ENABLE_TOAST_STYLE_TIPS = "enable_toast_style_tips";
    }

    public interface ImmersiveListenVideoConfig {
        /**
         * The interface declares only its namespace; no key constant here belongs to it.
         */
        String NAME_SPACE = "immersive_listen_video_config";
    }

    public interface STTvConfig {
        String NAME_SPACE = "tv_config";
        String ENABLE_PANEL_ANIMATION = "enable_panel_animation";
        String ENABLE_TV_DISPLAY_SORT = "enable_tv_display_sort";
    }

    /**
     * DEFAULT_MOOC_FAV_TIPS maps to "add_mooc_fav_tips", so the add and remove tips keys differ in
     * their first word, "add" and "remove", and neither string contains "default".
     */
    public interface MoocConfig {
        String NAME_SPACE = "mooc_config";
        //添加收藏的提示语
        String DEFAULT_MOOC_FAV_TIPS  = "add_mooc_fav_tips";
        //取消收藏的提示语
        String REMOVE_MOOC_FAV_TIPS = "remove_mooc_fav_tips";
    }

}
