/*
 * Holds the key names and fixed values used when building argument maps for statistics events,
 * plus int codes for immersive page types. The constants are implicitly public, static and final,
 * so callers read them as ContentArgs.X or by implementing the interface. Each one is a
 * compile-time constant, so its value is copied into calling classes when they compile, and
 * changing a value here only takes effect once those classes are rebuilt.
 */
package com.alibaba.android.uc.base.stastistic.seer;

public interface ContentArgs {

    String ACTION_SCENE_LISTEN_IMMERSIVE = "listen_immersive";

    String ACTION_SCENE = "action_scene";
    String ACTION_TYPE = "action_type";
    String ACTION_SOURCE = "action_source";
    String CONTENT_TITLE = "content_title";
    String CONTENT_ID = "content_id";
    String CONTENT_TYPE = "content_type";
    String ARTICLE = "article";
    String ARTICLE_URL = "article_url";
    String ART_ID = "art_id";
    String COURSE_INFO = "course_info";
    String READ_ID = "read_id";
    String LOCAL_ADCODE = "local_adcode";
    String SOURCE_ID = "source_id";
    String SOURCE_TYPE = "source_type";
    String EXT_CONTENT_INFO = "ext_content_info";
    String MEDIA_ID = "media_id";
    String MEDIA_NAME = "media_name";
    String CID = "cid";
    String PARENT_CID = "parent_cid";
    String CHANNEL_INFO = "channel_info";
    String SOURCE_URL = "source_url";
    String STATUS = "status";
    String RECOMMEND_TYPE = "recommend_type";
    String RECOMMEND_REASON = "recommend_reason";
    /**
     * Holds the same string as EXT_CONTENT_INFO, so both constants address one key: putting a
     * value under each into the same map leaves only the later one.
     */
    String EXT_INFO = "ext_content_info";
    String RECO_ID = "reco_id";
    String RECO_CHANNEL = "reco_channel";
    String AUDIO_RECO_ID = "audio_reco_id";
    String GOODS_ID = "goods_id";
    String URL_HOST = "url_host";
    String REFER_URL = "refer_url";
    String ITEM_ID = "item_id";
    String ITEM_TYPE = "item_type";
    String VIDEO_CLARITY = "clarity";
    /**
     * Same string as PLAY_DIRECTION below, while PLAYER_DIRECTION on the next line is a separate
     * key, "player_direction"; choose by the string the receiver expects, not by the constant
     * name.
     */
    String VIDEO_PLAYER_DIRECTION = "play_direction";
    String PLAYER_DIRECTION = "player_direction";
    String OPEN_LANDSCAPE_WINDOW = "open_landscape_window";
    String SN_CODE = "sn";
    String MULTI_MEDIA_TYPE = "multimedia_type";
    String SIGN_LANGUAGE = "sign_language";
    String GROUP_ID = "group_id";
    String ROOM_ID = "room_id";
    String SCENE_LIST = "list";
    String TAB_ID = "tab_id";
    String UMS_ID = "ums_id";
    String H265_AUTH_URL = "h265_auth_url";
    String H264_AUTH_URL = "h264_auth_url";
    String PLAYER_CORE_ID = "player_core_id";
    String AUTH_TIME_OUT = "auth_time_out";
    String DYNAMIC_BUFFER = "dynamic_buffer";
    String IS_DEGRADE_H264_SOFTWARE = "is_degrade_h264_software";
    String IS_HARDWARE_SUPPORTED = "is_hardware_supported";
    String PAGE_URL = "page_url";
    /**
     * The value is the camel-case "itemId", a different key from ITEM_ID's "item_id", since map
     * keys are matched exactly.
     */
    String SEED_ID = "itemId";
    String DIRECTION = "direction";
    String LIVE_MARK = "live_mark";
    String LIVE_STATUS = "live_status";
    String LIVE_DEMOTE_INFO = "demote_info";
    String LIVE_ERROR_CODE = "error_code";
    String VIDEO_PLAY_SCENE = "play_scene";
    String UMS_URL = "ums_url";
    String UMS_TYPE = "ums_type";
    String FEED_ATTR = "feed_attr";
    String SET_TYPE = "set_type";
    String SET_ID = "set_id";
    String REF_HIGH_LIGHTS_ID = "ref_highlights_id";
    String REF_TAGS_ID = "ref_tags_id";
    String START_TIME = "start_time";
    String END_TIME = "end_time";
    String NAV_ID = "nav_id";
    String NAV_NAME = "nav_name";
    String FROM_CONTENT_ID = "from_content_id";
    String CHANNEL_LIST = "channel_list";
    String STYLE_TYPE = "style_type";
    String LIKE_COUNT = "like_counts";
    String COMMENT_TYPE = "comment_type";
    String NOTICE_TITLE = "notice_title";
    String CF = "cf";
    String CF_TRUE_VALUE = "1";
    String IS_MANUALLY = "is_manually";
    String IS_TIMING = "is_timing";
    /**
     * The string keeps an upper-case A ("from_handle_Action"); string keys are case-sensitive, so
     * any other spelling is a different key.
     */
    String FROM_HANDLE_ACTION = "from_handle_Action";
    String IS_MUTE = "is_mute";
    String HAS_EFFECT = "has_effect";
    /**
     * Int codes, not map keys; the values jump (no constant for 1 or for 11 to 15), so treat them
     * as fixed codes rather than positions in a range.
     */
    int IMMERSIVE_TYPE_CONTENT = 0;
    int IMMERSIVE_TYPE_VR_CONTENT = 2;
    int IMMERSIVE_TYPE_LIVE_CONTENT = 3;
    int IMMERSIVE_TYPE_EPISODE_CONTENT = 4;
    int IMMERSIVE_TYPE_HEADER = 5;
    int IMMERSIVE_LANDSCAPE_CONTENT = 6;
    int IMMERSIVE_TYPE_LISTEN_VIDEO = 7;
    int IMMERSIVE_TYPE_PORTRAIT_LIVE_CONTENT = 8;
    int IMMERSIVE_TYPE_LISTEN_AUDIO = 9;
    int IMMERSIVE_TYPE_PAY_CONTENT = 10;
    int IMMERSIVE_TYPE_PAY_LANDSCAPE_CONTENT = 16;
    int IMMERSIVE_TYPE_VR_LIVE_CONTENT = 4;
    String ST_PHOTO_PARAMETER = "st_photo_parameter";
    String ST_BIZ_FEEDS_EXT_INFO = "st_biz_feeds_ext_info";

    String POSTER_SHARE_TAB = "poster_share";

    String PLAY_TYPE = "play_type";
    String PAGE_STATUS = "page_status";
    String IS_LOGSERVE = "is_logserver";
    String R_DURATION = "r_duration";
    String LIVE_IMMERSIVE = "live_immersive";
    String CONTROL_TYPE = "control_type";
    String SPEED_TYPE = "speed_type";
    String SPEED_LEVEL = "speed_level";
    String PLAY_ACCESS = "play_access";
    String MEDIA_TYPE = "media_type";
    String PLAY_MODE = "play_mode";
    String PLAY_TOOLS_MDL = "play_tools_mdl";

    String EXT_OPTIONAL_INFO = "ext_optional_info";

    String PLAY_DIRECTION = "play_direction";
    /**
     * Direction values "horizontal" and "vertical"; EventArgs.PlayerDirection uses "portrait" and
     * "landscape" instead, so the two sets are not interchangeable.
     */
    String SCREEN_DIRECTION_HORIZONTAL = "horizontal";
    String SCREEN_DIRECTION_VERTICAL = "vertical";


    /** 业务code **/
    String MULTISCREEN_BIZ_TYPE = "MultiScreen";
    /**
     * Business codes mix case styles ("MultiScreen" and "Immersive" against "immersive_dialog"),
     * so copy the exact string when matching on them.
     */
    String IMMERSIVE_BIZ_TYPE = "Immersive";
    String IMMERSIVE_DIALOG_BIZ_TYPE = "immersive_dialog";
    String IMMERSIVE_REDIRECTION_MODULE = "recommend_jump_mdl";
    String IMMERSIVE_REDIRECTION_ELEMENT = "recommend_more_btn";

    /**
     * 是否从百灵页面进入二级页
     * 1 是；空或其他 否
     */
    String KEY_FROM_BAILING_ENTER_IMMERSIVE = "bailing_enter_immersive";
    String IS_BAILING_ENTER_IMMERSIVE = "1";

    // 埋点上报字段
    String KEY_IS_PORTRAIT_LIVE_ROOM_IMMERSIVE = "is_portrait_live_room_immersive";
    String KEY_ONLY_CLICK_FLOATING_BTN_SHOW_FLOATING_WHEN_ACTIVITY_DESTROY = "only_click_floating_btn_show_floating_when_activity_destroy";
    // 二级页 go listen 指令
    String PARAM_KEY_IMMERSIVE_GO_LISTEN = "go_listen";
    /**
     * Same "1" as IS_BAILING_ENTER_IMMERSIVE and CF_TRUE_VALUE; separate constants keep each
     * meaning apart even though the values are equal.
     */
    String PARAM_VALUE_SUCCESS = "1";

    String ORIGIN_SCENE = "origin_scene";

    String CODING_STANDARD = "coding_standard";

    String IS_NORMAL = "is_normal";
    String GUIDE_STYLE = "guide_style";

    String EXT_PARAM = "ext_param";

    String GOODS = "goods";
    /**
     * Close types are the strings "1" and "2", not ints.
     */
    String GOODS_CARD_CLOSE_TYPE_AUTO = "1";
    String GOODS_CARD_CLOSE_TYPE_CLICK = "2";

    String RESOURCE_ID = "resource_id";
    String RESOURCE_TYPE = "resource_type";
    String RESOURCE_MINI = "mini";

    String CIDS = "cids";
    String ELEMENT_VIDEO_FULLSCREEN_CLICK_BTN = "video_fullscreen_click_btn";

    /**
     * LIST_CIDS, CIDS and CID are three distinct keys.
     */
    String LIST_CIDS = "list_cids";

    String RELATED_CID = "related_cid";
    String SUB_CID = "sub_cid";

    String GIFT_ID = "gift_id";
    String GIFT_NAME = "gift_name";

    /** 关联资源ID **/

    String RELATED_RECO_ID = "related_reco_id";
    String RELATED_ID = "related_id";
    String RELATED_TYPE = "related_type";
}
