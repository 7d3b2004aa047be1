/*
 * Builds full page addresses for the favorite list, detail, search and edit screens by joining one
 * shared scheme-and-host prefix with a path for each screen.
 */
package com.alibaba.dingtalk.cspace.favorite;

public class FavoriteIntentSchemeConstants {

    public static final String ACTIVITY_SCHEME = "https://qr.chatapp.example";
    public static final String FAVORITE_LIST_PATH = "/favorite/list.html";
    public static final String FAVORITE_DETAIL_PATH = "/favorite/detail.html";
    public static final String FAVORITE_SEARCH_PATH = "/favorite/search.html";
    public static final String FAVORITE_EDIT_PATH = "/favorite/edit.html";

    /**
     * Each combined constant is the prefix followed by its path; for example, the list address
     * ends in /favorite/list.html. Changing the prefix moves all four.
     */
    public static final String ACTIVITY_SCHEME_FAVORITE_LIST
            = ACTIVITY_SCHEME + FAVORITE_LIST_PATH;
    public static final String ACTIVITY_SCHEME_FAVORITE_DETAIL
            = ACTIVITY_SCHEME + FAVORITE_DETAIL_PATH;
    public static final String ACTIVITY_SCHEME_FAVORITE_SEARCH
            = ACTIVITY_SCHEME + FAVORITE_SEARCH_PATH;
    public static final String ACTIVITY_SCHEME_FAVORITE_EDIT
            = ACTIVITY_SCHEME + FAVORITE_EDIT_PATH;

}
