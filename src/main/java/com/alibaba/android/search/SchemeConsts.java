/*
 * Builds every page link by appending a path to the single https base host in ACTIVITY_SCHEME, so
 * changing that host changes every link.
 */
package com.alibaba.android.search;

public class SchemeConsts {
    // protocol
    public static final String ACTIVITY_SCHEME = "https://qr.dingtalk.com";

    /***********************添加好友验证*********************/
    public static final String ACTIVITY_SCHEME_ADD_FRIEND_REQUEST = ACTIVITY_SCHEME + "/page/add_friend";

    /***********************官方OA验证*********************/
    public static final String ACTIVITY_SCHEME_ORG_APPLY = ACTIVITY_SCHEME + "/page/orgapplylist";

    /**
     * These are compile-time string constants, so their values are copied into calling classes,
     * and callers must be rebuilt when a path changes.
     */
    public static final String ACTIVITY_SCHEME_USER_PROFILE = ACTIVITY_SCHEME + "/user/profile.html";

    public static final String ACTIVITY_SCHEME_GLOBAL_SEARCH_NEW = ACTIVITY_SCHEME + "/search/search_global_new.html";

    public static final String ACTIVITY_SCHEME_MSG_LIST = ACTIVITY_SCHEME + "/search/msg_list.html";

    public static final String ACTIVITY_SCHEME_CATEGORY_SEARCH = ACTIVITY_SCHEME + "/search/category_search.html";

}
