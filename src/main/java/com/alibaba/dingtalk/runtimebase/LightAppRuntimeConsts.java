/*
 * Gathers the shared constants of the light-app runtime: Intent extra keys, broadcast action
 * names, preference keys, launch-scene codes, config types and warning types. The class holds no
 * state and no methods, so a sender and its receiver only work together when both use the same
 * constant.
 */
package com.alibaba.dingtalk.runtimebase;

public class LightAppRuntimeConsts {

    public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
    public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
    public static final String LOCATION_FROM_DING_MEETING = "location_from_ding_meeting";
    public static final String INTENT_KEY_LOCATION_FROM = "intent_key_location_from";

    /**
     * -1000 lies outside every real longitude (-180 to 180) and latitude (-90 to 90), so a
     * coordinate equal to it can only mean that no position is known.
     */
    public static final double MAP_LOCATION_INVALID_LONGITUDE = -1000;
    public static final double MAP_LOCATION_INVALID_LATITUDE = -1000;

    /**
     * Each location key is its own Intent extra; sender and receiver must use the same constant,
     * since a different string finds no value.
     */
    public static final String INTENT_KEY_LOCATION_LONGITUDE = "location_longitude";
    public static final String INTENT_KEY_LOCATION_LATITUDE = "location_latitude";
    public static final String INTENT_KEY_LOCATION_TEXT = "location_text";
    public static final String INTENT_KEY_LOCATION_SELECT_MARKER = "location_select_marker";
    public static final String INTENT_KEY_LOCATION_CENTER_MARKER = "location_center_marker";
    public static final String INTENT_KEY_LOCATION_CURRENT_MARKER = "location_current_marker";
    public static final String INTENT_KEY_LOCATION_HIDE_RIGHT_MENU = "location_hide_right_menu";
    public static final String INTENT_KEY_LOCATION_IMAGE = "location_image";
    public static final String INTENT_KEY_RETURN_LOCATION_IMAGE = "return_location_image";

    public static final String ACTION_POI_INFO_V2 = "com.workapp.action.poi_info_v2";

    //标记是否来自轻应用JS
    public static final String INTENT_KEY_DING_SOURCE_FROM_LIGHT_APP_JS = "ding_source_from_light_app_js";

    //存储轻应用来的seed
    public static final String INTENT_KEY_SEED = "intent_key_seed";


    public static final String PAGE_ERROR_WARN_TYPE_KEY = "runtime_page_error_warn_type_key";

    /**
     * The full-screen and floating styles differ only by this int, so the two values must stay
     * distinct.
     */
    public static final int FULLSCREEN_WARN_TYPE = 1;
    public static final int FLOAT_WARN_TYPE = 0;


    public static final String INTENT_KEY_WORK_MOBILE = "ding_card_work_mobile";
    public static final String INTENT_KEY_STATE_CODE = "ding_card_work_mobile_state_code";

    /**
     * 配置类型
     */
    public static final int MICRO_APP_CONFIG_TYPE = 0;
    /**
     * Config types are 0 and 1; a new type needs a value not yet in use.
     */
    public static final int CHANNEL_APP_CONFIG_TYPE = 1;

    /**
     * 通知机器人关注与取消关注的notify action
     */
    public static final String NOTIFY_ACTION_IM_ROBOT_CHANGE = "light_app_im_robot_change";

    /** INTERNAL 表示该action是包内广播 */
    public static final String INTERNAL_ACTION_CRM_ADD_CUSTOMER = "action_crm_client_refresh";
    /**
     * The internal action puts an action_ prefix before the CRM name, so the in-package broadcast
     * and the other one never reach each other's receivers.
     */
    public static final String ACTION_CRM_ADD_CUSTOMER = "crm_client_refresh";
    public static final String ACTION_IM_ROBOT_CHANGE = "im_robot_change";
    public static final String ACTION_HRM_LEAVE_JOB = "hrm_leaveJob";
    /**
     * Unlike the short action names above, this one carries the full package prefix.
     */
    public static final String ACTION_WORK_MOBILE_UPATE = "com.alibaba.dingtalk.runtimebase.WORK_MOBILE_UPDATE";

    /**
     * Scene codes are not listed in numeric order, because single-chat settings is 1005 and
     * group-chat settings is 1006; a new scene must avoid the five codes in use.
     */
    public static final int MINI_APP_LAUNCH_SCENE_MY_APP = 1001;
    public static final int MINI_APP_LAUNCH_SCENE_GROUP_CHAT_SETTINGS = 1006;
    public static final int MINI_APP_LAUNCH_SCENE_SINGLE_CHAT_SETTINGS = 1005;
    public static final int MINI_APP_LAUNCH_SCENE_SINGLE_CHAT = 1007;
    public static final int MINI_APP_LAUNCH_SCENE_GROUP_CHAT = 1008;


    public static final String SHARE_STICK_PAGE_KEY = "stick_page_unit";


    //pref
    public static final String PREF_KEY_SETTINGS_DEVELOPER_OPTIONS_SMARTAPP_CACHE = "pref_key_settings_developer_options_smartapp_cache";

    //INTENT
    public static final String INTENT_KEY_FROM_MODEL = "nav_webview_from_model"; // 自定义WebView跳转来源标志

    /**
     * 1 is the only source value this class defines for INTENT_KEY_FROM_MODEL.
     */
    public static final int NAV_WEB_FROM_THIRD_APP_AUTH = 1; // 第三方授权页面跳转过来

    public static final String INTENT_KEY_CUSTOM_WEB_VIEW_DIALOG_LOGIC = "custom_web_view_dialog_logic"; // 自定义处理交由业务方WebView处理特殊逻辑

    public static final String IDENTITY_FROM_JSAPI_CONTACT_ADD_USER_FORM = "identity_from_jsapi_contact_add_user_form";

    // DING相关action
    public static final String ACTION_DING_CONFERENCE_DATE_CHANGE = "internal_ding_conference_date_changed";
    public static final String ACTION_DING_CONFERENCE_LOCATION_CHANGE = "internal_ding_conference_location_changed";

    /**
     * The key is the bare string "data", so another extra named "data" in the same Intent would
     * replace this result.
     */
    public static final String INTENT_KEY_AUTH_RESULT = "data";
    public static final String ACTION_CHANNEL_AUTH_CUSTOMER = "internal_channel_auth_result";

    //自动考勤的action
    public static final String ACTION_AUTO_ATTENDANCE_SUCCESS = "com.alibaba.dingtalk.runtimebase.AUTO_ATTENDANCE_SUCCESS";
    /**
     * The three attendance outcomes share one prefix and differ only in the last word, so a
     * receiver must register each action it wants.
     */
    public static final String ACTION_AUTO_ATTENDANCE_UPLOADING = "com.alibaba.dingtalk.runtimebase.AUTO_ATTENDANCE_UPLOADING";
    public static final String ACTION_AUTO_ATTENDANCE_FAILED = "com.alibaba.dingtalk.runtimebase.AUTO_ATTENDANCE_FAILED";
    //自动考勤pref
    public static final String PREF_KEY_AUTO_ATTENDANCE_RESULT = "pref_key_auto_attendance_result";
    /**
     * Hide, stop and top are separate actions for background audio; a receiver gets only the ones
     * it registers.
     */
    public static final String ACTION_BACKGROUND_AUDIO_HIDE = "action_background_audio_hide";
    public static final String ACTION_BACKGROUND_AUDIO_STOP = "action_background_audio_stop";

    public static final String ACTION_BACKGROUND_AUDIO_TOP = "action_background_audio_top";

    public static final String ACTION_DECORATE_MEDAL_CHANGE = "action_decorate_medal_change";

    public static final String ACTION_PRIVACY_AGREEMENT = "internal_action_privacy_agreement";

}
