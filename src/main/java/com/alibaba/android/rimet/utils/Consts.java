/*
 * Holds shared constants and has no methods, so there is no call order or flow between members.
 * Most are string keys for preferences, URL and intent parameters, cloud settings, trace tags and
 * log events, and the rest are numeric codes and limits. One mutable map links file extensions to
 * MIME types. A final field with a literal initializer is a constant in Java and is copied into
 * each class that reads it, so changing one only reaches callers that are rebuilt; the non-final
 * statics are read at run time and can be reassigned.
 */
package com.alibaba.android.rimet.utils;

import java.util.HashMap;

/**
 * constant
 *
 */
public class Consts {
    // image path
    public static final String DD_IMG_PATH = "/media";
    /**
     * Both path values begin with a slash, so they join onto a directory string that has no
     * trailing separator.
     */
    public static final String DD_IMG_NEW_PATH = "/ddmedia";
    // show version guide
    public static final String PREF_KEY_SHOW_VIDEO_SLIDE = "PREF_KEY_SHOW_VERSION3_SLIDE";
    public static final String HAS_FORCE_REFRESH = "has_force_refresh";
    // crash map thread key
    public static final String CRASH_MAP_THREAD_KEY = "DD_Thread_Info";

    /**
     * cloud control has changed
     */
    public static String CLOUDSETTING_OA_DID_CHANGED = "cloudsettingDidChanged";

    /**
     * Keys for jumping to an anchored message.
     */
    public static final String MSG_ANCHOR_ID = "anchorMessageId";
    /**
     * MSG_ANCHOR_TYPE names the parameter, and the two values below ("at" and "special") are the
     * only anchor types defined here.
     */
    public static final String MSG_ANCHOR_TYPE = "anchorType";
    public static final String MSG_ANCHOR_TYPE_AT = "at";
    public static final String MSG_ANCHOR_TYPE_SPECIAL = "special";
    public static final String MSG_CREATE_TIME = "messageCreateTime";

    /**
     * ding ext ：ding_content_type define the ding type
     */
    public static final String DING_CONTENT_TYPE = "ding_content_type";
    /**
     * Holds the same string as KEY_MSG_TYPE further down, so data written under either field is
     * found under the other.
     */
    public static final String MSG_TYPE = "msg_type";
    public static final String AT_UIDS = "at_uids";

    /**
     * Plain key names with no prefix; one that matches a key elsewhere in the same store refers to
     * the same entry.
     */
    public static final String CAN_SEND_ONE_KEY_DING = "one_key_send_ding";
    public static final String VERSION_NAME = "VersionName";

    /**
     * download hosts
     */
    public static final String DD_DOWN_XUEXI_HOST = "down.studyapp.example";
    /**
     * Bare host names with no scheme or path, unlike the full download URL below; compare them
     * with a parsed host, not with a whole URL.
     */
    public static final String DD_DOWN_CDN_XUEXI_HOST = "down-cdn.studyapp.example";

    /**
     * The only push-related numeric code in this class.
     */
    public static final int TYPE_PUSH_RECONNECT = 1;
    public static final String OFFICIAL_WEBSITE_DOWNLOAD_ADDRESS = "https://h5.studyapp.example/page/download.html";

    /**
     * inform again guide
     */
    public static final String DING_INFORM_AGAIN_GUIDE = "DingInformAgainGuide";
    /**
     * guide message is displayed
     */
    public static final String DING_INFORM_AGAIN_GUIDE_SHOW = "DingInformAgainGuideShow";

    public static final String PREF_KEY_CONTACT_CHANGE = "pref_key_contact_change";

    /**
     * Lowercase value; string comparison is case-sensitive, so "OA" would not match.
     */
    public static final String TYPE_VALUE = "oa";
    // namespace
    public static final String NAMESPACE_DOWNLOAD_MANAGE = "st_download_manager";

    /**
     * new user source
     */
    public static final String PREF_KEY_NEW_USER_SOURCE = "pref_key_new_user_source";

    /**
     * Prefix ending in an underscore, completed by appending an identifier:
     * PREF_KEY_PWD_ERROR_COUNT_PREFIX + "42" gives "pref_pwd_error_count_42", so each identifier
     * has its own counter.
     */
    public static final String PREF_KEY_PWD_ERROR_COUNT_PREFIX = "pref_pwd_error_count_";
    public static final String PREF_KEY_MOBILE_PWD_INIT = "pref_mobile_pwd_init_";

    /**
     * Negative sentinel used as the default template id; a check against it has to compare as
     * long.
     */
    public static final long DEFAULT_TEMPLATE_ID = -1;
    public static final String ACTION_KEY_FROM_SIGHUP = "fromSighUp";

    public static final String PREF_KEY_SHOW_WORK_METHOD_PUSH_DIALOG = "pref_key_show_work_method_push_dialog";
    public static final String PREF_KEY_SHOW_WORK_METHOD_PUSH_REDDOT = "pref_key_show_work_method_push_reddot";
    public static final String PREF_KEY_WORK_METHOD_URL = "pref_key_work_method_url";
    public static final String CACHE_KEY_SHOW_WORK_METHOD_PUSH_DATA = "cache_key_show_work_method_push_data";
    /**
     * Query-parameter names. Several fields are named differently from their values
     * (URL_KEY_ORG_SOURCE is "source", URL_KEY_BANNER_MEDIA_ID is "banner"), so search by value
     * when tracing where a parameter is read.
     */
    public static final String URL_KEY_TEMPLATE_ID = "tid";
    public static final String URL_KEY_APP_ID = "appId";
    public static final String URL_KEY_CORP_ID = "corpId";
    public static final String URL_KEY_DESC = "desc";
    public static final String URL_KEY_TIPS = "tips";
    public static final String URL_KEY_JUMP_URL = "jumpUrl";
    public static final String URL_KEY_NO_LIMIT = "noLimit";
    public static final String URL_KEY_BANNER_MEDIA_ID = "banner";
    public static final String URL_KEY_CODE = "code";
    /**
     * Same string as JUMP_PARAM_KEY_FROM, and URL_KEY_UID matches ALARM_UID, so these pairs name
     * the same parameter.
     */
    public static final String URL_KEY_FROM = "from";
    public static final String URL_KEY_LOWER_LIMIT = "lowerLimit";
    public static final String URL_KEY_ORG_ID = "orgId";
    public static final String URL_KEY_ORG_NAME = "orgName";
    public static final String URL_KEY_ORG_SOURCE = "source";
    public static final String URL_KEY_SHOW_ADD_STAFF = "showAddStaff";
    public static final String URL_KEY_SHOW_ANIM = "showAnim";
    public static final String URL_KEY_SHOW_SUBORDINATE = "showSubordinate";
    public static final String URL_KEY_STAFFID = "staffid";
    public static final String URL_KEY_TITLE = "title";
    public static final String URL_KEY_TYPE = "type";
    public static final String URL_KEY_UID = "uid";
    public static final String URL_KEY_URL = "url";

    /**
     * Parameter names kept apart from the URL_KEY_* group above.
     */
    public static final String PARAM_KEY_MIN_MEMBER_COUNT = "minMember";
    public static final String PARAM_KEY_OID = "oid";

    // organization share dept type default is 0
    public static final int DEPT_TYPE_NORMAL = 0;
    // organization share dept type mean customer depart
    public static final int DEPT_TYPE_CUSTOMER = 1;

    public static final String IMMERSIVE_EPISODE_ITEM_ID = "itemId";

    public static final String HTTP_PROTOCAL = "http";
    public static final String HTTPS_PROTOCAL = "https";
    public static final String LWP_PROTOCAL = "lwp";

    /**
     * Tag string for a red-dot state.
     */
    public static final String SHOW_OPERATE_ORG_DOT_TAG = "showOperateOrgRedDot";

    public static final String APN_H5_NAV_URL = "apn_nav_url";

    /**
     * The leading underscore is part of the key, so a lookup without it misses.
     */
    public static final String URL_KEY_WML_NAV_URL = "_wml_nav_url";

    /**
     * Lowercase "appid" differs from URL_KEY_APP_ID's "appId", and query lookups are
     * case-sensitive, so the two are separate keys. JUMP_PARAM_KEY_CID equals PARAMETER_KEY_CID.
     */
    public static final String JUMP_PARAM_KEY_APPID = "appid";
    public static final String JUMP_PARAM_KEY_AGENTID = "agentid";
    public static final String JUMP_PARAM_KEY_CID = "cid";
    public static final String JUMP_PARAM_KEY_SENDER_ID = "senderId";
    public static final String JUMP_PARAM_KEY_FROM = "from";
    public static final String JUMP_PARAM_KEY_CLUSTER_ID = "clusterId";
    public static final String JUMP_PARAM_KEY_CLUSTER_TYPE = "clusterType";

    public static final String URL_KEY_PROFILE = "profile";

    /**
     * Destination names in one to_* family; TO_CONF is "to_conference", so its field name does not
     * match its value.
     */
    public static final String TO_PAGE = "to_page";
    public static final String TO_ALERT_PAGE = "to_alert_page";
    public static final String TO_DING_PAGE = "to_ding_page";
    public static final String TO_SESSION = "to_session";
    public static final String TO_CHAT = "to_chat";
    public static final String TO_CALENDAR = "to_calendar";
    public static final String TO_RADIO = "to_radio";
    public static final String TO_CALENDAR_EVENT_DETAIL = "to_calendar_event_detail";
    /**
     * Distinct from TO_CALENDAR_EVENT_DETAIL only by the extra word in the value.
     */
    public static final String TO_ALIMEI_CALENDAR_EVENT_DETAIL = "to_alimei_calendar_event_detail";
    public static final String TO_VIDEO = "to_video";
    public static final String TO_DING = "to_ding";
    public static final String TO_CONFIRM = "to_confirm";
    public static final String TO_CONF = "to_conference";
    public static final String TO_COMMON = "to_common";
    public static final String TO_COMMON_SETTING = "to_common_setting";
    public static final String TO_CONTACT = "to_contact";
    public static final String TO_WEB = "to_web";
    public static final String TO_OA = "to_oa";
    public static final String TO_OA_SUBAPP = "to_oa_subapp";
    public static final String TO_MINI_APP = "to_mini_app";
    public static final String TO_NEWS = "to_news";
    public static final String TO_GROUP_LIVE_WATCH = "to_group_live_watch";
    public static final String TO_DING_SENT = "to_ding_sent";
    public static final String TO_MORE = "to_more";

    /**
     * ALARM_UID and URL_KEY_UID share the value "uid".
     */
    public static final String ALARM_UID = "uid";
    public static final String ALARM_CURRENT_UID = "currentUid";
    /**
     * Keys and labels used in warning payloads; VIP_WARN_INFO_KEY maps to "description" and
     * VIP_WARN_VALUE_KEY to "value".
     */
    public static final String VIP_WARN_INFO_PERFORM_LAUNCH = "launch";
    public static final String VIP_WARN_INFO_LAUNCH_STATUS_KEY = "launch_status";
    public static final String VIP_WARN_INFO_LAUNCH_TIME_KEY = "launch_time";
    public static final String VIP_WARN_INFO_KEY = "description";
    public static final String VIP_WARN_PERFORM_TRAFFIC = "traffic";
    public static final String VIP_WARN_VALUE_KEY = "value";
    public static final String VIP_WARN_PERFORM_POWER = "power";
    public static final String VIP_WARN_INFO_LAUNCH_SPLASH_COST = "splash_cost";
    public static final String VIP_WARN_INFO_ATTACH_ONCREATE_COST = "attach_oncreate";
    public static final String VIP_WARN_INFO_INIT_WUKONG_COST = "init_wukong";
    public static final String VIP_WARN_LOGS_KEY = "logs";
    
    /**
     * Warning codes 301 to 307 run in sequence with no gaps or repeats, so a new code fits at 308
     * without clashing.
     */
    public static final int VIP_WARN_BG_POWER = 301;
    public static final int VIP_WARN_BG_TRAFFIC = 302;
    public static final int VIP_WARN_TRAFFIC = 303;
    public static final int VIP_WARN_LAUNCH = 304;
    public static final int VIP_WARN_POWER = 305;
    public static final int VIP_WARN_DAY_POWER = 306;
    public static final int VIP_WARN_HOUR_POWER = 307;

    /**
     * Content-type labels for push statistics.
     */
    public static final String PUSH_STAT_CONTENT_TYPE_USER_MSG = "usermsg";
    public static final String PUSH_STAT_CONTENT_TYPE_PUBLIC = "pubmsg";

    /**
     * Tunnel names differ in case ("LWP" against "xpn"), and an exact comparison has to match that
     * case.
     */
    public static final String PUSH_TUNNEL_TYPE_LWP = "LWP";
    public static final String PUSH_TUNNEL_TYPE_XPN = "xpn";

    /**
     * The IM labels split into "imin" and "imout" by tunnel; the phone label uses the "out" form.
     */
    public static final String PUSH_STAT_IM_MSG_TYPE_LWP = "imin";
    public static final String PUSH_STAT_IM_MSG_TYPE_XPN = "imout";
    public static final String PUSH_STAT_TEL_MSG_TYPE_XPN = "telout";

    /**
     * Keys saved at logout so that the number, nick, avatar and state code are still available
     * afterwards.
     */
    public static final String PREF_KEY_KEYBOARD_HEIGHT = "pref_keyboard_height";
    public static final String PREF_KEY_LOGOUT_PHONE_NUM = "pref_logout_phone_number";
    public static final String PREF_KEY_LOGOUT_NICK = "pref_logout_nick";
    public static final String PREF_KEY_LOGOUT_AVATAR = "pref_logout_avatar";
    public static final String PREF_KEY_LOGOUT_STATE_CODE = "pref_logout_state_code";

    /**
     * Key and value used together: a parameter named "enable_transmit" with value "1".
     */
    public static final String TRANSMIT_KEY = "enable_transmit";
    public static final String TRANSMIT_VALUE = "1";

    /**
     * Action string for intents, in reverse-domain form.
     */
    public static final String ACTION_JUMP_XPN_URL = "com.workapp.show.jump_xpn_url";

    public static final String PREF_KEY_BURN_DIALOG_SHOWED = "pref_burn_dialog_showed";

    /**
     * PARAMETER_KEY_CORP_ID is "corpid" and PARAMETER_KEY_ORG_ID is "orgid", all lowercase, unlike
     * URL_KEY_CORP_ID "corpId" and URL_KEY_ORG_ID "orgId".
     */
    public static final String PARAMETER_KEY_EMAIL = "email";
    public static final String PARAMETER_KEY_CID = "cid";
    public static final String PARAMETER_KEY_CORP_ID = "corpid";
    public static final String PARAMETER_KEY_ORG_ID = "orgid";
    public static final String PARAMETER_KEY_MID = "messageId";
    public static final String PARAMETER_KEY_TEMPLATE_TYPE = "template_type";
    public static final String PARAMETER_KEY_DINGTALK_ID = "dingtalk_id";
    public static final String PARAMETER_KEY_ACTION = "action";
    public static final String PARAMETER_KEY_ALERT_TYPE = "alertType";
    /**
     * Despite its field name, this reads the parameter "errcode".
     */
    public static final String PARAMETER_KEY_VPN_RESULT = "errcode";
    public static final String PARAMETER_KEY_TITLE = "title";

    public static final String APP_OPERATION_CENTER = "app_operation_center";

    public static final String PREF_KEY_PRIVILEGE_INFO = "pref_key_privilege_info";

    /**
     * Four origin tags; REMINEDED holds "..._reminded", so its field and value are spelled
     * differently.
     */
    public static final String FROM_DING_NOTIFICATION_NEW = "from_ding_notification_new";
    public static final String FROM_DING_NOTIFICATION_REMINDING = "from_ding_notification_reminding";
    public static final String FROM_DING_NOTIFICATION_REMINEDED = "from_ding_notification_reminded";
    public static final String FROM_DING_NOTIFICATION_CANCELED = "from_ding_notification_canceled";

    /**
     * View tag string; lookups need exactly this value.
     */
    public static final String CHAT_ITEM_TIME_TAG = "chatting_time_tv_parent";

    public static final String SHOW_INFORM_AGAIN_GUIDE_KEY = "inform_again_guide_key";
    /**
     * ABI labels; "32/64" contains a slash and will not parse as a number.
     */
    public static final String ABI_TYPE_32_64 = "32/64";
    public static final String ABI_TYPE_64 = "64";

    public static final String ACTIVITY_IDENTIFY_CONFERENCE = "ACTIVITY_IDENTIFY_CONFERENCE";

    /**
     * Call-state names held as strings, not numeric telephony codes.
     */
    public static final String CALL_STATE_RINGING = "CALL_STATE_RINGING";
    public static final String CALL_STATE_IDLE = "CALL_STATE_IDLE";
    /**
     * Fallback version name and code, used as a pair.
     */
    public static final String DEFAULT_VERSION_NAME = "2.9.0";
    public static final int DEFAULT_VERSION_CODE = 2900;


    /**
     * Non-final, so its starting value of 3 can be changed at run time for every reader.
     */
    public static int INIT_SHOW_SIZE = 3;

    /**
     * Fixed numeric id held as long; compare it as long and not as int.
     */
    public static final long FILE_HELPER_ID = 4248001L;
    /**
     * app short name
     */
    public static final String APP_SHORT_NAME = "xuexi";

    /**
     * face attention alarm action
     */
    public static final String ACTION_FACE_ATTENTION_ALARM = "com.alibaba.dingtalk.face.record.action";

    /**
     * Remaining keys are plain names with no shared prefix, each distinct from the rest.
     */
    public static final String SP_LAST_TIME_VERSION = "sp_last_time_version";

    public static final String PREF_KEY_RECALLED_MSG = "pref_key_recalled";

    public static final String READ_LOACL_CONTACT_GROUP = "read_local_contact";

    public static final String DEFAULT_PLAY_TARGET = "default_play_target";


    /**
     * Toggle key name; its value lives in whatever store reads it.
     */
    public static final String ENABLE_INJECT_INFLATER_FACTORY = "enable_inject_factory";

    /**
     * key types
     */
    public static final int KEY_TYPE_DEPT = 0;
    /**
     * Three key types with codes 0, 1 and 2.
     */
    public static final int KEY_TYPE_EMPLOYEE = 1;
    public static final int KEY_TYPE_STAFF_ID = 2;

    /**
     * Click-flag keys; "Cliked" is part of the stored value, so it must match exactly.
     */
    public static final String HOME_MENU_OPEN_CLIKED = "homeMenuOpenCliked";

    public static final String HOME_MENU_CREATE_CONV_CLIKED = "homeMenuCreateConversationCliked";

    public static final String HOME_MENU_TEL_CLIKED = "homeMenuTelCliked";

    /**
     * Log event names; some use snake_case and some camelCase, and each is matched exactly.
     */
    public static final String LOG_DELETE_SESSION = "chatlist_delete_one_session";

    public static final String LOG_CONTACT_TIME = "contactTime";

    public static final String LOG_DING_CONFIRM = "ding_confirm_click";

    public static final String LOG_DING_SEND_TAB_CLICK = "ding_tab_send";

    public static final String LOG_DING_REC_TAB_CLICK = "ding_tab_receive";

    public static final String LOG_DING_LIST_VOICE_PLAY = "ding_list_voice_play";

    public static final String LOG_DING_DETAIL_VOICE_PLAY = "ding_detail_voice_play";

    public static final String LOG_DING_SENT_LIST_TIME = "dingSentTime";

    public static final String LOG_DING_REC_LIST_TIME = "dingRecListTime";

    public static final String LOG_CONV_LIST_TIME = "convsListTime";

    // namespace
    public static final String HOME_NAME_SPACE = "home_factory";

    /**
     * Keys named after network and SDK components.
     */
    public static final String OK_HTTP_3_KEY = "okhttp3";

    /**
     * Module and key for a search setting: CLOUD_SETTING_MODULE_SEARCH names the group and
     * CLOUD_SETTING_KEY_CLICK_HISTORY_LIMIT the entry.
     */
    public static final String CLOUD_SETTING_KEY_CLICK_HISTORY_LIMIT = "search_click_history_limit";

    public static final String CLOUD_SETTING_MODULE_SEARCH = "dt_search";

    /**
     * org change time
     */
    public static final String ORG_CHANGE_TIME = " org_change_time";

    /**
     * Key naming image download over the lwp channel.
     */
    public static final String IMG_DOWNLOAD_LWP = "img_download_lwp";

    /**
     * Preference flag recording a first entry.
     */
    public static final String PREF_KEY_HAVE_ENTER_BURN_CHAT_LIST = "pref_key_have_enter_burn_chat_list";

    /**
     * Cloud keys for hiding a mode and for hiding only its chat.
     */
    public static final String CLOUD_KEY_HIDE_BOSS_MODE = "hide_bossmode";

    public static final String CLOUD_KEY_JUST_HIDE_BOSS_CHAT = "just_hide_boss_chat";

    /**
     * small red dot tip
     */
    public static final String PREF_KEY_EFFICIENT_MODE_RED_DOT = "pref_key_efficient_mode_red_dot";

    /**
     * Module "dt_safe" together with its language and passcode keys.
     */
    public static final String CLOUD_MODULE_SAFE_PASSCODE = "dt_safe";
    public static final String CLOUD_KEY_LANGUAGE = "lang";
    public static final String CLOUD_KEY_PASSCODE = "passcode";

    /**
     * All three are prefixes; the first two end in an underscore and expect a suffix appended,
     * while PREF_KEY_ORG_SPLASH_VERSION is a full key.
     */
    public static final String PREF_KEY_RECOMMEND_JS = "prefKeyRecommendJs_";
    public static final String PREF_KEY_SLIDE = "pref_already_show_slide_";
    public static final String PREF_KEY_ORG_SPLASH_VERSION = "pref_key_org_splash_version";

    // map define
    public static final HashMap<String, String> sMIMEMap = new HashMap<String, String>() {
        {
            // Built with double-brace initialisation: an anonymous HashMap subclass whose
            // initializer runs these puts once at class load. Keys are lowercase extensions
            // without a dot, so get("pdf") returns "application/pdf" while get("PDF") or
            // get(".pdf") returns null. The final reference does not freeze the contents, so any
            // code can add or remove entries, and HashMap is not synchronized.
            put("doc", "application/msword");
            put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            put("xls", "application/vnd.ms-excel");
            put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            put("ppt", "application/vnd.ms-powerpoint");
            put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            put("pdf", "application/pdf");
            put("rar", "application/x-rar-compressed");
            put("txt", "text/plain");
            // Ten entries; an extension not listed here gives null.
            put("zip", "application/zip");
        }
    };
    /**
     * Module and switch names used for local and mini-app settings.
     */
    public static final String CLOUD_MODULE_LOCAL = "wk_local";
    public static final String MY_CENTER_PAGE = "my_center_page";
    public static final String CSCONFIG_SWITCH_UPDATE_MINIAPP_INFO = "csconfig_update_miniapp_info";
    /**
     * Flag key for the upgrade guide.
     */
    public static final String PREF_KEY_UPGRADE_GUIDE = "pref_upgrade_guide";
    /**
     * traffic barrier switch
     */
    public static final String PREF_KEY_TRAFFIC_BARRIER_SWITCH = "traffic_barrier_switch";

    /**
     * tb barrier switch
     */
    public static final String PREF_KEY_TB_BARRIER_SWITCH = "tb_barrier_switch";
    /**
     * update module tag
     */
    public static final String UPDATE_MODULE_TAG = "update_tag";

    /**
     * Flag key that marks the new user-center variant.
     */
    public static final String IS_NEW_USER_CENTER = "is_new_user_center";

    // delay after a failed update check, in ms
    public static final int AUTO_UPDATE_CHECK_FAIL_DELAY = 120000;

    /**
     * Value used in a tab-switch URL.
     */
    public static final String URL_SWITCHTAB_REORDERE_CLEAR = "reorder_clear";

    // max avatars shown for a conversation
    public static final int CONVERSATION_MAX_AVATAR_SHOWS = 7;

    /**
     * Millisecond spans: 60000 = 60 × 1000 (one minute) and 3600000 = 60 × 60000 (one hour). The
     * int AUTO_UPDATE_CHECK_FAIL_DELAY of 120000 equals two of these minutes.
     */
    public static final long EXPIRE_ONE_MINIUTE = 60000;
    public static final long EXPIRE_ONE_HOUR = 3600000;

    /**
     * LEGO_BUNDLES_MULTISCREEN_KEY ends in ".json", so it reads as a file name, not a plain key.
     */
    public static final String MULTI_SCREEN_MODULE = "multi_screen_log";
    public static final String LEGO_BUNDLES_MULTISCREEN_KEY = "lego_bundles_multiscreen.json";
    public static final String MULTI_SCREEN_TAG_INIT = "multi_screen_init";

    /**
     * Key for downloads over the lwp channel.
     */
    public static final String KEY_DOWNLOAD_UP = "lwp_down";

    /**
     * Authorization flags stored as preferences.
     */
    public static final String PREF_KEY_AUTH_ORG = "pref_key_auth_org";
    public static final String PREF_KEY_AUTH_BY_AUTO_LOGIN = "pref_key_authorize_by_autologin";

    // Email constants
    public static final long MAIL_HELPER_ID = 165511L;
    /**
     * Mail template code 4 follows burn (1), name card (2) and group name card (3), so the four
     * template codes are distinct.
     */
    public static final int MESSAGE_TEMPLETE_MAIL = 4;
    /**
     * Short field names used in mail message data.
     */
    public static final String MAIL_MSG_TYPE = "tp";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_DATE = "date";

    // activity identifiers
    public static final String ACTIVITY_IDENTIFY_AT = "ACTIVITY_IDENTIFY_AT";
    /**
     * ACTIVITY_IDENTIFY_SEND_NAME_CARD holds "ACTIVITY_IDENTIFY_NAME_CARD", without the word SEND.
     */
    public static final String ACTIVITY_IDENTIFY_TRANSMIT = "ACTIVITY_IDENTIFY_TRANSMIT";
    public static final String ACTIVITY_IDENTIFY_SEND_NAME_CARD = "ACTIVITY_IDENTIFY_NAME_CARD";

    /**
     * Flag key for clearing the user profile.
     */
    public static final String PREF_KEY_USER_PROFILE_CLEAR = "userprofile_clear";
    // message templates
    public static final int MESSAGE_TEMPLETE_BURN_TYPE = 1;
    /**
     * Codes 2 and 3 separate a personal name card from a group one.
     */
    public static final int MESSAGE_TEMPLETE_NAMECARD = 2;
    public static final int MESSAGE_TEMPLETE_NAMECARD_GROUP = 3;

    /**
     * KEY_MSG_TYPE duplicates MSG_TYPE's "msg_type"; KEY_MSG_CONTENT_TYPE is "content_type",
     * unlike DING_CONTENT_TYPE.
     */
    public static final String KEY_MSG_TYPE = "msg_type";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_MSG_CONTENT_TYPE = "content_type";

    /**
     * Flag key for the first visit to an enterprise conversation.
     */
    public static final String PREF_KEY_FIRST_ENTER_ENTERPRISE_CONV = "first_enter_enterprise_conv";

    // trace models and modules
    public static final String TRACE_MODEL_HTTPDNS = "HTTPDNS";
    /**
     * Trace model names; HTTPDNS is upper case while the others are lower case.
     */
    public static final String TRACE_MODEL_SPLASH = "splash";
    public static final String TRACE_MODEL_THEME = "theme";

    /**
     * Trace module names, each a distinct lowercase token.
     */
    public static final String TRACE_MODULE_USER = "user";
    public static final String TRACE_MODULE_GENERAL = "general";
    public static final String TRACE_MODULE_DD = "dd";

    /**
     * Further modules; multi-word values use underscores.
     */
    public static final String TRACE_MODULE_TELECONF = "tele_conf";
    public static final String TRACE_MODULE_IM = "im";
    public static final String TRACE_MODULE_FASTCONFIG = "fast_config";
    public static final String TRACE_MODULE_OA = "oa";
    public static final String TRACE_MODULE_DEVICE_MIGRATION = "device_migration";
    public static final String TRACE_MODULE_DING = "ding";
    public static final String TRACE_MODULE_IMG = "img";

    /**
     * These three tags and TRACE_TAG_COMPRESS_BM are non-final and can be reassigned; the voice
     * and Bluetooth tags are final.
     */
    public static String TRACE_TAG_BURN_CONVERSATION = "t_burn_conv";
    public static String TRACE_TAG_MESSAGE_SEND = "t_msg_send";
    public static String TRACE_TAG_LOAD_CONVERSATION = "t_load_conv";
    public static final String TRACE_TAG_VOICE_PLAY = "t_voice_play";
    public static final String TRACE_TAG_BLUETOOTH = "t_bluetooth";

    /**
     * Non-final trace tag for bitmap compression.
     */
    public static String TRACE_TAG_COMPRESS_BM = "t_cmp_bm";

    /**
     * Cloud-setting module names, kept apart from the keys that follow.
     */
    public static final String UT_KEY = "ut";
    public static final String CLOUD_SETTING_MODULE_DT_FUNCTION = "dt_function";

    public static final String CLOUD_SETTING_MODULE_DT_HEALTH = "dt_health";

    /**
     * Key for a time-sampling setting.
     */
    public static final String CLOUD_SETTING_KEY_THREAD_TIME_SAMPLE = "u_time_sample";

    public static final String CLOUD_SETTING_KEY_SHOW_AUTH_ORG = "show_auth_org";

    public static final String CLOUD_SETTING_KEY_HRM_BIRTHDAY = "hrm_birthday";

    /**
     * Names for individual SDK components.
     */
    public static final String ASYNSOCK_KEY = "asynsock";

    public static final String SECGUARD_KEY = "secguard";

    public static final String MTOP_KEY = "mtop";

    public static final String ORANGE_KEY = "orange";

    /**
     * The value "l_tp" does not match the field name KEY_TYPE.
     */
    public static final String KEY_TYPE = "l_tp";

    public static final String CLOUD_SETTING_KEY_FRIEND_REQUEST_REMARK_LIMIT = "friend_request_remark_limit";
    /**
     *  create organization limit number
     */
    public static final String SHARE_KEY_TEAM_LOWER_LIMIT = "create_org_limit_member";
    /**
     * Organisation-creation and OA-filter settings; the limit key above is named SHARE_KEY_ but
     * holds a setting name.
     */
    public static final String CLOUD_SETTING_KEY_CREATE_ORG_NAME_LIMIT = "create_org_name_limit";
    public static final String CLOUD_SETTING_KEY_OA_FILTER_CCP = "oa_filter_ccp";
    /**
     * create organization new android
     */
    public static final String CLOUD_SETTING_KEY_CREATE_ORG_NEW = "create_org_new_android";
    /**
     * Search timeout and cloud-search switches for message search.
     */
    public static final String CLOUD_SETTING_KEY_MSG_SEARCH_AWAIT_TIMEOUT = "msg_search_await_timeout";
    public static final String CLOUD_SETTING_KEY_MSG_SEARCH_CLOUD = "msg_search_cloud";
    public static final String CLOUD_SETTING_MODULE_OA_FILTER = "oa_filter";
    public static final String CLOUD_SETTING_MODULE_DT_ORG = "dt_org";
    /**
     * roll back to v1 page
     */
    public static final String CLOUD_SETTING_MODULE_ROLL_BACK_TO_V1 = "dt_function";
    /**
     * The rollback module defined just above equals CLOUD_SETTING_MODULE_DT_FUNCTION
     * ("dt_function"), so this key is read from that module.
     */
    public static final String CLOUD_SETTING_KEY_ROLL_BACK_TO_V1 = "rollback_ding_v2";
    /**
     * negative sampling rate
     */
    public static final String CLOUD_SETTING_KEY_NEGATIVE_SAMPLE_RATE = "negative_sample_rate";
    /**
     * negative particulars upload
     */
    public static final String CLOUD_SETTING_KEY_NEGATIVE_COMMIT_DETAILS = "negative_detail_upload_new";
    /**
     * xpn jump url
     */
    public static final String PREF_KEY_XPN_JUMP_URL = "pref_key_xpn_jump_url";

    /**
     * A pair of keys: the last undo object, and a flag that limits its sync to one run.
     */
    public static final String PREF_KEY_OA_LAST_UNDO_OBJECT = "pref_key_oa_last_undo_object";
    public static final String PREF_KEY_OA_SYNC_UNDO_OBJECT_ONCE = "pref_key_oa_sync_undo_object_once";

    /**
     * Flag key for a guide that has been shown.
     */
    public static final String PREF_KEY_HAS_SHOW_OA_TODO_GUIDE = "pref_key_has_show_oa_todo_guide";

    /**
     * Prefix ending in an underscore; append an identifier to get a key for each role.
     */
    public static final String PREF_KEY_SELECT_ROLE = "pref_key_select_role_";

    /**
     * Flag and switch keys.
     */
    public static final String PREF_KEY_VIEW_HIDE_BURN_CHAT_GUIDE = "pref_view_hide_burn_chat_guide";
    public static final String SWITCH_CURRENT_ORG_ENABLE = "switch_current_org_enable";
    public static final String INIT_CURRENT_COMPANY_ENABLE = "init_current_company_enable";

    /**
     * Flag key for an overlay animation.
     */
    public static final String PREF_KEY_SHOW_ANIM_OVERLAY = "pref_key_show_anim_overlay";

    /**
     * Prefix that takes an appended suffix, like PREF_KEY_SELECT_ROLE.
     */
    public static final String PREF_KEY_RECOMMEND_INFO_FIRST_SHOW = "pref_key_recommend_info_first_show_";

    /**
     * Stores the version of preloaded official contacts.
     */
    public static final String PREF_KEY_OFFICIAL_CONTACTS_PRELOAD_VER = "pref_key_official_contacts_preload_ver";

    /**
     * first org guide tag
     */
    public static final String FIRST_ORG_GUIDE_TAG = "first_org_guide_tag";
    /**
     * whether to show organizational switch guide
     */
    public static final String FIRST_SINGLE_ORG_GUIDE_TAG = "first_single_org_guide_tag";
    // xiaomi dingding ID
    public static final long DING_XIAOMI_ID = 237050;

    /**
     * "FRIST" is part of the field names, and the values use the camelCase "isFirstTime...";
     * FRIST_TIME_APP_TAG_TRYOUT_OA is non-final.
     */
    public static final String FRIST_TIME_APP_TAG_SHOW_PROMOTION = "isFirstTimeShowPromotion";
    public static String FRIST_TIME_APP_TAG_TRYOUT_OA = "isFirstTimeTryoutOA";

    /**
     * The cached JSON and the time it was stored, kept under two keys that go together.
     */
    public static final String PREF_KEY_PROMOTION_JSON_DATA = "prefKeyPromotionJsonData";
    public static final String PREF_KEY_PROMOTION_JSON_DATA_TIME = "prefKeyPromotionJsonDataTime";

    /**
     * vivo channel accs enable
     */
    public static final String PREF_KEY_VIVO_ACCS_ENABLE = "pref_vivo_accs_enable";

    /**
     * Unread display codes: 0 for a number and 1 for a dot.
     */
    public static final int UNREAD_COUNT_TYPE_NUMBER = 0;

    public static final int UNREAD_COUNT_TYPE_POINT = 1;

    /**
     * Keys in a conversation's extension data.
     */
    public static final String CONVERSATION_EXT_UNREAD_COUNT_TYPE = "unread_count_type";
    public static final String CONVERSATION_EXT_IMP_TXT = "imp_txt";

    /**
     * Cloud key for lock-screen protection.
     */
    public static final String CLOUD_KEY_PROTECT_LOCK_SCREEN = "protect_lockscreen";

    // operation types
    public static final Integer OPT_ADD = 1;
    /**
     * Boxed Integer, not int. Comparing with an int unboxes them, while == against another Integer
     * compares references. Autoboxed 1 to 3 come from the cache Java guarantees for -128 to 127,
     * so == works there, but equals is the dependable test.
     */
    public static final Integer OPT_DELETE = 2;
    public static final Integer OPT_MODIFY = 3;
}
