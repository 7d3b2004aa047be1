/*
 * Holds compile-time constants shared across the IM module: extra and preference keys, action
 * names, setting keys, message type codes, result codes and URL placeholder tokens. The class has
 * no methods and no mutable state, so callers read these fields directly. Every field is a static
 * final primitive or String set from a literal, so the Java compiler inlines each value into the
 * classes that use it. A changed value therefore reaches a dependent only after that dependent is
 * recompiled. Keys written in one place and read in another must match exactly, so changing a
 * literal breaks any code still built against the old value.
 */
package com.alibaba.android.dingtalkim.base;

/**
 * 请勿随意修改 此类为基础公共变量
 */
public class IMBaseConsts {
    //消息体
    public static final String BIZ_TYPE = "biztype";
    /**
     * Each string key here is matched by exact, case-sensitive value, so the writer and the reader
     * must use the same constant; a stray literal on either side finds nothing rather than raising
     * an error.
     */
    public static final String KEY_SHARE_TITLE = "key_share_title";
    public static final String INTENT_ACTION_FORWARD_PICK_DATA = "intent_action_forward_pick_data";
    public static final String KEY_MULTI_SELECT = "key_multi_select";
    public static final String INTENT_KEY_FORWARD_ENTER_HIDE = "forward_enter_hide";
    public static final String INTENT_KEY_SAVE_2_PHONE_ENTER_HIDE = "save_to_phone_enter_hide";
    public static final String INTENT_KEY_SAVE_SPACE_ENTER_HIDE = "save_space_enter_hide";
    /**
     * The message type codes in this class are 1000, 1101, 1300, 1500, 1600, 1700, 2400, 10000,
     * 10001 and 10002, and no two are equal; a new type code must avoid all of them so that code
     * branching on the type can still tell them apart.
     */
    public static final int MSG_TYPE_GIS = 1000;//本地GIS消息
    public static final int MSG_TYPE_MULTI_LINKS = 1300;

    public static final String EMOTION_AUTH_MODEL_NAME = "CUSTOM_EMOTION";
    /**
     * Held as the String "1", not an int, so it must be compared with equals against a string; a
     * comparison with the number 1 can never match.
     */
    public static final String HIDE_AVATAR_VALUE = "1";


    /**
     * The literal mixes case ("show_Friend"), and key lookups are case-sensitive, so
     * "is_support_show_friend" would not find it.
     */
    public static final String KEY_SHOW_FRIEND = "is_support_show_Friend";
    public static final String SUPPORT_SHOW_FRIEND = "supportFriend";

    public static final int MSG_TYPE_DING_CARD = 1600;
    public static final int MSG_TYPE_DING_CARD_V2 = 1700;
    /**
     * A version number, currently 1, not a message type; it sits beside the card types but belongs
     * to a separate numbering.
     */
    public static final int DING_CARD_CURRENT_VERSION = 1;
    public static final int MSG_TYPE_LIVE_CARD_RECORD = 2400;
    public static final int MSG_TYPE_CONF_RESULT = 1101;

    public static final int MSG_TYPE_TINY_MINI_APP = 10000; //小程序消息类型

    public static final String CONTACT_PICKER_STYLE = "contactPickerStyle";

    /**
     * With 10002 below, this continues consecutively from 10000, so the three values form a small
     * block of adjacent codes.
     */
    public static final int MSG_TYPE_TINY_MINI_APP_MSG_TEMP = 10001; //小程序消息模板类型
    public static final int MSG_TYPE_TINY_MINI_APP_SUB_MSG_TEMP = 10002;//小程序订阅消息模板  subscribe


    /**
     * Template numbers 5 and 6 are far below every message type code in this class, so they cannot
     * be confused with them.
     */
    public static final int MESSAGE_TEMPLETE_GIS = 5;
    public static final int MESSAGE_TEMPLETE_GIS_GROUP = 6;

    //删除机器人报错
    public static final String ERROR_CODE_ROBOT_DELETED = "300002"; //机器人被删除

    //conversation tag
    public static final int CONVERSATION_TAG_LIGHT_APP = 0x0018;

    // 添加机器人的时候所用变量
    public static final int ADD_ROBOT_OK = 0;
    /**
     * Success is 0, the named refusals are 1 to 3 and the unknown failure is -1, so a caller can
     * treat a code > 0 as a known reason and a code < 0 as an unclassified one.
     */
    public static final int ADD_ROBOT_ERROR_UNKNOWN = -1;
    public static final int ADD_ROBOT_ERROR_NOT_INNER_CONVERASTION = 1;
    public static final int ADD_ROBOT_ERROR_NOT_INNER_EMPLOYEE = 2;
    public static final int ADD_ROBOT_ERROR_CANNOT_ADD_IN_MOBILE = 3;

    public static final int CHOOSE_ACTION_SOLO_FLAG = 15;
    public static final String ACTION_SOLO_SUC = "solo_success_finish";
    public static final String ACTION_SOLO_DIALOG = "solo_success_dialog";
    public static final String KEY_SOLO_EXT = "key_solo_ext";
    public static final String KEY_SOLO_BIZ_TYPE = "key_solo_biz_type";
    public static final String KEY_SOLO_TITLE = "key_solo_title";
    public static final String KEY_SOLO_CONTENT = "key_solo_content";
    public static final String KEY_SOLO_LINK_URL = "key_solo_link_url";
    public static final String KEY_SCHEME_CONVERSATION_EXT_MANAGE = "isMrgGroup";
    /**
     * Paired with the key on the previous line; the value is the string "1", so a parameter
     * isMrgGroup=1 matches it while "true" or "01" would not.
     */
    public static final String VALUE_SCHEME_CONVERSATION_EXT_MANAGE = "1";

    public static final String INTENT_KEY_MENU_SEED = "intent_key_menu_seed";
    public static final String INTENT_KEY_LIST_TIPS = "intent_key_list_tips";
    public static final String INTENT_KEY_SHOW_MENU_GUIDE = "intent_key_show_menu_guide";
    public static final String INTENT_KEY_SHOW_ITEM_CREATE = "intent_key_show_item_create";
    public static final String INTENT_KEY_SHOW_MENU_CREATE = "intent_key_show_menu_create";
    public static final String INTENT_KEY_CLICK_LIVE = "intent_key_click_live";
    public static final String INTENT_KEY_IS_HOME_SESSION = "is_home_session";
    /**
     * The literal is the bare word "force", so it collides with any other code that stores an
     * unrelated value under the same name in the same container.
     */
    public static final String INTENT_KEY_FORCE = "force";
    public static final String INTENT_KEY_IS_SCROLL_TO_ENTERPRISE_SETTING = "is_scroll_to_enterprise_setting";
    public static final String INTENT_KEY_FIND_IN_CHAT = "intent_key_find_in_chat";
    public static final String INTENT_KEY_PICK_CONV_CHOOSE_MODE = "intent_key_pick_conv_choose_mode";
    public static final String KEY_MSG_TO_DING_CONTENT = "ding_draw_text_msg_card";
    public static final String INTENT_KEY_SHOW_FRIENDS_ONLY = "show_friends_only";
    public static final String INTENT_KEY_ORDERID = "orderId";
    public static final String INTENT_KEY_ATTACH_WINDOW_ACTION = "attach_window_action";

    /**
     * These literals say "streamline" while the field names say "efficient", so a search of stored
     * data must use the string, not the field name.
     */
    public static final String CS_KEY_EFFICIENT_MOBILE_ENABLED = "streamline_mode_enabled";
    public static final String CS_KEY_EFFICIENT_SWITCH_ENABLED = "streamline_mode_quick_menu_enabled";
    public static final String INTENT_KEY_EFFICIENT_MODE_OPEN = "intent_key_efficient_key_open";
    public static final String IM_PRE_KEY_INPUT_ONE_LINE_MODE = "im_input_one_line_mode";
    // 精简模式通知
    public static final String ACTION_EFFICIENT_MODE_CHANGE = "action_efficient_mode_change";
    // 脱离精简模式
    public static final String ACTION_EFFICIENT_EXIT = "action_efficient_exit";
    // 关闭推任务的常驻通知
    public static final String ACTION_CLOSE_PUSH_TASK_BANNER = "action_close_push_task_banner";
    public static final String ACTION_MOVE_TASK_TO_BACK = "im_action_move_task_to_back";
    public static final String CS_MODULE_EFFICIENT = "user_settings";
    public static final String CS_KEY_NOT_DISTURB_CONV_ONLY_AT_MSG = "im_not_disturb_only_at_msgs";

    /**
     * The field name says "share" but the literal says "forward"; only the literal matters at
     * runtime.
     */
    public static final String INTENT_KEY_SHARE_COUNT = "intent_key_forward_count";
    public static final String INTENT_KEY_CONVERSATION_FILTER = "conversation_filter";
    public static final String INTENT_KEY_CONVERSATION_IDS = "conversation_ids";

    /**
     * The key "switch" is generic, so it is distinguishable only together with a module name such
     * as this one.
     */
    public static final String CLOUD_MODULE_XPN = "wk_xpn";
    public static final String CLOUD_KEY_CHINA_FCM_OPEN = "fcm_zh_open";
    public static final String CLOUD_KEY_XPN_SWITCH = "switch";

    public static final String CLOUD_SETTING_KEY_SMART_SORT = "smart_sort";
    public static final String CLOUD_SETTING_KEY_EFFICIENT_MODE = "efficient_mode";
    public static final String CLOUD_SETTING_KEY_FULL_SCREEN_VOICE = "full_screen_voice";

    public static final String INTENT_KEY_HIDE_TITLE_BAR_RIGHT_BUTTON = "intent_key_hide_title_bar_right_button";

    /**
     * Shares the value 1500 with no other type in this class.
     */
    public static final int MSG_TYPE_FORWARD_COMBINE = 1500; //消息转发
    //消息转发
    public static final String INTENT_KEY_IM_FORWARD_MODE = "intent_key_im_forward_mode";

    public static final String INTENT_KEY_IM_FORWARD_EDIT_MODE = "intent_key_im_forward_edit_mode";

    public static final String INTENT_KEY_FOR_MINIAPP_MSG = "intent_key_for_miniapp_msg";

    // IM转发类型
    public static final int IM_FORWARD_TYPE_NON = 0;    // 无
    /**
     * Forward types run consecutively from 0 (none) to 5 with one value each, so a switch that
     * covers them all needs six cases.
     */
    public static final int IM_FORWARD_TYPE_PICK = 1;   // 逐个转发
    public static final int IM_FORWARD_TYPE_SINGLE = 2; // 单条转发
    public static final int IM_FORWARD_TYPE_BATCH = 3;  // 合并转发
    public static final int IM_FORWARD_TYPE_COMBINE = 4;
    public static final int IM_FORWARD_TYPE_MAIL = 5;

    // 转发额外编辑UI结构
    public static final int IM_FORWARD_EDIT_NORMAL = 0;     // 两种模式都显示
    /**
     * Edit layouts run 0 to 2; 0 shows the extra editing in both single and multi modes, so it
     * applies when neither restriction is wanted.
     */
    public static final int IM_FORWARD_EDIT_SINGLE_ONLY = 1; // 仅单条模式显示
    public static final int IM_FORWARD_EDIT_MULTI_ONLY = 2;  // 仅多条模式显示

    // 转发选择的超过数量置灰
    public static final int MESSAGE_FORWARD_RECIPIENTS_LIMIT = 9;

    public static final String INTENT_KEY_FORWARD_MINIAPP = "intent_key_forward_miniapp";
    public static final String INTENT_KEY_IS_NEW_TASK = "im_intent_key_is_new_task";

    public static final String INTENT_KEY_ON_CONVERSATION_CREATE = "intent_on_conversation_create";
    public static final String INTENT_KEY_FORWARD_PICK_DATA = "intent_key_forward_pick_data";
    public static final String ACTION_IM_SHARE_CALLBACK = "action_im_share_callback";
    public static final String IM_CS_FUNCTION = "dt_im";
    //结果码
    public static final String IM_SHARE_CALLBACK_RESULT_CODE = "im_share_callback_result_code";
    /**
     * Written in hexadecimal: 0x2 is 2, -0x1 is -1 and 0xC is 12, so a received code of 12 is the
     * send failure and -1 is the user cancel.
     */
    public static final int IM_SHARE_RESULT_PARAMS_ERROR = 0x2;
    public static final int IM_SHARE_RESULT_USER_CANCEL = -0x1;
    public static final int IM_SHARE_RESULT_SEND_FAILED = 0xC;
    public static final String IM_SHARE_CALLBACK_ID = "im_share_callback_id";
    public static final String IM_SHARE_BIZ_TYPE = "im_share_biz_type";
    /**
     * Unlike the short action names elsewhere, these two are fully package-qualified strings and
     * match only in full.
     */
    public static final String ACTION_RECEIVE_AUTH_RESULT = "com.alibaba.android.dingtalk.im.action_dd_auth_result";
    public static final String ACTION_RECEIVE_AUTH_DATA = "com.alibaba.android.dingtalk.im.action_dd_auth_data";
    public static final String IM_KEY_IMAGE_AUTH_BIZ_ENTITY = "auth_bizEntity";

    public static final String IM_AT_ID_LIST = "im_at_id_list";

    // cache pre key
    public static final String SHARE_PREF_KEY_IM_ROBOT_GUIDE = "share_pref_im_robot_guide";
    /**
     * The value used for the guide preference when nothing has been stored yet.
     */
    public static final boolean IM_ROBOT_GUIDE_DEFAULT_VALUE = true;

    public static final String INTENT_KEY_IS_BURN_CHAT = "intent_is_burn_chat";

    // 单聊/群 - 邀请链接
    public static final String URL_KEY_REPLACE_CID = "{cid}";
    /**
     * Each token includes its braces, so replacing "{cid}" in a template such as "a?c={cid}" with
     * 42 yields "a?c=42"; replacing only "cid" would leave the braces in place.
     */
    public static final String URL_KEY_REPLACE_CREATOR_UID = "{creatorUid}";

    // 群收款
    public static final String URL_KEY_REPLACE_GROUP_PAY_ID = "{groupPayId}";
    /**
     * Follows the same brace convention as the invitation tokens.
     */
    public static final String URL_KEY_REPLACE_REQ_MONEY_ID = "{reqMoneyId}";

    /**
     * Record modes 0 to 2 are distinct ints; 1 and 2 are both tap modes and differ only in the
     * unlimited duration that 2 names.
     */
    public static final int VIDEO_RECORD_MODE_HOLD_TO_RECORD = 0;
    public static final int VIDEO_RECORD_MODE_TAP_TO_RECORD = 1;
    public static final int VIDEO_RECORD_MODE_TAP_TO_RECORD_UNLIMITED_DURATION = 2;

    /**
     * Quality levels are consecutive from 0 to 3, so a level can be range-checked with 0 <= level
     * <= 3.
     */
    public static final int VIDEO_RECORD_QUALITY_LEVEL_0 = 0;
    public static final int VIDEO_RECORD_QUALITY_LEVEL_1 = 1;
    public static final int VIDEO_RECORD_QUALITY_LEVEL_2 = 2;
    public static final int VIDEO_RECORD_QUALITY_LEVEL_3 = 3;

    /**
     * Origin values are not consecutive (0, 1, 2, then 8 and 9), so they cannot index a five-entry
     * array and should be checked by equality.
     */
    public static final int JOIN_GROUP_VALIDATION_ORIGIN_INVITED = 0;
    public static final int JOIN_GROUP_VALIDATION_ORIGIN_QRCODE = 1;
    public static final int JOIN_GROUP_VALIDATION_ORIGIN_SEARCH = 2;
    public static final int JOIN_GROUP_VALIDATION_ORIGIN_WECHAT = 8;
    public static final int JOIN_GROUP_VALIDATION_ORIGIN_QQ = 9;

    public static final String CS_KEY_QUICK_PRAISE_DEFAULT_URL = "quick_praise_default_url";

    public static final String ACTION_SPACE_FORWARD_SUC = "action_space_forward_suc";
    public static final String SERVICE_GROUP_MESSAGE_HAS_ANSWER = "svc_grp_has_answer";
    /**
     * This literal is a prefix of the "_disable" variant on the next line, so a startsWith test on
     * it would also match the disabled value; compare whole strings.
     */
    public static final String SERVICE_GROUP_MESSAGE_HAS_DOUBT_ANSWER = "svc_grp_problem_feedback";
    public static final String SERVICE_GROUP_MESSAGE_HAS_DOUBT_ANSWER_DISABLE = "svc_grp_problem_feedback_disable";
    public static final String INTENT_KEY_CONTAINS_ROBOT = "intent_key_contains_robot";

    /**
     * Of the six request actions, four (is-recording, start, stop and try-upload) have a matching
     * "_result" action in this group; show and dismiss have none.
     */
    public static final String ACTION_IS_DEPLOYMENT_RECORDING = "action_is_deployment_recording";
    public static final String ACTION_SHOW_DEPLOYMENT_RECORDING = "action_show_deployment_recording";
    public static final String ACTION_DISMISS_DEPLOYMENT_RECORDING = "action_dismiss_deployment_recording";
    public static final String ACTION_START_DEPLOYMENT_RECORD = "action_start_deployment_record";
    public static final String ACTION_STOP_DEPLOYMENT_RECORD = "action_stop_deployment_record";
    public static final String ACTION_TRY_UPLOAD_DEPLOYMENT_RECORDS = "action_try_upload_deployment_records";
    public static final String ACTION_IS_DEPLOYMENT_RECORDING_RESULT = "action_is_deployment_recording_result";
    public static final String ACTION_START_DEPLOYMENT_RECORD_RESULT = "action_start_deployment_record_result";
    public static final String ACTION_STOP_DEPLOYMENT_RECORD_RESULT = "action_stop_deployment_record_result";
    public static final String ACTION_TRY_UPLOAD_DEPLOYMENT_RECORDS_RESULT = "action_try_upload_deployment_records_result";
    /**
     * Short generic keys "cid" and "msgId"; any other value stored under the same name in the same
     * container overwrites them.
     */
    public static final String IM_KEY_CID = "cid";
    public static final String IM_KEY_MSGID = "msgId";
    public static final String IM_CS_KEY_BIRTHDAY = "open_happy_birthday";
    public static final String IM_CS_KEY_CHAT_INTERACTION = "im_chat_interaction";
    /**
     * Open and closed are the strings "1" and "0", compared by equals; any other stored value
     * matches neither.
     */
    public static final String IM_CS_KEY_BIRTHDAY_OPEN = "1";
    public static final String IM_CS_KEY_BIRTHDAY_CLOSED = "0";

    public static final String ACTION_GROUP_SEARCH_RESULT_SELECTED = "action_group_search_result_selected";
    public static final String ACTION_MESSAGE_FORWARD_RECIPIENT_UPDATED = "action_message_forward_recipient_updated";
    public static final String INTENT_KEY_SEARCH_MODE_ENABLED = "search_mode_enabled";
    public static final String INTENT_KEY_PICK_ORG_CONTACT = "intent_key_pick_org_contact";
    public static final String INTENT_KEY_CONVERSATION_GROUP_ID = "intent_conversation_group_id";
    //选人页面点击群搜索结果选中按钮，当前是否处理发送请求的逻辑
    public static final String INTENT_KEY_GROUP_SELECTION_DO_LOGIC = "intent_key_group_selection_do_logic";
    public static final String INTENT_KEY_GROUP_SELECTION_SHOW_SEARCH_ACTION_BAR = "intent_key_group_selection_show_search_action_bar";
    public static final String INTENT_KEY_CONFIRM_FETCHER = "confirm_fetcher";
    public static final String INTENT_KEY_ROBOT_TEXT = "intent_key_robot_text";
    public static final String INTENT_KEY_ADD_GROUP_BIZ_OBJECT = "intent_key_add_group_biz_object";

    public static final String INTENT_KEY_CONVERSATION_KEY_DRAFT = "conversation_key_draft";
    /**
     * The field name says "share" but the literal says "forward"; callers must go through the
     * constant, not guess the string.
     */
    public static final String INTENT_KEY_ENABLE_SHARE_MULTIPLE = "intent_key_enable_forward_multiple";
}
