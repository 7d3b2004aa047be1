/*
 * Holds string constants used as keys and action names when values are handed between screens,
 * loosely grouped by feature: routing flags, label and label-group editing, people choosing,
 * organization mail, friend adding, and icon and action parameters. Every member is a public
 * static final String set from a literal, so each is a compile-time constant that the Java
 * compiler copies into every class that reads it. A changed value therefore reaches a caller only
 * after that caller is recompiled. The class has no state and no methods.
 */
package com.alibaba.android.user;

public class IntentConsts {

    /**
     * 标记是否支持返回。在Scheme页面路由中使用。
     */
    public static final String INTENT_KEY_SUPPORT_BACK = "support_back";

    /**
     * 标记跳转的下一个页面的跳转参数。在Scheme页面路由中使用。
     */
    public static final String INTENT_KEY_NEXT_ACTION = "next_action";

    /**
     * 标记需要返回到的目标路由 Scheme。
     */
    public static final String INTENT_KEY_BACK_ACTION_SCHEME = "back_action_scheme";

    /**
     * Names starting ACTION_KEY hold values with the same lowercase text, so
     * ACTION_KEY_UPSTREAM_SMS_ARRIVE holds "action_key_upstream_sms_arrive". A sender and a
     * receiver meet only when both use the identical string, so any new value must stay distinct
     * from every other value in this class.
     */
    public static final String ACTION_KEY_UPSTREAM_SMS_ARRIVE = "action_key_upstream_sms_arrive";
    public static final String ACTION_KEY_ORG_DISBAND_STATUS_CHANGE = "action_key_org_disband_status_change";
    public static final String ACTION_KEY_ORG_DISBAND_REASON_CHOOSE = "action_key_org_disband_reason_choose";
    public static final String ACTION_KEY_ORG_MAIL_SETTING = "action_key_org_mail_setting";  // 更新钉钉企业邮箱设置
    public static final String ACTION_KEY_SELECT_LABELS = "action_key_select_labels";  // 选择标签
    //用户指南任务
    public static final String ACTION_KEY_USER_GUIDE_TASK = "action_key_user_guide_task";

    public static final String ACTION_KEY_SAVE_LABEL_GROUP = "action_key_save_label_group";

    //删除标签组
    public static final String ACTION_KEY_DELETE_LABEL_GROUP = "action_key_delete_label_group";

    //管理员设置企业小红点
    public static final String ACTION_ORG_MANAGER_UPDATE_REDDOT = "action_org_manager_update_reddot";

    public static final String INTENT_KEY_SHOW_CHANNEL = "intent_key_show_channel";

    public static final String INTENT_KEY_AGENT_ID = "intent_key_agent_id";

    public static final String INTENT_KEY_LABEL_DATA_TYPE = "intent_key_label_data_type";
    public static final String INTENT_KEY_CHOOSE_PEOPLE_TITLE = "intent_key_choose_people_title";
    //是否已设置主管
    public static final String INTENT_KEY_HAS_SET_BOSS = "intent_key_has_set_boss";
    //未激活员工数
    public static final String INTENT_KEY_INACTIVE_STAFF_COUNT = "intent_key_inactive_staff_count";
    //是否是第三方授权选择人荷部门
    public static final String INTENT_KEY_GRANT_RESOURCE = "intent_key_grant_resource";

    /**
     * The value is the INTENT_KEY_GRANT_RESOURCE value with "_ids" appended. They are still two
     * separate keys, because key matching compares whole strings, not prefixes.
     */
    public static final String INTENT_KEY_GRANT_RESOURCE_IDS = "intent_key_grant_resource_ids";
    //是否显示标签自定义引导
    public static final String INTENT_KEY_IS_SHOW_LABEL_CUSTOMIZE_GUIDE = "intent_key_is_show_label_customize_guide";
    //标签列表
    public static final String INTENT_KEY_LABEL_LIST = "intent_key_label_list";
    //要求的成员人数
    public static final String INTENT_KEY_MEMBER_COUNT_REQUIRED = "intent_key_member_count_required";
    //企业邮箱名称
    public static final String INTENT_KEY_MAIL_NAME = "intent_key_mail_name";
    //企业邮箱域名
    public static final String INTENT_KEY_MAIL_DOMAIN = "intent_key_mail_domain";

    /**
     * The stored value is "intent_key_org_create_promote", which lacks the "show" in the constant
     * name. Code that reads or writes this entry by raw string must use the value, not a spelling
     * derived from the name.
     */
    public static final String INTENT_KEY_ORG_CREATE_SHOW_PROMOTE = "intent_key_org_create_promote";

    /**
     * 企业 ID。
     */
    public static final String INTENT_KEY_ORG_ID = "intent_key_orgId";

    /**
     * 超级节点
     */
    public static final String INTENT_KEY_SUPER_NODE = "intent_key_super_node";
    /**
     * 子管理员角色
     */
    public static final String INTENT_KEY_SUB_MANGER_ROLE = "intent_key_sub_manager_role";
    /**
     * 结果返回到编辑个人资料页
     */
    public static final String INTENT_KEY_RESULT_TO_EDIT_PROFILE = "intent_key_result_to_edit_profile";
    /////////////////////////////////////////
    // 选择人
    /////////////////////////////////////////
    /**
     * 是否单选
     */
    public static final String INTENT_KEY_IS_SINGLE_CHOOSE = "intent_key_is_single_choose";
    /**
     * 是否选联系人是增量模式
     */
    public static final String INTENT_KEY_IS_INCREMENT = "intent_key_is_increment";
    /**
     * 根据此参数判断是否能够选择（加入）联系人
     */
    public static final String INTENT_KEY_CAN_CHOOSE_PEOPLE = "intent_key_can_choose_people";
    /**
     * 是否显示重置
     */
    public static final String INTENT_KEY_IS_SHOW_RESET = "intent_key_is_show_reset";
    /**
     * 标签组是否为新增模式
     */
    public static final String INTENT_KEY_LABEL_GROUP_IS_ADD_MODE = "intent_key_label_group_is_add_mode";

    /**
     * 标签组 ID
     */
    public static final String INTENT_KEY_LABEL_GROUP_ID = "intent_key_label_group_id";

    /**
     * 标签组
     */
    public static final String INTENT_KEY_LABEL_GROUP = "intent_key_label_group";

    /**
     * 是否可管理
     */
    public static final String INTENT_KEY_CAN_MANAGE = "intent_key_can_manage";
    /**
     * 是否只统计已选用户数
     */
    public static final String INTENT_KEY_IS_ONLY_SELECTED_USERS_COUNT = "isOnlySelectedUsersCount";
    /*
     * 加好友页面
     */
    /**
     * 是否分享手机号。
     */
    public static final String INTENT_KEY_FRIEND_SHARE_MOBILE = "intent_key_friend_share_mobile";

    /**
     * Activity 标识
     */
    public static final String ACTIVITY_INDENTIFY_FLAGS = "activity_identify";

    /**
     * These seven keys drop the intent_key_ prefix used elsewhere in this class and hold short
     * plain words such as "icon_font" and "action_title". A new key must be checked against these
     * short values as well as the prefixed ones to avoid a clash.
     */
    public static final String INTENT_KEY_ICON_ID = "icon_resource_id";        // 图标资源 ID
    public static final String INTENT_KEY_ICON_FONT = "icon_font";         // 图标字体
    public static final String INTENT_KEY_ACTION_SCHEME = "action_scheme";     // scheme
    public static final String INTENT_KEY_ACTION_TITLE = "action_title";      // 标题
    public static final String INTENT_KEY_ACTION_CONTENT = "action_content";    // 内容
    public static final String INTENT_KEY_ACTION_HINT = "action_hint";       // 按钮文字
    public static final String INTENT_KEY_ACTION_PARAMS = "action_params";     // 参数

    /**
     * The value begins with "intent_" rather than "intent_key_", unlike the constant name.
     */
    public static final String INTENT_KEY_RETRY_PULL_USER_PROFILE = "intent_retry_pull_user_profile";  // 是否为重试拉用户信息页面

    // 是否显示本地通讯录隐私提示
    public static final String INTENT_KEY_SHOW_LOCAL_CONTACT_PRIVACY_ALERT = "intent_show_local_contact_privacy";

    /**
     * The first value is "intent_action_rp_take_photo". The RESULT constant, although named KEY,
     * holds that same text plus "_result", so match on the values rather than on the naming
     * pattern.
     */
    public static final String INTENT_ACTION_RP_TAKE_PHOTO = "intent_action_rp_take_photo";
    public static final String INTENT_KEY_RP_TAKE_PHOTO_RESULT = "intent_action_rp_take_photo_result";
    /**
     * 标记加好友
     */
    public static final String KEY_ADD_CONTACT_FRIEND = "key_add_contact_friend";

    public static final String INTENT_KEY_IS_ADD_CONTACT_MODE = "intent_key_is_add_contact_mode";

    /**
     * 选择类型
     */
    public static final String INTENT_KEY_CHOOSEN_TYPE = "intent_key_choosen_type";
    public static final String INTENT_KEY_OTHER_ORGS = "intent_key_other_orgs";

    /**
     * 选人组件相关
     */
    //是否派发失败的请求结果
    public static final String INTENT_KEY_DELIVER_ERROR_RESULT = "intent_key_deliver_error_result";
}
