/*
 * Collects the constants shared by the settings code: action strings, preference keys, source
 * identifiers for privilege pages, numeric privilege levels, cloud-setting module names and keys,
 * and the PrivilegeFrom enum. The class holds no state and no methods. Every field is a
 * compile-time constant, so callers inline the values, and a change only reaches them once they
 * are rebuilt.
 */
package com.alibaba.android.user.settings.utils;

/**
 * 设置模块通用常量类
 *
 */
public class SettingsConstants {

    /**
     * These three action strings share the com.workapp.black.list.item prefix and differ only in
     * their suffix, so each value must stay distinct for a listener to tell delete, add and
     * delete-with-unblacking apart.
     */
    public static final String ACTION_BLACK_LIST_ITEM_DELETE = "com.workapp.black.list.item.delete"; //移除黑名单名单
    public static final String ACTION_BLACK_LIST_ITEM_ADD = "com.workapp.black.list.item.add"; //添加黑名单名单
    public static final String ACTION_BLACK_LIST_ITEM_DELETE_AND_UNBLACKING = "com.workapp.black.list.item.delete.and.unblacking"; //移除黑名单并拉取此黑名单用户数据
    /**
     * 从黑名单进入到profile
     */
    public static final String INTENT_KEY_FROM_BLACK_LIST_ACTIVITY = "key_from_black_list";

    public static final String ACTION_SHARE_MOBILE_ITEM_DELETE = "com.workapp.share.mobile.item.delete";

    /**
     * Each preference key must be unique within the store it is used with, or two settings would
     * overwrite each other.
     */
    public static final String PREF_KEY_FIRST_ENTER_SETTINGS = "first_enter_settings";
    public static final String PREF_KEY_FIRST_ENTER_BLACK_LIST = "first_enter_black_list";
    public static final String PREF_KEY_VIEW_PWD_SETTING = "pref_view_pwd_setting";// 设置登录密码
    public static final String PREF_KEY_AUTH_ORG = "pref_key_auth_org";
    public static final String PREF_KEY_PRIVILEGE_INFO = "pref_key_privilege_info"; // sp key for privilege info

    /**
     * Privilege source identifiers come in sets named after the PrivilegeFrom values: ICON,
     * TEXT_MORE and DIALOG_LEVEL have personal, team and enterprise variants, DIALOG_UPGRADE has
     * only team and enterprise, and MANAGE_ORG_SETTINGS has only enterprise.
     */
    public static final String PRIVILEGE_PERSONAL_FROM_SETINGS_ICON = "20151013151639783";
    public static final String PRIVILEGE_TEAM_FROM_SETINGS_ICON = "20151013151645459";
    public static final String PRIVILEGE_ENTERPRISE_FROM_SETINGS_ICON = "20151013151649280";

    public static final String PRIVILEGE_PERSONAL_FROM_SETTINGS_TEXT_MORE = "20151013153620243";
    public static final String PRIVILEGE_TEAM_FROM_SETTINGS_TEXT_MORE = "20151013153810924";
    public static final String PRIVILEGE_ENTERPRISE_FROM_SETTINGS_TEXT_MORE = "20151013153816936";

    public static final String PRIVILEGE_PERSONAL_FROM_DIALOG_LEVEL = "20151013154312588";
    public static final String PRIVILEGE_TEAM_FROM_DIALOG_LEVEL = "20151013154317483";
    public static final String PRIVILEGE_ENTERPRISE_FROM_DIALOG_LEVEL = "20151013154324957";

    //来源：弹窗上点击升级
    public static final String PRIVILEGE_TEAM_FROM_DIALOG_UPGRADE = "20151013154330913";
    public static final String PRIVILEGE_ENTERPRISE_FROM_DIALOG_UPGRADE = "20151013154336504";

    public static final String PRIVILEGE_ENTERPRISE_FROM_MANAGE_ORG_SETTINGS = "20151123122924768";

    /**
     * Per tier, the highest-level codes use a hundreds digit one below that tier's PRIVILEGE_LEVEL
     * value: personal is 0 for level 1, team runs 101 to 105 for level 2, and enterprise runs 201
     * to 206 for level 3.
     */
    public static final int PRIVILEGE_HIGHEST_LEVEL_PERSONAL = 0;

    public static final int PRIVILEGE_LEVEL_PERSONAL = 1;
    public static final int PRIVILEGE_HIGHEST_LEVEL_TEAM_V1 = 101;
    public static final int PRIVILEGE_HIGHEST_LEVEL_TEAM_V2 = 102;
    public static final int PRIVILEGE_HIGHEST_LEVEL_TEAM_V3 = 103;
    public static final int PRIVILEGE_HIGHEST_LEVEL_TEAM_V4 = 104;
    public static final int PRIVILEGE_HIGHEST_LEVEL_TEAM_V5 = 105;

    public static final int PRIVILEGE_LEVEL_TEAM = 2;
    public static final int PRIVILEGE_HIGHEST_LEVEL_ENTERPRISE_V1 = 201;
    public static final int PRIVILEGE_HIGHEST_LEVEL_ENTERPRISE_V2 = 202;
    public static final int PRIVILEGE_HIGHEST_LEVEL_ENTERPRISE_V3 = 203;
    public static final int PRIVILEGE_HIGHEST_LEVEL_ENTERPRISE_V4 = 204;
    public static final int PRIVILEGE_HIGHEST_LEVEL_ENTERPRISE_V5 = 205;
    public static final int PRIVILEGE_HIGHEST_LEVEL_ENTERPRISE_V6 = 206;

    public static final int PRIVILEGE_LEVEL_ENTERPRISE = 3;
    /**
     * Only 0 and 1 are defined for the auth-org flag, so any other value matches neither constant.
     */
    public static final int AUTH_ORG_HIDE = 0;
    public static final int AUTH_ORG_SHOW = 1;

    public static final String CLOUD_SETTING_MODULE_DT_ORG = "dt_org";//gs配置的微应用id
    public static final String CLOUD_SETTING_MODULE_DT_USER = "dt_user";//gs配置的微应用id
    public static final String CLOUD_SETTING_KEY_SHOW_AUTH_ORG = "show_auth_org";//gs配置的微应用的key

    public static final String CLOUD_SETTING_USER_ADD_FRIEND_FUN = "allow_add_me_as_friend";
    public static final String CLOUD_SETTING_USER_SETTINGS = "user_settings";

    //##############################################消息通知设置
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_AT_SETTINGS = "im_at_me";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_REDPACKET_SETTINGS = "im_red_envelop";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_SPECIAL_SETTINGS = "im_special_attentation";

    /**
     * 推荐信息第一次显示
     * 格式：{preKey}prefKey_${currentUserId}
     */
    public static final String PREF_KEY_RECOMMEND_INFO_FIRST_SHOW = "pref_key_recommend_info_first_show_";

    /**
     * 是否只是返回newIntent的js的键
     * 格式：{preKey}prefKey_${currentUserId}
     */
    public static final String PREF_KEY_RECOMMEND_JS = "prefKeyRecommendJs_";

    /**
     * The five sources are declared in a fixed order, so any code relying on ordinal() or values()
     * would change meaning if entries were reordered.
     */
    public enum PrivilegeFrom {
        FROM_PRIVILEGE_SETINGS_ICON,
        FROM_PRIVILEGE_SETINGS_TEXT_MORE,
        FROM_PRIVILEGE_DIALOG_LEVEL,
        FROM_PRIVILEGE_DIALOG_UPGRADE,
        FROM_MANAGE_ORG_SETTINGS,
    }

}
