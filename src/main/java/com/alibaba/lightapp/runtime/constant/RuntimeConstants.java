/*
 * Holds constants shared across the runtime: intent actions and extra keys, monitoring point
 * names, cloud-setting and preference keys, check-in error codes with their message tags, and page
 * addresses built by joining a scheme prefix to a relative path. The class has no state or
 * methods. Every field is public static final and set from a literal or from other constants, so
 * each is a compile-time constant that the compiler copies into the code reading it. A changed
 * value therefore reaches a caller only when that caller is recompiled.
 */
package com.alibaba.lightapp.runtime.constant;

public class RuntimeConstants {

    /**
     * MODULE_SMARTWORK and MODULE_SW are distinct strings, so a check against one never matches
     * data tagged with the other.
     */
    public static final String MODULE_SMARTWORK = "SmartWork";
    public static final String MODULE_SW = "SW";
    public static final String MODULE_STEP = "step";

    public static final String ACTION_TAKE_PICTURE_FROM_CAMERA = "com.workapp.take.picture.from.camera";
    public static final String PICTURE_PATH_FROM_CAMERA = "picture_path_from_camera";
    /**
     * These extra names match their field names exactly, so the key text and the constant read the
     * same wherever they appear.
     */
    public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
    public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
    public static final String KEY_BUSINESS = "business";
    public static final String KEY_IMAGE_URL = "imageUrl";

    public static final String UC_BUSINESS_GIFT_SHARE = "giftShare";

    public static final String PREF_KEY_SCREEN_SHOT_IMAGE = "pref_key_screen_shot_image";

    // topic
    public static final String CLOUD_SETTING_MODULE_NAME = "wk_phone";

    //action
    public static final String ACTION_AUTO_CHECKIN = "com.alibaba.lightapp.runtime.checkin_ACTION";
    public static final String ACTION_HOST_CHECKIN = "com.alibaba.lightapp.runtime.host_checkin_ACTION";

    //intent extra
    public static final String INTENT_EXTRAL_KEY_NAME = "name";
    public static final String INTENT_EXTRAL_KEY_VALUE = "value";
    public static final String INTENT_EXTRAL_KEY_DOMAIN = "domain";
    public static final String INTENT_EXTRAL_KEY_CHECKIN_TYPE = "checkInType";
    /**
     * Long.MAX_VALUE serves as the sentinel. INVALID_APPID below holds the same value, so the
     * number alone cannot tell which of the two it came from.
     */
    public static final long INVALID_AGENTID = Long.MAX_VALUE;

    /**
     * Integer codes, unlike the string error codes further down, so they compare with == instead
     * of equals.
     */
    public static final int VIP_WARN_HPM_TRAFFIC = 1301;
    public static final int VIP_WARN_TIMES = 1302;

    public static final String ACTION_APPLINK = "action_applink";
    public static final String ACTION_PAGELINK = "action_pagelink";


    /**
     * Cloud-setting and monitoring keys; the stored text differs from the field name, so search by
     * value as well as by name.
     */
    public static final String CLOUDSETING_AUTO_CHECKIN_WIFI_SCAN_FORCE_ON = "oa_auto_checkin_wifi_scan_force_on";
    public static final String AUTO_CHECK_IN = "auto_check_in";
    public static final String BIND_COUNT = "bind_count";
    public static final String BIND_SUCC = "bind_succ";

    public static final String POINT_BEACON_PERFORMANCE = "beacon_checkin_performance";
    public static final String POINT_FAST_PERFORMANCE = "fast_checkin_performance";
    public static final String POINT_BEACON_QUERY_LIST = "beacon_query_list";
    public static final String POINT_BEACON_UNSATISFIED = "beacon_unsatisfied";
    public static final String POINT_BEACON_BIND = "beacon_bind";
    public static final String POINT_BEACON_UPLOAD = "beacon_upload";
    public static final String PREF_KEY_BEACON_CHECKIN_IS_OPEN = "beacon_checkin_is_open";
    public static final String BEACON_DETECT = "beacon_detect";
    public static final String MONITOR_POINT_READ_CHECKIN_TASK_FROM_DDOBJECT_CACHE = "mp_checkin_task_ddobject_cache";

    //beacon cloud setting
    public static final String CLOUDSETING_OLD_BEACON_DISABLE = "oa_old_beacon_disabled_android";

    public static final String SMARTWORK_BEACON_CHECKIN_ARG_LOCATION_DISABLE = "location_disable";
    public static final String SMARTWORK_BEACON_CHECKIN_ARG_BLUETOOTH_DISABLE = "bluetooth_disable";
    public static final String SMARTWORK_BEACON_CHECKIN_ARG_BEACON_DISABLE = "beacon_disable";
    public static final String SMARTWORK_DIMENSION_BEACON_CHECKIN = "beacon";
    /**
     * Check-in error codes are three-digit strings, not numbers, so they must be compared with
     * equals. This success code carries no beacon or fast prefix.
     */
    public static final String SMARTWORK_CHECKIN_ERRORCODE_SUCCESS = "000";
    // 检查环境失败。包括蓝牙，定位，和通道设置
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_ATCONTEXT = "121";
    // 定位失败
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_LOCATION = "122";
    // 服务器返回默认结果
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_RPC = "123";
    /**
     * Beacon failure codes run from 121 to 125. Each pairs with the ERRORMSG constant of the same
     * suffix; for example ERRORCODE_SERVER (124) pairs with ERRORMSG_SERVER.
     */
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_SERVER = "124";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_CLIENT = "125";
    //检查环境失败。包括蓝牙，定位，和通道设置
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_ATCONTEXT = "beacon_fail_atContext";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_LOCATION = "beacon_fail_location";
    //服务器返回默认结果
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_RPC = "beacon_fail_rpc";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_SERVER = "beacon_fail_server";

    /**
     * The CLIENT message tag closes the beacon group; every beacon tag begins with beacon_fail_.
     */
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_CLIENT = "beacon_fail_client";

    //fast cloud seting
    public static final String HPM_THRESHOLD = "hpm_threshold";

    public static final String SMARTWORK_DIMENSION_FAST_CHECKIN = "fast";
    /**
     * Fast check-in codes run from 101 to 108, skip 109, and end at 110.
     */
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_UNKNOW = "101";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_EXPIRED = "102";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_LOCATE = "103";
    //用户在wifi区域，却无法打开wifi，宽泛点，发生任何wifi扫描异常都归入这一类错误
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_WIFI = "104";
    //多次定位没有匹配成功
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_LOCATION = "105";
    //有定位权限，且能打开场景，但是扫描后却不符合规则
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_LOCWIFI = "106";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_RPC = "107";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_SERVER = "108";
    /**
     * Unlike the other fast codes, RPC_SUCCESS has no matching ERRORMSG constant below.
     */
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_RPC_SUCCESS = "110";


    /**
     * Message tags mostly lowercase the name suffix, but MATCH_LOCWIFI maps to
     * fast_fail_match_location_wifi, so a tag cannot be derived mechanically from its constant
     * name.
     */
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_UNKNOW = "fast_fail_unknow";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_EXPIRED = "fast_fail_expired";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_LOCATE = "fast_fail_locate";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_MATCH_WIFI = "fast_fail_match_wifi";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_MATCH_LOCATION = "fast_fail_match_location";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_MATCH_LOCWIFI = "fast_fail_match_location_wifi";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_RPC = "fast_fail_rpc";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_SERVER = "fast_fail_server";

    public static final String EXTRA_IM_ORGID = "EXTRA_IM_ORGID";
    public static final String EXTRA_IM_CONVERSATION_ID = "EXTRA_IM_CONVERSATION_ID";
    public static final String EXTRA_IM_MESSAGE_ID = "EXTRA_IM_MESSAGE_ID";
    public static final String EXTRA_IM_MESSAGE_CONTENT = "EXTRA_IM_MESSAGE_CONTENT";
    public static final String EXTRA_IM_CONVERSATION_NAME = "EXTRA_IM_CONVERSATION_NAME";
    public static final String EXTRA_IM_MESSAGES_INFO = "EXTRA_IM_MESSAGES_INFO";

    public static final long INVALID_APPID = Long.MAX_VALUE;
    /**
     * Holds the same string as EVENT_TYPE_AOTU_CHECKIN, so the two constants are interchangeable
     * in equals checks.
     */
    public static final String AUTOCHECKIN = "autoCheckIn";

    public static final String FLOAT_CLICK_EVENT = "FLOAT_CLICK_EVENT";


    /**
     * Equal to APP_TYPE_EAPP (1) further down.
     */
    public static final int E_APP_TYPE = 1;
    public static final String EVENT_TYPE_AOTU_CHECKIN = "autoCheckIn";
    public static final String EVENT_TYPE_HOST_CHECKIN = "hostCheckIn";
    public static final String START_DATE_KEY = "start";
    public static final String END_DATE_KEY = "end";
    public static final String DEFAULT_TIME_STAMP_KEY = "default";
    public static final String DEFAULT_START_STAMP_KEY = "defaultStart";
    public static final String DEFAULT_END_STAMP_KEY = "defaultEnd";
    public static final String TIME_ZONE_KEY = "timezone";
    /**
     * Milliseconds in one hour. A millisecond offset divided by it gives hours, e.g. 28800000 /
     * 3600000 = 8.
     */
    public static final int TIME_ZONE_DENO = 3600000;  // 一个小时
    public static final String INTENT_KEY_URL = "intent_key_url";
    public static final String INTENT_KEY_SHOW_SETTING = "intent_key_show_setting";
    public static final String INTENT_KEY_CALLBACK_RESULT = "callback_result";
    public static final String INTENT_KEY_ROUTE_TYPE = "intent_key_route_type";
    public static final String INTENT_KEY_IDENTIFIER = "identifier";
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_LOCATION_FROM = "intent_key_location_from";

    // webview 的嵌入式入口
    public static final String INTENT_KEY_TARGET_PAGE = "target_page";
    /**
     * Extra keys for the webview; INTENT_KEY_EXTRAS carries a webview_ prefix in its text that its
     * field name lacks.
     */
    public static final String INTENT_KEY_EXTRA_DATAS = "extra_datas";
    public static final String INTENT_KEY_EXTRAS = "webview_extras";

    public static final String START_CAMERA_PATH = "/start_camera.html";
    //ws webview
    public static final String SCHEME = "https://";
    /**
     * Prefix to which every ACTIVITY_SCHEME_* and ACTIVITY_SCHEMA_* address below appends a path
     * that begins with a slash.
     */
    public static final String ACTIVITY_SCHEME = "https://portal.example";
    /**
     * COMMON_WEBVIEW_PATH is declared further down. Java forbids a forward reference by simple
     * name in a static initializer, so the class-qualified form is needed. Because both parts are
     * constants, the joined value is fixed at compile time.
     */
    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW = ACTIVITY_SCHEME + RuntimeConstants.COMMON_WEBVIEW_PATH;
    public static final String ACTIVITY_SCHEME_START_CAMERA = ACTIVITY_SCHEME + START_CAMERA_PATH;
    /**
     * HOME_PATH is also declared later and so is qualified the same way.
     */
    public static final String ACTIVITY_SCHEME_HOME = ACTIVITY_SCHEME + RuntimeConstants.HOME_PATH;
    /**
     * Written out as one literal rather than built from DINGTALK_SCHEME and HOME_PATH, so changing
     * either of those leaves this value as it is.
     */
    public static final String ACTIVITY_SCHEME_DINGIDNG_HOME = "dingtalk://portal.example/ding/home.html";
    public static final String ACTIVITY_SCHEME_MINIAPP_LIST = ACTIVITY_SCHEME + RuntimeConstants.MINIAPP_LIST_PATH;
    // Various locations activity engine params
    public static final String INTENT_KEY_PRELOAD_ID = "intent_key_preload_id";   //预加载id
    /**
     * Preload extras share the intent_key_preload_ prefix with INTENT_KEY_PRELOAD_ID above.
     */
    public static final String INTENT_KEY_PRELOAD_SWITCH = "intent_key_preload_switch";
    public static final String INTENT_KEY_PRELOAD_MODEL = "intent_key_preload_model";
    // 目的地参数
    public static final String INTENT_KEY_ADDRESS_NAME = "intent_key_address_name";
    public static final String INTENT_KEY_END_LATITUDE = "intent_key_end_latitude";
    public static final String INTENT_KEY_END_LONGITUDE = "intent_key_end_longitude";

    //WebView Extra 中的相对路径
    public static final String HOME_PATH = "/ding/home.html";
    public static final String MINIAPP_LIST_PATH = "/miniapp_list.html";
    public static final String COMMON_WEBVIEW_PATH = "/common_webview.html";
    /**
     * An int, while INVALID_APPID is a long; comparing the two widens this value to long.
     */
    public static final int PRELOAD_APPID = 158;
    public static final String DINGTALK_SCHEME = "dingtalk://";
    public static final String DTXUEXI_SCHEME = "dtxuexi://";
    public static final String XUEXI_POINT_H5_URL = "https://points.example/news/index.html#/study-point";
    /**
     * Start coordinates mirror the INTENT_KEY_END_* keys declared above.
     */
    public static final String INTENT_KEY_START_LATITUDE = "intent_key_start_latitude";
    public static final String INTENT_KEY_START_LONGITUDE = "intent_key_start_longitude";
    public static final String INTENT_KEY_OFFSET = "intent_key_offset";
    public static final String INTENT_KEY_POI_SOURCE = "intent_key_poi_source";
    public static final String INTENT_KEY_CITY = "intent_key_city";
    public static final String INTENT_KEY_ATTENDANCE_TIME = "intent_key_attendance_time";
    // 位置信息来源
    public static final String LOCATION_FROM_SETTING_START = "location_from_setting_start";
    /**
     * Distinguishes an end location from the start location, which uses its own value.
     */
    public static final String LOCATION_FROM_SETTING_END = "location_from_setting_end";
    // 地图页面的相对路径
    public static final String MAP_ROUTE_PATH = "/map/route.html";
    public static final String MAP_LOCATION_BROWSER_PATH = "/map/location_browser.html";
    public static final String MAP_LOCATION_PATH = "/map/location.html";
    /**
     * Built from the map paths declared just above, so simple names are legal here. The first
     * constant is spelled ACTIVITY_SCHEMA_, while its siblings use ACTIVITY_SCHEME_.
     */
    public static final String ACTIVITY_SCHEMA_MAP_ROUTE = ACTIVITY_SCHEME + MAP_ROUTE_PATH;
    public static final String ACTIVITY_SCHEME_MAP_LOCATION = ACTIVITY_SCHEME + MAP_LOCATION_PATH;
    public static final String ACTIVITY_SCHEME_MAP_BROWSER_LOCATION = ACTIVITY_SCHEME + MAP_LOCATION_BROWSER_PATH;
    /**
     * Unlike the other relative paths, this one has no .html suffix.
     */
    public static final String ACTIVITY_MINI_APP_MSG_SETTING_PATH = "/mini_app_msg_setting";
    public static final String ACTIVITY_MINI_APP_MSG_SETTING = ACTIVITY_SCHEME + ACTIVITY_MINI_APP_MSG_SETTING_PATH;
    public static final String CHOSEN_KEY = "chosen";
    public static final String BIZ_TYPES_KEY = "bizTypes";
    public static final String CORP_ID_KEY = "corpId";
    public static final int USER_TYPE_ROBOT = 1;
    public static final String MIMI_APP_UNION_PAY_SUCCESS = "mimi_app_union_pay_success";
    public static final String INTENT_KEY_UNION_PAY_CALL_BACK_HOT_LIST = "intent_key_union_pay_call_back_hot_list";
    //web资源缓存目录
    public static final String WEBVIEW_CACHE_DIR = "cache";
    /**
     * Keyboard event names come in WILL/DID pairs for show, hide and frame change.
     */
    public static final String KEYBOARD_WILL_SHOW = "KeyboardWillShow";
    public static final String KEYBOARD_DID_SHOW = "KeyboardDidShow";
    public static final String KEYBOARD_WILL_HIDE = "KeyboardWillHide";
    public static final String KEYBOARD_DID_HIDE = "KeyboardDidHide";
    public static final String KEYBOARD_WILL_CHANGE_FRAME = "KeyboardWillChangeFrame";
    public static final String KEYBOARD_DID_CHANGE_FRAME = "KeyboardDidChangeFrame";
    /**
     * Two separate cache names; they are distinct strings, so data filed under one is not found
     * under the other.
     */
    public static final String LIGHT_APP_CACHE_ARTIFACT = "LIGHTAPPCACHE";
    public static final String LIGHT_APP_PERSIST_CACHE_ARTIFACT = "PERSISTCACHE";
    public static final String MODULE = "lightapp";
    /**
     * App types 0, 1 and 2. MICRO_APP_TYPE further down is 0, not APP_TYPE_MICROAPP's 2, so the
     * two are not interchangeable.
     */
    public static final int APP_TYPE_H5 = 0;
    public static final int APP_TYPE_EAPP = 1;
    public static final int APP_TYPE_MICROAPP = 2;
    public static final String FAST_CONFIG_HPM_VERSION_PREFERENCE_KEY = "FAST_CONFIG_HPM_VERSION_PREFERENCE_KEY";
    /**
     * The stored text contains START, which the field name lacks; look up by value when searching
     * stored data.
     */
    public static final String WEBVIEW_DEBUG_SWITCH_KEY = "WEBVIEW_DEBUG_START_SWITCH_KEY";
    public static final String WEBVIEW_DEBUG_INFO_KEY = "WEBVIEW_DEBUG_INFO_KEY";
    public static final String RUNTIME_APP_ERROR_INFO_KEY = "RUNTIME_APP_ERROR_INFO_KEY";
    public static final String STICK_PAGE_TEST_VERSION_PREFERENCE_KEY = "STICK_PAGE_TEST_VERSION_PREFERENCE_KEY";
    /**
     * StickPageTestCDNLocalDataAccessor uses this as the per-user preference key for the JSON
     * white list. Renaming the text means lists saved under the old key are no longer read.
     */
    public static final String STICK_PAGE_TEST_WHITE_DOMAIN_KEY = "STICK_PAGE_TEST_WHITE_DOMAIN_KEY";

    public static final String MODULE_DT_FUNCTION = "dt_function";

    /**
     * The stored key texts carry a v451 suffix, so a new key value starts from whatever default
     * the reader applies.
     */
    public static final String CONFIG_KEY_QR_DINGTALK_HOST_ENABLE_V451 = "qr_host_enable_v451";

    public static final String CONFIG_KEY_REPLACE_API_ENABLE_STICK_V451 = "replace_api_enable_stick_v451";

    /**
     * Cloud-setting key whose text differs from the field name.
     */
    public static final String CLOUD_SETTING_SINGLETASK_ENABLE = "dt_func_runtime_singletask_v420_enabled";

    public static final String SETTING_KEY_UIC_ENV_DEV = "uic_env_dev";

    public static final String CONFIG_KEY_ENABLE_INIT_WEEX_WHEN_LAUNCH_LIGHTAPP = "enable_init_weex_launch_lightapp";

    //微应用使用方式
    public static final int MICRO_APP_TYPE = 0;

    /**
     * Preference and setting keys for step config and calendar widget style.
     */
    public static final String PREF_KEY_STEP_CONFIG_STATUS = "pref_key_step_config_status";
    public static final String CALENDAR_WIDGET_STYLE = "calendar_widget_style";
    /**
     * Calendar widget styles run from 1 to 4; no style is assigned 0.
     */
    public static final int CALENDAR_WIDGET_STYLE_HALF_DAY = 1;
    public static final int CALENDAR_WIDGET_STYLE_ONE_DAY = 2;
    public static final int CALENDAR_WIDGET_STYLE_INTERVAL = 3;
    public static final int CALENDAR_WIDGET_STYLE_DATE_TIME = 4;
}
