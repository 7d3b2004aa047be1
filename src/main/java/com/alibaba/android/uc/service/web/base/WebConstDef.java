/*
 * Gathers the string and int constants the web container code shares: JS bridge action names,
 * parameter keys for JS payloads, bundle extra and URL query keys, an intent action, audio and
 * media type codes, and a one-value state enum. Every field in an interface is implicitly public
 * static final, and literal-initialized ones are compile-time constants that javac copies into
 * each caller, so a changed value only reaches classes compiled against it. The Java names can be
 * renamed freely, but the string values are the keys themselves, so editing one changes the key.
 */
package com.alibaba.android.uc.service.web.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface WebConstDef {

    String INTENT_ACTION_JS_SHARE = "com.xuexi.android.lightapp.share";
    String JS_DEF_PARAMS_VIDEO_EPISODES = "kVideoSet4Multiphase";
    String JS_DEF_PARAMS_VIDEO_EPISODES_MORE = "kVideoSet4Many";

    // Bundle extra
    String BUNDLE_EXTRA_CONTAINER_ID = "containerId";
    /**
     * Bundle extra keys; a reader must use the same constant as the writer, because a mismatched
     * string simply finds no extra in the Bundle.
     */
    String BUNDLE_EXTRA_SHARE_UNIT_TYPE = "shareUnitType";
    String BUNDLE_EXTRA_FUNCTION_VIDEO_EPISODE = "video_episode";
    String BUNDLE_EXTRA_SHARE_LINK = "shareLink";

    // JS API
    String JS_API_ACTION_GET_FUNCTION_ENABLE = "getFunctionEnable";
    String JS_API_ACTION_SET_NATIVE_SWITCH = "setNativeSwitch";
    String JS_API_ACTION_NOTIFY_TITLE_BAR_HEIGHT = "notifyTitleBarHeight";
    String JS_API_ACTION_SCROLL_TO_OFFSET_HEIGHT = "nativeScrollByArticlePageOffsetHeight";
    String JS_API_ACTION_OPEN_LINK = "openLink";
    String JS_API_ACTION_NOTIFY_ARTICLE_STATE = "articleStateNotify";
    String JS_API_ACTION_GO_TO_HIT_WORD = "onGoToHitWord";
    String JS_API_ACTION_FEED_ARTICLE_DO_LIKE = "articleLike";
    String JS_API_ACTION_FEED_ARTICLE_GET_LIKE_INFO = "getArticleLikeInfo";
    String JS_API_ACTION_FEED_ARTICLE_GET_ALL_INFO = "getArticleInfo";
    String JS_API_ACTION_FEED_ARTICLE_CLEAR_ARTICLE_CACHE = "clearArticleCache";
    String JS_API_ACTION_GET_TRANSITIONAL_DATA = "getTransitionalData";
    String JS_API_ACTION_POST_TRANSITIONAL_DATA = "postTransitionalData";

    /**
     * js request native to set the native audio
     */
    String JS_API_ACTION_SET_NATIVE_AUDIO = "setNativeAudio";

    /**
     * js request native to set the native audio v2
     */
    String JS_API_ACTION_SET_NATIVE_AUDIO_V2 = "setNativeAudioV2";

    /**
     * js request native to set the h5 audio
     */
    String JS_API_ACTION_SET_H5_AUDIO = "setH5Audio";

    /**
     * js request native to sync the audio state
     */
    String JS_API_ACTION_SYNC_VOICE_STATE = "syncVoiceState";

    /**
     * js request to set title of native bar
     */
    String JS_API_ACTION_SET_TITLE = "setTitle";

    /**
     * js request to set back callback of native bar
     */
    String JS_API_ACTION_SET_BACK = "setBack";

    String JS_API_ACTION_AVATAR_GENERATE = "avatarGenerate";
    String JS_API_ACTION_AVATAR_DECODE = "avatarDecode";
    String JS_API_ACTION_PARAM_GENERATOR = "paramGenerator";

    /**
     * 文稿搜索相关接口
     */
    String JS_API_ACTION_SYNC_ARTICLE_ITEM = "syncArticleItem";
    /**
     * The search group mixes prefixes, with "sync..." and "on..." values side by side, and the
     * Java names do not always carry them, e.g. ARTICLE_SEARCH_RESULT is
     * "syncNativeArticleSearchResult".
     */
    String JS_API_ACTION_ARTICLE_KEYWORD_SEARCH = "onArticleKeywordSearch";
    String JS_API_ACTION_ARTICLE_SEARCH_RESULT = "syncNativeArticleSearchResult";

    String JS_API_ACTION_OPEN_ARTICLE_SEARCH_PANEL = "onOpenArticleSearchPanel";
    String JS_API_ACTION_CLOSE_ARTICLE_SEARCH_PANEL = "onCloseArticleSearchPanel";
    /**
     * Unlike its neighbours this name has no ACTION segment, and the next value is in snake case,
     * "article_info_change", not camel case.
     */
    String JS_API_FONT_SIZE_SCALE_CHANGE = "onFontSizeScaleChange";
    String JS_API_ACTION_ARTICLE_INFO_CHANGE = "article_info_change";

    String JS_API_ACTION_NOTIFY_HTML_CONTENT_INFO = "notifyHtmlContentInfo";

    // Js API param
    String JS_API_PARAM_RESULT = "result";
    String JS_API_PARAM_LISTS = "lists";
    String JS_API_PARAM_TYPE = "type";
    String JS_API_PARAM_INTERCEPT = "intercept";
    String JS_API_PARAM_LINK = "link";
    String JS_API_PARAM_COMMENT_COUNT = "comment_count";
    String JS_API_PARAM_ID = "id";
    String JS_API_PARAM_COMMENT_INFO = "comment_info";
    String JS_API_PARAM_SITE_LOGO = "site_logo";
    String JS_API_PARAM_IS_LIVE_VIDEO = "is_live";
    String JS_API_PARAM_IS_LONG_VIDEO = "is_long_video";
    String JS_API_PARAM_UMS_ID = "ums_id";
    String JS_API_PARAM_SHARE_CNT = "share_cnt";
    String JS_API_PARAM_SUBSCRIBE_BAR_TOP_HEIGHT = "subscribe_bar_top_height";

    String JS_API_PARAM_USER_INTERACTION_ENABLE = "userInteractionEnabled";
    String JS_API_PARAM_INTERACTION_ACTION_TYPE = "interactionActionType";

    String JS_API_PARAM_ITEM_ID = "item_id";
    String JS_API_PARAM_STATE = "state";
    String JS_API_PARAM_ITEM_SIZE = "size";
    String JS_API_PARAM_LENGTH = "length";
    String JS_API_PARAM_ITEM_TYPE = "item_type";
    String JS_API_PARAM_LIKE_STATE = "like_state";
    String JS_API_PARAM_LIKE_COUNT = "like_count";
    String JS_API_PARAM_VIEW_CNT = "view_cnt";
    String JS_API_PARAM_PUBLISH_TIME = "publish_time";
    /**
     * ARTICLE_ITEM and ARTICLE_ITEM_2 are different strings, "articleItem" and "article_item"; a
     * lookup with one never matches a value stored under the other.
     */
    String JS_API_PARAM_ARTICLE_ITEM = "articleItem";
    String JS_API_PARAM_ARTICLE_ITEM_2 = "article_item";
    /**
     * DESC and DESCRIPTION are likewise two distinct keys.
     */
    String JS_API_PARAM_DESC = "desc";
    String JS_API_PARAM_DESCRIPTION = "description";
    String JS_API_PARAM_IMG = "img";
    String JS_API_PARAM_TITLE = "title";
    String JS_API_PARAM_URL = "url";
    String JS_API_PARAM_AUDIO_TITLE = "audio_title";
    String JS_API_PARAM_AUDIO_SN = "sn";
    String JS_API_PARAM_STYLE = "style";
    String JS_API_PARAM_TITLE_ALIGN_LEFT = "isTitleAlignLeft";
    String JS_API_PARAM_TITLE_BAR_HEIGHT = "title_bar_height";
    String JS_API_PARAM_SWITCH_NAME = "switchName";
    String JS_API_PARAM_SWITCH_VALUE = "switchValue";
    String JS_API_PARAM_SWITCH_NAME_NATIVE_SCROLL = "NativeScroll";
    String JS_API_PARAM_IDENTITY = "identity";
    String JS_API_PARAM_HTML_CONTENT_HEIGHT = "htmlContentHeight";
    String JS_API_PARAM_ACCEPTED_PLAYER_EVENT_LIST = "acceptedPlayerEventList";
    String JS_API_PARAM_SET_TYPE = "set_type";
    String JS_API_PARAM_SUB_ITEMS = "subItems";
    String JS_API_PARAM_SET_ID = "set_id";
    String JS_API_PARAM_IS_DEFAULT = "is_default";
    String JS_API_PARAM_QUALITIES = "qualities";
    String JS_API_PARAM_LIKE_NUMBER = "like_number";
    String JS_API_PARAM_VIDEOS = "videos";
    String JS_API_PARAM_VIDEO = "video";
    String JS_API_PARAM_VIDEO_SOURCE_ITEM = "videoSourceItem";
    String JS_API_PARAM_BIZ_ARGS = "biz_args";
    String JS_API_PARAM_BIZ_SCENE = "biz_scene";
    String JS_API_PARAM_SOURCE = "source";
    String JS_API_PARAM_SUBHEAD = "sub_title";
    String JS_API_PARAM_PLAY_MODE = "playMode";
    String JS_API_PARAM_PLAY_EVENT = "playEvent";
    /**
     * The name says SUPPORT_VR but the key is "vr_play".
     */
    String JS_API_PARAM_SUPPORT_VR = "vr_play";
    String JS_API_PARAM_PAGE_URL = "page_url";
    String JS_API_PARAM_THUMB_NAIL_URL = "thumbnail_url";
    String JS_API_PARAM_DURATION = "duration";
    String JS_API_PARAM_LIVE_LINES = "live_lines";
    String JS_API_PARAM_LIVE_STREAM = "live_stream";
    String JS_API_PARAM_POSTER = "poster";
    String JS_API_PARAM_SHOW_REPLAY = "showReplay";
    String JS_API_PARAM_LIKE_ENABLE = "like_enable";

    /**
     * URL query keys; RECORD_ID's key is the short form "recoid", and the QUERY_PARAM_VALUE_
     * constants at the end of the group are values for these keys, not key names.
     */
    String QUERY_PARAM_KEY_RECORD_ID = "recoid";
    String QUERY_PARAM_KEY_CHANNEL_ID = "cid";
    String QUERY_PARAM_KEY_STUDY_COMMENT_DISABLE = "study_comment_disable";
    String QUERY_PARAM_KEY_STUDY_OPEN_ACTION = "study_open_action";
    String QUERY_PARAM_KEY_STUDY_FORWARD_PAGE = "study_forward_page";
    String QUERY_PARAM_KEY_STUDY_FORWARD_PARAMS = "study_forward_params";
    String QUERY_PARAM_KEY_CIRCLE_ID = "circle_id";
    String QUERY_PARAM_VALUE_STUDY_FORWARD_PAGE_COMMENT_DETAIL = "comment_detail";
    String QUERY_PARAM_VALUE_STUDY_OPEN_ACTION_PUSH = "push";
    String QUERY_PARAM_VALUE_STUDY_OPEN_ACTION_NONE = "none";

    /**
     * Audio type codes 1 to 3; none of them uses 0.
     */
    interface H5AudioType {
        /**
         * top voice
         */
        int TOP_VOICE = 1;

        /**
         * special voice
         */
        int SPECIAL_VOICE = 2;

        /**
         * article h5 voice
         */
        int ARTICLE_H5_VOICE = 3;

        /**
         * With SOURCE retention the annotation is discarded at compile time, so it cannot be read
         * by reflection at runtime; it declares no members.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
        }
    }

    /**
     * The follow state is carried as the strings "1" and "0", not as the ints VALUE_ON and
     * VALUE_OFF, so compare with equals against these constants.
     */
    String TITLE_BAR_WE_MEDIA_FOLLOW_STATE_YES_NUM = "1";
    String TITLE_BAR_WE_MEDIA_FOLLOW_STATE_NO_NUM = "0";

    /**
     * A bare "share" action, separate from the dotted INTENT_ACTION_JS_SHARE at the top.
     */
    String JS_API_ACTION_SHARE = "share";

    String JS_API_ACTION_CLOSE = "close";
    String JS_API_ACTION_BACK = "back";
    String JS_API_ACTION_OPEN_PHOTO_BROWSER = "openPhotoBrowser";
    String JS_API_ACTION_VIDEO_PHOTO_BROWSER = "videoAndImage";
    String JS_API_ACTION_PLAY_COMMON_VIDEO = "playCommonVideo";
    String JS_API_ACTION_PLAY_VIDEO = "playVideo";
    String JS_API_ACTION_PLAY_UGC_VIDEO = "playUgcVideo";

    // extend data
    String JS_API_EXTEND_BIZ_PARAMS = "extend_biz_params";

    String JS_API_PLAY_VIDEO_OPTIONS = "playVideoOptions";

    // sign language video
    String JS_API_SIGN_LANGUAGE_VIDEO = "sign_language_video";

    // play video event
    String JS_API_SWITCH_EPISODES_BY_NATIVE = "switchEpisodesByNative";

    /**
     * Int codes in different groups overlap: INVALID_ITEM_TYPE, VALUE_OFF and
     * WEB_VIEW_EVENT_CAUSE_BY_WINDOW_MANAGER are all 0, and VALUE_ON,
     * WEB_VIEW_EVENT_CAUSE_BY_ACTIVITY, WE_MEDIA_TYPE_QIANGGUO and H5AudioType.TOP_VOICE are all
     * 1, so a bare number does not say which group it came from.
     */
    int INVALID_ITEM_TYPE = 0;
    int VALUE_ON = 1;
    int VALUE_OFF = 0;

    int WEB_VIEW_EVENT_CAUSE_BY_WINDOW_MANAGER = 0;
    int WEB_VIEW_EVENT_CAUSE_BY_ACTIVITY = 1;

    /**
     * Media type codes run consecutively from 1 to 4; a new type would take 5.
     */
    int WE_MEDIA_TYPE_QIANGGUO = 1;
    int WE_MEDIA_TYPE_XUEXI = 2;
    int WE_MEDIA_TYPE_XIANJIRONGMEI = 3;
    int WE_MEDIA_TYPE_CIRCLE_SCHOOL = 4;

    /**
     * native -> js
     */
    String NATIVE_TO_JS_ACTION_SYNC_WE_MEDIA_FOLLOW_STATE = "syncWeMediaFollowState";

    /**
     * whether the play rate is enabled
     */
    String JS_PLAY_RATE_ENABLE = "play_rate_enable";

    String JS_API_PARAM_SEARCH_PAGE_ID = "searchPageId";

    /**
     * Single-constant enum whose getStateName gives the lowercase "offline", while name() and the
     * default toString() give "OFFLINE".
     */
    enum STATE {
        OFFLINE("offline");

        /**
         * Set once by the constructor and never reassigned in this enum, though not declared
         * final.
         */
        private String stateName;

        STATE(String stateName) {
            this.stateName = stateName;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
