/*
 * Shared keys, codes and string values for client event statistics: query keys for read ids and
 * source, share fields, action codes, video play status, scene and access values, action sources,
 * and nested Module and Element name sets. All members are implicitly public static final, and the
 * nested interfaces are implicitly static. Numeric groups reuse the same values, so a number only
 * has meaning within its own group.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

public interface ClientEventConst {
    /**
     * A compile-time constant, so javac folds any if-test on it and drops the guarded code while
     * it stays false.
     */
    boolean CLIENT_EVENT_LOG_ENABLE = false;

    /**
     * Query parameter names for the current read id, the referring read id and the source.
     */
    String QUERY_KEY_READID = "read_id";
    String QUERY_KEY_REF_READID = "ref_read_id";
    String QUERY_KEY_SOURCE = "source";
    /**
     * 分享相关
     */
    String SHARE_DEFAULT = "0";
    /**
     * Share flags are strings, "0" for the default share and "1" for a custom one, not ints.
     */
    String SHARE_CUSTOM = "1";

    String SHARE_PREFIX = "share_";
    String SHARE_SUFFIX = "_btn";
    /**
     * Field key and default values for a share event's part, module and positions; both positions
     * default to the string "0".
     */
    String SHARE_PART_ID = "part_id";
    String SHARE_MODULE = "card_share";
    String SHARE_MODULE_POSITION_DEFAULT = "0";
    String SHARE_ELEMENT_POSITION_DEFAULT = "0";

    String SHARE_IS_PIC = "is_pic";
    String SHARE_IS_TIPS = "is_tips";

    //ugc视频分享
    String SHARE_STUDY_VIDEO_CONTINUE = "study_video_continue";

    /**
     * Action codes are sparse (1, 2, 4, 6, 8, 9, 15, 20, 51, 55, 56, 58, 59), so they are codes,
     * not indexes; ACTION_1_READ_ARTICLE is the action that AudioAlbumStatHelper.buildItems sets.
     */
    int ACTION_1_READ_ARTICLE = 1;
    int ACTION_2_SHARE = 2;
    int ACTION_4_FAVORITE = 4;
    int ACTION_ARTICLE_8_LIKE_CONFIRM = 8;// 文章赞确认
    int ACTION_ARTICLE_9_LIKE_CANCEL = 9;// 文章赞取消

    int ACTION_6_NOT_LIKE = 6;
    int ACTION_15_VIDEO_PLAY = 15;//视频播放
    int ACTION_51_USER_LOG = 51; // 用户行为埋点
    int ACTION_20_ARTICLE_SHOW = 20;
    int ACTION_55_COMMENT_AREA_NAVI = 55; // 评论区
    // 发赞成功、送礼成功 等
    int ACTION_56_COMMENT_INPUT_CLICK = 56; // 评论_赞、评论_输入框
    int ACTION_58_OPEN_FROM_OUTER = 58; // 频道消息-打开日志
    int ACTION_59_LIVE_HEART_BEAT = 59; // 声频直播-心跳
    /**
     * VideoStatInfo
     */
    int VIDEO_PLAY_STATUS_STOP = 1;
    //////////// actionScene //////////////
    int VIDEO_SCENE_LIST = 0;
    /**
     * Scene values run 0, 1, 3, 4, 5 with 2 unused; VIDEO_IMMERSIVE_LIVE_PAGE continues this set
     * even though its name lacks SCENE.
     */
    int VIDEO_SCENE_LANDING_PAGE = 1;
    int VIDEO_SCENE_IMMERSIVE_PAGE = 3;
    int VIDEO_SCENE_EMBED = 4;
    int VIDEO_IMMERSIVE_LIVE_PAGE = 5;
    int VIDEO_ERROR_TYPE_MEDIAPLAYER = 0;
    //  VIDEO_PLAY_ACCESS_LISTEN = listen; // 听(开音频) 听视频
    String VIDEO_PLAY_ACCESS_LISTEN = "listen";
    //  VIDEO_PLAY_ACCESS_WATCH = watch; // 看(开画面，无论是否开音频) 看视频
    String VIDEO_PLAY_ACCESS_WATCH = "watch";
    //////////// local source(页面中action来源) //////
    String SOURCE_DEFAULT = "default";
    /**
     * Source strings for where on a page an action came from; AudioAlbumStatHelper copies its
     * source argument onto the item as given, without checking it against this set.
     */
    String SOURCE_LIST = "list";
    String SOURCE_BROADCAST_ROOM = "broadcast_room";
    String SOURCE_FAV_LIST = "fav_list";
    String SOURCE_AUDIO_PLAYER = "audio_player";
    String SOURCE_LARK = "lark";
    String SOURCE_ALBUM = "album";
    String SOURCE_ALBUM_DETAIL = "album_detail";
    String SOURCE_SHARE = "share";
    String SOURCE_MIX_VIDEO = "mix_video";
    String SOURCE_UGC_PLAYER = "ugc_player";

    /**
     * Short query keys for the parent item's id and type.
     */
    String QUERY_KEY_PARENT_ITEM_ID = "pid";
    String QUERY_KEY_PARENT_ITEM_TYPE = "ptype";
    /////////// module ////////////////////
    interface Module {
        /**
         * Module values mostly end in _mdl, but FLOATING_AUDIO and TOOLBAR do not, and
         * LISTEN_VIDEO_BOTTOM_MDL and PAGE_CONTENT_END_TOOLBAR hold values that differ from their
         * names, so match on the value, not the constant name.
         */
        String FEEDS_CARD = "feeds_card_mdl";
        String PAGE_CONTENT = "page_content_mdl";
        String HOMEPAGE_TOP = "homepage_top_mdl";
        String LIST_CARD_TOOLBAR = "list_card_toolbar_mdl";
        String PAGE_TOP_TOOLBAR = "page_top_toolbar_mdl";
        String PAGE_BOTTOM_TOOLBAR = "page_bottom_toolbar_mdl";
        String PAGE_CONTENT_END_TOOLBAR = "page_content_end_mdl";
        String LIST_CARD_TOOLS_MDL = "list_card_tools_mdl";
        String IMMERSE_TOOLS_MDL = "immerse_tools_mdl";
        String PAGE_CONTENT_TOPBAR = "page_content_topbar_mdl";
        String LIST_CARD = "list_card_mdl";
        String FLOATING_AUDIO = "floating_audio";
        String PLAY_CONTROL_TOOLS_MDL = "play_control_tools_mdl";
        String LISTEN_VIDEO_BOTTOM_MDL = "listen_immersive_bottom_mdl";
        String LIVE_TOOL_MDL = "live_tools_mdl";
        String CARD_DEFAULT_MDL = "card_default_mdl";

        String PLAYER_VIEW_MDL = "player_view_mdl";
        String TOOLBAR = "tool_bar";
    }

    /////////// element ////////////////////
    interface Element {
        //card
        String RECOMMEND_LIST_BTN = "Audio_Show";
        /**
         * RECOMMEND_LIST_BTN above maps to "Audio_Show", which breaks the lowercase _btn pattern
         * most element values follow, so compare values exactly, case included.
         */
        String COMMENT_BTN = "comment_btn";

        String PLAY_EPISODE_SELECT_BTN = "play_episode_select_btn";
        String PLAY_EPISODE_NEXT_BTN = "play_episode_next_btn";

        String SINGLE_PLAY_MODE = "single_play_mode_btn";
        String SEQUENTIAL_PLAY_MODE = "sequential_play_mode_btn";
        String RANDOM_PLAY_MODE_BTN = "random_play_mode_btn";
        //点赞
        String LIKE_CONFIRM = "like_confirm_btn";
        String LIKE_CANCEL = "like_cancel_btn";

        //收藏
        String COLLECTION_CONFIRM = "collection_confirm_btn";
        String COLLECTION_CANCEL = "collection_cancel_btn";

        //data启动、退订
        String SUBSCRIBE_CONFIRM = "subscribe_confirm_btn";
        String SUBSCRIBE_CANCEL = "subscribe_cancel_btn";
        String SUBSCRIBE_PULL = "subscribe_pull_btn";

        //点击媒体icon
        String SUBSCRIBE_ICON = "media_icon";

        //分享
        String SHARED_ELEMENT = "share_evoke_btn";

        //评论
        String COMMENT_CONFIRM = "comment_confirm_btn";
        String COMMENT_CANCEL = "comment_cancel_btn";
        String COMMENT_WRITE_CMT_BTN = "write_cmt_btn";
        String COMMENT_QUICK_ENTRANCE_BTN = "comment_quick_entrance_btn";
        String COMMENT_MEME_ENTRANCE_BTN = "comment_meme_entrance_btn";

        //预约添加/取消添加
        String LIVE_BOOKING_CONFIRM_BTN = "live_booking_confirm_btn";
        String LIVE_BOOKING_CANCEL_BTN = "live_booking_cancel_btn";
        //入口没兴趣
        String LOSS_INTERESTED = "loss_interested_btn";

        //VR视频手势
        String VR_GESTURE = "vr_gesture_btn";

        //沉浸式入口
        String IMMERSE_JUMP_TO_LIVE_ROOM = "whole";

        String MINI_PROGRAM_GOTO = "mini_program_goto_btn";

        //平台入口
        String PLATFORM_ENTRANCE = "platform_entrance_btn";

        // 打礼物
        String COMMENT_GIFT_ENTRANCE_BTN = "comment_gift_entrance_btn";
        // 选择礼物
        String COMMENT_GIFT_SELECT_BTN = "comment_gift_select_btn";
        // 打礼物提交btn
        String COMMENT_GIFT_SEND_BTN = "comment_gift_send_btn";
        // 添加位置btn
        String COMMENT_ADD_LOCATION_BTN = "comment_add_location_btn";

        //确定收藏mooc
        String MOOC_COLLECTION_CONFIRM = "mooc_add_record_btn";
        //取消收藏mooc
        String MOOC_COLLECTION_CANCEL = "mooc_cancel_record_btn";


        // 定时关闭
        String TIME_CLOSE_BTN = "time_close_btn";
        // 定时关闭设置button
        String TIME_CLOSE_SETUP_BTN = "time_close_setup_btn";
    }

}
