/*
 * Shared constant values: intent actions, bundle and URL parameter keys, integer codes for
 * conversation types, employee roles, selection modes, start positions and on/off switches, error
 * codes held as strings, and trace module names. Every field is a compile-time constant except
 * DEFAULT_ORG_ICON_SIZE, which is a mutable static.
 */
package com.alibaba.android.dingtalkbase;

public class Constants {
    public static final String ACTION_DINGTALK_SHORTCUT_CHAT = "com.alibaba.android.rimet.ShortCutChat";
    public static final String ACTION_OFFLINE_TASK = "action_offline_task";
    /**
     * These operation codes do not collide with any other int code here, so an operation value
     * cannot be mistaken for a scheme, role or mode.
     */
    public static final int BINDER_OPERATION_CHOOSE = 1001;
    public static final int BINDER_OPERATION_UNCHOOSE = 1002;
    /**
     * A 0/1 disabled/enabled pair; the ding notification switch below uses the same pattern.
     */
    public static final int CHECK_LOGIN_STATUS_DISABLED = 0;
    public static final int CHECK_LOGIN_STATUS_ENABLED = 1;
    public static final String CLOUD_SETTING_ENABLE_SECURE = "enable_cookie_secure";
    public static final String COMMON_CONTACT_CHAT = "common_contact_chat";
    public static final String COMMON_CONTACT_DING = "common_contact_ding";
    public static final String COMMON_CONTACT_TELE = "common_contact_tele";
    /**
     * Conversation type codes are not contiguous: 0, 1, 2, 4 through 13, and 16 are used. Code
     * that walks a numeric range must not assume every value in it is a type.
     */
    public static final int CONVERSATION_ADVISOR_SCHEMA = 11;
    public static final int CONVERSATION_BURN_CHAT = 4;
    /**
     * Error codes are strings, so compare them with equals, not ==.
     */
    public static final String CONVERSATION_CONVERT_TO_ENTERPRISE_FAILED_CODE = "12019";
    public static final int CONVERSATION_COOPERATIVE_SCHEME = 13;
    public static final int CONVERSATION_ENCRYPT_CHAT_SCHEME = 9;
    public static final int CONVERSATION_ENTERPRISE_SCHEME = 2;
    public static final int CONVERSATION_NORMAL_SCHEME = 0;
    public static final int CONVERSATION_PUBLIC_SCHEME = 5;
    public static final int CONVERSATION_ROBOT_SCHEMA = 12;
    public static final int CONVERSATION_SHOPPING_CHAT = 16;
    public static final int CONVERSATION_TRANSFER_SCHEME_1 = 1;
    public static final int CONVERSATION_TRANSFER_SCHEME_2 = 6;
    public static final int CONVERSATION_TRANSFER_SCHEME_CHANNEL = 10;
    public static final int CONVERSATION_TRANSFER_SCHEME_CRM = 8;
    public static final int CONVERSATION_TRANSFER_SCHEME_OA = 7;
    /**
     * Not final, so this value is not inlined at compile time. Any code can change it at runtime,
     * and every later reader sees the new size.
     */
    public static int DEFAULT_ORG_ICON_SIZE = 56;
    public static final String DELETE_CONVERSATION = "031003";
    public static final int DING_NOTIFICATION_DISABLED = 0;
    public static final int DING_NOTIFICATION_ENABLED = 1;
    public static final int DING_PULL_SOURCE = 0;
    public static final String DUPLICATE_ERROR_CODE = "2016";
    /**
     * Role codes are -1, 0, 1, 2 and 100, so they are not a dense range. Match them by exact
     * value.
     */
    public static final int EMPLOYEE_ROLE_BOSS = 100;
    public static final int EMPLOYEE_ROLE_COMMON = 0;
    public static final int EMPLOYEE_ROLE_GENERAL_ADMIN = 2;
    public static final int EMPLOYEE_ROLE_SUPER_ADMIN = 1;
    /**
     * The value -1 is also used by KEY_FOOT_DEPT_ID and KEY_START_MYSELF_DEPT, so a bare -1 does
     * not show which of these constants it came from.
     */
    public static final int EMPLOYEE_ROLE_UNKNOWN = -1;
    public static final String ERR_PARAM = "err_parameter";
    public static final String FIRST_CREATE_TEAM_DIALOG_SHOWING = "com.alibaba.android.oa.view.FirstCreateTeamTipDialog.isShowing";
    public static final String FRIST_TIME_APP_TAG = "isFirstTime";
    public static final String INTENT_KEY_OFFLINE_TASK_RESULT = "intent_key_offline_task_result";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_DATE = "date";
    /**
     * Same string as KEY_SCHEME_CONVERSATION_EXT_DEPTID, and KEY_ORG_ID equals
     * KEY_SCHEME_ENTERPRISE_GROUP_ID2. A Bundle accessed with either name of a pair reads and
     * writes the same entry.
     */
    public static final String KEY_DEPT_ID = "deptId";
    public static final String KEY_DINGTALK_ACCESSTOKEN = "accessToken";
    public static final String KEY_DINGTALK_APPKEY = "appKey";
    public static final String KEY_DINGTALK_DEVICEID = "deviceId";
    /**
     * Starts with a dot. The "=" and ";" entries below are single-character separator strings.
     */
    public static final String KEY_DINGTALK_DOMAIN = ".dingtalk.com";
    public static final String KEY_DINGTALK_EQUAL = "=";
    public static final String KEY_DINGTALK_SECURE = "secure";
    public static final String KEY_DINGTALK_SEPERATED = ";";
    public static final int KEY_FOOT_DEPT_ID = -1;
    public static final String KEY_ITEM_TYPE = "itemType";
    public static final String KEY_ORG_ID = "orgId";
    public static final String KEY_SCHEME_CONVERSATION_EXT_AUTOADDSWITCH = "autoAddSwitch";
    public static final String KEY_SCHEME_CONVERSATION_EXT_DEPTID = "deptId";
    public static final String KEY_SCHEME_CONVERSATION_EXT_DEPTNAME = "deptName";
    public static final String KEY_SCHEME_ENTERPRISE_GROUP_ID = "id";
    public static final String KEY_SCHEME_ENTERPRISE_GROUP_ID2 = "orgId";
    public static final String KEY_SCHEME_ENTERPRISE_GROUP_NAME = "orgName";
    /**
     * Selection modes use each value from 0 to 6 exactly once, so a switch over a mode has no
     * overlapping cases.
     */
    public static final int KEY_SELECTION_MODE_CLICK = 4;
    public static final int KEY_SELECTION_MODE_MULTIPLE = 0;
    public static final int KEY_SELECTION_MODE_MULTIPLE_ONLY_DEPT = 5;
    public static final int KEY_SELECTION_MODE_MULTIPLE_ONLY_EMPLOYEE = 3;
    public static final int KEY_SELECTION_MODE_NO_SELECTION = 2;
    public static final int KEY_SELECTION_MODE_SINGLE = 1;
    public static final int KEY_SELECTION_MODE_SINGLE_ONLY_DEPT = 6;
    public static final String KEY_SHOULD_AUTO_LOGIN = "should_auto_login";
    /**
     * Start positions are -1, 0, 1 and 2, and KEY_START_MYSELF_DEPT shares -1 with
     * KEY_FOOT_DEPT_ID.
     */
    public static final int KEY_START_FOOT_DEPT = 0;
    public static final int KEY_START_MYSELF_DEPT = -1;
    public static final int KEY_START_THIS_DEPT = 1;
    public static final int KEY_START_THIS_NODE = 2;
    public static final String KEY_SUB_APP_ID = "subAppId";
    public static final String KEY_SWITCHTAB_INDEX = "index";
    public static final String KEY_SWITCHTAB_NAME = "name";
    public static final String KEY_TITLE = "title";
    public static final String LTAG = "aether_imsdk";
    public static final String MODULE_DT_FUNCTION = "dt_function";
    public static final String MODULE_LIGHTAPP = "lightapp";
    public static final String MODULE_OFFLINE = "offline";
    /**
     * Pull source codes: DING_PULL_SOURCE is 0 and this one is 1.
     */
    public static final int NORMAL_PULL_SOURCE = 1;
    public static final String PARAMETER_KEY_CORP_ID = "corpid";
    /**
     * Module names for trace calls. TRACE_MODULE is the same string as the tag
     * DingtalkBaseTraceUtils passes to TraceUtils.trace.
     */
    public static final String TRACE_MODULE = "dingtalkbase";
    public static final String TRACE_MODULE_MONITOR = "monitor";
    public static final String TRACE_MODULE_MTOP = "mtop";
}
