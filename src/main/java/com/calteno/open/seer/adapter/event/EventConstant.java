/*
 * Holds the string and int constants the event classes share: event ids returned by eventId, keys
 * used when building event argument maps, page-config and SPM keys, and page visibility codes. The
 * nested interfaces only group names. Several groups repeat the same string, such as page_url in
 * both Arg and SpmConstant.
 */
package com.calteno.open.seer.adapter.event;

public interface EventConstant {
    /**
     * Values naming the kind of page being tracked, either web or native.
     */
    interface SpmPageType {
        String WEB_VIEW = "web_view";
        String WEB_CONTAINER = "web_container";
        String NATIVE = "native";
    }

    interface ViewArgs {
        // 固定的 View tag key
        public static final int SEER_PAGE  = 1027182801;
        public static final int SEER_ARGS = 1027182802;
    }

    interface SpmPageVersion {
        String DEFAULT = "0";
    }

    interface PageConfig {
        String BIZ_TYPE = "bizType";
        String BIZ_PAGE = "bizPage";
        String ARG_A = "argA";
        String ARG_B = "argB";
    }

    /**
     * Keys for event argument maps. HeartEvent, PageViewEvent and PlayEvent put their values under
     * these keys, so changing a value here changes the key that every such event sends.
     */
    interface Arg {
        String MODULE = "module";
        String ELEMENT = "element";
        String TRIGGER = "trigger";
        String STATE_NAME = "state_name";
        String STATE_RESULT = "state_result";
        String SUB_SOURCE = "sub_source";

        String CALL = "call";

        String DISABLE_AUTO_PAGE_TRACK = "disable_auto_page_track";

        //push
        String PUSH_ACTION = "action";
        String PUSH_MSG_TYPE = "msg_type";
        String PUSH_TITLE = "title";
        String PUSH_TUNNEL = "tunnel";
        String PUSH_STATUS = "status";
        String PUSH_MSG_ID = "msg_id";
        String PUSH_BATCH_ID = "batch_id";

        // spm
        String PLAYER_FORM = "player_form";
        String SPM_PRE_PRE = "spm_pre_pre";
        String SPM_PRE = "spm_pre";
        String MODULE_POS = "module_pos";
        String ELEMENT_POS = "element_pos";

        String DURATION = "duration";
        String END_TIME = "end_time";
        String READ_ID = "read_id";
        String PAGE_URL = "page_url";
        String PAGE_ID = "page_id";
        String SOURCE = "source";
        String EXARGS = "exargs";
        String IS_AUTO = "is_auto";

        // videoPlay
        String PLAY_DURATION = "play_duration";
        String CLARITY = "clarity";
        String PLAY_ID = "play_id";
        String PLAY_SCENE = "play_scene";
        String CUR_POS = "cur_pos";
        String PLAY_SPEED = "play_speed";


        //基础字段
        String TYPE = "type";
        String EVENT_ID = "event_id";
        String BIZ_PAGE = "biz_page";
        String BIZ_TYPE = "biz_type";
        String BIZ_ARGS = "biz_args";

        String EVENT_ARGS = "event_args";
    }

    /**
     * Each value is what an event class returns from eventId; for example, ClickEvent returns
     * click.
     */
    interface EventId {
        String PAGE_VIEW = "pageview";
        String CLICK = "click";
        String EXPOSURE = "exposure";
        String HEART = "heart";
        String STATE = "state";
        String CALL = "call";
        String REFRESH = "refresh";
        String PUSH = "push";
        String PLAY = "play";

        // 自定义事件Id
        String CUSTOM = "custom";
        // 监控事件
        String MONITOR = "monitor";
    }

    /**
     * Keys and values for describing a page. The constant names are spelled PAGE_VIDIBLE_STATE,
     * while the key string itself reads page_visible_state.
     */
    interface SpmConstant {
        String CONTAINER_ID = "container_id";
        String PAGE_URL = "page_url";
        String PAGE_TYPE = "page_type";
        String BIZ_PAGE = "biz_page";
        String BIZ_TYPE = "biz_type";
        String PAGE_ID = "page_id";
        String ARGS = "args";
        String SPM_CNT = "SPM_CNT";
        String UT_MAP = "ut-map";
        String SEER = "seer";
        String PAGE_UNIQUE_ID = "page_unique_id";
        String PAGE_PRIORITY = "page_priority";
        String PAGE_VIDIBLE_STATE = "page_visible_state";

        /**
         * 0 means unknown, 1 visible and 2 invisible; these codes are ints, not strings like the
         * keys above.
         */
        int PAGE_VIDIBLE_STATE_UNKNOWN = 0;
        int PAGE_VIDIBLE_STATE_VISIBLE = 1;
        int PAGE_VIDIBLE_STATE_INVISIBLE = 2;
    }
}
