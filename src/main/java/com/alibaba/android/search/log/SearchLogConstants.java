/*
 * String keys and values for search-page tracking: page heads, module and element names, and
 * parameter keys. EVENTQUERY and MODULE_QUERY are String.format templates with one %s. The fields
 * without final are plain static Strings, so they can be reassigned at runtime and are not
 * compile-time constants. The others are inlined into the code that uses them.
 */
package com.alibaba.android.search.log;

public class SearchLogConstants {
    public static final String PAGE_CONTENT_HEAD = "search_list";

    public static final String SEARCH_PAGE_BIZ = "SEARCH_PAGE_BIZ";

    public static final String SEARCH_PAGE_REF = "SEARCH_PAGE_REF";

    public static final String PAGE_MID_HEAD = "search_mid";

    public static final String PAGE_SUGGEST_HEAD = "search_suggest";

    /*
     * EVENTDEF:默认的module; EVENTQUERY:搜索结果的module
     */
    public static final String EVENTDEF = "_default_mdl";

    /**
     * Filled with String.format: String.format(EVENTQUERY, "all") gives "_all_query_mdl", the same
     * value as EVENTHOT.
     */
    public static final String EVENTQUERY = "_%s_query_mdl";

    /*
     * 热门搜索
     */
    public static final String EVENTHOT = "_all_query_mdl";

    /*
     * 历史搜索
     */
    public static final String EVENTHIS = "_history_mdl";


    /*
     * 专题模块（热门搜索和关键词搜索的专题）
     */
    public static final String EVENTSPE = "_hot_subject_mdl";

    /*
     * 搜索sug
     */
    public static final String EVENTSUG = "_sug";


    /*
     * 点击中的按钮
     */
    public static final String EVENTBUT = "_but";

    public static String MID_ELEMENT = "search_title_btn";

    public static String CONTENT_BIZ_PAGE = "search_content_page";

    public static String BIZ_PAGE = "search_mid_page";

    /**
     * String.format(MODULE_QUERY, "all") gives "search_all_query_mdl", equal to MODULE_ALL.
     */
    public static String MODULE_QUERY = "search_%s_query_mdl";

    public static String MODULE_ALL = "search_all_query_mdl";

    public static String MODULE_DEFAULT = "search_default_mdl";

    public static String MODULE_HISTORY = "search_history_mdl";

    public static String MODULE_SUBJECT = "search_hot_subject_mdl";

    public static final String PARAM_TITLE = "name";

    public static final String PARAM_HID = "hid";

    public static final String BIZ_TYPE = "search";

    public static final String PARAM_QUERY = "query";

    public static final String PARAM_COUNT = "counts";

    public static final String PARAM_CONTENT_TYPE = "content_type";

    public static final String ELEMENT_BOTTOM_MSG_BTN = "bottom_msg_btn";

    public static final String ELEMENT_PHONE_CELL = "search_phone_cell";

    public static final String ELEMENT_NET_PHONE = "search_net_phone";

    public static final String ELEMENT_MORE_CONTACTS = "search_more_contacts_btn";

    public static final String ELEMENT_MORE_CHATRECORD = "search_more_chatrecord_btn";

    public static final String ELEMENT_MORE_GROUP = "search_more_group_btn";

    public static final String ELEMENT_MORE_CONTENT = "search_more_content_btn";

    public static final String ELEMENT_BUCARD_CELL = "search_bucard_cell";

    public static final String ELEMENT_CONTENT_BAR = "search_content_bar";

    public static final String REF_TOP_EBOOK_BTN = "top_ebook_btn";

    /**
     * Same value as REF_TOP_EBOOK_BTN, so either constant produces the same tracked string.
     */
    public static final String ELEMENT_TOP_EBOOK_BTN = "top_ebook_btn";

    public static final String REF_ORG_FRAME_WORK = "search_org_framework_page";

    public static final String REF_ORG_BRANCH_EWORK = "search_org_branch_page";
}
