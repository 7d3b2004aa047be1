/*
 * Holds the string keys that search screens use to pass data to each other as intent extras, plus
 * one action name for search-history updates. The class only declares constants.
 */
package com.alibaba.android.search;

public class IntentConsts {
    public static final String INTENT_KEY_SEARCH_CATEGORY_TYPE = "intent_key_search_category_type";
    public static final String INTENT_KEY_SEARCH_HISTORY_MODEL = "intent_key_search_history_model";   //历史记录model
    public static final String INTENT_KEY_SEARCH_HISTORY = "intent_key_search_history";   //历史记录list
    public static final String INTENT_KEY_SEARCH_NARROW = "intent_key_search_narrow";   // Tag - 用户通过：群组、好友下的搜索入口跳转
    /**
     * The literal is "intent_key_search_count", shorter than the constant name, so sender and
     * receiver must both use this constant rather than retype the text.
     */
    public static final String INTENT_KEY_SEARCH_RESULT_COUNT = "intent_key_search_count";
    public static final String INTENT_KEY_SEARCH_UUID = "intent_key_search_uuid";
    public static final String INTENT_KEY_SEARCH_TABLE_NAME = "intent_key_search_table";
    public static final String INTENT_KEY_SEARCH_FIELD = "intent_key_search_field";
    public static final String INTENT_KEY_SEARCH_GROUP_TYPE = "intent_key_search_group_type";
    public  static final String INTENT_KEY_SEARCH_QUERY_LOG_ENTRY  = "intent_key_search_query_log_entry";

    /**
     * Unlike the keys above, this names an action, not an extra key.
     */
    public static final String ACTION_KEY_UPDATE_SEARCH_HISTORY = "action_key_update_search_history";
}
