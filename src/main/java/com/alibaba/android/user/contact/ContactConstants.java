/*
 * Shared string and integer constants for the contact and login code: intent extra keys, broadcast
 * action names, shared-preference keys, cloud setting keys, fragment tags, and small integer codes
 * for verification status, operations, quit states, key types and department types. Nothing here
 * holds state or runs logic; callers compare against these values or look things up by them.
 * Changing a value changes which stored preferences, sent intents and registered broadcasts it
 * matches. Several groups are numbered codes whose meaning rests on the numbers alone, so values
 * must stay distinct within each group.
 */
package com.alibaba.android.user.contact;

/**
 * Only static members are declared, so the class acts as a namespace and no instance carries data.
 */
public class ContactConstants {
    public static final String TRACE_CONTACT = "contact";
    public static final String TRACE_LOGIN  = "login";
    public static String TRACE_TAG_LOAD_CONVERSATION = "t_load_conv";

    /**
     * Shares the value -1 with ADMIN_DEPT_ID and ORG_NO_SCORE, so a bare -1 does not by itself say
     * which of the three is meant.
     */
    public static final int ROOT_LABEL_ID = -1;
    /**
     * A value stored under one of these keys can be read back only with exactly the same string,
     * so renaming a key breaks any sender or receiver that still uses the old one.
     */
    public static final String INTENT_KEY_SHARE_MOBILE = "intent_key_share_mobile";
    public static final String INTENT_KEY_QUICK_CREATE_TEAM = "key_quick_create_team";
    public static final String INTENT_KEY_SEND_FRIEND_REQUEST = "intent_key_send_friend_request";
    public static final String INTENT_KEY_HAS_CREARE_ALL_ORG_GROUP ="intent_key_has_create_all_org_group";
    public static final String INTENT_KEY_VERIFY_STATUS = "intent_key_verify_status";
    public static final String INTENT_KEY_IS_EXTERNAL_CONTACT = "intent_key_is_external_contact";
    public static final String INTENT_KEY_RESULT_CODE = "intent_key_result_code";


    public static final String INTENT_KEY_PERSONAL_USER = "key_personal_user";
    public static final String KEY_ADD_CONTACT_FRIEND = "key_add_contact_friend";
    public static final String INTENT_KEY_IS_CHANGE_MOBILE_NUMBER = "intent_key_is_change_mobile_number";
    public static final String KEY_VERIFY_STATUS = "KEY_VERIFY_STATUS";

    /**
     * Verification status codes run from 0 to 5 with no gaps, and NONE is 0, the value an unset
     * int field holds by default.
     */
    public static final int VERIFY_STATUS_TYPE_NONE = 0;
    public static final int VERIFY_STATUS_TYPE_EDIT_PART_INFO = 1;
    public static final int VERIFY_STATUS_TYPE_EDIT_ALL_INFO = 2;
    public static final int VERIFY_STATUS_TYPE_AUDIT = 3;
    public static final int VERIFY_STATUS_TYPE_FAIL = 4;
    public static final int VERIFY_STATUS_TYPE_SUCCESS = 5;

    public static final String PREF_KEY_AUTH_NUMBER_ORG_ID = "PREF_KEY_AUTH_NUMBER_ORG_ID";
    public static final String PREF_KEY_VERIFY_FAILED_ORG_ID = "PREF_KEY_VERIFY_FAILED_ORG_ID";
    public static final String PREF_KEY_PARTY_VERIFY_ORG_STATUS = "PREF_KEY_PARTY_VERIFY_ORG_STATUS";


    // 官方通讯录
    public static final String PREF_KEY_OFFICIAL_CONTACTS_CLEARED_VERSION = "pref_key_official_contacts_cleared_version";
    public static final String PREF_KEY_MAIL_CONFIG_ENTRY_UNREAD = "pref_key_mail_config_entry_read";    // 邮件配置引导开关
    public static final String PREF_KEY_FIRST_ENTER_CONCERN = "first_enter_concern";               //用户第一次进入我的关注页面


    public static final String INTENT_KEY_IS_REGISTED = "intent_key_is_registed";
    public static final String ACTION_KEY_FROM_SIGHUP = "fromSighUp";

    /**
     * Operation codes are boxed Integer rather than int, so they can go straight into collections
     * or nullable fields; 1 to 3 lies inside the Integer cache, so Integer.valueOf returns these
     * same instances.
     */
    public final static Integer OPT_ADD = 1;
    public final static Integer OPT_DELETE = 2;
    public final static Integer OPT_MODIFY = 3;

    // intent key
    public static final String INTENT_KEY_ORG_TITLE_NAME = "key_org_title_name";
    public static final String INTENT_KEY_EXTERNAL_EMPLOYEE = "intent_key_my_ext_org_id_map";
    public static final String INTENT_KEY_MY_EXT_ORG_ID_MAP = "intent_key_my_ext_org_id_map";
    public static final String INTENT_KEY_PARTY_USER_ROLES = "intent_key_party_user_roles";
    public static final String INTENT_KEY_IS_RETURN_WITH_FINISH = "isReturnWithFinish";

    public static final String INTENT_KEY_EXT_ORG_ID_MAP = "intent_key_ext_org_id_map";
    public static final String INTENT_KEY_NAME_MAP = "intent_key_name_map";

    public static final String INTENT_EXTRA_ADD_USER_BUT_EXISTED = "intent_extra_add_user_existed";
    public static final String INTENT_KEY_IS_FROM_MANAGE_ORG_ACTIVITY = "KEY_IS_FROM_MANAGE_ORG_ACTIVITY";
    public static final String INTENT_KEY_PROFILE_FROM_H5 = "KEY_PROFILE_FROM_H5";
    public static final String INTENT_KEY_SELECTED_UIDS = "KEY_SELECTED_UIDS";
    public static final String INTENT_KEY_DISABLED_UIDS = "KEY_DISABLED_UIDS";
    public static final String INTENT_FROM_FLAG_KEY = "intent_from_flag";


    public static final String INTENT_KEY_ACCOUNT = "intent_key_account";
    public static final String INTENT_KEY_FULL_NAME = "intent_key_full_name";

    public static final String CHANNEL_APPLY_MODEL = "channel_apply_model";

    public static final String KEY_UID_BY_MOBILE = "uid_by_mobile_";

    /**
     * PREF_KEY_CONTACT_EXPAND, PREF_KEY_PROMOTE_RED and KEY_UID_BY_MOBILE end with an underscore,
     * so a suffix appended to them stays a separate segment; PREF_KEY_CONTACT_EXPAND also starts
     * with one, so a value placed in front is separated as well.
     */
    public static final String PREF_KEY_CONTACT_EXPAND = "_pref_key_contact_expand_";
    public static final String PREF_KEY_SYNC_COMMON_CONTACT = "_pref_key_sync_common_contact";
    public static final String PREF_KEY_AUTH_STATUS_ORG_ID = "pref_key_auth_status_org_id";

    /**
     * Same string as TRACE_CONTACT, but the two are independent constants, so changing one leaves
     * the other as it is.
     */
    public static final String CONTACT_THREAD_NAME = "contact";

    public static final String CONTACT_HAS_COPY = " has_copy_local_contact";


    public static final String ORG_NO_SCORE_TEXT = "--";

    /**
     * ORG_NO_SCORE is an int code and ORG_NO_SCORE_TEXT above is a String; they share nothing at
     * runtime.
     */
    public static final int ORG_NO_SCORE = -1;


    /**
     * Fragment tags are plain names with no package prefix, so any lookup by these strings can
     * tell fragments apart only while every value stays distinct.
     */
    public static final String FRAGMENT_KEY_FRIEND_SEARCH = "FriendsSearchFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT_SEARCH = "LocalContactSearchFragment";
    public static final String FRAGMENT_KEY_HOME_SEARCH_CONTACT = "HomeContactSearchFragment";
    public static final String FRAGMENT_KEY_HOME_CONTACT = "HomeContactFragment";
    public static final String FRAGMENT_KEY_USER = "UsersFragment";
    public static final String FRAGMENT_KEY_ORG_CONTACT = "OrgContactFragment";
    public static final String FRAGMENT_KEY_ORG_LOCAL_DEPT = "OrgSelectLocalDeptFragment";
    public static final String FRAGMENT_KEY_FRIEND = "FriendsFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT = "LocalContactFragment";
    public static final String FRAGMENT_KEY_EDIT_ORG_CONTACT = "EditOrgContactFragment";
    public static final String FRAGMENT_KEY_CONVERSATION = "GroupConversationFragment";
    public static final String FRAGMENT_KEY_CONVERSATION_MEMBER = "onversationMembersFragment";
    public static final String FRAGMENT_KEY_CRM = "CrmListFragment";
    public static final String FRAGMENT_KEY_CRM_FOLLOWER = "CrmCustomerFollower";
    public static final String FRAGMENT_KEY_DEVICE = "DeviceListFragment";

    public static final String INTENT_KEY_ROBOT_USER_ID = "robot_user_id";
    public static final String INTENT_KEY_ROBOT_TEMPLATE_ID = "robot_template_id";
    /**
     * Cloud setting keys use camelCase, unlike the snake_case local preference keys;
     * PREF_KEY_TEAM_POP_RATE below is a separate local key with a different string.
     */
    public static final String CLOUD_SETTING_KEY_TEAM_V4_EMPLOYEE_OLD_FLOW = "employeeOldFlow";
    public static final String CLOUD_SETTING_KEY_TEAM_V4_RATE = "newFlowRate";
    public static final String CLOUD_SETTING_KEY_TEAM_NEW_FLOW = "newFlow";

    public static final String PREF_KEY_TEAM_POP_RATE = "pref_key_popRate";
    public static final String KEY_MY_MODEL = "my_user_model";

    /**
     * These two actions carry the com.workapp. prefix, while the actions further down are bare
     * lowercase strings; a receiver matches only the exact string, prefix included.
     */
    public static final String ACTION_SETTING_ORG_BOSS_REMOVE = "com.workapp.SETTING_ORG_BOSS_REMOVE";
    public static final String ACTION_HAS_CREATE_ALL_ORG_GROUP = "com.workapp.ACTION_HAS_CREATE_ALL_ORG_GROUP";

    /**
     * Action strings for the friend request, group apply and password events; a sender and its
     * receivers must use the same constant for a broadcast to be delivered.
     */
    public static final String ACTION_FRIEND_REQUEST_STATUS_CHANGED = "action_friend_request_status_changed";
    public static final String ACTION_GROUP_APPLY_REMOVED = "action_group_apply_removed";
    public static final String ACTION_FRIEND_REQUEST_DELETED = "action_friend_request_deleted";

    public static final String ACTION_USER_PASSWORD_CHANGED = "action_user_password_changed";

    /**
     * The two share keys differ only in the industry_ segment, so each limit is stored and read
     * under its own key.
     */
    public static final String SHARE_KEY_TEAM_LOWER_LIMIT = "create_org_limit_member";
    public static final String SHARE_KEY_TEAM_INDUSTRY_LIMIT = "create_org_industry_limit_member";
    public static final String INDUSTRY_SCALE_LIMIT_TAG = "industryLimit";
    public static final String SHOW_OPERATE_ORG_DOT_TAG = "showOperateOrgRedDot";
    public static final String PREF_KEY_PROMOTE_RED = "pref_key_promote_red_";

    public static final String PREF_KEY_GET_ORG_SCORE_TIME = "pref_key_get_org_score_time";
    public static final String PREF_KEY_GET_ORG_SCORE_OBJECT = "pref_key_get_org_score_object";
    public static final String PREF_KEY_GET_ORG_SCORE_COMPLETE = "pref_key_get_org_score_complete";
    public static final String PREF_KEY_FILL_USER_AUTH_ORG_NAME_VERSION = "pref_key_fill_user_auth_org_name_version";


    /**
     * 0x100 is 256 in decimal.
     */
    public static final int CONTACT_APP_LOCATION = 0x100;
    public static final String ACTION_SHARE_MOBILE = "action_share_mobile";

    /**
     * Quit state codes start at 1, not 0, so an unset int field (0) matches none of them.
     */
    public static final int ORG_QUIT_NONE = 1;
    public static final int ORG_QUIT = 2;
    public static final int ORG_QUIT_ENTERPRISE = 3;

    public static final int ADMIN_DEPT_ID = -1;

    /**
     * Action strings for the org homepage red dot and face-login setting events, paired with the
     * face-login preference keys below.
     */
    public static final String ACTION_USER_ORG_HOMEPAGE_REDDOT_CHANGED = "action_user_org_homepage_reddot_changed";
    public static final String ACTION_USER_FACEBOX_LOGIN_SET="action_user_facebox_login_set";                               //刷脸登录设置 发生变化

    public static final String PREF_USER_FACEBOX_LOGIN_SHOW_ENTRY_PHONE = "pref_user_facebox_login_show_entry_phone";      // 当前版本是否已经显示引导
    public static final String PREF_USER_FACEBOX_LOGIN_ONCE_SETTING = "pref_user_facebox_login_once_setting";               // 手机端是否设置过 刷脸登录
    public static final String PREF_USER_FACEBOX_LOGIN_DEVICE_SUPPORTED = "pref_user_facebox_login_device_supported";       // 手机端是否支持  刷脸登录
    public static final String PREF_USER_FACEBOX_LOGIN_GRAY_LOCAL = "pref_user_facebox_login_gray_local";                   // 刷脸登录的灰度
    public static final String PREF_USER_FACEBOX_LOGIN_SET = "pref_user_facebox_login_set";                                  // 刷脸登录设置
    public static final String PREF_USER_FACEBOX_SHOW_REDDOT = "pref_user_facebox_show_reddot";                                       //刷脸登录设置  -显示小红点
    public static final String PREF_USER_FACEBOX_SHOW_REDDOT_BY_DB = "pref_user_facebox_show_reddot_by_db";           //刷脸登录设置  -显示小红点(查询本地数据库)
    public static final String ACTION_USER_ALIPAY_LOGIN_ENTRY = "action_user_alipay_login_entry";

    /**
     * Key type codes are contiguous from 0 to 3, and KEY_TYPE_DEPT is 0, so an unset int field
     * reads as the department type.
     */
    public static final int KEY_TYPE_DEPT = 0;
    public static final int KEY_TYPE_EMPLOYEE = 1;
    public static final int KEY_TYPE_STAFF_ID = 2;
    public static final int KEY_TYPE_LABEL = 3;

    /**
     * Department types are 0 for normal, then a separate block from 10 to 13; values 1 to 9 are
     * not defined here, so a switch over these constants falls to its default for them.
     */
    public static final int DEPT_TYPE_NORMAL = 0;                               //普通组织
    public static final int DEPT_TYPE_MY_XUEXI = 10;                            //我的行政班
    public static final int DEPT_TYPE_PARENT_XUEXI = 11;                        //家长群
    public static final int DEPT_TYPE_CHILDREN_XUEXI_ORGANIZATION = 12;         //传统学校和教育局的教学班以及自定义班级
    public static final int DEPT_TYPE_CHILDREN_XUEXI_ORGANIZATION_DEPT  = 13;   //自组织的教学班或兴趣班
}
