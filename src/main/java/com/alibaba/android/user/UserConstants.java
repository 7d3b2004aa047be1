/*
 * Collects the shared string keys, integer codes and time spans that the user, contact and
 * organization screens use when they pass data, store preferences, send broadcasts, read cloud
 * settings and match server replies. The class holds only static fields and no methods, so it
 * keeps no state beyond these values. A sender and a receiver agree only when both read the same
 * field, or the same literal string, because every lookup compares by value. Most fields are final
 * compile-time constants, which Java copies into each class that reads them; the fields declared
 * without final are read at run time instead.
 */
package com.alibaba.android.user;

public class UserConstants {

    /**
     * Intent extra keys: whatever puts an extra and whatever reads it back must use the same
     * string. Most keys start with "intent_key_", but a few do not, such as "newNick" and
     * "allow_empty".
     */
    public static final String INTENT_KEY_THIRD_PARTY_USER_ID = "intent_key_third_party_user_id";

    public static final String INTENT_KEY_ORG_MANAGE_INFO = "intent_key_org_manage_info";

    public static final String INTENT_KEY_ORG_MEMBER_OBJECT = "intent_key_org_member_object";

    /**
     * The value is camelCase and has no prefix, unlike its neighbours, so a reader must use this
     * exact spelling.
     */
    public static final String INTENT_KEY_NEW_NICK = "newNick";

    public static final String INTENT_KEY_AUHT_CDOE = "intent_key_auth_code";

    public static final String INTENT_KEY_BIZ_ID = "intent_key_biz_id";

    public static final String INTENT_KEY_NOTIFICATION_SETTING_KEY = "intent_key_notification_setting_key";

    public static final String INTENT_KEY_VERIFY_TYPE = "intent_key_verify_type";

    /**
     * The lookup uses the string value, "intent_key_preset_link", which does not contain the words
     * in the field name.
     */
    public static final String INTENT_KEY_QR_CODE_PRESET_LINK = "intent_key_preset_link";

    public static final String INTENT_KEY_ALLOW_EMPTY = "allow_empty";

    public static final String INTENT_KEY_SELECT_COUNT = "intent_key_select_count";

    public static final String INTENT_KEY_ORG_DISBAND_TAG = "intent_key_org_disband_tag";

    /**
     * The value ends in "_code", so the stored key differs from the field name.
     */
    public static final String INTENT_KEY_JOB_POSITION = "intent_key_job_position_code";

    public static final String INTENT_KEY_NAV_TO_CONFIRM_ORG = "intent_key_nav_to_confirm_org";

    /**
     * Declared without final, so other classes read the current value at run time rather than
     * holding a copy made when they were compiled; any code can also reassign it.
     */
    public static String INTENT_KEY_FROM_APPLY_LIST_INVITED = "intent_key_from_apply_list_invited";

    /**
     * The value contains "from_", which the field name does not; the value is what any lookup
     * matches.
     */
    public static String INTENT_KEY_IF_CHECK_INVITED_SWITCH = "intent_key_from_if_check_invited_switch";

    public static final String INTENT_KEY_MINE_NEW_VERSION = "intent_key_mine_new_version";

    /**
     * Durations in milliseconds, each built from the one before it: a minute is 60 × 1000 =
     * 60,000, an hour is 3,600,000 and a day is 86,400,000.
     */
    public static final long ONE_SECOND_IN_MILLI_TIME = 1000;
    public static final long ONE_MINUTE_IN_MILLI_TIME = 60 * ONE_SECOND_IN_MILLI_TIME;
    public static final long ONE_HOUR_IN_MILLI_TIME = 60 * ONE_MINUTE_IN_MILLI_TIME;
    public static final long ONE_DAY_IN_MILLI_TIME = 24 * ONE_HOUR_IN_MILLI_TIME;
    /**
     * A "month" here is a fixed 30 days, 30 × 86,400,000 = 2,592,000,000 ms. That is more than the
     * int maximum of 2,147,483,647, so the chain has to be long; calendar months of 28, 29 or 31
     * days are not matched.
     */
    public static final long ONE_MONTH_IN_MILLI_TIME = 30 * ONE_DAY_IN_MILLI_TIME;
    /**
     * 验证类型常量
     */
    public static final int VIA_TYPE_SMS = 1;
    /**
     * The two channel codes, 1 and 2, are distinct ints, so code compares them with ==.
     */
    public static final int VIA_TYPE_PHONE = 2;

    /**
     * Target names mix camelCase ("forgetPwd") and snake_case ("empty_pwd"), so each must be
     * copied exactly, because string matching is case- and underscore-sensitive.
     */
    public static final String VERIFY_PHONE_TARGET_REGISTER = "register";
    public static final String VERIFY_PHONE_TARGET_FORGET_PWD = "forgetPwd";
    public static final String VERIFY_PHONE_TARGET_CHANGE_MOBILE = "changeMobile";
    public static final String VERIFY_PHONE_TARGET_UIC_LOGIN = "uicLogin";
    public static final String VERIFY_PHONE_TARGET_EMPTY_PWD = "empty_pwd";
    public static final String VERIFY_PHONE_TARGET_UNREGISTER = "unregister";
    public static final String VERIFY_PHONE_TARGET_WANT_CHANGE_MOBILE = "want_change_mobile";
    /**
     * This one has no "TARGET" in its name but takes the same kind of value as the targets above.
     */
    public static final String VERIFY_PHONE_RESET_PWD= "reset_pwd";

    public static final String VERIFY_PHONE_TARGET_CREATE_LOCK_PWD = "create_lock_pwd";

    public static final String VERIFY_PHONE_TARGET_DISSOLUTION_ORG = "dissolution_org";

    public static final String VERIFY_PHONE_TARGET_MOKEY_PWD_CHECK = "mokey_pwd_check";


    /**
     * 验证参数常量
     */

    public static final int BIZ_TYPE_LOGIN = 1001;

    /**
     * The codes are not contiguous: 1001–1003, 1011–1013, 1022–1024, 1040 and 1050. A new code
     * must avoid every value already in use, since ints are compared directly.
     */
    public static final int BIZ_TYPE_MOBILE_REGISTER = 1002;

    public static final int BIZ_TYPE_MOBILE_FORGET_PWD = 1003;

    public static final int BIZ_TYPE_MOBILE_CHANGE = 1011;

    public static final int BIZ_TYPE_MOBILE_UNREGISTER = 1012;

    public static final int BIZ_TYPE_MOBILE_EMPTY_PWD = 1013;

    public static final int BIZ_TYPE_MOBILE_WANT_CHANGE_MOBILE = 1022;

    public static final int BIZ_TYPE_MOBILE_CREATE_LOCK_PWD = 1023;

    public static final int BIZ_TYPE_MOBILE_DISSOLUTION_ORG = 1024;

    public static final int BIZ_TYPE_SOFTKEY_VERIFY_CODE = 1040;

    public static final int BIZ_TYPE_PERSONAL_INFORMATION = 1050;


    /**
     * The codes 1 and 2 are separate from the user status codes below, which also start at 1, so a
     * value is only meaningful next to its own field group.
     */
    public static final int USER_TYPE_ROBOT = 1;
    public static final int USER_TYPE_SYSTEM_ACCOUNT = 2;
    public static final String SECRET_ICON_SECURE_UPDATE = "secret_icon_secure_update";

    /**
     * 用户状态
     */
    public static final int USER_STATUS_INACTIVE = 1;
    /**
     * The three statuses run 1, 2, 3; none uses 0.
     */
    public static final int USER_STATUS_ACTIVE = 2;
    public static final int USER_STATUS_UNREGISTER = 3;// 注销

    /**
     * 管理员权限身份数字
     */
    public static final int MANAGER_MODE_LEVEL_COMMON = 0; // 0是普通成员
    public static final int MANAGER_MODE_LEVEL_MANAGE = 10; // 10是拥有管理权限的管理员

    /**
     * Includes the leading "+", so anything that joins it to a local number gets "+86" followed by
     * the digits.
     */
    public static final String CHINA_AREA_CODE = "+86";

    /**
     * 新的联系人列表逻辑
     */
    public static final String PREF_KEY_UID = "pref_user_id";

    /**
     * A different preference key from KEY_DB_CURSOR below, so the two cursors are stored and read
     * separately.
     */
    public static final String KEY_BASE_CURSOR = "base_cursor";

    public static String CLICK_CONFERENCE_CONFIRM_BTN = "conference_confirm_btn";

    public static final String READ_LOACL_CONTACT_GROUP = "read_local_contact";

    public static final String NAMESPACE_GET_FRIENDS = "st_get_friends";

    public static final String GET_FRIENDS_BULK_SYNC = "friends_bulk_sync";

    public static final String KEY_DB_CURSOR = "user_friendlist_cursor";

    /**
     * Shares the value −1 with START_CURSOR, but the two are separate constants; code that needs
     * one must not test against the other.
     */
    public static final int ROOT_DEPT_ID = -1;
    /**
     * 从服务器取数据的时候起始偏移值
     */
    public static final int START_CURSOR = -1;


    public static final String USER_PROFILE_EXTENSION_KEY_LOCALE_NAME = "u_name_locale";

    /*
     * 新好友广播更新的action
     */
    public static final String ACTION_UPDATE_NEWFRIEND_ACTIVITY = "cn.alrebex.UPDATE_NEW_FRIEND_NOTICE";

    /*
     * 降级设置字段
     */
    public static final String ACTION_SOFTKEY_DOWNGRADE_NOTICE = "cn.alrebex.SOFTKEY_DOWNGRADE_NOTICE";

    public static final int REGISTER_IDENTITY_STUDENT = 0;
    public static final int REGISTER_IDENTITY_NORMAL = 0;
    /**
     * These are broadcast action strings without a package prefix, unlike the two "cn.alrebex."
     * actions above. A receiver must register the exact same string.
     */
    public static final String ACTION_VERIFY_PHONE_TARGET_FINISH = "action_verify_phone_target_finish";
    /**
     * Both sides of a broadcast must use the same action string; these values carry no package
     * prefix.
     */
    public static final String ACTION_F2F_CREATE_GROUP_FINISH = "action_f2f_create_group_finish";
    public static final String ACTION_SET_CURRENT_DING_STUDY_SHOW = "action_set_current_ding_study_show";

    public static final String ACTION_SLIDING_VERIFY = "action_sliding_verify";

    /**
     * Key for stored emergency info; TAG_SP_USER_EMERGENCY further down is a different string.
     */
    public static final String SP_SET_EMERGENCY_INFO = "sp_set_emergency_info";

    public static final String SP_MY_PROFILE_STUDY_NUM = "sp_my_profile_study_num";

    public static final String APP_KEY_DINGDING = "YOUR_APP_KEY";

    public static final String SOFT_KEY_DOWNGRADE = "down_grade";

    public static final String SP_VIDEO_CONF_LIST_STATUS_CHANGED = "sp_video_conf_list_status_changed";

    public static final String UNREGISTER_EFFECT_TIME = "unregister_time";

    /**
     * 通讯录分割View的高度
     */
    public static final int EMPTY_VIEW_MARGIN_TOP = 16;

    /**
     * noCaptcha 滑动验证码参数
     */
    public static final String NOCAPTCHA_STATUS = "NOCAPTCHA_STATUS";
    public static final String NOCAPTCHA_TOKEN = "NOCAPTCHA_TOKEN";
    public static final String NOCAPTCHA_SIG = "NOCAPTCHA_SIG";
    public static final String NOCAPTCHA_SESSION_ID = "NOCAPTCHA_SESSION_ID";
    public static final String NOCAPTCHA_HAS_SECUREMODEL = "NOCAPTCHA_HAS_SECUREMODEL";
    /**
     * Uses dots instead of underscores; the cache lookup must match that spelling.
     */
    public static final String KEY_NOCAPTCHA_DEGRADE_SWITCH = "nocaptcha.degrade.switch";// 是否降级的缓存KEY

    /**
     * The value's spelling differs from the field name's; lookups use the value
     * "activity_identify".
     */
    public static final String ACTIVITY_INDENTIFY_FLAGS = "activity_identify";// 用于标识唯一性
    /**
     * 会议记录创建活动页面的flags中添加标识
     */
    public static final String ACTIVITY_IDENTIFY_CONF_START = "ACTIVITY_IDENTIFY_CONF_START";
    /**
     * The values start with "CONF_RECORD_ACTIVITY_", which the field names do not, so a check must
     * compare against these fields rather than strings rebuilt from the names.
     */
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_VIDEO_CALL = "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_VIDEO_FROM_USER_CENTER = "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CONFERENCE";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_VOIP_CONF = "CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF";
    public static final String CONF_RECORD_CREATE_ORG_PAGE_NAME = "conference_org_page";
    //按种类注册的身份，作为创建云会议记录选择参会人确认页面的flag的keys
    public static final String VOIP_CONF_CHOOSE_MEMBERS_IDENTITY = "voip_conf_choose_member_identity_flag";
    /**
     * The voip and video variants differ only in their first word, so a new conference kind needs
     * its own distinct string.
     */
    public static final String VIDEO_CONF_CHOOSE_MEMBERS_IDENTITY = "video_conf_choose_member_identity_flag";

    /**
     * 跳转到conversation设置
     */
    public static final String TO_CHAT = "to_chat";
    /**
     * Each destination is its own lowercase string, so a switch or equals check on these values
     * picks exactly one branch.
     */
    public static final String TO_DING = "to_ding";
    public static final String TO_CONF = "to_conference";
    public static final String TO_OA = "to_oa";
    public static final String TO_SESSION = "to_session";
    public static final String TO_PAGE = "to_page";
    public static final String KEY_CLICK_ACTION = "click_action";
    /**
     * 需要人脸验证的错误码
     */
    public static final String ERROR_CODE_NEED_FACE_VERIFY = "200003";

    /**
     * Error codes are held as Strings, not ints, so they must be compared with equals; == compares
     * references, not the digits.
     */
    public static final String ERROR_CODE_NOT_ENOUGH_SCORE = "3101006";

    public static final String ERROR_CODE_NOT_REAL_NAME = "3101007";

    /**
     * 权限错误码
     */
    //隐私政策被拒绝
    public static final String ERROR_CODE_PRIVATE_POLICY_REJECT = "4013054";

    /**
     * Like the code above, it is a String and is compared with equals.
     */
    public static final String ERROR_CODE_UNAVAILABLE = "4013055";

    /**
     * 接受好友请求
     */
    public static final String ERROR_CODE_ACCEPT_FRIEND_NEED_VERIFY = "13013";

    /**
     * 邮箱验证失败的errorCode
     */
    public static final String ERROR_CODE_MAIL_VERIFY_FAILED = "23104";


    /**
     * 发送好友请求
     */
    public static final String ERROR_CODE_SEND_FRIEND_NEED_VERIFY = "13012";

    /**
     * 软键盘秘钥
     */
    public static final String SOFTKEY_ACCESS_TOKEN = "softkey_access_token";

    /**
     * Preference key for the org-creation count; PREF_LAST_CREATE_ORG_INFO is a separate key for
     * the last created org.
     */
    public static final String PREF_CREATE_ORG_TIMES = "pref_create_org_times";

    /**
     * 保存最后一次新建组织的信息
     */
    public static final String PREF_LAST_CREATE_ORG_INFO = "pref_last_create_org_info";
    public static final String TAG_SP_USER_EMERGENCY = "tag_sp_user_emergency";
    public static final String PREF_SELECT_MULT_DEPT_TIPS = "pref_select_mult_dept_tips";
    public static final String PREF_KEY_SHOW_PRIVACY_DIALOG = "pref_key_show_privacy_dialog";
    /**
     * The value begins "pre_key_" rather than "pref_key_", and that exact string is what gets
     * stored.
     */
    public static final String PREF_KEY_EVER_LOGIN_FLAG = "pre_key_ever_login_flag";
    public static final String PREF_KEY_TB_BARRIER_SWITCH = "tb_barrier_switch";
    public static final String PREF_KEY_TRAFFIC_BARRIER_SWITCH = "traffic_barrier_switch";

    public static final String PREF_KEY_LOGIN_GET_USER_EXTENSION = "login_get_user_time";

    public static final String PREF_KEY_FIRST_ENTER_CONCERN = "first_enter_concern";

    public static final String PREF_KEY_IS_FIRST_SHOW_INVITE_TIP_DIALOG = "pref_is_first_show_invite_tip_dialog";

    public static final String PREFERENCE_KEY_UT_REAL_DEBUG = "pref_key_ut_real_debug";

    /**
     * 记录用户是否同意隐私协议
     */
    public static final String PREF_KEY_USER_AGREE_PROTOCOL = "pref_key_user_agree_protocol";
    /**
     * 注销账号流程记录状态码的key
     */
    public static final String PREF_KEY_LOGOUT_STATE_CODE = "pref_logout_state_code";
    /**
     * The logout keys share the "pref_logout_" prefix, which keeps their preference entries
     * grouped by name.
     */
    public static final String PREF_KEY_LOGOUT_AVATAR = "pref_logout_avatar";
    public static final String PREF_KEY_LOGOUT_NICK = "pref_logout_nick";
    public static final String PREF_KEY_LOGOUT_IS_SAVE_PHONE_NUM = "pref_logout_is_save_phone_number";

    //手机号已在注册租户中的标志
    public static final String PREF_KEY_PHONE_HAS_REGIST = "pref_key_phone_has_regist";
    public static final String PREF_KEY_UPGRADE_GUIDE = "pref_upgrade_guide";
    /**
     * A separate key from PREF_KEY_UPGRADE_GUIDE, so the two are stored and cleared independently.
     */
    public static final String PREF_KEY_UPGRADE_GUIDE_SHOWED = "pref_upgrade_guide_showed";

    public static final String PREF_KEY_SHOW_EXTERNAL_STAT_MENU = "pref_key_show_external_stat_menu";

    //最后的版本号
    public static final String LAST_VERSION_CODE = "last_version_code";

    public static final String PREF_KEY_NEED_INIT_PWD = "pref_key_need_init_pwd";
    /**
     * A different key from the one above, so a value saved under the first is not seen when
     * reading the V2 key.
     */
    public static final String PREF_KEY_NEED_INIT_PWD_V2 = "pref_key_need_init_pwd_v2";
    /**
     * The value is split across two lines only for width; it is one string.
     */
    public static final String PREF_KEY_NEED_SYSTEM_CONTACTS_READ_STATISTICS =
            "pref_key_need_system_contacts_read_statistics";

    /**
     * 第一次显示隐藏密聊的半透明遮罩
     */
    public static final String PREF_KEY_VIEW_HIDE_BURN_CHAT_GUIDE = "pref_view_hide_burn_chat_guide";

    /**
     * 锁屏密码的答案相关
     */
    public static final String LOCK_PWD_CONTENT = "lock_pwd_content";
    /**
     * Separate from LOCK_PWD_CONTENT, so clearing one preference leaves the other in place.
     */
    public static final String PREF_KEY_VIEW_PWD_SETTING = "pref_view_pwd_setting";
    /**
     * 管理员日历引导遮罩
     */
    public static final String PREF_KEY_MANAGER_CALENDAR_GUIDE = "pref_manager_calendar_guide";

    /**
     * 组织push时间戳
     */
    public static final String PREF_KEY_ORG_PUSH_TIMESTAMP = "pref_key_org_push_timestamp";

    /**
     * 输入密码错误次数
     */
    public static final String PREF_KEY_PWD_ERROR_COUNT_PREFIX = "pref_pwd_error_count_";

    /**
     * 锁屏密码通知开关名称
     */
    public static final String CLOUD_MODULE_SAFE_PASSCODE = "dt_safe";
    /**
     * Cloud setting names: module and key strings are separate constants, and each must match the
     * stored setting name exactly.
     */
    public static final String CLOUD_KEY_PASSCODE = "passcode";
    public static final String CLOUD_MODULE_FUNCTION = "dt_function";
    public static final String CLOUD_KEY_PROTECT_LOCK_SCREEN = "protect_lockscreen";
    public static final String CLOUD_KEY_HIDE_BOSS_MODE = "hide_bossmode";
    public static final String CLOUD_SETTINGS_REGISTER_IDENTITY = "registerIdentity";

    //注销账号 帮助URL
    public static final String ONLINE_UNREGISTER_HELP_URL = "https://pages.example/im-page-groups/logout/index.html";
    /**
     * Environment variants of the unregister help page: online here, then daily and pre below.
     */
    public static final String DAILY_UNREGISTER_HELP_URL = "http://pages-pre.example/im-page-groups/test/logout/index.html";
    public static final String PRE_UNREGISTER_HELP_URL = "http://pages-pre.example/im-page-groups/pre/logout/index.html";

    /**
     * 《操作手册》入口
     */
    public static String SERVICE_HANDBOOK_OFFICIAL = "https://h5.example/manuals/admin?showmenu=false";
    /**
     * Unlike SERVICE_HANDBOOK_OFFICIAL, which has no final, these two are final constants, so a
     * change to them needs the classes that read them to be recompiled.
     */
    public static final String SERVICE_HANDBOOK_PRE = "https://pre-h5.example/manuals/admin?showmenu=false";
    public static final String SERVICE_HANDBOOK_DAILY = "https://test-h5.example/manuals/admin?showmenu=false";

    /**
     * 工具中心
     */
    public static String SP_ORG_XUEXI_TOOLS_INFO = "sp_org_xuexi_tools_info";

    /**
     * JSON field names for tool entries under the "tools" key; they are not final and are read at
     * run time.
     */
    public static String TOOLS_ID = "id";
    public static String TOOLS_KEY = "tools";
    public static String TOOLS_KEY_TITLE = "title";
    public static String TOOLS_KEY_ICON_URL = "icon_url";
    public static String TOOLS_KEY_ACTION_URL = "action_url";
    public static String TOOLS_KEY_SEER = "seer_key";

    public static String MODULE_CARD_DEFAULT_MDL = "card_default_mdl";


    /**
     * 静默及强制邀请接受主动方变化通知
     */
    public static final String TRACE_MODULE_HANDLE_INVITE = "handle_invite";
    /**
     * Trace module names; some are final and some are not, so only the final ones are copied into
     * the classes that read them.
     */
    public static final String TRACE_MODULE_INVITE_USER = "invite_user";
    public static String TRACE_MODULE_ORG_INVITE = "org_invite";
    public static String JOIN_ORG_INVITED_CHANGE = "join_org_invited_change";
    public static String CLEAR_ORG_INVITED_CHANGE_RED_HOT = "clear_org_invited_change_red_hot";

    /**
     * These must match the JSON field names in camelCase, such as "gmtModified" and "gmtCreate",
     * or the lookup finds nothing.
     */
    public static String JSON_KEY_INVITE_REASON = "inviteReason";
    public static String JSON_KEY_REJECT_REASON = "rejectReason";
    public static String JSON_KEY_INVITE_HANDLE_DATE = "gmtModified";
    public static String JSON_KEY_INVITE_CREATE_DATE = "gmtCreate";
    public static String JSON_KEY_INVITE_IS_JOIN_MANAGER_GROUP = "isJoinManagerGroup";

    public static String SP_KEY_CURRENT_ORG_ID_KEY = "current_org_id_key";

    public static final String FLAG_SOURCE_INTO_SLIDING = "flag_source_into_sliding";

    /**
     * Also camelCase, matching its JSON field.
     */
    public static final String JSON_KEY_APPLY_CODE = "applyCode";

    /**
     * 是否是第一次点击通讯录
     */
    public static final String FRIST_TIME_APP_TAG_CONTACT = "isFirstTimeContact";

    /**
     * Non-final preference key, read at run time.
     */
    public static String SP_KEY_ORG_INVITED_CHANGE_STATUS = "sp_key_org_invited_change_status";
    public static final String CLOUD_SETTINGS_JOIN_TEAM_SETTING = "join_team_setting";
    /**
     * The two setting values are strings, "0" and "1", not ints, so they are compared with equals.
     */
    public static final String CLOUD_SETTINGS_JOIN_TEAM_SETTING_VALUE_ALL = "0";
    public static final String CLOUD_SETTINGS_JOIN_TEAM_SETTING_VALUE_CHECK = "1";

    /**
     * 新好友更新扩展字段
     */
    public static final String NEW_FRIEND_CONVERSATION_EXT_UID = "uid";
    /**
     * Extension field names for new-friend conversations; each must match its stored field name,
     * including its case.
     */
    public static final String NEW_FRIEND_CONVERSATION_EXT_STATUS = "status";
    public static final String NEW_FRIEND_CONVERSATION_EXT_REMARK = "remark";
    public static final String NEW_FRIEND_CONVERSATION_EXT_ORG_NAME = "orgName";
    public static final String NEW_FRIEND_CONVERSATION_EXT_NICK = "nick";
    /**
     * The stored field is "avatarMediaId", not "avatar", even though the field name ends in
     * AVATAR.
     */
    public static final String NEW_FRIEND_CONVERSATION_EXT_AVATAR = "avatarMediaId";
    public static final String NEW_FRIEND_CONVERSATION_EXT_ORG_AUTH_LEVEL = "orgAuthLevel";

    /**
     * Trace module names; "user" and "user_center" are distinct values.
     */
    public static final String TRACE_MODULE_NEW_STUDENT = "new_student";
    public static final String TRACE_MODULE_PARTY_CERTIFY = "party_certify";
    public static final String TRACE_MODULE_USER_CENTER = "user_center";
    public static final String TRACE_MODULE_USER="user";

    /**
     * Both values are plain strings; readers must use the same field or the exact same text.
     */
    public static final String USER_CENTER_ORG_INFO_CHANGED = "user_center_org_info_changed";
    public static final String UT_CONTACT_MODULE = "contact_module_log";

}
