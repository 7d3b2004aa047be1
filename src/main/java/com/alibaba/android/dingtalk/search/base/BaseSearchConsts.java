/*
 * Collects the string keys, defaults and bit flags shared across search: cloud-setting names,
 * preference keys, intent extra names, animation tags, and two families of bit flags for
 * contact-search kinds and shown result sections. Nothing here is computed. Each CLD_SETTING_ key
 * sits beside a *_DEFAULT of matching type, and the flags are powers of two that combine with
 * bitwise OR. The nested CommonSearchSource enum gives a fixed int per constant.
 */
package com.alibaba.android.dingtalk.search.base;

public class BaseSearchConsts {
    public static final String ACTION_SEARCH_QUERY_HINT_CHANGED = "action_search_query_hint_changed";
    public static final String ANIM_FEEDS_COMM_PROPERTY_ANIM = "FEEDS_COMM_PROPERTY_ANIM";
    public static final String ANIM_IM_SHAREELEMENT = "IM_SHAREELEMENT";
    public static final String ANIM_KEY_SHARE_ELEMENT = "share_element";
    public static final String ANIM_NORMAL = "";
    /**
     * The eviction defaults keep the minimum (60000) below the maximum (259200000); changing
     * either one needs to keep that order.
     */
    public static final String CLD_SETTING_ASSURE_MAX_EVICT_TIME = "dt_search_assure_eliminate_MAX_time";
    public static final long CLD_SETTING_ASSURE_MAX_EVICT_TIME_DEFAULT = 259200000;
    public static final String CLD_SETTING_ASSURE_MIN_EVICT_TIME = "dt_search_assure_eliminate_min_time";
    public static final long CLD_SETTING_ASSURE_MIN_EVICT_TIME_DEFAULT = 60000;
    /**
     * The default of 5 is an int, unlike the long time defaults around it.
     */
    public static final String CLD_SETTING_ASSURE_PREFIX_LENGRH = "dt_search_assure_prefix_cache_count";
    public static final int CLD_SETTING_ASSURE_PREFIX_LENGRH_DEFAULT = 5;
    public static final long CLD_SETTING_ASSURE_QUALIFIED_CONFIRM_DEFAULT = 300000;
    public static final String CLD_SETTING_ASSURE_QUALIFIED_CONFIRM_TIME = "dt_search_assure_qualified_confirm_time";
    public static final String CLD_SETTING_ASSURE_QUALIFIED_TIME = "dt_search_assure_qualified_time";
    /**
     * Needs the L suffix: 7776000000 is above Integer.MAX_VALUE (2147483647), so as an int literal
     * it would not compile.
     */
    public static final long CLD_SETTING_ASSURE_QUALIFIED_TIME_DEFAULT = 7776000000L;
    public static final String CLD_SETTING_ASSURE_RESET_TIME = "dt_search_assure_count_reset_time";
    public static final long CLD_SETTING_ASSURE_RESET_TIME_DEFAULT = 3600000;
    /**
     * Unlike the CLD_SETTING_ keys above, these cloud-setting keys have no *_DEFAULT constant
     * beside them.
     */
    public static final String CLOUD_SETTING_KEY_LOCAL_GROUP_SEARCH_TIMESPAN_DAYS = "search_group_native_patch_date";
    public static final String CLOUD_SETTING_KEY_SEARCH_ENGINE_USE_FTS = "search_engine_use_fts_v2";
    public static final String CLOUD_SETTING_KEY_SEARCH_LOCAL_GROUP_BATCH_SIZE = "search_local_group_batch_size";
    public static final String CLOUD_SETTING_KEY_SEARCH_QUERY_LENGTH = "search_query_len";
    public static final String CLOUD_SETTING_KEY_SEARCH_RECOMMEND_CREDIBILITY = "search_recommend_credibility";
    public static final String CLOUD_SETTING_KEY_SEARCH_SEARCH_RENDER_DELAY_TIME = "search_render_delay_time_android";
    public static final String CLOUD_SETTING_KEY_SEARCH_SQLITE_LOG_LEVEL = "cloud_setting_key_sqlite3_log_level";
    public static final String CLOUD_SETTING_MODULE_DT_SEARCH = "dt_search";
    public static final int DEFAULT_SEARCH_QUERY_LENGTH = 20;
    /**
     * Contact-search kind flags, each a distinct power of two from 1 to 128, so kinds combine with
     * OR; for example FRIEND | LOCAL is 16 | 32 = 48, and (48 & FLAG_CONTACT_SEARCH_FRIEND) != 0
     * tests for one kind.
     */
    public static final int FLAG_CONTACT_SEARCH_ALIAS = 4;
    public static final int FLAG_CONTACT_SEARCH_ALL = 1;
    public static final int FLAG_CONTACT_SEARCH_COMMON = 8;
    public static final int FLAG_CONTACT_SEARCH_FRIEND = 16;
    public static final int FLAG_CONTACT_SEARCH_LOCAL = 32;
    public static final int FLAG_CONTACT_SEARCH_LOCAL_EMPOLYEE_CACHE_CONTACT = 128;
    public static final int FLAG_CONTACT_SEARCH_ORG_CONTACT = 64;
    public static final int FLAG_CONTACT_SEARCH_REC = 2;
    /**
     * Result-section flags, each a distinct power of two from 1 to 8192, combined with OR; CONTACT
     * | GROUPS | MSG is 2 | 4 | 8 = 14. Their values overlap the contact-search flags (1 is ALL in
     * both), so a combined int must be read against the family it was built from.
     */
    public static final int FLAG_SHOW_HUB_CARD = 8192;
    public static final int FLAG_SHOW_SEARCH_ASSURE = 256;
    public static final int FLAG_SHOW_SEARCH_DING = 512;
    public static final int FLAG_SHOW_SEARCH_MAIL = 2048;
    public static final int FLAG_SHOW_SEARCH_RESULT_ALL = 1;
    public static final int FLAG_SHOW_SEARCH_RESULT_CONTACT = 2;
    public static final int FLAG_SHOW_SEARCH_RESULT_DEPT = 64;
    public static final int FLAG_SHOW_SEARCH_RESULT_EXTERNAL_CONTACT = 32;
    public static final int FLAG_SHOW_SEARCH_RESULT_FUNCTION = 16;
    public static final int FLAG_SHOW_SEARCH_RESULT_GROUPS = 4;
    public static final int FLAG_SHOW_SEARCH_RESULT_LIGHTAPP = 128;
    public static final int FLAG_SHOW_SEARCH_RESULT_MSG = 8;
    public static final int FLAG_SHOW_SEARCH_SPACE = 1024;
    public static final int FLAG_SHOW_SEARCH_SUGGESTION_GUIDE = 4096;
    /**
     * Not final, unlike the constants around it: any code can reassign it, and every later reader
     * sees the new value.
     */
    public static int INIT_SHOW_SIZE = 3;
    public static final String INTENT_KEY_AT_CIDS = "at_uids";
    public static final String INTENT_KEY_CIDS = "cids";
    public static final String INTENT_KEY_CONTACT_SEARCH_KIND_FLAG = "intent_key_contact_search_kind_flag";
    public static final String INTENT_KEY_END_TIME = "end_time";
    public static final String INTENT_KEY_FROM_TIME = "from_time";
    public static final String INTENT_KEY_LABEL_IDS = "intent_key_label_ids";
    public static final String INTENT_KEY_SEARCH_BASE_URL = "intent_key_search_url";
    public static final String INTENT_KEY_SEARCH_CIRCLE_ID = "circle_id";
    public static final String INTENT_KEY_SEARCH_DEBUG_RECEIVER_UID = "intent_key_search_debug_receiver_uid";
    public static final String INTENT_KEY_SEARCH_ENTRY = "intent_key_search_entry";
    public static final String INTENT_KEY_SEARCH_EXACTLY = "intent_key_search_exactly";
    public static final String INTENT_KEY_SEARCH_NARROW = "intent_key_search_narrow";
    public static final String INTENT_KEY_SEARCH_QUERY_HINT = "intent_key_search_query_hint";
    public static final String INTENT_KEY_SEARCH_SHOW_GLOBAL_HOMEPAGE = "intent_key_search_show_global_homepage";
    public static final String INTENT_KEY_SEARCH_TAB_SHOW_FLAG = "intent_key_search_tab_show_flag";
    public static final String INTENT_KEY_SEARCH_TYPE = "query_type";
    public static final String INTENT_KEY_SHOW_ALIA_CONTACTS = "intent_key_show_alia_contacts";
    public static final String INTENT_KEY_SHOW_FRAGMENT_TITLE = "intent_key_show_fragment_title";
    public static final String INTENT_KEY_STAFF_ID_LIST = "intent_key_staff_id_list";
    public static final String INTENT_KEY_START_TIME = "start_time";
    public static final String INTENT_KEY_TAB = "tab";
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_UIDS = "uids";
    public static final boolean IS_SEARCH_MSG_USE_IM_STYLE_OPEN_DEFAULT = true;
    public static final String KEY_ADDITION_PARAMS = "addition_params";
    public static final String KEY_SEARCH_QUERY = "query";
    public static final String KEY_SEARCH_SOURCE = "source";
    /**
     * Several preference keys mirror a cloud-setting key above, such as
     * PREF_KEY_SEARCH_QUERY_LENGTH beside CLOUD_SETTING_KEY_SEARCH_QUERY_LENGTH, but the strings
     * differ, so each value is stored under its own name.
     */
    public static final String PREF_KEY_LOCAL_GROUP_SEARCH_TIME_SPAN = "pref_key_local_group_search_time_span";
    public static final String PREF_KEY_MSG_SEARCH_FROM_CLOUD_SERVER = "pref_key_msg_search_from_cloud_server";
    public static final String PREF_KEY_SEARCH_CLICK_HISTORY_LIMIT = "pref_key_search_click_history_limit";
    public static final String PREF_KEY_SEARCH_ENGINE_CLOUDSETTING_USE_FTS = "pref_key_search_engine_cloudsetting_use_fts_v2";
    public static final String PREF_KEY_SEARCH_FUNCTION_DATA = "pref_key_search_function_data";
    public static final String PREF_KEY_SEARCH_FUNCTION_SERVER_DATA = "pref_key_search_function_server_data";
    public static final String PREF_KEY_SEARCH_LOCAL_GROUP_BATCH_SIZE = "pref_key_search_local_group_batch_size";
    public static final String PREF_KEY_SEARCH_MSG_GLOBAL_SORT_AWAIT_TIME = "pref_key_search_msg_global_sort_await_time";
    public static final String PREF_KEY_SEARCH_NEGATIVE_SAMPLE_COMMIT_DETAILS = "pref_key_search_negative_sample_commit_details";
    public static final String PREF_KEY_SEARCH_NEGATIVE_SAMPLE_RATE = "pref_key_search_negative_sample_rate";
    public static final String PREF_KEY_SEARCH_QUERY_LENGTH = "pref_key_search_query_length";
    public static final String PREF_KEY_SEARCH_RECOMMEND_CREDIBILITY = "pref_key_search_recommend_credibility";
    public static final String PREF_KEY_SEARCH_SEARCH_RENDER_DELAY_TIME = "pref_key_search_search_render_delay_time";
    public static final String PREF_KEY_SEARCH_STAT_DEBUG = "pref_key_search_stat_debug";
    /**
     * Request and result codes share the value 2; Android passes request codes and result codes as
     * separate arguments to onActivityResult, so the equal values do not clash.
     */
    public static final int REQUEST_BACK_FROM_SEARCH_ACTIVITY = 2;
    public static final int RESULT_BACK_FROM_SEARCH_ACTIVITY = 2;
    public static final String SEARCH_MODE_FUZZY = "fuzzy";
    public static final String SEARCH_MODE_RECALL = "recal";
    public static final String SEARCH_REF_BIZ_PAGE = "ref_biz_page";
    public static final String SHOULD_SHOW_CATEGORY_SEARCH = "should_show_category_search";

    /**
     * Each constant carries an int from 0 to 3 equal to its ordinal; there is no int-to-constant
     * lookup here.
     */
    public enum CommonSearchSource {
        FROM_SEARCH(0),
        FROM_CHAT(1),
        FROM_DING(2),
        FROM_TELE(3);
        
        /**
         * Fixed per constant, so getValue keeps its result if the constants are reordered, unlike
         * ordinal().
         */
        private int mValue;

        private CommonSearchSource(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }
}
