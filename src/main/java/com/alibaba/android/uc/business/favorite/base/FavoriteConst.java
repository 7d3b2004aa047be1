/*
 * Shared int codes for the favorites screens, covering callback kinds, notifications, view states,
 * edit modes, tabs and a page size of 20.
 */
package com.alibaba.android.uc.business.favorite.base;

public class FavoriteConst {
    /**
     * Values repeat across groups, so LOAD_COMPLETE and SHOW_ERROR are both 1; a code only means
     * something together with the group it is read from.
     */
    public static final int CLICK_ITEM = 3;
    public static final int DELETE_COMPLETE = 2;
    public static final int EDIT_MODE_CHECK = 0;
    public static final int EDIT_MODE_EDIT = 1;
    public static final int LOADMORE_COMPLETE = 4;
    public static final int LOAD_COMPLETE = 1;
    public static final int NOTIFY_DATA_REFRESH = 0;
    public static final int NOTIFY_DELETE_COMPLETE = 5;
    public static final int NOTIFY_ITEM_CLICK = 2;
    public static final int NOTIFY_TAB_END = 7;
    public static final int NOTIFY_TAB_SELECTED = 4;
    public static final int NOTIFY_TAB_START = 6;
    public static final int PAGE_SIZE = 20;
    public static final int REQUEST_COUNT = 1;
    public static final int SHOW_DATA = 2;
    public static final int SHOW_DEFAULT = 6;
    public static final int SHOW_ERROR = 1;
    public static final int SHOW_LOADING = 0;
    public static final int TAB_CONTENT = 0;
    public static final int TAB_IM = 1;
}
