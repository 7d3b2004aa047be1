/*
 * Holds page address strings that all share one scheme, host and /space/ path prefix and differ
 * only in the trailing page name, with the edit-name page one level deeper under edit/. The fields
 * are final Strings and so compile-time constants, copied into each class that uses them, so a
 * changed address only reaches callers after they are recompiled.
 */
package com.alibaba.dingtalk.cspace.constants;

public class SpaceIntentSchemeConstants {
    public static final String ACTIVITY_SCHEME_READ_ONLY_SETTING = "https://qr.dingtalk.com/space/read_only_setting.html";
    public static final String ACTIVITY_SCHEME_SPACE_CATEGORY = "https://qr.dingtalk.com/space/category.html";
    public static final String ACTIVITY_SCHEME_SPACE_FOLDER = "https://qr.dingtalk.com/space/folder.html";
    public static final String ACTIVITY_SCHEME_SPACE_LIST = "https://qr.dingtalk.com/space/list.html";
    public static final String ACTIVITY_SCHEME_SPACE_MAIN_NEW_VERSION = "https://qr.dingtalk.com/space/main_new_version.html";
    public static final String ACTIVITY_SCHEME_SPACE_NO_AUTH = "https://qr.dingtalk.com/space/no_auth.html";
    public static final String ACTIVITY_SCHEME_SPACE_PIC_PREVIEW = "https://qr.dingtalk.com/space/pic_preview.html";
    public static final String ACTIVITY_SCHEME_SPACE_PREVIEW = "https://qr.dingtalk.com/space/preview.html";
    public static final String ACTIVITY_SCHEME_SPACE_STATISTIC = "https://qr.dingtalk.com/space/statistic.html";
    public static final String ACTIVITY_SCHEME_SPACE_TAB = "https://qr.dingtalk.com/space/main_tab.html";
    public static final String ACTIVITY_SCHEME_EDIT_NAME = "https://qr.dingtalk.com/space/edit/name.html";
}
