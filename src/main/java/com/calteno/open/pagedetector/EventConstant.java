/*
 * Collects the string keys, event ids and small int codes that tracking code uses to name log
 * fields and to read page metadata. Nested interfaces group them by use: event payload fields,
 * event kinds, keys read from intent extras and from maps attached to Views, the int keys under
 * which those View maps are fetched, and kinds of page.
 */
package com.calteno.open.pagedetector;

/**
 * 日志字段聚合
 */
public interface EventConstant {

	interface Arg {
		String SOURCE = "source";
		String SUB_SOURCE = "sub_source";

		// 页面
		String SPM_PRE = "spm_pre";
		String SPM_PRE_PRE = "spm_pre_pre";
		// 页面
		String PAGE_ID = "page_id";
		String PAGE_URL = "page_url";

		// 模块
		String MODULE = "module";
		// 模块位置
		String MODULE_POS = "module_pos";
		// 元素
		String ELEMENT = "element";
		// 元素位置
		String ELEMENT_POS = "element_pos";

		String TYPE = "type";
		String TRIGGER = "trigger";
		String CALL = "call";
		String DURATION = "duration";
		String STATE_NAME = "state_name";
		String STATE_RESULT = "state_result";
		String END_TIME = "end_time";
		String BIZ_TYPE = "biz_type";
		String BIZ_PAGE = "biz_page";
		String BIZ_ARGS = "biz_args";
		String EVENT_ARGS = "event_args";
		String EXARGS = "exargs";
		String IS_AUTO = "is_auto";
		// 是否不自动采集page字段
		String DISABLE_AUTO_PAGE_TRACK = "disable_auto_page_track";
		String EVENT_ID = "event_id";

		String READ_ID = "read_id";

		// push
		String PUSH_TUNNEL = "tunnel";
		String PUSH_ACTION = "action";
		String PUSH_MSG_ID = "msg_id";
		String PUSH_MSG_TYPE = "msg_type";
		String PUSH_BATCH_ID = "batch_id";
		String PUSH_TITLE = "title";
		String PUSH_STATUS = "status";

		// Video
		// 播放id
		String PLAY_ID = "play_id";
		// 播放时长
		String PLAY_DURATION = "play_duration";
		// 播放场景
		String PLAY_SCENE = "play_scene";
		// 播放清晰度
		String CLARITY = "clarity";
		// 播放器形态
		String PLAYER_FORM = "player_form";
	}

	interface EventId {
		String MONITOR = "monitor";
		String CLICK = "click";
		String CUSTOM = "custom";
		String PUSH = "push";
		String EXPOSURE = "exposure";
		String REFRESH = "refresh";
		String PAGE_VIEW = "pageview";

		String STATE = "state";
		String CALL = "call";
		String PLAY = "play";
	}

	interface SpmConstant {
		String SEER = "seer";
		/**
		 * Key, inside the bundle stored under SEER, of the Serializable argument map that
		 * parseIntentArgs merges last.
		 */
		String ARGS = "args";
		String SPM_CNT = "SPM_CNT";
		/**
		 * Top-level intent extra holding a Serializable map; parseIntentArgs merges it first, so
		 * page_args and seer args override its entries.
		 */
		String UT_MAP = "ut-map";

		String PAGE_UNIQUE_ID = "page_unique_id";
		String PAGE_ARGS = "page_args";
		String PAGE_ID = "page_id";
		String PAGE_URL = "page_url";
		String BIZ_TYPE = "biz_type";
		String BIZ_PAGE = "biz_page";
		String CONTAINER_ID = "container_id";
		String PAGE_PRIORITY = "page_priority";
		String PAGE_TYPE = "page_type";
		String PAGE_VIDIBLE_STATE = "page_visible_state";
		/**
		 * Values for page_visible_state: 0 when unknown, 1 when visible, 2 when invisible.
		 */
		int PAGE_VIDIBLE_STATE_UNKNOWN = 0;
		int PAGE_VIDIBLE_STATE_VISIBLE = 1;
		int PAGE_VIDIBLE_STATE_INVISIBLE = 2;
	}

	interface ViewArgs {
		/**
		 * Passed to PagerHelper.getSeerMap to fetch a View's maps: SEER_PAGE supplies page_id,
		 * biz_type, biz_page and container_id, while SEER_ARGS and then PAGE_ARGS are merged by
		 * getArgs.
		 */
		int SEER_PAGE = 1027182801;
		int SEER_ARGS = 1027182802;
		int PAGE_ARGS = 1027182803;
	}

	/**
	 * 页面类型
	 */
	interface SpmPageType {
		String NATIVE = "native";
		String WEB_VIEW = "web_view";
		String WEB_CONTAINER = "web_container";
	}

	String DEFAULT = "0";
}
