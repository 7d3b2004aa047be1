/*
 * Holds the shared keys, codes and addresses that the instant-messaging screens, broadcasts,
 * preferences and message extensions use to find the same data. There are no methods and no logic.
 * Every field is static and only a few are not final, so the class does nothing but supply values.
 * Most fields are static final and set from literals, which makes them compile-time constants.
 * Java copies such constants into each class that reads them, so a changed value reaches other
 * classes only once those classes are recompiled. Matching always uses the string or number value
 * and never the field name: a field can be renamed freely, but its value cannot change unless
 * every reader and writer changes with it.
 */
package com.alibaba.android.dingtalkim;

/**
 * Every member is static and the class declares no methods, so callers read the fields directly
 * and never need an instance.
 */
public class IMConstant {
    /**
     * This is a compile-time false constant. An if statement guarded by it is dead code, and javac
     * may leave that block out of the classes that read it, so flipping the value only takes
     * effect in those classes once they are recompiled.
     */
    public final static boolean _4_2_5_TODO_SWITCH_STATUS = false;

    /**
     * Two states, -1 and 1. No constant here is defined for 0, so a stored 0 or any other value
     * matches neither state when compared against these.
     */
    public static final int PRE_KEY_UNLOAD = -1;
    public static final int PRE_KEY_DONE = 1;

    /**
     * ARGS_USE_ENTERPRISE_ICON holds the same string as CONVERSATION_EXT_KEY_USE_ENTERPRISE_ICON,
     * so in one shared map or Bundle a value written under either field is the same entry.
     */
    public static final String ARGS_USE_ENTERPRISE_ICON = "use_enterprise_icon";
    public static final String ARGS_ENTERPRISE_ICON = "enterprise_icon";
    public static final String ARGS_AVATAR = "avatar";
    public static final String ARGS_ENTERPRISE_NAME = "enterprise_name";
    public static final String ARGS_AVATAR_SETTING_MODE = "avatar_setting_mode";
    public static final String ARGS_ENTERPRISE_NAME_SUFFIX_ICON_RES_ID = "enterprise_name_suffix_icon_res_id";

    /**
     * These are the values carried under ARGS_AVATAR_SETTING_MODE: 0 for normal and 1 for guide.
     * They are ints, unlike most of the string flags in this class, so a reader must fetch them as
     * ints.
     */
    public static final int ARGS_AVATAR_SETTING_MODE_VALUE_NORMAL = 0;
    public static final int ARGS_AVATAR_SETTING_MODE_VALUE_GUIDE = 1;

    /**
     * Template numbers 7 and 8, for the single and group video variants. They are plain ints with
     * no relation to the system message numbers further down.
     */
    public static final int MESSAGE_TEMPLETE_VIDEO = 7;
    public static final int MESSAGE_TEMPLETE_VIDEO_GROUP = 8;

    public static final String IM_SHARE_BIZ_TYPE = "stats_biz_type"; // 在分享的时候区分是在IM分享出去的
    /**
     * NAMESPACE_HIDDEN_SINGLE_CHAT and NAMESPACE_NEW_CONVERSATIONFILTER hold an identical string.
     * KEY_HIDDEN_SINGLE_CHAT and KEY_NEW_CONVERSATIONFILTER therefore live in one namespace and
     * must stay distinct from each other.
     */
    public static final String KEY_HIDDEN_SINGLE_CHAT = "hidden_single";
    public static final String NAMESPACE_HIDDEN_SINGLE_CHAT = "st_im_conv_control";
    public static final String KEY_NEW_CONVERSATIONFILTER = "use_new_filter";
    public static final String NAMESPACE_NEW_CONVERSATIONFILTER = "st_im_conv_control";
    /**
     * KEY_LONG_TEXT_LIMIT and CLOUD_SETTING_KEY_LONG_TEXT_LIMIT, defined further down, hold
     * different strings. Despite their similar names they refer to two separate settings.
     */
    public static final String KEY_LONG_TEXT_LIMIT = "im_long_text_limit";
    public static final String KEY_CONFIG_SYSTEM_UIDS = "study_system_uid_list";
    public static final String PREF_KEY_USER_SHOW_SESSION_TITLE_TIPS = "im_user_show_session_title_tips";
    public static final String PREF_KEY_INDUSTRY_GROUP_GUIDE = "pref_key_im_industry_group_guide";
    public static final String PARENT_CONVERSATION = "p_conversation";
    public static final String CHAT_ID = "chat_id";

    // MEMO menu mode
    public static final int MENU_MODE_EDIT = 0;
    /**
     * Menu modes 0, 1 and 2 are distinct ints. A new mode needs an unused number, or a switch over
     * these values would take it for an existing mode.
     */
    public static final int MENU_MODE_PICK = 1;
    public static final int MENU_MODE_SELECTED_MESSAGES = 2;

    // P-project menu mode
    public static final String INTENT_KEY_CHAT_BOTTOM_MENU_MODE = "intent_key_chat_bottom_menu_mode";
    /**
     * The literal is matched character for character, spelling included. Readers should reference
     * this field rather than retype the key.
     */
    public static final String INTENT_KEY_GROUP_SELECTION_SHOW_MULTI_SELECT = "intent_key_group_selection_show_multi_selcect";
    public static final String INTENT_KEY_SELECT_MESSAGES_DAYS = "intent_key_chat_select_messages_days";
    public static final String INTENT_KEY_SELECT_MESSAGES_COUNT = "intent_key_chat_select_messages_count";
    public static final String INTENT_KEY_SELECT_MESSAGES_ENABLE_SPACE = "intent_key_select_messages_enable_space";

    /**
     * Boolean-style capability switches for the chat list screen. Each is a separate extra key,
     * and an absent key simply means the extra was not supplied.
     */
    public static final String INTENT_KEY_CHAT_LIST_CAN_SAVE_TO_SPACE = "intent_key_chat_list_can_save_to_space";
    public static final String INTENT_KEY_CHAT_LIST_CAN_FORWARD = "intent_key_chat_list_can_forward";
    public static final String INTENT_KEY_CHAT_LIST_CAN_TO_TASK = "intent_key_chat_list_can_to_task";
    public static final String INTENT_KEY_CHAT_ENTER_MENU_MODE = "intent_key_chat_enter_menu_mode";
    public static final String INTENT_KEY_BACK_TO_CHAT_MSG_ACTIVITY_SHOW_KEYBOARD = "intent_key_back_to_chat_msg_activity_show_keyboard";

    /**
     * Keys for passing a sticker or emotion item and its package between screens.
     * INTENT_KEY_PACKAGE_NAME's value carries an emotion prefix that its field name lacks, which
     * shows again that only the value counts.
     */
    public static final String INTENT_KEY_EMOTION_ID = "intent_key_emotion_id";
    public static final String INTENT_KEY_EMOTION_TOPIC_ID = "intent_key_emotion_topic_id";
    public static final String INTENT_KEY_EMOTION_MEDIA_ID = "intent_key_emotion_media_id";
    public static final String INTENT_KEY_EMOTION_AUTH_ENTITY = "intent_key_emotion_auth_entity";
    public static final String INTENT_KEY_EMOTION_AUTH_MEDIA_ID = "intent_key_emotion_auth_media_id";
    public static final String INTENT_KEY_EMOTION_AUTH_CODE = "intent_key_emotion_auth_code";
    public static final String INTENT_KEY_PACKAGE_NAME = "intent_key_emotion_package_name";
    public static final String INTENT_KEY_EMOTION_PACKAGE_ID = "intent_key_emotion_package_id";
    public static final String INTENT_KEY_USE_EMOTION_PACKAGE_ID = "intent_key_use_emotion_package_id";
    public static final String INTENT_KEY_EMOTION_PACKAGE_FULL_DESC = "intent_key_emotion_package_full_desc";
    /**
     * Bundle and map keys are case-sensitive, so the capital K inside this value is part of the
     * key. A lower-case lookup would miss it.
     */
    public static final String INTENT_KEY_EMOTION_PACKAGE_DATA = "intent_Key_emotion_package_data";
    public static final String INTENT_KEY_EMOTION_TYPE = "intent_key_emotion_type";
    public static final String INTENT_KEY_EMOTION_URL = "intent_key_emotion_url";
    public static final String INTENT_KEY_EMOTION_SEND_DELEGATE = "intent_key_emotion_send_delegate";
    public static final String INTENT_KEY_EMOTION_SHARE_DELEGATE = "intent_key_emotion_share_delegate";
    public static final String SHOW_EMOTION_RED = "show_emotion_red";
    public static final String SHOW_HONGBAO_RED = "show_hongbao_red";

    public static final String INTENT_KEY_CHAT_SETTINGS_CATEGORY_FILTER = "intent_key_chat_settings_category_filter";
    /**
     * Channel app extras: the conversation id, the conversation whose unread count changed, and
     * that count. The count travels separately from the id, so a receiver needs both extras.
     */
    public static final String INTENT_KEY_CHANNEL_APP_CID = "intent_key_channel_app_cid";
    public static final String INTENT_KEY_CHANNEL_APP_UNREAD_CID = "intent_key_channel_app_unread_cid";
    public static final String INTENT_KEY_CHANNEL_APP_UNREAD_COUNT = "intent_key_channel_app_unread_count";

    // 通过调用activity-chat-msg activity-forward 来转发群内单条消息
    public static final String INTENT_KEY_MESSAGE_MULTIPLE_FORWARD = "intent_key_message_multiple_send";
    /**
     * INTENT_KEY_MESSAGE_MULTIPLE_FORWARD's value ends in "send" rather than "forward". Code must
     * use the field and not rebuild the key from the field name.
     */
    public static final String INTENT_KEY_MESSAGE_RECIPIENTS = "intent_key_message_recipients";
    public static final String INTENT_KEY_MESSAGE_FORWARD_HANDLER = "intent_key_message_forward_handler";
    /**
     * This broadcast action is an unqualified string, unlike ACTION_HOME_RESUMED and its two
     * neighbours, which carry a package prefix. Sender and receiver must agree on the exact text.
     */
    public static final String ACTION_MESSAGE_MULTI_FORWARD_COMPLETED = "action_message_multi_forward_completed";
    public static final String INTENT_KEY_RESEND_MSG = "intent_key_resend_success";
    /**
     * A deliberately short key read from a conversation scheme. Its three letters are the whole
     * key and are not an abbreviation resolved anywhere in this class.
     */
    public static final String KEY_SCHEME_CONVERSATION_EXT_BINDING_AGENT_IDS = "aids";
    public static final String KEY_PUSH_LIVE_STREAM_OBJECT = "key_push_live_stream_object";
    public static final String ACTION_PUSH_LIVE_STREAM_CHANGE = "action_push_live_stream_change";
    // STRUCT app message
    public static final String AGUA_ST_APP_MESSAGE_COLUMN = "st_app_message_column";

    public static final String THREAD_GROUP_LINKS_DEAL = "thread_group_links_deal";
    public static final String INTENT_KEY_CLEAR_UNREAD_COUNT = "intent_key_clear_unread_count";

    /**
     * Full route addresses. For most of them a *_PATH twin further down holds the same path
     * without scheme and host, and the two must be kept in step by hand because nothing here
     * builds one from the other.
     */
    public static final String URL_JOIN_GROUP_REQUEST = "https://qr.dingtalk.com/page/joingrouprequest";
    public static final String ACTIVITY_SCHEME_ORG_CONTACT = "https://qr.dingtalk.com/org_contact.html";
    public static final String ACTIVITY_SCHEME_JOIN_GROUP_CONFIRM = "https://qr.dingtalk.com/im/join_group_confirm.html";
    public static final String ACTIVITY_SCHEME_GROUP_CHAT_MEMBERS = "https://qr.dingtalk.com/group_chat_member.html";
    public static final String ACTIVITY_SCHEME_MINE_GROUP_CONVERSATION = "https://qr.dingtalk.com/mine_group_conversation.html";
    public static final String ACTIVITY_GROUP_NAME_SETTING = "https://qr.dingtalk.com/im/group_name_setting.html";
    public static final String ACTIVITY_SCHEME_GROUP_CONVERSATION = "https://qr.dingtalk.com/group_conversation.html";
    public static final String ACTIVITY_SCHEME_CHAT_MSG = "https://qr.dingtalk.com/page/conversation";
    public static final String ACTIVITY_SCHEME_IM_CHILDREN_LIST = "https://qr.dingtalk.com/im/children_list.html";
    public static final String ACTIVITY_SCHEME_HOME = "https://qr.dingtalk.com/ding/home.html";
    public static final String ACTIVITY_SCHEME_GROUP_TYPE_SELECT = "https://qr.dingtalk.com/group_type_select.html";
    public static final String ACTIVITY_SCHEME_IM_MODIFY_GROUP_NICK = "https://qr.dingtalk.com/im/modify_group_nick";
    public static final String ACTIVITY_SCHEME_GROUP_ORG_VIEW = "https://qr.dingtalk.com/action/upgrade_inner_group_internal";
    /**
     * This is the bare scheme and host. It prefixes every full address in this block except the
     * emotion package one on the alternate host.
     */
    public static final String ACTIVITY_SCHEME = "https://qr.dingtalk.com";
    public static final String ACTIVITY_SCHEME_IM_REMOVE_MY_ADDED_MEMBERS = "https://qr.dingtalk.com/page/remove_my_added_members_internal";
    public static final String ACTIVITY_SCHEME_IM_ANNOUNCE = "https://qr.dingtalk.com/im/announce.html";
    public static final String ACTIVITY_SCHEME_MSG_FORWARD = "https://qr.dingtalk.com/im/forward.html";
    public static final String ACTIVITY_SCHEME_3RD_PARTY_AUTH = "https://qr.dingtalk.com/im/3rd_party_auth.html";
    public static final String ACTIVITY_SCHEME_3RD_PARTY_SHARE = "https://qr.dingtalk.com/im/3rd_party_share.html";
    public static final String ACTIVITY_SCHEME_MESSAGE_FORWARD_RECIPIENTS_LIST = "https://qr.dingtalk.com/conversation/message_recipient_select_result.html";
    public static final String ACTIVITY_SCHEME_CHAT_LIST_DETAIL = "https://qr.dingtalk.com/conversation/chat_list_detail.html";
    public static final String ACTIVITY_SCHEME_CHAT_LONGCONTENT_DETAILS = "https://qr.dingtalk.com/msg_details.html";
    public static final String ACTIVITY_SCHEME_SIMILAR_GROUP = "https://qr.dingtalk.com/page/similar_group_conversation";
    public static final String ACTIVITY_SCHEME_CHANNEL_SESSION = "https://qr.dingtalk.com/page/channelsession";
    public static final String ACTIVITY_SCHEME_MSG_UNREAD = "https://qr.dingtalk.com/msg_unread_member.html";
    public static final String ACTIVITY_SCHEME_CONVERSATION_SETTINGS = "https://qr.dingtalk.com/conversation/settings.html";
    public static final String ACTIVITY_SCHEME_CONVERSATION_OWNER_SETTING = "https://qr.dingtalk.com/conversation/conversation_owner_settings.html";
    public static final String ACTIVITY_SCHEME_CONVERSATION_PUBLIC_SETTING = "https://qr.dingtalk.com/conversation/public_settings.html";
    public static final String ACTIVITY_SCHEME_CONVERSATION_LINKS = "https://qr.dingtalk.com/conversation/conversation_links.html";
    public static final String ACTIVITY_SCHEME_CONVERSATION_SINGLE_CHAT_SETTINGS = "https://qr.dingtalk.com/conversation/singlechat_settings.html";
    public static final String ACTIVITY_SCHEME_CONVERSATION_SEARCH = "https://qr.dingtalk.com/page/conversation_search.html";
    public static final String ACTIVITY_SCHEME_CATEGORY_MANAGER = "https://qr.dingtalk.com/category_manager.html";
    public static final String ACTIVITY_SCHEME_EMOTION_PACKAGE_DETAIL_SCHEME = "https://qr.dingtalk.com/page/emotion";
    /**
     * This address has the same path as the line above but sits on the host held by HOST_XUEXI, so
     * matching links against HOST alone would miss it.
     */
    public static final String ACTIVITY_SCHEME_EMOTION_PACKAGE_DETAIL_SCHEME_XUEXI = "https://qr.xuexi.com/page/emotion";
    public static final String ACTIVITY_SCHEME_EMOTION_PREVIEW = "https://qr.dingtalk.com/im/emotion_preview";
    public static final String ACTIVITY_CHOOSE_ENTERPRISE_GROUP_CONVERSATION = "https://qr.dingtalk.com/choose_enterprise_group_conversation.html";
    /**
     * From here the ACTIVITY_IDENTIFY values are identity tags, not addresses.
     * ACTIVITY_IDENTIFY_CONF_START is upper-case while its neighbours are lower-case, and
     * comparisons are case-sensitive.
     */
    public static final String ACTIVITY_IDENTIFY_ADD_ADMIN = "identify_add_admin";
    public static final String ACTIVITY_IDENTIFY_CONF_START = "ACTIVITY_IDENTIFY_CONF_START";
    public static final String ACTIVITY_IDENTIFY_REMOVE = "activity_identify_remove";
    public static final String ACTIVITY_IDENTIFY_SHOW_MEMBER = "activity_identify_show_member";
    public static final String ACTIVITY_IDENTIFY_TRANSFER_SUCCESS = "activity_identify_transfer_success";
    public static final String COOPERATIVE_GROUP_EXTENSION_KEY = "ids";
    public static final String ACTIVITY_IDENTIFY_BAN_WORDS_BLACK = "identify_ban_words_black";
    public static final String ACTIVITY_IDENTIFY_BAN_WORDS_WHITE = "identify_ban_words_white";

    /**
     * Intent actions for the efficient-mode exit, comment and markdown responses, and the confirm
     * and loading dialogs. INTENT_ACTION_DISTURB_CONV_SWITCH_CHANGE's value drops the intent_
     * prefix its neighbours have, so it must be matched exactly as written.
     */
    public static final String INTENT_ACTION_EXIT_EFFICIENT_MODE = "intent_action_exit_efficient_mode";
    public static final String INTENT_ACTION_SHOW_COMMENT_RESPONSE = "intent_action_show_comment_response";
    public static final String INTENT_ACTION_SHOW_CONFIRM_DIALOG = "intent_action_show_confirm_dialog";
    public static final String INTENT_ACTION_DIALOG_CONFIRM = "intent_action_dialog_confirm";
    public static final String INTENT_ACTION_SHOW_MARKDOWN_RESPONSE = "intent_action_show_markdown_response";
    public static final String INTENT_ACTION_SHOW_LOADING_DIALOG = "intent_action_show_loading_dialog";
    public static final String INTENT_ACTION_DISMISS_LOADING_DIALOG = "intent_action_dismiss_loading_dialog";
    public static final String INTENT_ACTION_DISTURB_CONV_SWITCH_CHANGE = "action_disturb_conv_switch_change";
    public static final String INTENT_ACTION_DIALOG_CANCEL = "intent_action_dialog_cancel";
    public static final String INTENT_ACTION_RESEND_AUDIO_SUCCESS = "intent_action_resend_audio_success";
    public static final String INTENT_KEY_CONVERSATION_LIST = "intent_key_conversation_list";
    public static final String INTENT_KEY_CONVERSATION_TAG = "intent_key_conversation_tag";

    /**
     * INTENT_KEY_AUTO_TRANSLATE_OPEN is an extra key, while the two ACTION_ values are broadcast
     * actions announcing that the at-me or auto-translate setting changed.
     */
    public static final String INTENT_KEY_AUTO_TRANSLATE_OPEN = "intent_key_auto_translate_open";
    public static final String ACTION_AT_ME_OPEN_CHANGE = "action_at_me_open_change";
    public static final String ACTION_AUTO_TRANSLATION_CHANGE = "action_auto_translate_change";

    /**
     * This is the conversation extension key for auto-translate, with "1" for open and "0" for
     * closed. Both values are strings, so readers compare with equals, and an absent key matches
     * neither value.
     */
    public static final String CONVERSATION_AUTO_TRANSLATE_OPEN = "auto_translate";
    public static final String AUTO_TRANSLATE_OPEN_VALUE = "1";
    public static final String AUTO_TRANSLATE_CLOSE_VALUE = "0";
    /**
     * These generic string flags use the same "1" and "0" as the translate pair above. Many later
     * constants reuse "1" as their true or enabled value, so equal strings here do not mean the
     * settings are related.
     */
    public static final String COMMON_CONFIG_VALUE_TRUE = "1";
    public static final String COMMON_CONFIG_VALUE_FALSE = "0";
    /**
     * A private conversation key holding the chosen target language. Its value is a separate entry
     * from the open and closed flag above.
     */
    public static final String CONVERSATION_PRIVATE_KEY_TRANSLATE_LANGUAGE = "trans_language";

    /**
     * The conversation extension key for input status. INPUT_STATUS_END, "1", is the only value
     * this class defines for it.
     */
    public final static String CONVERSATION_EXTENSION_KEY_INPUT_STATUS = "conv_input_status";
    public static final String INPUT_STATUS_END = "1";
    public final static String CONVERSATION_EXTENSION_KEY_LOCALE_NAME = "c_name_locale";
    public final static String CONVERSATION_EXTENSION_KEY_GROUP_DESC = "group_desc";
    /**
     * Keys read from a conversation's extension map. The icon and the use-enterprise-icon flag are
     * separate entries, and the flag takes the "1" or "0" values below.
     */
    public final static String CONVERSATION_EXT_KEY_ANCHOR_TYPE_AT_ALL = "at_all";
    public final static String CONVERSATION_EXT_KEY_ICON = "icon";
    public final static String CONVERSATION_EXT_KEY_USE_ENTERPRISE_ICON = "use_enterprise_icon";
    public final static String CONVERSATION_EXT_VALUE_USE_ENTERPRISE_ICON_TRUE = "1";
    public final static String CONVERSATION_EXT_VALUE_USE_ENTERPRISE_ICON_FALSE = "0";
    /**
     * The personal-assistant marker, with "1" as its set value. A missing key or any other string
     * means the conversation is not marked.
     */
    public final static String CONVERSATION_EXTENSION_KEY_ADVISOR = "is_personal_assistant";
    public final static String CONVERSATION_EXTENSION_KEY_ADVISOR_VALUE = "1";
    public static final String CONVERSATION_KEY_TAG = "tag";
    /**
     * The scheme key need_combine is set only when it equals CONVERSATION_VALUE_NEED_COMBINE
     * ("1"). URL_PARAMETER_MESSAGE_ID names the query parameter that carries a message id.
     */
    public static final String CONVERSATION_KEY_SCHEME_NEED_COMBINE = "need_combine";
    public static final String CONVERSATION_VALUE_NEED_COMBINE = "1";
    public static final String URL_PARAMETER_MESSAGE_ID = "msgId";

    public static final String LOCAL_EXTENSION_LIST_TOKEN = "_repackets===repackets_";
    /**
     * An int flag with value 1, separate from the string-valued KEY_HIDDEN_SINGLE_CHAT above.
     */
    public static final int FLAG_HIDDEN_SINGLE_CHAT = 1;

    /**
     * BIZ_TYPE is a key, and DING_BIZ_TYPE_VALUE ("1") and DING_USER_ROLE_VALUE ("0") are string
     * values. SERVICE_GROUP_BIZ_TYPE near the end is another string biz value, "18".
     */
    public static final String BIZ_TYPE = "bizType";
    public static final String DING_BIZ_TYPE_VALUE = "1";
    public static final String DING_USER_ROLE_VALUE = "0";

    // 自动翻译
    public static final String TRANSLATE_STATUS_HIDDEN = "2";
    /**
     * Three string states for a translation: "1" shown, "2" hidden and "3" in progress. The
     * numbers are labels, not an order, so code must not compare them as sizes.
     */
    public static final String TRANSLATE_STATUS_SHOW = "1";
    public static final String TRANSLATE_STATUS_DOING = "3";
    /**
     * The industry conversation tag is the string "14". It matches a tag only by text, so the
     * integer 14 would not equal it.
     */
    public static final String CONVERSATION_TAG_INDUSTRY = "14";
    /**
     * Host names without a scheme. The full addresses above are written out as literals that embed
     * HOST, so changing a host also means editing those literals by hand.
     */
    public static final String HOST = "qr.dingtalk.com";
    public static final String HOST_XUEXI = "qr.xuexi.com";
    /**
     * Each of these paths starts with "/" and is relative to HOST. For example,
     * GROUP_CONVERSATION_PATH appended to ACTIVITY_SCHEME gives exactly
     * ACTIVITY_SCHEME_GROUP_CONVERSATION.
     */
    public static final String IM_CHILDREN_LIST_PATH = "/im/children_list.html";
    public static final String IM_GROUP_NAME_SETTING = "/im/group_name_setting.html";
    public static final String GROUP_CONVERSATION_PATH = "/group_conversation.html";
    public static final String GROUP_CHAT_MEMBER_PATH = "/group_chat_member.html";
    public static final String GROUP_TYPE_SELECT = "/group_type_select.html";
    public static final String GROUP_ORG_VIEW = "/action/upgrade_inner_group_internal";
    public static final String IM_FORWARD_PATH = "/im/forward.html";
    public static final String IM_3RD_PARTY_AUTH = "/im/3rd_party_auth.html";
    public static final String IM_3RD_PARTY_SHARE = "/im/3rd_party_share.html";
    public static final String IM_JOIN_GROUP_CONFIRM_PATH = "/im/join_group_confirm.html";
    public static final String CHAT_MSG_PATH = "/page/conversation";
    public static final String CHANNEL_SESSION = "/page/channelsession";
    public static final String MINE_GROUP_CONVERSATION_PATH = "/mine_group_conversation.html";
    public static final String IM_ANNOUNCE_PATH = "/im/announce.html";
    /**
     * The announce edit path has no full-address twin above, so code that needs its full form must
     * join it to ACTIVITY_SCHEME itself.
     */
    public static final String IM_ANNOUNCE_EDIT_PATH = "/im/announce_edit.html";
    public static final String CONVERSATION_SETTING_PATH = "/conversation/settings.html";
    public static final String CONVERSATION_SIMILAR_GROUP_PATH = "/page/similar_group_conversation";
    public static final String CONVERSATION_OWNER_SETTING_PATH = "/conversation/conversation_owner_settings.html";
    public static final String CONVERSATION_PUBLIC_SETTING_PATH = "/conversation/public_settings.html";
    public static final String CONVERSATION_SETTING_SINGLE_CHAT_PATH = "/conversation/singlechat_settings.html";
    public static final String CONVERSATION_SEARCH_PATH = "/page/conversation_search.html";
    public static final String IM_EMOTION_PACKAGE_DETAIL = "/page/emotion";
    public static final String IM_EMOTION_PREVIEW = "/im/emotion_preview";
    public static final String CHOOSE_ENTERPRISE_GROUP_CONVERSATION_PATH = "/choose_enterprise_group_conversation.html";
    public static final String IM_REMOVE_MY_ADDED_CONVERSATION_MEMBERS = "/page/remove_my_added_members_internal";
    public static final String IM_MODIFY_GROUP_NICK = "/im/modify_group_nick";
    /**
     * A module name, not a path: it has no leading "/" and must not be joined to HOST.
     */
    public static final String MODULE_EMOTION = "dt_emotion";
    /**
     * The avatar setting path, which like the chat theme paths below has no full-address twin in
     * this class.
     */
    public static final String IM_AVATAR_SETTING = "/im/avatar_setting.html";
    public static final String INTENT_KEY_AT_UID_MAP = "intent_key_at_uid_map";
    public static final String INTENT_KEY_FORWARD_APPEND_INFO = "intent_key_forward_append_info";
    public static final String INTENT_KEY_PREVIOUS_CONVERSATION_ID = "intent_key_previous_conversation_id";


    /**
     * The maximum robot name length, 20. Robot objects and ids then travel under the keys that
     * follow.
     */
    public static final int IM_ROBOT_NAME_MAX_LENGTH = 20;
    public static final String INTENT_KEY_ROBOT_OBJECT = "intent_key_robot_object";
    /**
     * Unlike its neighbours, this key's value is the camelCase "botId" and not an intent_key_
     * string. Callers must use the value exactly as written.
     */
    public static final String INTENT_KEY_ROBOT_ID = "botId";
    public static final String INTENT_KEY_ROBOT_USER_ID = "im_robot_user_id";
    public static final String INTENT_KEY_CREATE_ROBOT_OBJECT = "intent_key_create_robot_object";
    public static final String INTENT_KEY_GROUP_DESC = "intent_key_group_desc";
    public static final String INTENT_KEY_GROUP_MODE = "intent_key_group_mode";
    public static final String INTENT_KEY_GROUP_DESC_EDIT_ACTION = "intent_key_group_desc_edit_action";
    public static final String INTENT_KEY_MINI_PROFILE_IDENTIFY = "intent_key_mini_profile_identity";
    public static final String INTENT_KEY_BIZ_ICON = "intent_key_biz_icon";
    public static final String INTENT_KEY_BIZ_TAG = "intent_key_biz_tag";
    public static final String INTENT_KEY_BIZ_TITLE = "intent_key_biz_title";
    public static final String INTENT_KEY_CALLBACK_ACTION = "intent_key_callback_action";
    public static final String INTENT_KEY_IM_HOME_RESUMED = "intent_key_im_home_resumed";
    /**
     * These three broadcast actions are package-qualified. The other ACTION_-named values in this
     * class are bare strings, so the two styles are never interchangeable.
     */
    public static final String ACTION_HOME_RESUMED = "com.alibaba.android.rimet.home.resumed";
    public static final String ACTION_APP_BACKGROUND = "com.alibaba.android.rimet.background";
    public static final String ACTION_APP_FOREGROUND = "com.alibaba.android.rimet.foreground";
    public static final String ACTION_CHNANEL_APP_UNREAD_CHANGE = "action_channel_app_unread_change";
    public static final String ACTION_HIDE_NOTIFICATION_SETTING_TIP = "action_hide_notification_setting_tip";
    public static final String INTENT_KEY_ROBOT_TEMPLATE_OBJECT = "intent_key_robot_template_object";
    public static final String INTENT_KEY_DIALOG_PARAMS_OBJECT = "intent_key_dialog_params_object";
    /**
     * Broadcasts for robot creation, update and deletion. They are separate actions, so a receiver
     * that must react to all three has to register for each.
     */
    public static final String ACTION_IM_ROBOT_CREATED = "action_im_robot_created";
    public static final String ACTION_IM_ROBOT_UPDATED = "action_im_robot_updated";
    public static final String ACTION_IM_ROBOT_DELETED = "action_im_robot_deleted";

    /**
     * Chat theme pages are given only as paths. Joining one to ACTIVITY_SCHEME gives its full
     * address.
     */
    public static final String IM_CHAT_THEME = "/page/chat_theme.html";
    public static final String IM_CHAT_THEME_PREVIEW = "/page/chat_theme_preview.html";
    public static final String IM_CHAT_THEME_SET = "/page/chat_theme_set.html";
    public static final String INTENT_KEY_GROUP_ORG_MEMBER = "intent_key_group_org_member";
    public static final String INTENT_KEY_GROUP_ORG_SELECT = "intent_key_group_org_select";
    public static final String INTENT_KEY_GROUP_ORG_VIEW = "intent_key_group_org_view";
    public static final String INTENT_KEY_GROUP_ORG_OWNER = "intent_key_group_org_owner";
    /**
     * An activity request code. It must differ from any other request code the same caller handles
     * in onActivityResult, and a support FragmentActivity also requires it to fit in the low 16
     * bits, which 101 does.
     */
    public static final int REQUEST_CODE_FOR_GROUP_ORG_SELECT = 101;
    public static final String INTENT_KEY_NEED_APPEND_AT_INFO = "intent_key_need_append_at_info";

    public static final String INTENT_KEY_TIME_STAMP = "intent_key_time_stamp";
    public static final String MESSAGE_PRIVATE_EXTENSION_USER_ROLE = "user_role";
    public static final String MESSAGE_KEY_URL_PARAM = "param";
    public static final String IM_EMOTION_AGUA = "im_emotion";
    public static final String EMOTION_MSG_KEY_BIZ_PARAM = "biz_param";
    /**
     * Short keys inside an emotion message's extension data. The short values are what is matched,
     * so the field names may change but the values may not.
     */
    public static final String EMOTION_MSG_KEY_P_TOPIC_ID = "p_t_id";
    public static final String EMOTION_MSG_KEY_EID = "e_id";
    public static final String EMOTION_MSG_KEY_PID = "p_id";
    public static final String EMOTION_MSG_KEY_PTYPE = "p_type";
    public static final String EMOTION_MSG_KEY_PNAME = "p_name";
    public static final String EMOTION_MSG_KEY_PRAISE_UUID = "pr_uuid";
    public static final String EMOTION_MSG_KEY_PRAISE_TYPE = "pr_type";
    public static final String EMOTION_MSG_KEY_PRAISE_URL_PREFIX = "pr_url";
    public static final String EMOTION_MSG_KEY_EMOTION_VIEW_KEY = "view_key";
    /**
     * Keys for a third-party emotion: a flag, an id, its height and width, and a thumbnail. Height
     * and width are separate entries, so both must be present to size it.
     */
    public static final String EMOTION_MSG_KEY_THIRD_EMOTION = "is_3rd_emotion";
    public static final String EMOTION_MSG_KEY_THIRD_EMOTION_ID = "3rd_emotion_id";
    public static final String EMOTION_MSG_KEY_THIRD_EMOTION_HEIGHT = "3rd_emotion_height";
    public static final String EMOTION_MSG_KEY_THIRD_EMOTION_WIDTH = "3rd_emotion_width";
    public static final String EMOTION_MSG_KEY_THIRD_EMOTION_THUMB = "3rd_emotion_thumb";
    /**
     * This error code is a string with a leading zero. Parsed as an integer it would become 60002
     * and no longer equal this value, so compare it as text.
     */
    public static final String RPC_ERROR_CODE_EMOTION_OVER_MAX_SIZE = "060002";
    /**
     * A key and value pair appended to an OA link to mark a comment action. Code checks both the
     * key and the value "comment".
     */
    public static final String COMMENT_OA_URL_APPEND_ACTION_KEY = "reaction_action";
    public static final String COMMENT_OA_URL_APPEND_ACTION_VALUE = "comment";
    public static final String COMMENT_ERROR_CODE_ALREADY_LIKED = "14020011";
    // 打开图片选择器
    public static final String PICK_RESULT = "com.workapp.choose.pictire.from.album.results";

    /**
     * The kick-reason value "1" is a string, compared as text like the other flag values here.
     */
    public static final String KICK_REASON_TYPE_PRIVATE = "1";
    // 电话会议群状态发通知给群成员
    public static final int IM_CONF_CALL_SYSTEM_MSG_STYLE = 5;
    /**
     * The conference running tag is a long, while the push action and style beside it are ints.
     * Comparisons must use matching types: a long 101 compared to an Integer with equals is false.
     */
    public static final long TELE_CONF_MSG_TAG_VIDEO_CONF_RUNNING = 101;
    public static final int TELE_CONF_PUSH_ACTION_VIDEO_CONF_CREATE = 100;
    public static final String TELE_CALL_SELECT_MEMBER_IDENTITY = "tele_call_select_member_identity_flag";

    /**
     * Identity flags that tell which flow launched a member picker, for video and for voip
     * conferences. They are matched as exact strings.
     */
    public static final String VIDEO_CONF_CHOOSE_MEMBERS_IDENTITY = "video_conf_choose_member_identity_flag";
    public static final String VOIP_CONF_CHOOSE_MEMBERS_IDENTITY = "voip_conf_choose_member_identity_flag";

    /**
     * Error codes kept as strings and compared as text. The three 4079xx codes count down from
     * 407999, while 130000 and 130004 form a separate group.
     */
    public static final String ERROR_CODE_ALREADY_DELETE_EXPIRED = "407999";
    public static final String ERROR_CODE_ALREADY_DELETE_INBOX_EXPIRED = "407998";
    public static final String ERROR_CODE_CREATE_GROUP_CHAT_NO_CCP_AUTH = "407997";
    public static final String ERROR_CODE_ONLY_OWNER_MODIFY="130000";
    public static final String ERROR_CODE_CREATE_OR_ADD_MEMBERS_OVER_LIMIT="130004";

    // 消息体 按钮拓展中的参数
    public static final String MESSAGE_EXTENSION_EACTION_ENABLE = "1";
    /**
     * Extension keys on message bodies. They take values such as MESSAGE_EXTENSION_EACTION_ENABLE
     * ("1") and, for the like key, MESSAGE_EXTENSION_VALUE_LIKE_GOOD_CANCEL ("-1").
     */
    public static final String MESSAGE_EXTENSION_KEY_EACTION_CARD = "reaction_card";
    public static final String MESSAGE_EXTENSION_KEY_OA_EXTENSION = "report_extension";
    public static final String MESSAGE_EXTENSION_KEY_LIKE_GOOD = "msg_comment_like";
    /**
     * The value "-1" is a string. It must be compared with equals, and it does not equal the
     * integer -1.
     */
    public static final String MESSAGE_EXTENSION_VALUE_LIKE_GOOD_CANCEL = "-1";
    public static final String MESSAGE_EXTENSION_KEY_OA_ID = "reportid";
    /**
     * This link key begins with an underscore, and comments are off when its value equals
     * MESSAGE_LINK_EACTION_COMMENT_DISABLE ("1").
     */
    public static final String MESSAGE_LINK_EACTION_COMMENT  = "_dt_no_comment";
    public static final String MESSAGE_LINK_EACTION_COMMENT_DISABLE  = "1";
    /**
     * The name, icon and id of a shared item's origin, kept as three separate extension entries.
     */
    public static final String MESSAGE_EXTENSION_KEY_SHARE_ORIGIN_NAME = "share_origin_name";
    public static final String MESSAGE_EXTENSION_KEY_SHARE_ORIGIN_ICON = "share_origin_icon";
    public static final String MESSAGE_EXTENSION_KEY_SHARE_ORIGIN_ID = "share_origin_id";
    public static final String MESSAGE_CONTENT_EXTENSION_EXPOSED_TITLE = "expTitle";

    /**
     * A statistics key for inline video play and its three sub-values: all, error, and the user
     * opening the video elsewhere.
     */
    public static final String STATIS_KEY_IM_INNER_VIDEO = "video_inner_play";
    public static final String STATIS_KEY_IM_INNER_VIDEO_ALL = "all";
    public static final String STATIS_KEY_IM_INNER_VIDEO_ERROR = "error";
    public static final String STATIS_KEY_IM_INNER_VIDEO_OPEN_OTHER_BY_USER = "open_other_user";


    // 聊天详情翻译开关
    public static final String INTENT_CHAT_DETAILS_TRANSLATE = "chat_details_translate";

    public static final String INTENT_KEY_CONFIRM_MEMBER_LIST = "intent_key_mem_list";

    public static final String INTENT_KEY_ORIGIN = "origin";
    public static final String FROM_AT_SOMEONE = "2";
    public static final String FROM_AT_ALL = "1";
    // 芒果定义的 at sb
    public static final long AT_ALL_UID = 10;
    public static final String AT_ALL_EXTERNAL_KEY = "at_uid";

    /**
     * The markdown context key with its orientation values, "0" for vertical and "1" for
     * horizontal. A horizontal layout shows at most 2 items, and MD_EX_HIDE_AVATAR ("1") hides the
     * avatar.
     */
    public static final String MESSAGE_EXTENSION_KEY_MD_CONTEXT_ORIGIN = "md_context_origin";
    public static final String MD_EX_ORIENTATION_VERTICAL = "0";
    public static final String MD_EX_ORIENTATION_HORIZONTAL = "1";
    public static final int MD_EX_HORIZONTAL_MAX_DISPLAY_COUNT = 2;
    public static final String MD_EX_HIDE_AVATAR = "1";

    public static final String MESSAGE_EXTENSION_KEY_SERVICE_GROUP_INFO = "serviceGroupCopywritingInfo";

    /**
     * The query parameter "from" and two destination labels, to_page and to_chat.
     */
    public static final String QUERY_PARAMETER_FROM = "from";
    public static final String TO_PAGE = "to_page";
    public static final String TO_CHAT = "to_chat";

    public static final String MESSAGE_EXTENSION_DING_BIZ_TYPE = "ding_biz_type";

    /**
     * Trace module names, matched exactly by whatever consumes the traces.
     */
    public static final String TRACE_MODULE_CRYPTO = "crypto";
    public static final String TRACE_MODULE_IM = "im";
    public static final String TRACE_MODULE_OUT_SHARE = "outShare";

    /**
     * Extras for an encryption degrade, with the org id in its own key.
     */
    public static final String INTENT_KEY_ENCRYPT_DEGRADE = "intent_key_encrypt_degrade";
    public static final String INTENT_KEY_ENCRYPT_DEGRADE_ORG_ID = "intent_key_encrypt_degrade_orgId";

    /**
     * Style 1 for the encryption-open system message. The other styles in this class are 2 for
     * robot, 4 for enterprise upgrade and 5 for conference call, and no style 3 is defined here.
     */
    public static final int ENCRYPT_OPEN_SYSTEM_MSG_STYLE = 1;

    public static final String CONFIG_HIDE_PRIVATE_GROUP_MEMBER_COUNT = "im_private_group_hide_member_count";

    /**
     * Translation keys. The MSG_EXTRAS_ keys, the MESSAGE_EXTENSION_KEY_AUTO_TRANS_ keys and the
     * MSG_LOCAL_EXT_ voice keys are all distinct strings, so each reader must use the set its
     * writer used.
     */
    public static final String MSG_EXTRAS_KEY_TRANSLATE = "translate";
    public static final String MSG_EXTRAS_KEY_TRANSLATE_STATUS = "translate_status";
    public static final String MSG_EXTRAS_KEY_TRANSLATE_TEXT = "translate_text";
    public static final String MSG_EXTRAS_KEY_TRANSLATE_PROVIDER = "translate_provider";
    public static final String MESSAGE_EXTENSION_KEY_AUTO_TRANS_ORIGINAL = "msg_trans_original";
    public static final String MESSAGE_EXTENSION_KEY_AUTO_TRANS_PROVIDER = "msg_trans_provider";
    /**
     * Local extension keys for voice translation, one for the open flag and one for the translated
     * content.
     */
    public static final String MSG_LOCAL_EXT_KEY_VOICE_TRANSLATE_OPEN = "voice_translate_open";
    public static final String MSG_LOCAL_EXT_KEY_VOICE_TRANSLATE_CONTENT = "voice_translate_content";

    /**
     * This preference key's value ends in "tip" and does not mirror the field name. Lookups must
     * use this field.
     */
    public static final String PRE_KEY_SHOW_SEARCHABLE_FISRT = "pref_key_show_searchable_tip";
    public static final String PREF_KEY_EMOTION_SEARCH_ICON_FIRST_SHOW = "emotion_search_icon_first_show";
    public static final String PREF_KEY_EMOTION_STORE_ICON_FIRST_SHOW = "emotion_store_icon_first_show";

    /**
     * Unlike most fields here, these are not final. Any code can reassign them, readers see
     * whatever value is current, and they cannot be used as switch case labels.
     */
    public static String IM_ELEMENT_MINI_MORE_BTN = "mini_more_btn";
    public static String IM_ELEMENT_MINI_FEEDBACK_SERVICE_BTN = "mini_feedback_service_btn";
    public static String IM_ELEMENT_MINI_CANCEL_BTN = "mini_cancel_btn";

    /**
     * System message types 101 to 104, in sequence. DING_GUID_SYSTEM_MSG_TYPE shares the number
     * 101 with TELE_CONF_MSG_TAG_VIDEO_CONF_RUNNING and REQUEST_CODE_FOR_GROUP_ORG_SELECT, but
     * those fields are unrelated.
     */
    public static final int DING_GUID_SYSTEM_MSG_TYPE = 101;
    public static final int SINGLE_2_GROUP_CHAT_GUID_SYSTYEM_MSG_TYPE = 102;
    public static final int SYSTEM_MSG_CALENDAR_REMIND_TYPE = 103;
    public static final int VOIP_CALL_SYSTEM_MSG_TYPE = 104;
    /**
     * System message action types are 1 and 2, then 10004 to 10011. No constant here holds 10008,
     * so that number has no meaning in this class.
     */
    public static final int SYS_MSG_ACTION_TYPE_JUMP_URL = 1;
    public static final int SYS_MSG_ACTION_TYPE_DING_GUID_SYSTEM = 2;  //ding功能提醒
    public static final int SYS_MSG_ACTION_TYPE_INVITE_MEMBERS = 10004;
    public static final int SYS_MSG_ACTION_TYPE_SINGLE_2_GROUP_CHAT_GUID = 10005;
    public static final int SYS_MSG_ACTION_TYPE_MESSAGE_TO_DING = 10006;
    public static final int SYS_MSG_ACTION_TYPE_MESSAGE_TO_PEG = 10007;
    public static final int SYS_MSG_ACTION_TYPE_SHOW_GIF_TOPIC_PANEL = 10009;
    public static final int SYS_MSG_ACTION_TYPE_RED_BOMB_SEND = 10010;
    public static final int SYS_MSG_ACTION_TYPE_OPEN_AUTO_TRANSLATE= 10011;
    /**
     * This address uses a custom scheme rather than https, so only an app that registers that
     * scheme can open it.
     */
    public static final String SYS_MSG_URL_INVITE_MEMBERS = "dingtalk://dingtalkclient/page/group_invite";

    /**
     * The paths for the unread-member and message-detail pages. They are the path parts of
     * ACTIVITY_SCHEME_MSG_UNREAD and ACTIVITY_SCHEME_CHAT_LONGCONTENT_DETAILS.
     */
    public static final String MSG_UNREAD_MEMBER_PATH = "/msg_unread_member.html";
    public static final String MSG_DETAILS_PATH = "/msg_details.html";
    /**
     * One-time preference keys, set after a tip or guide has been shown once.
     */
    public static final String PRE_KEY_HIDE_CONVERSATIONS_FIRST = "pre_key_first_hide_conversation";
    public static final String PRE_KEY_SEND_EMAIL_APP_BUTTON_CLICKED = "send_mail_app_button_clicked"; // 点击发邮件的app button下拉菜单
    public static final String PRE_KEY_GIS_APP_BUTTON_CLICKED = "gis_app_button_clicked"; // 发动态的app button下拉菜单
    public static final String PRE_KEY_VIDEO_APP_BUTTON_CLICKED = "video_app_button_clicked"; // 点击发视频的app button下拉菜单
    public static final String PREF_KEY_AUTO_TRANSLATE_TIP = "pref_key_auto_translate"; // 自动翻译
    public static final String PREF_KEY_AUTO_TRANSLATE_FIRST_TIP = "pref_key_auto_first_tip"; // 自动翻译
    public static final String INTENT_KEY_UIDS = "intent_key_uids";
    public static final String INTENT_KEY_INVITER_ID = "inviter_id";

    /**
     * More one-time preference keys, for the encryption guide, group tips and the online-edit
     * guides.
     */
    public static final String PRE_KEY_ENCRYPT_GUIDE_FIRST_SHOW = "encrypt_guide_first_show";
    public static final String PRE_KEY_GROUP_ACTIVE_TIP_SHOWN = "group_active_tip_shown"; //群活跃食热点
    public static final String PREF_KEY_GROUP_ANNOUNCE_TIP_FIRST_SHOW = "pref_key_group_announce_tip_first_show";  //群公告提示
    public static final String PREF_KEY_GROUP_ADMIN_NOT_CLICK = "pref_key_group_admin_not_click";  //讨论组内用户点击非管理员
    public static final String PRE_KEY_FIRST_TIME_CHAT_ONLINE_EDIT_INVITE_GUIDE_TIP_SHOW = "im_online_edit_invite_guide_first_show"; //首次聊天界面在线协作邀请引导
    public static final String PRE_KEY_FIRST_TIME_CHAT_ONLINE_EDIT_UNEDIT_GUIDE_TIP_SHOW = "im_online_edit_unedit_guide_first_show"; //首次聊天界面在线协作文档不可编辑提醒

    /**
     * Preference keys recording that audio or guide messages were sent, and that first entries
     * into live, sport and bill features happened.
     */
    public static final String PRE_KEY_SENDED_AUDIO_MESSAGE = "sended_audio_message";
    public static final String PRE_KEY_SENDED_VOICE_TRANSLATE_GUIDE_MESSAGE = "sended_voice_translate_guide_message";
    public static final String PRE_KEY_DING_GUID_SYSTEM_ACTION_CHAT_CONVERSATION = "sended_ding_guide";
    public static final String KEY_AUDIO_PLAY_TIP = "audio_play_tip";  //点击语音消息时弹出气泡
    public static final String PREF_KEY_LAST_NOT_CONNECTED_CALL_MSG = "pref_key_voip_call_not_connected_time";
    public static final String PREF_KEY_START_LIVE_FIRST_ENTRY = "pref_key_start_live_first_entry";
    public static final String PREF_KEY_LIVE_RECORDS_FIRST_ENTRY = "pref_key_live_records_first_entry";
    public static final String PREF_KEY_GROUP_SPORT_FIRST_ENTRY = "pref_key_group_sport_first_entry";
    public static final String PREF_KEY_GROUP_BILL_FIRST_ENTRY = "pref_key_group_bill_first_entry";  //群助手账单首次入口
    public static final String PREF_KEY_GROUP_BILL_TIPS = "pref_key_group_bill_tips";  //群助手账单消息气泡
    public static final String KEY_VIDEO_SWITCH = "video_switch_key";
    /**
     * Two keys for the default avatar cache: one for the cached data and one for when it was
     * stored.
     */
    public static final String PRE_KEY_DEFAULT_AVATARS_CACHE = "im_default_avatars_cache";
    public static final String PRE_KEY_DEFAULT_AVATARS_CACHE_TIME_STAMP = "im_default_avatars_cache_time_stamp";
    public static final String PREF_KEY_CHAT_LIVE_TIPS = "pref_key_chat_live_tips";
    public static final String PREF_KEY_MINI_APP_STATUS_IN_CHAT_SETTINGS = "pref_key_mini_app_status_in_chat_settings";
    public static final String PREF_KEY_MINI_APP_STATUS_IN_SINGLE_CHAT_SETTINGS = "pref_key_mini_app_status_in_single_chat_settings";
    /**
     * Efficient-mode preferences: open state, smart-mode new tip, intro shown and smart-mode open.
     * They are four separate keys.
     */
    public static final String PRE_KEY_EFFICIENT_MODE_OPEN = "pref_key_efficient_mode_open";
    public static final String PREF_KEY_EFFICIENT_SMART_NEW_TIP = "pref_key_smart_new_tip";
    public static final String PREF_KEY_EFFICIENT_INTRO_SHOW = "pref_key_efficient_intro_show";
    public static final String PREF_KEY_EFFICIENT_SMART_OPEN = "pref_key_efficient_smart_open";
    /**
     * KEY_OA_TODO_ID, at the end of this block, is an id key and not a preference flag.
     */
    public static final String PRE_KEY_SHOW_LATEST_MSG_STATUS_TIME = "pref_key_show_msg_read_status_time";
    public static final String KEY_MESSAGE_ID_BEFORE_SEND = "message_id_before_send";
    public static final String KEY_OA_TODO_ID = "key_oa_todo_id";

    /**
     * A cap of 1000 on local group conversations.
     */
    public static final int LOCAL_GROUP_CONVERSATIONS_MAX_NUM = 1000;

    public static final String INTENT_KEY_GROUP_TAG_ORG_MODEL = "intent_key_group_tag_org_model";
    public static final String INTENT_KEY_CHOOSE_LIMIT_TIP = "intent_key_choose_limit_tip";
    public static final String INTENT_KEY_EMOTION_OBJECT_WRAPPER  = "intent_key_choose_limit_tip";
    /**
     * Extras for sending an emotion: the action type and a title.
     */
    public static final String INTENT_KEY_SEND_EMOTION_ACTION_TYPE  = "intent_key_send_emotion_action_type";
    public static final String INTENT_KEY_SEND_EMOTION_TITLE = "intent_key_send_emotion_title";
    /**
     * A map key for a read time, matched exactly as "readTime".
     */
    public static final String MAP_KEY_READ_TIME = "readTime";
    public static final String CONV_EXTRA_KEY_AM_I_ADMIN = "conv_key_am_i_admin"; // 是否是管理员 0:否 1:是
    /**
     * A fixed long user id. Being a long, it must be compared as one.
     */
    public static final long MAIL_HELPER_ID = 165511;

    /**
     * Two parallel key sets for the same three lists: allowed uids, allowed tags and blocked uids.
     * The new values are snake_case and the old ones camelCase, so a lookup in one set never finds
     * entries written under the other.
     */
    public static final String KEY_NEW_WHITE_UID = "uid_white_list";
    public static final String KEY_NEW_WHITE_TAG = "tag_white_list";
    public static final String KEY_NEW_BLACK_UID = "uid_black_list";

    public static final String KEY_OLD_WHITE_UID = "openId";
    public static final String KEY_OLD_WHITE_TAG = "tagId";
    public static final String KEY_OLD_BLACK_UID = "blackOpenId";

    /**
     * A forward action for document scans and its extra key. The values are matched exactly.
     */
    public static final String ACTION_FORWARD_DOCLENS = "intent_action_forward_doclens";
    public static final String INTENT_KEY_FORWARD_DOCLENS_EXTRA = "intent_key_forward_doclens_extra";
    /**
     * Keys for push task objects, the last-received copies kept in preferences, and a set of
     * clicked tasks. ACTION_PUSH_TASK_CHANGE and ACTION_PUSH_TASK_LIST_CHANGE announce updates to
     * the two objects.
     */
    public static final String KEY_PUSH_TASK_DISPATCH_OBJECT = "key_push_task_dispatch_object";
    public static final String KEY_PUSH_TASK_LIST_OBJECT = "key_push_task_list_object";
    public static final String KEY_PREF_LAST_PUSH_TASK_DISPATCH_OBJECT = "key_pref_last_push_task_dispatch_object";
    public static final String KEY_PREF_LAST_PUSH_TASK_LIST_OBJECT = "key_pref_last_push_task_list_object";
    public static final String KEY_PREF_TASK_LIST_CLICKED_SET = "key_pref_task_list_clicked_set";
    public static final String ACTION_PUSH_TASK_CHANGE = "action_push_task_change";
    public static final String ACTION_PUSH_TASK_LIST_CHANGE = "action_push_task_list_change";

    /**
     * Extras for group creation permission, activity animation and showing mute.
     */
    public static final String INTENT_KEY_ALLOW_CREATE_GROUP = "intent_key_allow_create_group";
    public static final String INTENT_KEY_ACTIVITY_ANIM = "intent_key_activity_anim";
    public static final String INTENT_KEY_ENABLE_SHOW_MUTE = "intent_key_enable_show_mute";

    /**
     * INTENT_KEY_AT_SEED and INTENT_KEY_ANNOUNCE_SEED carry seed objects.
     * ACTION_ANNOUNCE_SEND_SUCCESS is the broadcast sent when an announcement is sent.
     */
    public static final String INTENT_KEY_AT_SEED = "intent_key_at_seed";
    public static final String ACTION_ANNOUNCE_SEND_SUCCESS = "action_announce_send_success";
    public static final String INTENT_KEY_ANNOUNCE_SEED = "intent_key_announce_seed";

    /**
     * Conversation selection types, carried under INTENT_KEY_CONVERSATION_SELECT_TYPE: 0 for none,
     * 1 for a new conversation and 2 for an existing one. They are distinct ints.
     */
    public static final int SELECT_CONVERSATION_TYPE_NONE = 0;
    public static final int SELECT_CONVERSATION_TYPE_NEW = 1;
    public static final int SELECT_CONVERSATION_TYPE_EXIST = 2;

    public static final String INTENT_KEY_CONVERSATION_SELECT_TYPE = "intent_key_conversation_select_type";
    public static final String INTENT_KEY_CATEGORY_MODEL= "intent_key_category_model";


    /**
     * The message extension key "oid", matched exactly.
     */
    public static final String EXT_KEY_MSG_OID  = "oid";

    /**
     * Broadcasts for a chosen group type, a successful group upgrade and, further down, an updated
     * group nickname.
     */
    public static final String ACTION_GROUP_TYPE_SELECTED = "action_group_type_selected";
    public static final String ACTION_GROUP_UPGRADE_SUCCESS = "action_group_upgrade_success";

    /**
     * Extras for the nickname-editing seed and for a sort type.
     */
    public static final String INTENT_KEY_MODIFY_GROUP_NICK_SEED = "intent_key_modify_group_nick_seed";
    public static final String INTENT_KEY_SORT_TYPE = "intent_key_sort_type";

    public static final String ACTION_GROUP_NICK_UPDATED = "action_group_nick_updated";

    public static final String INTENT_KEY_PUBLIC_GROUP = "intent_key_public_group";

    // 本地的会话 拓展字段 配置
    public static final String KEY_CONVERSATION_LOCAL_EXTRA_DRAFT_MSG_ID = "draft_msg_id"; // 草稿消息ID
    /**
     * Local-only conversation extras. The existing comments describe each value.
     */
    public static final String KEY_CONVERSATION_LOCAL_EXTRA_DRAFT_TYPE = "draft_type"; // 草稿消息类型，比如markdown
    public static final String KEY_CONVERSATION_LOCAL_EXTRA_SETTING_APP_IDS = "setting_app_ids"; // 设置菜单的appId
    public static final String KEY_CONVERSATION_LOCAL_EXTRA_BUTTON_APP_IDS = "button_app_ids";  // 按钮菜单的appId
    public static final String KEY_CONVERSATION_LOCAL_EXTRA_SETTING_APP_NEW = "setting_app_new"; // 标记下发的设置多app是不是new app

    // 会话通用配置
    public static final String NAMESPACE_VIDEO_HANDLER = "st_im_handler";
    /**
     * Config namespaces for the handler and the sender. Their values differ, so a key looked up in
     * one is not found in the other.
     */
    public static final String NAMESPACE_SENDER = "st_im_sender";


    /**
     * Tracking page, module and element names. Like the fields above, they are not final and can
     * be reassigned at runtime.
     */
    public static String IM_TOOLS_PUSH_PAGE_NAME = "im_tools_push_page";
    public static String IM_ELEMENT_DETAIL_CELL = "im_msg_detail_cell";
    public static String CONF_IMGROUP_PAGE_NAME = "conference_imgroup_page";
    public static String MODULE_IM_PANEL_MDL = "im_panel_mdl";
    public static String MODULE_CARD_MINI_IN_TOOLS_MDL = "mini_im_tools_mdl";
    public static String MODULE_CARD_DEFAULT_MDL = "card_default_mdl";
    public static String CLICK_CONFERENCE_START_BTN = "conference_start_btn";
    public static String CLICK_CONFERENCE_CONFIRM_BTN = "conference_confirm_btn";
    public static String IM_CHAT_GROUP_PAGE_NAME = "im_chat_group_page";
    public static String IM_CHAT_SINGLE_PAGE_NAME = "im_chat_single_page";

    public static String FIRST_TIME_SINGLE_CHAT_UNREAD_MEMBER_TIP_SHOW = "isFirstTimeSingleChatUnreadMemberTipShow";

    /**
     * A boxed Long, not a compile-time constant. Compare it with equals: == works for 100 only
     * because Long.valueOf caches values from -128 to 127.
     */
    public final static Long TagSilence = 100L;  // 需要和 mango的ConversationSettingKeyTag 为100的定义保持一致

    /*会话更新通知type*/
    public static final int MESSAGE_TAG_SYSTEM_RESIGN = 200;
    public static final int SYSTEM_MSG_TAG_LIVE = 600; // 直播的卡片

    /**
     * The same GIF size rule under two different keys, one per settings source, so each source is
     * looked up with its own string.
     */
    public static final String CLOUD_SETTING_KEY_GIF_SIZE_RULE = "gif_size_rule";
    public static final String AGUA_SETTING_KEY_GIF_SIZE_RULE = "size_rule";
    //后端下发字段，一段时间拉取一次gif最新状态用
    public static final String CLOUD_SETTING_KEY_TOPIC_UPDATE_DELTA = "dt_im_chat_gif_sticker_update_seconds";
    /**
     * Cloud limits for long text and markdown length. CLOUD_SETTING_KEY_MULTI_FORWARD_ENABLED,
     * below, is a separate on/off switch key.
     */
    public static final String CLOUD_SETTING_KEY_LONG_TEXT_LIMIT = "dt_im_long_text_limit";
    //markdown最多字数。
    public static final String CLOUD_SETTING_KEY_LONG_MARKDOWN_TEXT_LIMIT = "dt_im_markdown_length_limit";
    // 多选转发开关
    public static final String CLOUD_SETTING_KEY_MULTI_FORWARD_ENABLED = "im_trans_multi_enable_ios";

    /**
     * These camelCase conversation extension keys are matched exactly. The existing comments
     * describe their meaning.
     */
    public static final String CONVERSATION_EXT_KEY_ADD_FRIEND_FORBIDDEN = "addFriendForbidden"; // 聊天里是否展示添加好友的那条消息
    public static final String CONVERSATION_EXT_KEY_ADD_FRIEND_MANAGEABLE = "addFriendManageable"; // 群里是否有权限控制显示添加好友的那条消息

    /**
     * 最大讨论组管理员数量开关
     */
    public static final String CLOUD_SETTING_MAX_ADMIN_NUM_MODULE = "dt_group";
    /**
     * The max-admin setting is found by the module and key together, so both strings must match.
     */
    public static final String CLOUD_SETTING_MAX_ADMIN_NUM_KEY = "group_administrator_count";
    /**
     * A module name only. No key is defined alongside it in this class.
     */
    public static final String CLOUD_MODULE_SAFE_PASSCODE = "dt_safe";

    /**
     * Robot system messages use style 2 and type 9999, and the enterprise upgrade message uses
     * style 4. Styles and types are separate number spaces.
     */
    public static final int IM_ROBOT_SYSTEM_MSG_STYLE = 2;
    public static final int IM_ROBOT_SYSTEM_MSG_TYPE = 9999;
    public static final int IM_UPGRADE_ENTERPRISE_SYSTEM_MSG_STYLE = 4;

    /**
     * Service group values: a path, an extension key for the main org id, and the string biz type
     * "18".
     */
    public static final String SERVICE_GROUP_ANSWERS_LIST = "/page/service_group_answers";
    public static final String SERVICE_GROUP_MAIN_ORG_ID = "svc_grp_main_org_id";
    public static final String SERVICE_GROUP_BIZ_TYPE = "18";
    /**
     * The PC source value "1" is defined before its key, MESSAGE_EXTENSION_KEY_SOURCE_FROM_TYPE.
     * MESSAGE_EXTENSION_KEY_SOURCE_FROM_UA holds the agent string separately.
     */
    public static final String MESSAGE_EXTENSION_KEY_SOURCE_FROM_TYPE_VALUE_PC = "1";
    public static final String MESSAGE_EXTENSION_KEY_SOURCE_FROM_TYPE = "source_from_type";
    public static final String MESSAGE_EXTENSION_KEY_SOURCE_FROM_UA = "source_from_ua";
    /**
     * Read, like and comment counts, each kept under its own extension key. Count values read from
     * a string map must be parsed before any arithmetic.
     */
    public static final String MESSAGE_EXTENSION_KEY_REACTION_READ_COUNT = "reaction_read_count";
    public static final String MESSAGE_EXTENSION_KEY_REACTION_LIKE_COUNT = "reaction_like_count";
    public static final String MESSAGE_EXTENSION_KEY_REACTION_COMMENT_COUNT = "reaction_comment_count";

    /**
     * A local extension key holding a custom modify time.
     */
    public static final String MSG_LOCAL_EXT_KEY_CUSTOM_MODIFY_TIME = "custom_modify_time";

    /**
     * The broadcast action for cancelling a channel follow. Despite the INTENT_ prefix in its
     * name, its value follows the action_ pattern.
     */
    public static final String INTENT_CANCEL_FOLLOW_CHANNEL_ACTION = "action_cancel_follow_channel";
}
