/*
 * Collects constants shared by the search screens: search-type codes, group sizes, intent and
 * preference keys, fixed ids, layout heights, time spans and error codes. Its one method,
 * getRecommendGroupSize, first offers the call to the $ipChange dispatch hook. It then picks the
 * number of recommend groups from the current activity and the assure-area switch.
 */
package com.alibaba.android.search;

import android.app.Activity;

import com.alibaba.android.dingtalk.search.base.BaseSearchConsts;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SearchConsts extends BaseSearchConsts {
    private static transient IpChange $ipChange;

    public static final String SEARCH_COMMON_CONFIG = "search_common_config";
    public static final String PREF_ACTIVITY_KEYWORDS_JSON_CONFIG = "pref_activity_keywords_json_config";

    /**
     * Compile-time constant, so callers copy the value in and must be rebuilt if it changes.
     */
    public static final int CONTACT_SEARCH_TASK_COUNT = 4;

    public static final String ACTIVITY_INDENTIFY_FLAGS = "activity_identify";

    /********************************************* 全局搜索 *******************************************/
    /**
     * search pattern
     */
    public static final int SEARCH_GROUP_SIZE = 3;
    /**
     * The type codes are distinct but not in declaration order: CLICK_HISTORY is 10 while ALIAS
     * starts at 0, and 11 to 13 come after 9. A new type needs an unused number, and NONE stays
     * -1.
     */
    public static final int SEARCH_TYPE_CLICK_HISTORY = 10;
    public static final int SEARCH_TYPE_ALIAS = 0;
    public static final int SEARCH_TYPE_COMMON_CONTACT = 1;
    public static final int SEARCH_TYPE_FRIEND = 2;
    public static final int SEARCH_TYPE_LOCAL_CONTACT = 3;
    public static final int SEARCH_TYPE_ORG_CONTACT = 4;
    public static final int SEARCH_TYPE_LOCAL_GROUP = 5;
    public static final int SEARCH_TYPE_REMOTE_GROUP = 6;
    public static final int SEARCH_TYPE_RECOMMEND_CONTACT = 7;
    public static final int SEARCH_TYPE_RECOMMEND_GROUP = 8;
    public static final int SEARCH_TYPE_NON_RELATION_CONTACT = 9;
    public static final int SEARCH_TYPE_LOW_CREDIBILITY_REC_CONTACT = 11;
    public static final int SEARCH_TYPE_FRIEND_BY_ORG_NAME = 12;
    public static final int SEARCH_TYPE_ASSURE_AREA = 13;
    public static final int SEARCH_TYPE_NONE = -1;

    /**
     * Returns 0 on GlobalSearchActivity while the assure area is open, otherwise 3. The 3 is a
     * literal, not SEARCH_GROUP_SIZE, so changing that constant leaves this result unchanged. A
     * null activity fails the instanceof test and gets 3.
     */
    public static int getRecommendGroupSize(Activity activity) {
        // 热修复补丁可替换此方法的实现
        IpChange change = $ipChange;
        // When the hook reports that it handles key "77", the activity is passed to it and its
        // Integer result is unboxed as the answer. A null result would throw on unboxing.
        if (AndroidInstantRuntime.support(change, "77")) {
            return (Integer) change.ipc$dispatch("77", new Object[]{activity});
        }
        //有保区时在全局搜索页推荐待办分组会增加一个列表，故需要调整推荐分组组数
        if (SearchInterface.getInterfaceImpl().isAssureAreaOpen() && activity instanceof GlobalSearchActivity) {
            return 0;
        }
        return 3;
    }

    public static final String GLOBAL_SEARCH_GRAY_CLOSED = "0";

    /**
     * Maps ding search result kinds to 0, 1 and 2. fromValue reverses getValue for those three and
     * turns any other number, such as 7 or -1, into SENDER, so an unknown code looks the same as a
     * real sender match.
     */
    public enum DING_SEARCH_RESULT_TYPE {
        SENDER(0),
        BODY(1),
        ATTACHMENT(2);

        private int value;
        DING_SEARCH_RESULT_TYPE(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        public static DING_SEARCH_RESULT_TYPE fromValue(int value) {
            switch (value) {
                case 0:
                    return SENDER;
                case 1:
                    return BODY;
                case 2:
                    return ATTACHMENT;
                default:
                    return SENDER;
            }
        }
    }

    public static final String INTENT_KEY_SHOW_ACTIVITY_BANNER = "intent_key_show_activity_banner";
    public static final String INTENT_KEY_SEARCH_STARTUP_WITH_KW = "intent_key_search_startup_with_kw";
    /**
     * 是否展示搜索结果及反馈的底部bar
     */
    public static final String INTENT_KEY_SEARCH_SHOW_FEEDBACK = "intent_key_search_show_feedback";

    /**
     * 召回搜索传入预设的搜索结果
     */
    public static final String INTENT_KEY_RECALL_SEARCH_RESULTS = "intent_key_recall_search_results";

    /**
     * 展示更多结果
     */
    public static final String INTENT_KEY_SEARCH_SHOW_MORE = "intent_key_search_show_more";

    /********************************************* 联系人搜索 *******************************************/
    public static final String QUERY_TYPE_SUBSCRIBE = "3";


    /********************************************* 群搜索 *******************************************
     * PROMOTION_HELPER_ID : 促销合并消息
     */

    public static final long FILE_HELPER_ID = 4248001L;
    /**
     * Fixed ids kept as long literals. None repeats, so each can be matched by plain equality.
     */
    public static final long RED_PACKAGE_HELPER_ID = 20986L;
    public static final long PROMOTION_HELPER_ID = 20993L;
    public static final long MANAGE_HELPER_ID = 20999L;
    public static final long MAIL_HELPER_ID = 165511L;
    public static final long DING_HELPER_ID = 168717220L;
    public static final long DING_XIAOMI_ID = 237050L;
    public static final long DING_SPORT_ID = 20981L;
    public static final long SHOPPING_CUSTOMER_MESSAGE_ID = 411801009L;


    /**
     * Plain int heights; no unit is applied in this class.
     */
    public static final int HEIGHT_ACTION_BAR = 48;
    public static final int HEIGHT_SEARCH_ITEM = 70;
    public static final int HEIGHT_SEARCH_ITEM_HEADER = 27;
    public static final int HEIGHT_SEARCH_ITEM_FOOTER = 45;

    public static final String KEY_SEARCH_KW_LEN_LIMIT = "kw_len_limit";
    public static final int FLAG_SHOW_SEARCH = 1;
    public static final int FLAG_BLOCK_SEARCH = 0;

    public static final String PREF_KEY_MSG_DEBUG_WHITE_LIST = "pref_key_msg_debug_white_list";
    public static final String PREF_KEY_CLICK_HISTORY_INTIMACY_MIN = "pref_key_click_history_intimacy_min";
    public static final String PREF_KEY_DING_SEARCH_HISTORY = "pref_key_ding_search_history";   // 钉消息历史记录

    public static final String PREF_KEY_FIRST_SHOW_MSG_NARROW_GUIDE = "pref_key_first_show_msg_narrow_guide";

    // 搜索监听
    public static final String ACTION_SEARCH_HISTORY_LOADED = "ACTION_SEARCH_HISTORY_LOADED";

    public static final String ACTION_SEARCH_GROUP_ID_JOINED = "com.alibaba.android.rimet.search.groupid.join";

    public static final String TO_CHAT = "to_chat";
    public static final String TO_PAGE = "to_page";

    /**
     * Unlike the constants around them, these two are not final, so they are not compile-time
     * constants and each use reads the current field value.
     */
    public static int NOTIFY_TYPE_SEARCH_START = 0;
    public static int NOTIFY_TYPE_SEARCH_END = 1;

    public static final String KEY_BLOCK_SEARCH = "im_search_enable";      // 按需搜索开关
    public static final String NAMESPACE_BLOCK_SEARCH = "st_search_control"; public static final String KEY_MAIL_RELATED_COUNT = "mail_related_count";
    public static final String KEY_MAIL_HAVE_ATTACHMENT = "mail_have_attachment";
    public static final String KEY_MAIL_HAVE_READ = "mail_have_read";
    /**
     * Time spans build on each other in milliseconds, and a month is a fixed 30 days.
     * ONE_SECOND_IN_MILLI_TIME is long, so every later product is computed in long. This matters
     * because 1000 * 60 * 60 * 24 * 30 = 2,592,000,000, which is above the int maximum.
     */
    public static final long ONE_SECOND_IN_MILLI_TIME = 1000;
    public static final long ONE_MINUTE_IN_MILLI_TIME = ONE_SECOND_IN_MILLI_TIME * 60;
    public static final long ONE_HOUR_IN_MILLI_TIME = ONE_MINUTE_IN_MILLI_TIME * 60;
    public static final long ONE_DAY_IN_MILLI_TIME = ONE_HOUR_IN_MILLI_TIME * 24;
    public static final long ONE_MONTH_IN_MILLI_TIME = ONE_DAY_IN_MILLI_TIME * 30;
    public static final String KEY_SPACE_FILE_SIZE = "space_file_size";
    public static final String KEY_SPACE_FILE_TYPE = "space_file_type";
    /**
     * The values 0x10 = 16, 0x100 = 256 and 1 each have a single, different bit set.
     */
    public static final int CSPACE_TYPE = 0x10;
    public static final int CMAIL_TYPE = 0x100;
    public static final int LIGHT_APP_TYPE = 1;

    /**
     * Error codes are negative numbers stored as strings, running from -403 to -408 with no gaps,
     * so they must be compared as text.
     */
    public static final String ERROR_CODE_GENERAL = "-403";
    public static final String ERROR_CODE_REC_DB_FAILED = "-404";
    public static final String ERROR_CODE_SEARCH_RT_TIMEOUT = "-405";
    public static final String ERROR_CODE_KEYWORD_MISMATCH = "-406";
    public static final String ERROR_CODE_MSG_SEARCH_AWAIT_TIMEOUT = "-407";
    public static final String ERROR_CODE_LOCAL_TIMEOUT = "-408";

    public static final String CLOUD_SETTING_KEY_OPEN_NEW_GLOBAL_SEARCH = "open_new_global_search";

    public static final int GLOBAL_SEARCH_COUNT = 4;

    public static final String JS_API_ACTION_SET_H5_AUDIO = "setH5AudioV2";
    public static final String JS_H5_AUDIO_STATE_PLAY = "play";
    public static final String JS_H5_AUDIO_STATE_STOP = "stop";
    public static final String JS_API_PARAM_STATE = "state";
    public static final String JS_API_PARAM_UMS_ID = "ums_id";

    public static final int HEIGHT_THRESHOLD_SOFT_KEYBOARD = 155;

    public static final int PREF_DEFAULT_NEGATIVE_SAMPLE_RATE = 1;

    public static final int MSG_MAX_HIGHLIGHT_LENGTH = 15;
}
