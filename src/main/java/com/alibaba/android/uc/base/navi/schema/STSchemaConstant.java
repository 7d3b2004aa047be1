/*
 * Collects the string keys, marker values and URI templates that the schema navigation code reads
 * from and writes to bundles and intents. AbstractShellActivity, for one, looks up the target
 * window under PARAMETER_WINDOW_NAME. The nested Page, Channel and AppTab classes hold complete or
 * format-ready URIs rather than bundle keys.
 */
package com.alibaba.android.uc.base.navi.schema;

public class STSchemaConstant {

    //跳转模版
    public static final String SCHEME_JUMP_MODEL = "jump_model";

    public static final String SCHEME_QG_JUMP_MODEL = "qg_jm";
    public static final String SCHEME_QG_JUMP_MODEL_PLUS = "xuexi_jm";

    public static final String SCHEME_XX_QG_JUMP_MODEL = "xxqg_jm";

    /**
     * Same string as the Android Settings action for an app's details screen, so it can serve
     * directly as an Intent action.
     */
    public static final String APPLICATION_DETAILS_SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";

    // 打开新窗口的方式
    public static final String PARAMETER_KEY_ANIMATE = "should_show_animation";

    public static final String PARAMETER_KEY_ITEM_ID = "itemId";

    /**
     * ENTER_IMMERSIVE_PORTRAIT_LIVE, ENTER_IMMERSIVE_FROM_HOME_BAILING and
     * ENTER_IMMERSIVE_FROM_BAILING are all "1", so comparing a parameter against one of them also
     * matches the others.
     */
    public static final String ENTER_IMMERSIVE_PORTRAIT_LIVE = "1";
    public static final String PARAMETER_ENTER_IMMERSIVE_PORTRAIT_LIVE = "go_live";

    public static final String PARAMETER_THEME = "theme";
    public static final String PARAMETER_ORIGIN_JUMP_URL = "origin_jump_url";

    //音频详情专辑参数
    public static final String PARAMETER_KEY_PLAY_STYLE = "play_style";

    //音频播放器参数
    public static final String PARAMETER_KEY_PLAY_TARGET = "play_target";
    public static final String PARAMETER_KEY_TYPE = "type";
    /**
     * The key "articleId" differs from the "article_id" key that STChannelsActor reads for
     * third-party URIs, so the two are not interchangeable.
     */
    public static final String PARAMETER_KEY_ARTICLE_ID = "articleId";
    /**
     * The same "url" key that STChannelsActor reads when opening a third-party URI.
     */
    public static final String PARAMETER_KEY_URL = "url";
    public static final String PARAMETER_KEY_TITLE = "title";
    public static final String PARAMETER_KEY_ARTICLE = "article";
    public static final String PARAMETER_KEY_SOURCE = "source";
    public static final String PARAMETER_KEY_CLOSE_ALBUM = "close_album";

    public static final String PARAMETER_KEY_SHOW_DETAIL = "show_detail";

    /**
     * The key "channel_id" is distinct from STChannelsActor's "channelId"; a bundle meant for
     * switch_feeds_channel must use the latter.
     */
    public static final String PARAMETER_KEY_CHANNEL_ID = "channel_id";

    public static final String PARAMETER_KEY_SUB_CHANNEL_ID = "sub_channel_id";

    // key-values 形式的动作参数
    public static final String PARAMETER_KEY_EXTRA_BUNDLE = "extra_bundle";

    //站内应用 activity所属应用appId
    public static final String PARAMETER_APPID = "appId";

    // 站内应用签名参数
    public static final String PARAMETER_SIGNATURE = "signature";


    //站内应用入口
    public static final String PARAMETER_KEY_IS_BAILING_CUSTOM_SCHEMA = "is_bailing_custom_schema";

    //主导航下，由组件发起的召回

    public static final String PARAMETER_KEY_IS_BAILING_HOME_SCHEMA = "is_bailing_home_schema";
    public static final String ENTER_IMMERSIVE_FROM_HOME_BAILING    = "1";

    // 竖版直播间使用
    public static final String PARAMETER_ROOM_ID = "room_id";
    public static final String PARAMETER_RECO_ID = "reco_id";
    public static final String PARAMETER_CID     = "cid";

    /**
     * Each portrait live room key equals its constant name in lower case.
     */
    public static final String PORTRAIT_LIVE_ROOM_PLAYER_TOP_MARGIN      = "portrait_live_room_player_top_margin";
    public static final String PORTRAIT_LIVE_ROOM_FIRST_FRAME_WIDTH      = "portrait_live_room_first_frame_width";
    public static final String PORTRAIT_LIVE_ROOM_FIRST_FRAME_HEIGHT     = "portrait_live_room_first_frame_height";
    public static final String PORTRAIT_LIVE_ROOM_FIRST_FRAME_URL        = "portrait_live_room_first_frame_url";
    public static final String PORTRAIT_LIVE_ROOM_VERTICAL_FILL          = "portrait_live_room_vertical_fill";
    public static final String PORTRAIT_LIVE_ROOM_IS_VR                  = "portrait_live_room_is_vr";
    public static final String PORTRAIT_LIVE_ROOM_ARTICLE_ROOM_STATUS    = "portrait_live_room_article_room_status";
    public static final String PORTRAIT_LIVE_ROOM_COVER_HEIGHT           = "portrait_live_room_cover_height";
    public static final String PORTRAIT_LIVE_ROOM_COVER_WIDTH            = "portrait_live_room_cover_width";
    public static final String PORTRAIT_LIVE_ROOM_COVER_URL              = "portrait_live_room_cover_url";

    /**
     * Read from intent extras by AbstractShellActivity.authSetupWindow; a missing or empty value
     * makes window setup return false.
     */
    public static final String PARAMETER_WINDOW_NAME                     = "schema_window_name";
    public static final String PARAMETER_NEEDS_FINISH_PARENT_ACTIVITY    = "needs_finish_parent_activity";

    // 体育赛事跳转时间
    public static final String PARAMETER_SPORT_CREATED_AT                = "createdAt";
    public static final String PARAMETER_CUSTOM_EXTEND_JSON              = "custom_extend_json";

    public static final String PARAMETER_ABILITY_TYPE                    = "ability_type";

    public static final String PARAMETER_IDENTIFIER                      = "identifier";

    public static final String PARAMETER_FORCE_EXTEND                    = "force_extend";


    public static final String PARAMETER_WMID = "wmid";

    public static final String PARAMETER_WEMEDIA_TYPE = "wemedia_type";

    public static final String PARAMETER_XUEXI_SOURCE = "xuexi_source";

    public static final String PARAMETER_XUEXI_SUBSOURCE = "xuexi_subsource";

    // wemedia跳转场景参数
    public static final String PARAMETER_WEMEDIA_SCENE = "wemedia_scene";

    public static final String PARAMETER_KEY_READ_ID = "read_id";

    // 沉浸式竖版直播间
    public static final String PARAMETER_BAILING_IMMERSIVE_POSITION = "position";
    public static final String PARAMETER_BAILING_IMMRESIVE_CHANNEL_PARENT = "channel_parent";
    public static final String PARAMETER_BAILING_IMMERSIVE_RECO_CHANNEL = "reco_channel";
    public static final String ENTER_IMMERSIVE_FROM_BAILING = "1";

    /**
     * Page URIs without placeholders are used as-is. PAGE_WEMEDIA_AUTHOR takes an integer for %d
     * and then a string for %s. Passing a String for the %d slot makes String.format throw
     * IllegalFormatConversionException. PAGE_IM_PROFILE and PAGE_SCHOOL_HOME each take one string.
     */
    public static class Page {
        /**
         * 文章详情页
         */
        public static final String PAGE_ARTICLE_DETAIL = "dtxuexi://appclient/page/study_feeds";

        /**
         * 单个频道页
         */
        public static final String PAGE_SINGLE_CHANNEL = "dtxuexi://appclient/page/single_channel";

        /**
         * 全部强国微号
         */
        public static final String PAGE_ALL_WEMEDIA = "dtxuexi://appclient/page/wemedia_square";

        /**
         * 强国号作者页
         */
        public static final String PAGE_WEMEDIA_AUTHOR = "dtxuexi://appclient/page/wemedia_author?wemedia_type=%d&wmid=%s";

        /**
         * im会话
         */
        public static final String PAGE_IM_PROFILE = "dtxuexi://appclient/page/profile?profile=%s&source=circle";

        // 百灵沉浸式竖版直播间
        public static final String PAGE_BAILING_IMMERSIVE = "dtxuexi://appclient/page/bailing_immersive";

        public static final String PAGE_AUDIO_DETAIL = "dtxuexi://appclient/page/audio_detail";
        public static final String PAGE_AUDIO_ALBUM = "dtxuexi://appclient/page/audio_album";

        /**
         * The %s fills circle_id. String.format inserts the argument verbatim and does not
         * URL-encode it.
         */
        public static final String PAGE_SCHOOL_HOME = "dtxuexi://appclient/page/circles_home?circle_id=%s";
        public static final String PAGE_SCHOOL_INTRODUCTION = "dtxuexi://appclient/page/circle_school_introduction";
    }

    /**
     * Built by compile-time string concatenation. The inner action is percent-encoded inside the
     * ex_action query value. Its path ends in the same switch_feeds_channel key that
     * STChannelsActor matches, with channelId and tab parameters.
     */
    public static class Channel {
        public static final String CHANNEL_RECOMMEND  = "dtxuexi://appclient/action/" +
                "switchtab?name=news&ex_action=dtxuexi%3a%2f%2fappclient%2faction%2fswitch_feeds_channel%3f" +
                "channelId%3d800%26tab%3dnews";
    }


    /**
     * A plain switchtab action whose name parameter selects news, without the nested ex_action
     * that Channel.CHANNEL_RECOMMEND adds.
     */
    public static class AppTab {
        public static final String APP_TAB_XUEXI  = "dtxuexi://appclient/action/switchtab?name=news";
    }
}
