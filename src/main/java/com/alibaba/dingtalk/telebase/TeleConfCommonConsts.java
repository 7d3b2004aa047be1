/*
 * Gathers the constants shared by the call and conference code: cloud-setting module and key
 * names, business and call-type codes, page paths with their parameter keys, intent action strings
 * with extra keys, and the VoIP state values.
 */
package com.alibaba.dingtalk.telebase;

public class TeleConfCommonConsts {
    public static final int BIZ_TYPE_RECRUIT = 10101; // 招聘
    public static final int BIZ_TYPE_VIP = 10100;

    public static final String ACTION_DING_SIM_CARD_SETTING_UPDATED = "dingCardSettingUpdated";
    public static final String CLOUD_SETTING_MODULE_DING_SIM_CARD = "dt_dingcard";
    public static final String CLOUD_SETTING_KEY_PERSONAL_DING_SIM_CARD = "dingcard_personal";
    public static final String CLOUD_SETTING_KEY_SO_SUPPORT = "sosupport";

    /**
     * This module name is distinct from "tele_conf", the module TelConfInterface reads contact
     * filter names from.
     */
    public static final String CLOUD_SETTING_MODULE_TELECONF = "teleconf";
    public static final String CLOUD_SETTING_KEY_SHORTCUT_CONFIG = "shortcut";
    public static final String CLOUD_SETTING_KEY_AUTOPICK_CONFIG = "autolift";
    public static final String CLOUD_SETTING_KEY_AUTOPICK_SETTING = "auto_pick";
    public static final String CLOUD_SETTING_KEY_CONTACT_FAVORITES = "fav_open";
    public static final String CLOUD_SETTING_KEY_GNUMBER_EXPRESSION = "num_exp";

    /**
     * TelConfInterface.getConfTitleShowVersion returns CONF_TITLE_SHOW_DEFAULT unless it is
     * overridden.
     */
    public static final int CONF_TITLE_SHOW_DEFAULT = 1;
    public static final int CONF_TITLE_SHOW_NEW_VERSION = 2;

    /**
     * The three call-type codes differ from each other and from the two BIZ_TYPE codes.
     */
    public static final int CALL_TYPE_CONF = 10000;
    public static final int CALL_TYPE_VOIP = 10001;
    public static final int CALL_TYPE_VIDEO = 10002;

    /**
     * 业务预约会议页面路径
     */
    public static final String CONFERENCE_BUSINESS_PATH = "/page/businessConference";
    /**
     * This key and the path above repeat TelConfInterface's constants of the same names and
     * values, so both copies must change together.
     */
    public static final String KEY_BUSINESS_RESERVATION_ID = "appointId";

    /**
     * 视频会议页面路径
     */
    public static final String CONFERENCE_VIDEO_PATH = "/page/videoConference";
    public static final String KEY_VIDEO_CONFERENCE_ID = "conferenceId";
    public static final String KEY_VIDEO_CONFERENCE_NEW_VERSION = "isNew";

    /**
     * 语音会议 & VOIP状态更新相关
     */
    public static final String INTENT_ACTION_CONF_ENDING = "com.alibaba.dingtalk.telebase.action.CONF_ENDING";
    public static final String INTENT_ACTION_CONF_INCOMING = "com.alibaba.dingtalk.telebase.action.CONF_INCOMING";
    /**
     * The split literal is joined at compile time, so the constant stays one compile-time String
     * and can be used as a switch case.
     */
    public static final String INTENT_ACTION_CONF_UNREAD_COUNT_CHANGE = "com.alibaba.dingtalk.telebase.action" +
            ".UNREAD_COUNT_CHANGED";
    public static final String INTENT_ACTION_CREATE_SYSCALL_FINISH = "com.alibaba.dingtalk.telebase.action" +
            ".CREATE_SYSCALL";
    public static final String INTENT_ACTION_CREATE_SYSCALL_CANCEL = "com.alibaba.dingtalk.telebase.action" +
            ".CANCEL_SYSCALL";

    public static final String KEY_EXTRA_COUNT = "unread_count";
    public static final String KEY_EXTRA_TYPE = "call_type";

    public static final String KEY_TARGET_UIDS = "targetUids";

    /**
     * Ordinals follow this declaration order, so reordering the states changes what ordinal() and
     * compareTo return.
     */
    public enum VoipStateType {
        STATE_CALLING_TIMEOUT,
        STATE_BUSY,
        STATE_REJECTED,
        STATE_CANCELED
    }

}
