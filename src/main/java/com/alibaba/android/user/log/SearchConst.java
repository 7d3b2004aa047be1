/*
 * Holds shared string constants for search logging: the biz type that SearchClickEvent uses,
 * several page and referral names, and two keys named for a search page's biz and ref values.
 */
package com.alibaba.android.user.log;

public class SearchConst {
    public static final String BIZ_TYPE = "search";
    public static final String REF_TOP_EBOOK_BTN = "top_ebook_btn";
    public static final String SEARCH_BRANCH = "search_org_branch_page";
    public static final String SEARCH_MY_FRIENDS_PAGE = "search_my_friends_page";
    public static final String SEARCH_ORGANIZATION = "search_org_framework_page";
    public static final String SEARCH_PAGE_BIZ = "SEARCH_PAGE_BIZ";
    public static final String SEARCH_PAGE_REF = "SEARCH_PAGE_REF";
}
