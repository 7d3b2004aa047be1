/*
 * Holds the shared constants of the immersive video feature: preference and bundle keys, icon and
 * comment-mode codes, bit flags for animation and reset scope, and the int event ids that player
 * widgets and pages pass around. Event ids are grouped by range: 10001 onward for the header area,
 * 20001 onward for card content, and 30001 onward for player and dialog events. The 300xx ids are
 * spread through the class out of numeric order, so the whole class has to be checked before a new
 * value is picked.
 */
package com.alibaba.android.uc.business.bailing.constant;

/**
 * Desc:百灵视频相关常量
 */
public class ImmersiveConst {

    public static final String BAI_LING_GUIDE_VIEW = "bailing_guide_view";
    /**
     * Positions 0 to 2 pick the like, comment and share icons.
     */
    public static final int BAI_LING_LIKE_ICON = 0;
    public static final int BAI_LING_COMMENT_ICON = 1;
    public static final int BAI_LING_SHARE_ICON = 2;

    public static final String BAI_LING_SOUND_GUIDE = "bailing_sound_guide";
    /**
     * Comment input modes: 1 for a plain comment, 2 for a reply.
     */
    public static final int BAI_LING_COMMENT_DEFAULT = 1;
    public static final int BAI_LING_COMMENT_REPLY = 2;

    /**
     * LAN and PRO are separate bits, so ALL equals LAN | PRO (1 | 2 = 3), and a mode can be tested
     * with a bitwise AND against either flag.
     */
    public static final int BAI_LING_ANIMATION_LAN = 1;
    public static final int BAI_LING_ANIMATION_PRO = 2;
    public static final int BAI_LING_ANIMATION_ALL = 3;

    /**
     * Scopes are bit flags: COVER is 0x0001 and VIDEO is 0x0010, so ALL is 0x0011. For example,
     * (scope & BAI_LING_RESET_SCOPE_VIDEO) != 0 holds for both ALL and VIDEO, but not for COVER.
     */
    public static final int BAI_LING_RESET_SCOPE_ALL = 0x0001 | 0x0010;
    public static final int BAI_LING_RESET_SCOPE_COVER = 0x0001;
    public static final int BAI_LING_RESET_SCOPE_VIDEO = 0x0010;

    /**
     * Keys that pair a type value with an id value.
     */
    public static final String WM_TYPE = "wm_type";
    public static final String WM_ID = "wm_id";

    /**
     * Pattern for String.format with one string argument; formatting it with "3" yields "card_3".
     */
    public static final String STYLE_PRE = "card_%s";

    //---------------------以下是百灵player相关------------------------

    //资源位+坑位+动作
    public static final int SCROLL_TO_NEXT = 30001;

    /**
     * These continue the 30001 range that SCROLL_TO_NEXT opens.
     */
    public static final int GUIDE_VIEW_EXIT = 30002;//退出沉浸式场景事件
    public static final int JUMP_TO_ARTICLE_PAGE = 30003;//跳转详情页事件
    public static final int CLICK_TO_REPLAY = 30004;//重播

    // 头部功能区  从10001开始
    public static final int CLICK_LIKE = 10001;//点赞
    /**
     * Header ids run 10001 to 10003 in the order like, comment, share; the content ids below
     * mirror that order from 20001.
     */
    public static final int CLICK_COMMENT = 10002;//评论
    public static final int CLICK_SHARE = 10003;//分享
    // 内容区  从20001开始
    public static final int CARD_SOURCE_CLICK = 20001;
    /**
     * Content-area ids follow the 20001 start, so a new card action would take the next number
     * after 20003.
     */
    public static final int CARD_LIKE_CLICK = 20002;
    public static final int CARD_SHARE_CLICK = 20003;
    // 弹窗  从30001开始
    //------------------------------------

    public static final String IMMERSIVE_TRANSFER_DATA_KEY = "immersive_transfer_data_key";//二楼数据传递
    public static final String IMMERSIVE_TRANSFER_REUSE_PLAYER_KEY = "immersive_transfer_reuse_player_key";//二楼复用播放器的key 跟传递数据的key配合使用


    /**
     * Map keys for transfer info carried along with a page; one key belongs to the feed, the other
     * to recommendation data.
     */
    public static final String KEY_IFLOW_TRANSFER_INFO = "iflow_transfer_info_map";
    public static final String KEY_RECO_TRANSFER_INFO = "wmreco_transfer_info";

    /**
     * From here the values are not in source order: 30008 comes before 30005 and 30006, so the
     * position of a line says nothing about its value.
     */
    public static final int IMMERSIVE_VIDEO_PLAY_COMPLETED = 30008;// 沉浸式播放器播放完成
    public static final int CLICK_RETRY_LOAD_IMMERSIVE_LIST = 30005;// 点击重试加载新的沉浸式播放器列表
    public static final int JUMP_TO_TOPIC_PAGE = 30006;//跳转到话题详情页

    public static final String KEY_CHANNEL_ITEM = "channel_item";

    /**
     * Bundle key for a comment model handed to the immersive page.
     */
    public static final String KEY_IMMERSIVE_COMMENT_MODEL = "immersive_comment_model";
    //三种卡片的场景点 作为沉浸式卡片时 使用
    public static final String BAI_LING_CARD_SCENE_IMMERSIVE = "1";
    //作为首页卡片时 使用
    public static final String BAI_LING_CARD_SCENE_HOME = "2";

    /**
     * Normal playback rate, used as the speed when none has been chosen.
     */
    public static final float DEFAULT_SPEED = 1.0f;

    /**
     * Ids from here up to 30036 are dialog, live, episode and share events sent through the same
     * event channel as the ids above.
     */
    public static final int OPEN_IMMERSIVE_COMMENT_DETAIL_SHEET_DIALOG = 30010;

    //沉浸式二楼场景
    public static final int KEY_IMMERSIVE_REQUEST_REDIRECTION = 30011;

    //打开注册屏幕方向改变
    public static final int OPEN_IMMERSIVE_REGISTER_SCREEN_ROTATE = 30012;

    public static final int IMMERSIVE_LIVE_GOTO_NEXT = 30013;//开播页到下一页

    public static final int IMMERSIVE_LIVE_JUMP_LIVE_ROOM = 30014;//对该主播直接点击跳转直播间

    public static final int IMMERSIVE_QUERY_LIVE_ROOM_INFO = 30015;//查询直播间卡片信息

    /**
     * Kept as a String, not an int, so callers must compare it with equals rather than ==.
     */
    public static final String IMMERSIVE_DELETE_LIVE_TYPE = "6";//6为底层开播的流式数据
    public static final int IMMERSIVE_LIVE_CARD_DELETE = 30016;//该主播的卡片被删除
    public static final String KEY_IMMERSIVE_LIVE_CARD_SCENCE = "immersive_live_card_scence";
    public static final int IMMERSIVE_EXIT_FULL_SCREEN = 30017;//直播退出全屏
    public static final int OPEN_IMMERSIVE_FULL_SCREEN = 30018;//直播进入全屏

    //横屏数据回滚
    public static final int LANDSCAPE_DATA_ROLLBACK = 30019;

    /**
     * Float bounds of a scale ratio range; a ratio outside them lies beyond what these constants
     * allow.
     */
    public static final float MIN_SCALE_RATIO = 0.5f;
    public static final float MAX_SCALE_RATIO = 0.64285713f;

    /**
     * Preference key recording whether the long-press speed tip has already been shown.
     */
    public static final String KEY_SPEED_LONG_PRESSED_TIP_SHOW = "speed_long_pressed_tip_show";
    public static final int IMMERSIVE_SPEED_ITEM_SELECT = 30021;
    public static final int SPEED_GUIDE_TOUCH_EVENT_ID = 30022;

    public static final String IMMERSIVE_PART_FIRST_ITEM = "immersive_part_first_item";//第一个视频上一集None
    public static final String IMMERSIVE_PART_LAST_ITEM = "immersive_part_last_item";//最后一个视频下一集None
    /**
     * Keys under which the first-item flag, the last-item flag and the id of an episode part are
     * stored.
     */
    public static final String IMMERSIVE_PART_ID = "immersive_part_id";

    public static final int IMMERSIVE_SHARE_MUTE_CLICK = 30024;//静音
    public static final int IMMERSIVE_SHARE_QUALITY_ITEM_CLICK = 30025;//清晰度
    public static final int IMMERSIVE_SHARE_MULTISCREEN_ITEM_CLICK = 30026;// 多屏互动
    public static final int IMMERSIVE_CHECK_BIZ_EXPAND_STATUS_CHANGE = 30027; //业务方在这里判断是否需要重置一些按钮状态
    public static final int IMMERSIVE_WIDGET_RESET_VIDEO_LAYOUT = 30028;

    public static final int OPEN_EPISODE_IMMERSIVE_DIALOG = 30029;

    public static final int OPEN_IMMERSIVE_DIALOG_MANAGER = 30030;

    public static final int OPEN_IMMERSIVE_EPISODE_WINDOW = 30031;
    public static final int IMMERSIVE_UPDATE_EPISODE_COVER_WINDOW = 30032;
    public static final int IMMERSIVE_SHARE_CLEAR_SCREEN_CLICK = 30033;

    public static final int IMMERSIVE_EPISODE_BRIEF_TITLE_CLICK = 30034;
    public static final int IMMERSIVE_EPISODE_BRIEF_DETAIL_CLOSE = 30035;
    /**
     * Flag key marking a listen-video page that was opened from an episode.
     */
    public static final String IMMERSIVE_OPEN_LISTEN_VIDEO_FROM_EPISODE = "immersive_open_listen_video_from_episode";
    public static final int IMMERSIVE_TO_PORTRAIT_LIVE_ROOM = 30036;


    /**
     * Keys for listen-video state: a comment that started there, the beginner audio guide, and
     * whether the play list has been shown.
     */
    public static final String KEY_COMMENT_FROM_LISTEN_VIDEO = "comment_from_listen_video";
    public static final String KEY_IMMERSIVE_BEGINNER_GUID_AUDIO = "immersive_beginner_guid_audio";
    public static final String KEY_LISTEN_VIDEO_PLAY_LIST_SHOW = "listen_video_play_list_show";//判断沉浸式播放列表有没有显示过

    // 短剧底层互调是否需要使用单独的数据类
    public static final String IMMERSIVE_ENABLE_PLAY_LIST_MANAGER_DATA = "immersive_enable_play_list_manager_data";

    // 短剧 CellSpmId
    public static final String CLICK_MODULE_PLAYER_TOOLS = "player_tools_mdl"; // 播放器 模块
    public static final String CLICK_ELEMENT_CHOICE_EPISODE = "player_selectv_entrance_btn";//选集
    public static final String CLICK_ELEMENT_EPISODE_ITEM = "whole";//选集子集项

    // 短剧 视频事件上报
    public static final String VIDEO_BAR_BTN = "video_bar_btn";    // 点击进度条事件
    public static final String VIDEO_PAUSE_BTN = "video_pause_btn";    // 暂停/播放事件
    public static final String VIDEO_AUTO_NEXT_BTN = "video_auto_next_btn";    // 自动连播下一集事件
    public static final String VIDEO_GESTURE_NEXT = "video_gesture_next_btn";    // 滑动切换全景项
    public static final String VIDEO_TITLE_BTN = "video_title_btn";
    public static final String PLAY_RESUME_BTN = "play_resume_btn";
}
