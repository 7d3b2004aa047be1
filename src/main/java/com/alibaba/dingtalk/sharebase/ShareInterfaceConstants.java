/*
 * Holds the string keys of the share feature in four groups: SHARE_UNIT_ ids, INTENT_KEY_ keys,
 * SHARE_INFO_MAP_KEY_ keys and SHARE_INFO_EXT_KEY_ keys. All are compile-time String constants, so
 * other classes get the value inlined when compiled, and a changed value reaches them only after
 * they are recompiled. Values often differ from their names, e.g. SHARE_UNIT_SELROVEL_FRIEND holds
 * "LW_FRIEND", so refer to the constant instead of retyping the string.
 */
package com.alibaba.dingtalk.sharebase;

public class ShareInterfaceConstants {

    /**
     * The value is spelled exactly as shown, and any string built elsewhere to equal it must use
     * the same spelling.
     */
    public static final String SHARE_UNIT_DEFAULT = "ANDROID_DEFAUTL";
    public static final String SHARE_UNIT_DINGDING_FRIEND = "DINGDING_FRIEND";
    public static final String SHARE_UNIT_DINGDING_EXTERNAL_FRIEND = "DINGDING_EXTERNAL_FRIEND";
    public static final String SHARE_UNIT_DINGDING_CIRCLE = "DINGDING_WORK_CIRCLE";
    public static final String SHARE_UNIT_WEIXIN_FRIEND = "THIRD_WEIXIN_CONVERSATION";
    public static final String SHARE_UNIT_WEIXIN_CIRCLE = "THIRD_WEIXIN_CIRCLE";
    public static final String SHARE_UNIT_OPEN_IN_BROWSER = "DINGDING_OPENINBROWSER";
    public static final String SHARE_UNIT_COPY_LINK = "DINGDING_COPYLINK";
    public static final String SHARE_UNIT_STICK_PAGE = "DINGDING_STICKPAGE";
    public static final String SHARE_UNIT_REFRESH = "DINGDING_REFRESH";
    /**
     * Unlike most unit ids, this value contains spaces and mixed case, as SHARE_UNIT_ALIPAY does
     * too.
     */
    public static final String SHARE_UNIT_QQ = "Share to QQ";
    public static final String SHARE_UNIT_QQ_ZONE = "share_to_qq_zone";
    public static final String SHARE_UNIT_SINA_WEIBO = "THIRD_SINA_WEIBO";
    public static final String SHARE_UNIT_ALIPAY = "Share to AliPay";
    public static final String SHARE_UNIT_SELROVEL_FRIEND = "LW_FRIEND";
    public static final String SHARE_UNIT_SELROVEL_DYNAMIC = "LW_DYNAMIC";
    public static final String SHARE_UNIT_ANDROID_SYSTEM = "ANDROID_SYSTEM";
    public static final String SHARE_UNIT_COMPLAINT = "complaint_reporting";
    /**
     * SHARE_UNIT_FLOAT and SHARE_UNIT_FLOAT_CANCEL are separate ids, and the cancel value is the
     * float value plus "_cancel".
     */
    public static final String SHARE_UNIT_FLOAT = "dingding_float";
    public static final String SHARE_UNIT_FLOAT_CANCEL = "dingding_float_cancel";
    public static final String SHARE_UNIT_SMS = "DINGDING_SMS";
    //收藏给自己
    public static final String SHARE_UNIT_FAVORITE = "DINGDING_FAVORITE";
    /* 清屏 */
    public static final String SHARE_UNIT_CLEAN_SCREEN = "clean_screen";
    /*静音*/
    public static final String SHARE_UNIT_MUTE = "mute";
    public static final String SHARE_UNIT_FACEBOOK_APP = "THIRD_FACEBOOK_FRIEND";
    public static final String SHARE_UNIT_WHATS_APP = "THIRD_WHATSAPP_FRIEND";
    /* 字体设置 */
    public static final String SHARE_UNIT_FONT_SETTING = "share_unit_font_setting";
    public static final String SHARE_UNIT_TEXT_SEARCH = "share_unit_text_search";
    public static final String SHARE_UNIT_VIDEO_SETTING = "video_setting";
    /**
     * The quality and speed ids are single lowercase words, unlike the upper-case DINGDING_ ids
     * above.
     */
    public static final String SHARE_UNIT_QUALITY = "quality";
    public static final String SHARE_UNIT_SPEED = "speed";
    public static final String SHARE_UNIT_MULTISCREEN = "multiscreen";
    /**
     * The value reads loss_interested, and INTENT_KEY_UNINTERESTED_ENTER_SHOW follows this value,
     * not the constant name.
     */
    public static final String SHARE_UNIT_UNINTERESTED = "loss_interested";

    // 保存到手机
    public static final String SHARE_UNIT_SAVE_TO_DEVICE = "SAVE_TO_DEVICE";


    /**
     * Most _ENTER_SHOW keys below are a unit id plus "_enter_show", e.g. "quality" gives
     * "quality_enter_show", while the complaint and float keys use shorter stems than their unit
     * ids.
     */
    public static final String INTENT_KEY_SHARE_UNIT_QUALITY = "share_unit_quality";

    public static final String INTENT_KEY_QUALITY_ENTER_SHOW = "quality_enter_show";

    public static final String INTENT_KEY_SHARE_UNIT_TITLE = "share_unit_title";

    public static final String INTENT_KEY_SPEED_ENTER_SHOW = "speed_enter_show";

    public static final String INTENT_KEY_MUTE_ENTER_SHOW = "mute_enter_show";

    /**
     * The three FLOATITEM keys share the prefix "floatitem_set_" and differ only in their last
     * word.
     */
    public static final String INTENT_KEY_FLOATITEM_TITLE = "floatitem_set_title";

    public static final String INTENT_KEY_COMPLAINT_ENTER_SHOW = "complaint_enter_show";

    public static final String INTENT_KEY_FLOAT_ENTER_SHOW = "float_enter_show";

    public static final String INTENT_KEY_FLOATITEM_VALUE = "floatitem_set_value";

    public static final String INTENT_KEY_FLOATITEM_ICONRES = "floatitem_set_iconres";

    public static final String INTENT_KEY_SHARE_ITEM_FAVORITE_MSGID = "share_item_favorite_msgid";

    /**
     * INTENT_KEY_HIDE_ALL_SHARE_TYPE's value is this one plus "_type", so a prefix match on
     * "hide_all_share" would catch both.
     */
    public static final String INTENT_KEY_HIDE_ALL_SHARE = "hide_all_share";

    public static final String INTENT_KEY_HIDE_ALL_SHARE_TYPE = "hide_all_share_type";

    public static final String INTENT_KEY_HIDE_BOX_TITLE = "hide_box_title";

    public static final String INTENT_KEY_MULTISCREEN_ENTER_SHOW = "multiscreen_enter_show";

    public static final String INTENT_KEY_UNINTERESTED_ENTER_SHOW = "loss_interested_enter_show";

    public static final String INTENT_KEY_VIDEO_SETTING_ENTER_SHOW = "video_setting_enter_show";

    //内链URL
    public static final String SHARE_INFO_MAP_KEY_INTERNAL_URL = "internal_url";
    /**
     * The map key values leave out the SHARE_INFO_MAP_KEY_ part of the name, so this one is just
     * "browser_url".
     */
    public static final String SHARE_INFO_MAP_KEY_BROWSER_URL = "browser_url";

    // 拷贝链接内容
    public static final String SHARE_INFO_MAP_KEY_COPY_URL = "copy_url";

    /**
     * The value is "friend_url" and carries no DING part of the constant name.
     */
    public static final String SHARE_INFO_MAP_KEY_DING_FRIEND_URL = "friend_url";

    // 短信Key
    public static final String SHARE_INFO_MAP_KEY_SMS_CONTENT = "sms_content";
    public static final String SHARE_INFO_MAP_KEY_FAVORITE_URL = "favorite_url";

    /**
     * 短信联系人地址
     */
    public static final String SHARE_INFO_MAP_KEY_SMS_ADDRESS = "address";

    /**
     * The ext key values are camelCase, unlike the snake_case map keys above, and all four begin
     * with "miniApp".
     */
    public static final String SHARE_INFO_EXT_KEY_MINI_APP_DO_TITLE = "miniAppTitle";
    public static final String SHARE_INFO_EXT_KEY_MINI_APP_DO_URL = "miniAppUrl";
    public static final String SHARE_INFO_EXT_KEY_MINI_APP_DO_ICON = "miniAppIcon";
    public static final String SHARE_INFO_EXT_KEY_MINI_APP_DO_IMG = "miniAppImg";
}
