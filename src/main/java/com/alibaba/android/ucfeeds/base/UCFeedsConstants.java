/*
 * String constants grouped by nested interface: open-animation params, signal names, actions,
 * window names, broadcast keys, and push topics with scheme keys. Fields declared in interfaces
 * are implicitly public static final, so each value is a compile-time constant inlined wherever it
 * is used. Changing a value therefore needs every module that uses it to be recompiled.
 */
package com.alibaba.android.ucfeeds.base;

public interface UCFeedsConstants {

    interface Params {

        String PARAM_OPEN_ANIM_IN = "anim_in";
        String PARAM_OPEN_ANIM_OUT = "anim_out";
    }

    /**
     * Names that fit the signal argument of UCFeedsInterface.exeSignalAction, which also takes an
     * optional args Bundle.
     */
    interface Signal {
        String ARGS_KEY_TAB_LIST      = "tabList";
        String CLEAR_FEED_CACHE       = "clearFeedCache";
        String CLEAR_VIDEO_CACHE      = "clearVideoCache";
        String RESET_CHANNEL_REFRESH_TIME = "resetChannelRefreshTime";
        String RESET_CHANNEL_VERSION  = "resetChannelVersion";
    }

    interface Action {
        /**
         * 打开底导中的信息流
         */
        String ACTION_SWITCH_FEEDS_CHANNEL  = "switch_feeds_channel";
    }

    /**
     * Window names in the form taken by openFeedsWindow and openFeedsPage. Each value is a
     * distinct string, so editing one changes which window that name selects.
     */
    interface Window {
        String WINDOW_COMMON                   = "common_window";
        String WINDOW_PHOTO_BROWSER            = "photo_browser";
        /**
         * Differs from WINDOW_PHOTO_BROWSER only by the trailing 2; the two must stay distinct.
         */
        String WINDOW_PHOTO_BROWSER_ACTIVITY   = "photo_browser2";
        String WINDOW_EDIT_CHANNEL             = "edit_channel_window";
        String WINDOW_LOCAL_CHANNEL            = "local_channel_window";
        String WINDOW_LIVE_PREVIEW             = "live_preview";
        String WINDOW_VR_LIVE_PREVIEW          = "vr_live_preview";
        String WINDOW_SINGLE_CHANNEL           = "single_channel";
        String WINDOW_WEMEDIA_AUTHOR           = "wemedia_author";
        String WINDOW_FEEDS_DEBUG              = "feeds_debug";
        String WINDOW_FEEDS_PLAY_LIST          = "play_list";
        String WINDOW_BROADCAST_ROOM           = "broadcast_room";
        String WINDOW_PORTRAIT_BROADCAST_ROOM  = "portrait_live_room";
        String WINDOW_QG_SPORT_RANK_ACTIVITY   = "qg_sport_rank";
        String WINDOW_AUDIO_ALBUM              = "audio_album";
        String WINDOW_AUDIO_DETAIL             = "audio_detail";
        String WINDOW_AUDIO_ALBUM_PAGE         = "audio_album_page";
        String WINDOW_ALL_WEMEDIA              = "all_wemedia";
        String WINDOW_MY_SUBSCRIPTION          = "my_subscription";

        String WINDOW_USER_FAVORITE            = "my_favorite";
        String WINDOW_USER_HISTORY             = "my_history";
        String WINDOW_USER_COMMENT             = "my_comment";
        String WINDOW_BAILING_IMMERSIVE        = "bailing_immersive";
        String WINDOW_BAILING_IMMERSIVE_PLAY   = "immersive_play";
        String WINDOW_COMMENT_DETAIL           = "comment_detail_window";

        String WINDOW_STUDY_FEEDS            = "study_feeds";
        String WINDOW_BAILING_EPISODE        = "episode_play";

        /**
         * Unlike the entries above, this is a key for an extras Bundle rather than a window name.
         */
        String PARAM_EXTRAS_BUNDLE             = "extras_bundle";
    }

    /**
     * 事件分发
     */
    interface Broadcast {
        /**
         * One broadcast action string, plus two extra keys that carry the business event and its
         * data.
         */
        String ACTION = "xuexi_feeds_action";
        String KEY_BIZ_EVENT = "xuexi_feeds_biz_event";
        String KEY_BIZ_DATA = "xuexi_feeds_biz_data";
    }

    interface Push {
        String PUSH_TOPIC_BIZ_XUEXI_NOTIFY = "biz/xuexi_notify";
        String PUSH_TOPIC_BIZ_RICHTEXT_NOTIFY = "biz/xuexi_live_sub";
        String PUSH_BRODCAST_ACTION = "uc_feeds_push_broadcast_action";
        String PUSH_TOPIC_BIZ_TEMPLATE_NOTIFY = "biz/template_notify";
        /**
         * Scheme keys for a front action, a back action and a flag that can skip the back action.
         */
        String SCHEME_FRONT_ACTION_KEY = "front_action";
        String SCHEME_BACK_ACTION_KEY = "back_action";
        String SHOULD_IGNORE_BACK_ACTION_KEY = "should_ignore_back_action";
    }
}
