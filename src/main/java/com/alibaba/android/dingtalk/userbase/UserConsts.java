/*
 * Holds the shared string keys and numeric codes of the user module: broadcast action names,
 * cloud-setting module and key names, SharedPreferences keys, Intent extra keys, page paths and
 * small sets of int codes. Apart from the LocalContactJumpSource enum, which carries a code per
 * constant, and the CreateOrgSource holder of int codes, nothing here has behaviour. Sender and
 * receiver must use the same constant, because each value is matched by exact string or int
 * equality. Several groups reuse small numbers such as 1 and 2 with unrelated meanings, so the
 * group a code belongs to has to come from context. Every field of UserConsts except the
 * FONT_SCALE_VALUES array is a compile-time constant, so Java copies it into the classes that read
 * it, and changing a value means recompiling those classes too.
 */
package com.alibaba.android.dingtalk.userbase;

/**
 * 用户相关常量
 */

public class UserConsts {

	/*
	 * 通知以及action ----- start
	 */
	public static final String ACTION_NEW_USER_LOGIN = "com.workapp.user.newlogin";
	/**
	 * ACTION_USER_LOGIN and ACTION_NEW_USER_LOGIN differ only in the last segment, login versus
	 * newlogin, so a receiver registered for one does not get the other.
	 */
	public static final String ACTION_USER_LOGIN = "com.workapp.user.login";
	public static final String ACTION_USER_LOGOUT = "com.workapp.user.logout";
	/**
	 * The value repeats the com.workapp. prefix, while the party-org variant declared next has a
	 * bare value with no package prefix; a receiver has to list each string exactly.
	 */
	public static final String ACTION_MANAGE_ORG_UPDATE_VERIFY = "com.workapp.ACTION_MANAGE_ORG_UPDATE_VERIFY";
	//党组织变更校验
	public static final String ACTION_PARTY_ORG_CHANGE_VERIFY = "ACTION_MANAGE_PARTY_ORG_UPDATE_VERIFY";
	/**
	 * The three show actions share the com.workapp.show. prefix and differ only in their last
	 * segment.
	 */
	public static final String ACTION_SHOW_SERVICE_CENTER = "com.workapp.show.service_center";
	public static final String ACTION_SHOW_RECOMMEND = "com.workapp.show.recommend";
	public static final String ACTION_SHOW_PROMOTION = "com.workapp.show.promotion";
	/**
	 * This action carries the com.workapp. prefix, while the entry-update action on the next line
	 * is a bare snake_case name; both naming styles occur in this class.
	 */
	public static final String ACTION_SETTINGS_RED_DOT_UPDATE = "com.workapp.SETTINGS_RED_DOT_UPDATE";
	public static final String ACTION_SETTINGS_ENTRY_UPDATE = "action_settings_entry_update";
	/**
	 * 选择联系人
	 */
	public static final String ACTION_SELECT_CONTACT_AND_DEPT_RESULT = "action_select_contact_result";
	/**
	 * 从本地通讯录选择人员
	 */
	public static final String ACTION_CHOOSE_FROM_LOCAL_CONTACT = "com.workapp.choose.people.from.local.contact";
	/**
	 * 从CRM客户模块选择跟进人
	 */
	public static final String ACTION_CHOOSE_CUSTOMER_FOLLOWER = "com.workapp.choose.people.from.customer.follower";
	/**
	 * 从CRM我的客户里选择客户的action声明
	 */
	public static final String ACTION_CHOOSE_CUSTOMER_FROM_MY_CUSTOMER = "com.workapp.choose.customer.from.mycustomer";
	/**
	 * 识别名片通知
	 */
	public static final String ACTION_RECOGNIZE_CARD_FROM_CAMERA = "com.workapp.recognize.card.from.camera";
	/**
	 * 已选联系人结果
	 */
	public static final String ACTION_SELECTED_CONTACTS_RESULT = "action_selected_contacts_result";

	public static final String ACTION_SELECTED_ORG_ADDRESS_UPDATE = "action_selected_org_address_update";

	public static final String ACTION_JOB_TITLE_SELECTED = "action_job_title_selected";

	/**
	 * The two config-switch actions differ only in the final word, update versus ready; the second
	 * constant's name is spelled CONDIG while its value reads config.
	 */
	public static final String ACTION_CONFIG_SWITCH_KEY_UPDATE = "action_config_switch_key_update";
	public static final String ACTION_CONDIG_SWITCH_KEY_READY = "action_config_switch_key_ready";
	/**
	 * Changes to the work-circle entry and to its red-dot alert are two separate actions, so a
	 * listener that needs both must register for each value.
	 */
	public static final String ACTION_CONFIG_SWITCH_WORK_CIRCLE_ENTRY_CHANGE = "action_config_switch_work_circle_entry_changed";
	public static final String ACTION_CONFIG_SWITCH_WORK_CIRCLE_RED_DOT_ALERT_CHANGE = "action_config_switch_work_circle_red_dot_alert_changed";

	public static final String ACTION_HIDE_CONTACT_MATCH_GUIDE = "action_hide_contact_match_guide";

	/**
	 * The value starts with intent_ although it is declared among the actions; use the constant
	 * rather than retyping the string.
	 */
	public static final String ACTION_ORG_AUTH_NUMBER_UPDATE = "intent_org_auth_number_update";

	/**
	 * 隐私安全 -)关闭消息阅读
	 */
	public static final String CLOUD_SETTING_KEY_SWITCH = "switch";
	/**
	 * 隐私安全 -》Alpha Smart Device
	 */
	public static final String CLOUD_SETTING_KEY_ALPHA_SMART_DEVICE_ENABLE="alpha_smart_device_enable";

	/**
	 * 屏蔽陌生人消息
	 */
	public static final String CLOUD_SETTING_SHIELD_UNKNOWN_CONTACT_MSG = "shield_unknown_contact_msg";

	/**
	 * 通知里 -》声音提醒 -》新消息提示音 -》关闭运营人员联系我时的消息提醒
	 */
	public static final String CLOUD_SETTING_KEY_CLOSE_NOTIFICATION_SETTING_CLICKED = "close_notification_setting_clicked";

	/**
	 * Cloud-setting keys are short generic words such as switch and show_splash; the
	 * CLOUD_SETTING_MODULE_ names declared further down are the module names kept alongside them.
	 */
	public static final String CLOUD_SETTING_KEY_SHOW_SPLASH = "show_splash";

	/**
	 * These use a CLOUD_KEY_ prefix in the name rather than CLOUD_SETTING_KEY_, but neither value
	 * carries any prefix.
	 */
	public static final String CLOUD_KEY_ROLE_POP_SWITCH = "role_pop";
	public static final String CLOUD_KEY_RECOMMEND_EXPERIENCE_TEAM = "experience_team";

	/**
	 * 用户设置自动播放
	 */
	public static final String AUTO_PLAY_KEY = "autoPlayStatus";
	/**
	 * 用户设置仅wifi自动播放
	 */
	public static final String AUTO_PLAY_WIFI = "wifi";
	/**
	 * 用户设置蜂窝和wifi自动播放
	 */
	public static final String AUTO_PLAY_BOTH = "cellular_and_wifi";
	/**
	 * 闪聊扬声器静音播放key
	 */
	public static final String AUTO_MUTE_PLAY_KEY = "auto_mute_play_switch_status";
	/**
	 * 闪聊扬声器静音播放按钮点击状态key
	 */
	public static final String AUTO_MUTE_PLAY_BTN_CLICK_KEY = "auto_mute_play_btn_click_status";
	/**
	 * 按钮被点击过，记录下来
	 */
	public static final String AUTO_MUTE_PLAY_BTN_CLICKED_KEY = "auto_mute_play_btn_is_clicked";
	/**
	 * 闪聊刷屏声音key
	 */
	public static final String BAILING_REFRESH_SOUND = "bailing_refresh_sound";

	/**
	 * 机密群图标
	 */
	public static final String SECRET_CHAT_ICON = "secret_chat_icon";
	/**
	 * 机密群icon 更新通知
	 */
	public static final String SECRET_ICON_UPDATE = "secret_icon_update";
	/**
	 * 初级身份认证标识
	 */
	public static final int ORG_AUTH_IDENTIFY_PRIMARY = 3;
	/**
	 * 中级身份认证标识
	 */
	public static final int ORG_AUTH_IDENTIFY_MIDDLE = 2;
	/**
	 * 高级身份认证标识
	 */
	public static final int ORG_AUTH_IDENTIFY_ADVANCED = 1;
	/**
	 * 未认证标识
	 */
	public static final int ORG_AUTH_IDENTIFY_UNAUTH = 0;
	/**
	 * 安全等级1（低）
	 */
	public static final String SECRET_CHAT_LEVEL_LOW = "1";
	/**
	 * 安全等级2（中）
	 */
	public static final String SECRET_CHAT_LEVEL_MID = "2";
	/**
	 * 安全等级3（高）
	 */
	public static final String SECRET_CHAT_LEVEL_HIGH = "3";

	/**
	 * Six scale factors from 0.8 to 1.8 in steps of 0.2; index 1 gives 1.0, valid indexes run 0 to
	 * 5, and reading index 6 or above throws ArrayIndexOutOfBoundsException.
	 */
	public static final float[] FONT_SCALE_VALUES = {0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f};

	/* 通知以及action ----- end */

	/*
	 * SharedPreference 以及memory file ----- start
	 */

	public static final int USER_STATUS_INACTIVE = 1;
	/**
	 * Together with USER_STATUS_INACTIVE above, the status codes run 1 to 3; no constant is
	 * defined for 0.
	 */
	public static final int USER_STATUS_ACTIVE = 2;
	public static final int USER_STATUS_UNREGISTER = 3;

	/*
	 * 此用户从组织通讯录的某个地方跳出来
     */
	public static final String USER_ORG_TRACE = "org";

	/**
	 * The value is camelCase, unlike the snake_case keys around it.
	 */
	public static final String KEY_USER_PROFILE_EXTENSION_DING_SIM_CARD = "dingSIMCard";

	/**
	 * 某用户以哪个详细身份的身份加入,目前有：扫码加入组织
	 */
	public static final String USER_PROFILE_NAVIGATE_SOURCE_SCAN = "scan";
	// 登录的手机号码
	public static final String PREF_KEY_LOGOUT_PHONE_NUM = "pref_logout_phone_number";

	/**
	 * 更换手机号之前的手机号
	 */
	public static final String INTENT_KEY_SIGNUP_PHONE_NUM = "key_signup_phone_number";

	/**
	 * Bare is_no_limit, without the intent_key_ prefix that most extras here use.
	 */
	public static final String INTENT_KEY_IS_NO_LIMIT = "is_no_limit";

	public static final String SHARE_KEY_TEAM_INDUSTRY_LIMIT =
            "create_org_industry_limit_member"; // 创建组织中，不同类型组织加限制逻辑
	
	// 自己的uid
	public static final String PREF_KEY_UID = "pref_user_id";

	// 用户档案页 用于存储用户的自定义标签
	public static final String PREF_KEY_USER_PROFILE_TAGS = "pref_key_user_profile_tags";
	
	// 获取自己的nickname缓存
	public static final String PREF_KEY_USER_NICK = "pref_key_user_nick";

	// 获取自己的行业适配开关
    public static final String PREF_KEY_USER_INDUSTRY_SWITCH = "pref_key_user_industry_switch";

	// 获取自己的职位适配开关
	public static final String PREF_KEY_USER_POSITION_SWITCH = "pref_key_user_position_switch";

	// 是否显示子部门
	public static final String INTENT_KEY_SHOW_SUBEMP = "intent_key_showSubEmp";
	/**
	 * The value has no intent_key_ prefix; extras are looked up by exact string, so that prefix is
	 * only a naming habit and not something the lookup relies on.
	 */
	public static final String INTENT_KEY_SEND_USER_ID = "send_user_id";

	public static final String INTENT_KEY_USER_AVATAR = "intent_key_user_avatar";

	public static final String INTENT_KEY_USER_NAME = "intent_key_user_name";

	/**
	 * The value ends in camelCase orgId; Intent extra keys are case-sensitive, so a lookup with
	 * intent_key_orgid would not find it.
	 */
	public static final String INTENT_KEY_ORGID = "intent_key_orgId";

	/**
	 * The value spells employ_staffId, not employee.
	 */
	public static final String INTENT_KEY_EMPLOYEE_STAFFID = "intent_key_employ_staffId";

	// 来源
	public static final String INTENT_KEY_SOURCE = "intent_key_source";

	/**
	 * Differs from INTENT_KEY_SOURCE only by the page_ segment; the two carry separate extras.
	 */
	public static final String INTENT_KEY_PAGE_SOURCE = "intent_key_page_source";

	// corpId
	public static final String INTENT_KEY_ORG_CORPID = "intent_key_org_corpid";

	// 副标题
	public static final String INTENT_KEY_SUB_TITLE = "intent_key_sub_title";

	// 直接对某个用户发起 群会话/单人会话
	public static final String INTENT_KEY_DIRECT_TO_GROUP = "intent_key_direct_to_group";

	// 相关profile是不是要加载个人空间
	public static final String INTENT_KEY_PROFILE_SHORT_CUT = "intent_key_profile_short_cut";
	// 某个类型， 和INTENT_KEY_PROFILE_SHORT_CUT一起使用
	public static final String INTENT_KEY_TYPE = "intent_key_type";
	// 是否需要搜索
	public static final String INTENT_KEY_IS_NEED_SEARCHER = "intent_key_is_need_search";

	// 是否显示添加员工
	public static final String INTENT_KEY_SHOW_ADD_STAFF = "intent_key_show_add_staff";

	public static final String INTENT_KEY_SHOW_CREATE_TEAM_MENU = "intent_key_show_create_team_menu";

	public static final String INTENT_KEY_SHOW_ALPHA_SMART_DEVICES = "intent_key_show_alpha_smart_devices";

	// 联系人选择页面是否显示仅选择本地联系人的功能
	public static final String INTENT_KEY_SHOW_ONLY_LOCAL_CONTACT = "intent_key_show_only_local_contact";
	/**
	 * 联系人选择效果 {@link
	 * com.alibaba.android.dingtalk.userbase.UserConsts}
	 */
	public static final String INTENT_KEY_SELECTED_CONTACTS_MODE = "intent_key_selected_contacts_mode";
	/**
	 * Codes for the extra named by INTENT_KEY_SELECTED_CONTACTS_MODE: 0 view, 1 delete, 2 delete
	 * and add; a value outside 0 to 2 matches none of them.
	 */
	public static final int SELECTED_CONTACTS_MODE_VIEW = 0;
	public static final int SELECTED_CONTACTS_MODE_DELETE = 1;
	public static final int SELECTED_CONTACTS_MODE_DELETE_AND_ADD = 2;

	// 组织搜索成员时支持固话搜索
	public static final String INTENT_KEY_SUPPORT_FIX_LINE = "intent_key_support_fix_line";

	// ISV 授权url
	public static final String INTENT_KEY_ISV_AUTHORIZE_URL = "isv_authorize_url";

	// ISV code
	public static final String INTENT_KEY_ISV_CODE = "isv_code";
	/**
	 * The two memory file names that follow, one for input and one for output, are the only
	 * memory-file constants declared here.
	 */
	public static final String INTENT_KEY_IS_MEMORY_MODE = "intent_key_is_memory_mode";
	// 输入内容返回
	public static final String MEMORY_FILE_INPUT_NAME_SELECT_MEMBERS = "select_members_input";
	// 输出内容返回
	public static final String MEMORY_FILE_OUTPUT_NAME_SELECT_MEMBERS = "select_members_output";
	/**
	 * Another key whose value ends in camelCase, appId.
	 */
	public static final String INTENT_KEY_APPID = "intent_key_appId";
	// 跳转告警页面errorCode
	public static final String INTENT_KEY_CERTIFY_ERRCODE = "key_certify_err_code";
	// 跳转告警页面errorMsg
	public static final String INTENT_KEY_CERTIFY_ERRMSG = "key_certify_err_msg";
	// 跳转告警页面certifyCode
	public static final String INTENT_KEY_CERTIFY_CODE = "key_certify_code";
	// 跳转告警页面certifyUrl
	public static final String INTENT_KEY_CERTIFY_URL = "key_certify_url";
	// 跳转告警页面certifyName
	public static final String INTENT_KEY_CERTIFY_NAME = "key_certify_name";
    /**
     * The only extra key here whose value starts with dd_, like ACTION_OUT_CERTIFY near the end.
     */
    public static final String INTENT_KEY_OUT_CERTIFY_CALLBACK_DATA = "dd_intent_key_out_certify_callback_data";
	// 从聊天设置页面跳转过来的活动名
	public static final String INTENT_KEY_ACTIVITY_TASK = "intent_key_activity_task";

	// 跳转个人详情页面
	public static final String PATH_USER_PROFILE = "/page/profile";
	// 跳转发送好友请求页面
	public static final String PATH_USER_SEND_FRIEND_REQUEST = "/page/sendfriendrequest";

	/*
	 * 请求选择部门列表
     */
	public static final String INTENT_KEY_REQUEST_DEPT_LIST = "key_request_select_dept_list";

	/**
	 * Request keys start key_request_select_ while the result keys below start key_selected_, so
	 * request and result extras for users or departments never share a name.
	 */
	public static final String INTENT_KEY_REQUEST_USER_LIST = "key_request_select_user_list";

	/*
	 * 选择的部门列表
     */
	public static final String INTENT_KEY_SELECT_DEPT_LIST = "key_selected_dept_list";

	/**
	 * User-list counterpart of INTENT_KEY_SELECT_DEPT_LIST above.
	 */
	public static final String INTENT_KEY_SELECT_USER_LIST = "key_selected_user_list";

	/*
	 * 选择的用户名字集合
     */
	public static final String INTENT_KEY_SELECT_USER_NAME_MAP = "key_selected_user_name_map";

	public static final String INTENT_KEY_USE_EXTERNAL_LOGIC = "intent_key_use_external_logic";

	/**
	 * The name lacks the _KEY_ part, but the value still reads intent_key_need_filter_mobile.
	 */
	public static final String INTENT_NEED_FILTER_MOBILE = "intent_key_need_filter_mobile";

	public static final String INTENT_KEY_CHOOSE_CONVERSATION_FROM_CONTACT_LOGIC = "choose_conversation_from_contact_logic";

	public static final String INTENT_KEY_ORIGIN_CHOOSE_LIMIT_COUNT = "intent_key_origin_choose_limit_count";

	public static final String INTENT_KEY_LOWER_LIMIT = "intent_key_lower_limit";

	public static final String INTENT_KEY_FILTER_MODEL = "intent_key_filter_model";

	public static final String INTENT_KEY_FORBIDDEN_ADD_FRIEND = "intent_key_forbidden_add_friend";

	public static final String INTENT_KEY_ENABLE_AUTO_JUMP_DEPART = "intent_key_enable_auto_jump_depart";
	
	@Deprecated
	public static final String PREF_KEY_ORG_CONFIG_DATA = "pref_key_org_config_data";

	@Deprecated
	public static final String PREF_KEY_ORG_SQUARE_SWITCH = "ffffff";

	public static final String PREF_KEY_ORG_MAIL_SETTING_SWITCH = "pref_key_org_mail_setting_switch";

	/**
	 * The _new key is a separate preference entry; a value written under one name is not seen
	 * under the other.
	 */
	public static final String PREF_KEY_ORG_MAIL_SETTING_SWITCH_NEW = "pref_key_org_mail_setting_switch_new";

	public static final String PREF_KEY_IS_SHOW_CONTACT_ADMIN_REDDOT = "pref_key_is_show_contact_admin_reddot";

	public static final String PREF_KEY_USER_AVATAR_MEDIA_ID = "pref_key_user_avatar_media_id";

	/**
	 * Unlike its neighbours the value ends with an underscore, so any key formed by appending to
	 * it keeps that separator.
	 */
	public static final String PREF_KEY_RECOMMEND_INFO_FIRST_SHOW = "pref_key_recommend_info_first_show_";

	public static final String PREF_KEY_ASSISTANT_FIRST = "assistant_first_show";

	/**
	 * The name reads FRIST_TIME_APP_TAG_CONTACT_ORG_GUIDE while the value is
	 * pref_key_contact_create_org_reddot; search for both when tracing where it is stored.
	 */
	public static final String FRIST_TIME_APP_TAG_CONTACT_ORG_GUIDE = "pref_key_contact_create_org_reddot";

	/*
	 * 用来进行file cabinet快速选人功能
	 */
	public static final String INTENT_KEY_NEED_CHANGE_DEPT = "key_need_change_dept";

	/**
	 * 选人时未有选中态时的尝试点击弹出对应toast msg
	 */
	public static final String INTENT_KEY_UNCHECK_CLICK_TOAST = "key_uncheck_click_toast";

	public static final String INTENT_KEY_NEED_HIDE_MENU = "intent_key_need_hide_menu";

	public static final String INTENT_KEY_LABEL_ID = "intent_key_label_id";

	public static final String INTENT_KEY_JOB_TITLE_CODE = "intent_key_job_title_code";

	public static final String INTENT_KEY_JOB_TITLE_NAME = "intent_key_job_title_name";

	public static final String INTENT_KEY_INDUSTRY_CODE = "intent_key_industry_code";

	public static final String INTENT_KEY_ORG_ADDRESS_ID = "intent_key_org_address_id";

	public static final String INTENT_KEY_SELECTED_ORG_ADDRESS = "intent_key_selected_org_address";

	/**
	 * regionName and regionFullName are bare camelCase keys with no intent_key_ prefix.
	 */
	public static final String INTENT_KEY_REGION_NAME = "regionName";

	public static final String INTENT_KEY_REGION_FULLNAME = "regionFullName";

	public static final String INTENT_KEY_RECOGNIZE_CARD_RESULT = "recognize_card_result";

	/*
	 * CRM 客户选择
	 */
	public static final String INTENT_KEY_CUSTOMER_ID = "intent_key_costomer_id";
	/**
	 * Two separate keys for the JSON form and the object form of the chosen customer; a reader has
	 * to ask for the key the sender filled.
	 */
	public static final String INTENT_KEY_CUSTOMER_CHOOSE_RESULT_JSON = "key_select_customer_ret_json";
	public static final String INTENT_KEY_CUSTOMER_CHOOSE_RESULT_OBJECT = "key_select_customer_ret_object";

	public static final String PREF_KEY_NEW_FEATURE_REDDOT = "pref_key_new_feature_reddot";

	/*
	    导入外部联系人
	 */
	@Deprecated
	public static final String INTENT_KEY_EXTERNAL_LIST_INIT_SCOPE = "external_list_init_scope";
	@Deprecated
	public static final String INTENT_KEY_EXTERNAL_LIST_INIT_FOLLOWERS = "external_list_init_followers";
	@Deprecated
	public static final String INTENT_KEY_EXTERNAL_LIST_INIT_LABELS = "external_list_init_labels";
	/**
	 * Unlike the three init keys just above, this key is not deprecated.
	 */
	public static final String INTENT_KEY_EXTERNAL_LIST_SHOW_CHANNEL_FOCUS_STATES = "external_list_show_channel_focus_states";
	/**
	 * Scope codes 0 to 4 have no gaps; an int left at Java's default of 0 equals
	 * EXTERNAL_LIST_SCOPE_TYPE_MINE.
	 */
	public static final int EXTERNAL_LIST_SCOPE_TYPE_MINE = 0;
	public static final int EXTERNAL_LIST_SCOPE_TYPE_SHARE_ME = 1;
	public static final int EXTERNAL_LIST_SCOPE_TYPE_MY_SUB = 2;
	public static final int EXTERNAL_LIST_SCOPE_TYPE_ALL = 3;
	public static final int EXTERNAL_LIST_SCOPE_TYPE_FREE = 4;
	public static final String INTENT_KEY_EXTERNAL_LIST_SHOW_ADD_BUTTON = "external_list_show_add_button";

	/**
	 * SUPER_ADMIN is 1 and GENERAL_ADMIN is 2, so the numbers do not rise with rank; compare
	 * against these constants with == rather than with < or >.
	 */
	public static final int NOT_ADMIN = 0;
	public static final int GENERAL_ADMIN = 2;
	public static final int SUPER_ADMIN = 1;
	/**
	 * PRIVILEGE_LEVEL_PERSONAL is 1, the same number as SUPER_ADMIN and TYPE_PROTOCOL, so the
	 * group a 1 belongs to must come from where it is read.
	 */
	public static final int PRIVILEGE_LEVEL_PERSONAL = 1;
	/**
	 * BOSS is 100, the same number as CHOOSE_ACTION_SINGLE_SHORT_CUT below.
	 */
	public static final int BOSS = 100;
	/**
	 * The TYPE_ codes run 1 to 5 with no gaps and no 0.
	 */
	public static final int TYPE_PROTOCOL = 1;
	public static final int TYPE_PRIVACY = 2;
	public static final int TYPE_COPYRIGHT = 3;
	public static final int TYPE_FUNCTION = 4;
	public static final int TYPE_ALILANG = 5;

	/**
	 * Choose-action codes 11 and 100; 100 also equals BOSS.
	 */
	public static final int CHOOSE_ACTION_CREATE_MULTI_CALL = 11;
	public static final int CHOOSE_ACTION_SINGLE_SHORT_CUT = 100;

	/**
	 * 获取字符串id
	 */
	public static final String INTENT_KEY_USER_ID_STR = "user_id_string";

	public static final String KEY_MY_MODEL = "my_user_model";

	/**
	 * 认证组织信息
	 */
	public static final String KEY_ORG_AUTH_INFO = "key_org_auth_info";

	/**
	 * 管理组织信息
	 */
	public static final String KEY_ORG_MANAGE_INFO = "key_org_manage_info";

	/**
	 * 是否是阿里员工
	 */
	public static final String PREF_KEY_IS_ALI_STAFF = "pref_key_is_ali_staff";
	
	public static final String PREF_KEY_FIRST_ENTER_SETTINGS_SCORE = "first_enter_settings_score";

	/**
	 * 使用默认主题
	 */
	public static final String PREF_KEY_USE_DEFAULT_THEME = "pref_key_use_default_theme";

	/**
	 * The quota types are 1 and 2 and share their numbers with several other groups here.
	 */
	public static final int QUOTA_TYPE_CALL_EVERY_MONTH = 1;

	public static final int QUOTA_TYPE_DING_EVERY_DAY = 2;

	/**
	 * The name reads SUCESS while the value reads success; the industry-code and industry-name
	 * keys further down follow the same pattern.
	 */
	public static final String PREF_LAST_CREATE_ORG_SUCESS_ORGID = "pref_key_last_create_org_success_orgId";

	/*
	 *  组织App语 会话首次进入引流
	 */
	public static final String PREF_XUEXI_SESSION_IS_FIRST_LOGIN = "pref_key_xuexi_new_user_session_loading";

	/**
	 * The string is the decimal text of NEW_FRIEND_CONVERSATION_UID, 164901, giving the same id in
	 * String and long form, so change both together.
	 */
	public static final String NEW_FRIEND_CONVERSATION_ID = "164901";

	public static final long NEW_FRIEND_CONVERSATION_UID = 164901L;

	/**
	 * No String twin is declared for this id.
	 */
	public static final long NEW_GROUP_CONVERSATION_UID = 237052L;

	// 会话中对方不是好友的错误码
	public static final String ERROR_CODE_CONV_USER_NOT_FRIEND = "12503";

	public static final String PREF_KEY_DEBUG_STATISTICS_2_LOG = "pref_key_debug_statistics_2_log";

	@Deprecated
	public static final long ALI_ORG_ID = 21001L;

	/*
	 * 预先设置本地主题识别orgId
     */
    public static final long SET_LOCAL_THEME_ORG_ID = 1L;
	
	/**
	 * The main-org id and logo URL are two separate preference entries.
	 */
	public static final String PREF_KEY_MAIN_ORG_ID = "pref_key_main_org_id";
	
	public static final String PREF_KEY_MAIN_ORG_LOGO_URL = "pref_key_main_org_logo_url";
	
	public static final String PREF_KEY_SERVER_CENTER_RED_GUIDE = "pref_key_server_center_red_guide";

	/*
	 * NEW 会话管理开关
     */
	public static final String PREF_KEY_ENTRY_SWITCH_SEARCH_MARKET_ACTIIVTY = "pref_key_entry_switch_search_market_actiivty";
    /**
     * Each entry switch is its own preference key; the search-market key above spells ACTIIVTY in
     * both its name and its value.
     */
    public static final String PREF_KEY_ENTRY_SWITCH_INVITATION = "pref_key_entry_switch_invitation";
	public static final String PREF_KEY_ENTRY_SWITCH_PROMOTION = "pref_key_entry_switch_promotion";
	public static final String PREF_KEY_ENTRY_SWITCH_INDUSTRY_DATA = "pref_key_entry_switch_industry_data";

	public static final String PREF_KEY_FRIEND_REQUEST_REMARK_LIMIT = "pref_key_friend_request_remark_limit";
	/**
	 * The org-name limit, v3 flag and empty-icon keys are separate preference entries that share
	 * the create_org and create_team wording.
	 */
	public static final String PREF_KEY_CREATE_ORG_NAME_LIMIT = "pref_key_create_org_name_limit";
	public static final String PREF_KEY_CREATE_ORG_V3 = "pref_key_create_org_v3";
	public static final String PREF_KEY_CREATE_TEAM_EMPTY_ICON = "pref_key_create_team_empty_icon";
	/**
	 * With PREF_LAST_CREATE_ORG_SUCESS_ORGID these make a set of three keys about the last created
	 * org; the names read SUCESS and the values read success.
	 */
	public static final String PREF_LAST_CREATE_ORG_SUCESS_INDUSTRY_CODE = "pref_key_last_create_org_success_industry_code";
	public static final String PREF_LAST_CREATE_ORG_SUCESS_INDUSTRY_NAME = "pref_key_last_create_org_success_industry_name";

	/**
	 * These intent keys start with key_ rather than intent_key_.
	 */
	public static final String INTENT_KEY_CREATE_ORG_SOURCE = "key_create_org_source";
	public static final String INTENT_KEY_CREATE_ORG_JUMP_URL = "key_create_org_jump_url";
	public static final String INTENT_KEY_ORG_SOURCE = "key_org_source";

	/**
	 * The artificial-service switch and its content are two separate cloud keys.
	 */
	public static final String CLOUD_KEY_ARTIFICIAL_SERVICE_SWITCH = "artificial_service_switch";
	public static final String CLOUD_KEY_ARTIFICIAL_SERVICE_CONTENT = "artificial_service_content";

    public static final String PREF_KEY_IS_THIRD_LOGIN_WAY = "pref_key_is_third_login_way";

	/**
	 * The value, pref_create_org_h5, is much shorter than the name suggests.
	 */
	public static final String PREF_KEY_FIRST_SHOW_CREATE_ORG_H5_V2_PAGE = "pref_create_org_h5";

    // 创建组织来源
    public static class CreateOrgSource {
        // 号码通讯录首次推荐
        public static final int From_Contact = 1;
        // 落地式营销页
        public static final int From_Conversation = 25;
        // 群聊里快速创建组织
        public static final int From_Create_Org_Group = 13;
        // 已加入6人群后创建
        public static final int From_Six_Group = 11;
        // 邀请码入组
        public static final int From_Invite_Code = 12;
        // 个人空间入口
        public static final int From_Person_Space = 14;
        // 号码弹窗
        public static final int From_Tele_Dlg = 7;
        // 未加入组织号码通讯录
        public static final int From_Tele_Empty = 8;
        // 号码通讯录
        public static final int From_Tele_Record = 9;
        // 创建推荐角色弹窗
        public static final int From_Role_Dlg = 10;
        //直播页
        public static final int From_Live = 110;
    }

    // 跳转本地通讯录的来源
    public enum LocalContactJumpSource {
        /**
         * DEFAULT, CALL_LOG and CONTACT_FRAGMENT carry 0, 1 and 2, which happen to equal their
         * ordinal(); getValue reads the stored field, so reordering the constants changes
         * ordinal() but not getValue().
         */
        DEFAULT(0),
        CALL_LOG(1),
        CONTACT_FRAGMENT(2);

        /**
         * Code stored by the constructor, with package access.
         */
        int mValue;

        LocalContactJumpSource(int mValue) {
            this.mValue = mValue;
        }

        /**
         * Returns the code given to the constructor; for example, CALL_LOG.getValue() is 1.
         */
        public int getValue() {
            return mValue;
        }
    }

	public static final String PREF_KEY_NEW_FRIEND_MESSAGE_UNREAD_COUNT = "pref_key_new_friend_message_unread_count";

	/**
	 * The name spells INDENTIFY while the value reads identify.
	 */
	public static final String ACTIVITY_INDENTIFY_FLAGS = "activity_identify";

	/**
	 * The value starts with dt_, as do the CLOUD_SETTING_MODULE_ names below.
	 */
	public static final String DT_SECRET_CHAT = "dt_secret_chat";

	public static final String MOKEY_RESET_APPROVE_CHANGE = "mokey_reset_approve_change";
	/**
	 * The red-dot variant's value adds an sp_ prefix to the value above, and its name says
	 * RED_HOT.
	 */
	public static final String MOKEY_RESET_APPROVE_CHANGE_RED_HOT = "sp_mokey_reset_approve_change";

	/*
	 * switch data
	 */
	@Deprecated
	public static final String CONFIG_SWITCH_DATA_GLOBAL_KEY = "global";

	/**
	 * Module names all start with dt_; CLOUD_SETTING_MODULE_ORG further down is the fourth of
	 * them.
	 */
	public static final String CLOUD_SETTING_MODULE_DT_ALIMAIL = "dt_alimail";
	public static final String CLOUD_SETTING_MODULE_DT_SAFE = "dt_safe";
	public static final String CLOUD_SETTING_MODULE_USER = "dt_user";

	public static final String CLOUD_SETTING_KEY_INDUSTRY = "industry";
	/**
	 * The user-guide keys are PascalCase, unlike the lowercase keys around them.
	 */
	public static final String CLOUD_SETTING_KEY_USER_GUIDE_SWITCH = "UserGuideSwitch";
	public static final String CLOUD_SETTING_KEY_USER_GUIDE_NEW_TASK_NOTIFY = "UserGuideNewTaskNotify";
	public static final String CLOUD_SETTING_KEY_USER_GUIDE_NEW_TASK_MORE = "UserGuideNewTaskMore";

	/**
	 * These cloud keys differ from PREF_KEY_USER_INDUSTRY_SWITCH and
	 * PREF_KEY_USER_POSITION_SWITCH, whose values carry a pref_key_ prefix, so the cloud entry and
	 * the local preference never share a key.
	 */
	public static final String CLOUD_SETTING_KEY_USER_INDUSTRY_SWITCH = "user_industry_switch";
	public static final String CLOUD_SETTING_KEY_USER_POSITION_SWITCH = "user_position_switch";
	public static final String CLOUD_SETTING_KEY_USER_SOURCE = "source";
	
	public static final String CLOUD_SETTING_KEY_ORG_SHARE_BIZ_CARD = "share_biz_card";
	
	public static final String CLOUD_SETTING_CRM_SLIDE = "crm_slide";

    /**
     * The value is camelCase industryLimit.
     */
    public static final String INDUSTRY_SCALE_LIMIT_TAG = "industryLimit";

    public static final String CLOUD_SETTING_MODULE_ORG = "dt_org";

    /** 事件通知 key */
    public static final String ACTION_OUT_CERTIFY = "dd_action_out_certify";

    /**
     * The value is the same text as the constant's name, as it is for FEEDS_LWP_LOG_SWITCH.
     */
    public static final String LWP_RESPONSE_SIGN_KEY_TYPE = "LWP_RESPONSE_SIGN_KEY_TYPE";

    public static final String FEEDS_LWP_LOG_SWITCH = "FEEDS_LWP_LOG_SWITCH";
}
