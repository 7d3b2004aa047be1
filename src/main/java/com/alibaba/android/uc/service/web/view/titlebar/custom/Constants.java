/*
 * Fixed keys and values for the custom title bar. In the code shown, CustomTitleBar reads
 * NO_PARSE_SHARE_KEY as a URL substring that turns off sharing. It reads INTENT_KEY_WEB_EXTRAS as
 * the intent-extras key for a nested Bundle.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

public class Constants {
    public static final String ACTION_BACK_BTN_COLOR = "dd_nav_button_color";
    public static final String ACTION_BAR_COLOR = "dd_nav_bgcolor";
    public static final String ACTION_STATUS_BAR_COLOR = "dd_ui_statusbar_color";
    public static final String ACTIVITY_FULL_SCREEN_PARAM = "dd_full_screen";
    public static final String ACTIVITY_LOAD_FAILED_NAVI_BAR_VISIBLE_PARAM = "dd_load_failed_navibar_visible";
    public static final String ACTIVITY_ORIENTATION_AUTO = "auto";
    public static final String ACTIVITY_ORIENTATION_LANSCAPE = "landscape";
    public static final String ACTIVITY_ORIENTATION_PARAM = "dd_orientation";
    /**
     * getWebViewExtras looks up this key in the launch intent's extras and passes the Bundle it
     * finds to the share config.
     */
    public static final String INTENT_KEY_WEB_EXTRAS = "webview_extras";
    public static final String NAV_TRANSLUCENT_KEY = "dd_nav_translucent";
    /**
     * onRightClick matches this as a plain substring of the whole page URL, not as a parsed query
     * parameter.
     */
    public static final String NO_PARSE_SHARE_KEY = "dd_share=false";
    public static final String PARAM_PROGRESS = "dd_progress";
    public static final String PARAM_SHOW_MENU = "showmenu";
}
