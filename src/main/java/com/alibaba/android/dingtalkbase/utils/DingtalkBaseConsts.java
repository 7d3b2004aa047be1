/*
 * Gathers this module's shared constants in one holder. It has strings grouped by name prefix
 * (ACTION_, INTENT_KEY_, PREF_KEY_, CLOUD_SETTING_, UT_EVENT_, LOG_, TRACE_TAG_), numeric type and
 * status codes, a MIME lookup map, a weekday resource array, and small enums that turn stored ints
 * into typed values and back. No method here reads or writes any store, so these values only name
 * things: code that writes under one constant and reads under another sees a different key. Each
 * static final primitive or String set from a constant expression is copied by javac into every
 * class that reads it, so an edit reaches those classes only when they are recompiled. A few
 * non-final statics, plus the contents of the list, map and array, are state shared by the whole
 * process; the list and the map are filled once during class initialization.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.android.dingtalkbase.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static fields and nested enums, with no instance state, so members are reached
 * through the class name. Related codes are grouped by name prefix rather than by nested type, and
 * runs of one kind are split across the file. Before adding a value, search the whole class for
 * the same text or number, because a second constant with the same value addresses the same entry
 * at run time.
 */
public class DingtalkBaseConsts {
    //文件助手ID
    public static final long FILE_HELPER_ID = 4248001l;
    /**
     * The lowercase l suffix on FILE_HELPER_ID above makes its literal a long. This zero is an int
     * literal widened to long on assignment, so comparing any long with it is exact.
     */
    public static final long INVALID_ORG_ID = 0;
    /**
     * Fixed long ids like FILE_HELPER_ID; the three values 4248001, 237050 and 165511 are
     * distinct, so an equality test against a single id matches at most one of these constants.
     */
    public static final long DING_XIAOMI_ID = 237050l;
    public static final long MAIL_HELPER_ID = 165511l;
    /**
     * Holds the same number as the boxed TagMail below. Comparing the two with == unboxes TagMail,
     * so MAIL_MSG_TAG == TagMail is true, while TagMail.equals(MAIL_MSG_TAG) boxes the primitive
     * to a Long and is also true.
     */
    public static final long MAIL_MSG_TAG = 3l;
    /**
     * These tags are boxed Long objects created through Long.valueOf, which caches -128 to 127, so
     * all five values come from that cache. Compare them with equals or after unboxing anyway: ==
     * between two Long objects compares identity and would fail for any value outside the cache.
     */
    public static final Long TagDing = 2L;
    public static final Long TagMail = 3L;
    public static final Long TagNotify = 4L;
    public static final Long TagCalendar = 5L;
    /**
     * Set apart from the run 2 to 5 above; all five tag values are distinct, so a Long equals
     * check against a tag picks exactly one of them.
     */
    public static final Long TagSilence = 100l;
    /**
     * Action strings are matched by exact, case-sensitive string comparison, so a broadcast or
     * launch reaches a receiver only when both sides use identical text. Changing a value here
     * changes every class compiled against it, but not text typed out elsewhere.
     */
    public static final String ACTION_BARCODE = "com.workapp.action.barcode";
    public static final String ACTION_POI_INFO = "com.workapp.action.poi_info";
    public static final String ACTION_QRCODE = "com.workapp.action.qrcode";
    public static final String ACTION_SIMPLE_EDIT = "com.workapp.simple_edit";
    public static final String ACTION_VPN_RESULT = "com.workapp.action.vpn.result";
    public static final String ACTION_ALIAS_CHANGE = "com.workapp.alias_change";
    public static final String ACTION_CAMERA_VCARD_RECOGNIZED = "com.workapp.vcard.camera.recognized";
    public static final String ACTION_CHANGE_MOBILE_SUCCESS = "com.workapp.change_mobile_success";
    public static final String ACTION_CHANNEL_SESSION_SYNC = "com.workapp.channel.session.sync";
    public static final String ACTION_CHANNEL_SYNC = "com.workapp.channel.sync";
    public static final String ACTION_CHOOSE_CREATE_GROUP = "com.workapp.create.group.Action";
    public static final String ACTION_CLEAR_PROFILE_CACHE = "com.workapp.member.clear.profile.cache";
    public static final String ACTION_COMMENT_DOT = "com.workapp.comment_dot";
    public static final String ACTION_COMMON_CONTACT_CHANGE = "com.workapp.common_contact_change";
    public static final String ACTION_CONFERENCE_BACK = "com.workapp.conference.main";
    public static final String ACTION_CONTACT_NOTIFY_ALLCHECK_CHANGE = "com.workapp.contact.list.change";
    public static final String ACTION_CONVERSATION_FORWARD = "com.workapp.conversation.FORWARD";
    public static final String ACTION_CONVERSATION_FORWARD_NAME_CARD = "com.workapp.conversation.forward.NAMECARD";
    public static final String ACTION_CONVERSATION_MSG_ADD = "com.workapp.conversation.msg.add";
    public static final String ACTION_CONVERSATION_NOTICE_CHANGED = "com.workapp.CONVERSATION_NOTICE_CHANGED";
    public static final String ACTION_CONVERSATION_TITLE_CHANGED = "com.workapp.conversation.title.CHANGED";
    /**
     * Unlike the dotted action names around it, this one and several below (for example
     * ACTION_ORG_APPLY_STATUS and ACTION_SHARE) are bare words with no package-style prefix.
     * Matching is still an exact string comparison, so the short form only matters if some other
     * component uses the same text.
     */
    public static final String ACTION_DECRYPT_LAST_MSG_OF_CONVERSATION = "action_decrypt_last_msg_of_conversation";
    public static final String ACTION_DECRYPT_MSG_IN_CONVERSATION = "action_decrypt_msg_in_conversation";
    public static final String ACTION_DING_CHOOSE_MYSELF = "com.workapp.ding.choose.myself";
    public static final String ACTION_DING_SETTING = "com.workapp.ding.settings";
    public static final String ACTION_FRIEND_CHANGE = "com.workapp.friend_change";
    public static final String ACTION_FRIEND_FIRST_LOAD = "com.workapp.friend_first_load";
    public static final String ACTION_FRIEND_REQUEST_CHANGE = "com.workapp.friend_request_change";
    public static final String ACTION_GLOBAL_SEARCH_RESULT = "com.workapp.global.search.result";
    public static final String ACTION_HIDE_MOBILE_SWITCH = "com.workapp.hide.mobile.switch";
    public static final String ACTION_IM_TOP_CLOSE_NEW_TASK_DIALOG = "action_im_top_close_new_task_dialog";
    public static final String ACTION_IM_TOP_SHOW_NEW_TASK_DIALOG = "action_im_top_show_new_task_dialog";
    public static final String ACTION_KEY_SELECT_ORG_TYPE = "action_key_select_org_type";
    public static final String ACTION_SELROVEL_VOIP_START = "com.alibaba.android.babylon.action.voipstart";
    public static final String ACTION_LIGHTAPP_MICROAPP_TOP = "com.workapp.lightapp.microapp.TOP";
    public static final String ACTION_LIGHTAPP_MICROAPP_TOP_CANCEL = "com.workapp.lightapp.microapp.top.CANCEL";
    public static final String ACTION_MSG_AT = "com.workapp.msg.at";
    public static final String ACTION_MSG_SEND = "com.workapp.msg.send";
    public static final String ACTION_MSG_SENDER_UPDATE = "com.workapp.msg.sender.update";
    public static final String ACTION_MSG_UPDATE = "com.workapp.msg.update";
    public static final String ACTION_NEW_USER_LIFESTYLE_GUIDE = "com.workapp.new.user.lifestyle.guide";
    public static final String ACTION_ORG_APPLY_CHANGE = "com.workapp.org_apply_change";
    public static final String ACTION_ORG_APPLY_CLAEAR_CHANGE = "com.workapp.org_apply_clear_change";
    public static final String ACTION_ORG_APPLY_STATUS = "org_apply_status";
    public static final String ACTION_ORG_CHANGE = "com.alibaba.android.rimet.org.change";
    public static final String ACTION_ORG_DEPT_ADD = "com.workapp.org.dept.add";
    public static final String ACTION_ORG_DEPT_DELETE = "com.workapp.org.dept.delete";
    public static final String ACTION_ORG_DEPT_UPDATE = "com.workapp.org.dept.update";
    public static final String ACTION_ORG_EMPLOYEE_ADD = "com.workapp.org.employee.add";
    public static final String ACTION_ORG_EMPLOYEE_CHANGE = "com.workapp.org_employee_change";
    public static final String ACTION_ORG_EMPLOYEE_DELETE = "com.workapp.org.employee.delete";
    public static final String ACTION_ORG_EMPLOYEE_REMOVE_LAST_BREAD = "com.workapp.org.employee.remove.last_bread_crumb";
    public static final String ACTION_ORG_EMPLOYEE_UPDATE = "com.workapp.org.employee.update";
    public static final String ACTION_ORG_EXTERNAL_ADDED = "com.workapp.org.external.added";
    public static final String ACTION_ORG_EXTERNAL_DELETE = "com.workapp.org.external.delete";
    public static final String ACTION_ORG_EXTERNAL_UPDATE = "com.workapp.org.external.update";
    public static final String ACTION_ORG_KICKOUT = "com.alibaba.android.rimet.org.kickout";
    public static final String ACTION_ORG_MANAGER_BOSS_CLICK = "com.workapp.ORG_BOSS_CLICK";
    public static final String ACTION_ORG_OTHER_EMPLOYEE_CHANGE = "com.workapp.org_other_employee_change";
    public static final String ACTION_ORG_SYNC = "com.workapp.org.sync";
    public static final String ACTION_PRIVILEGE_CHANGE = "com.workapp.privilege_change";
    public static final String ACTION_PROFILE_CHANGED = "com.workapp.PROFILE_CHANGED";
    public static final String ACTION_PROFILE_NICKNAME_CHANGED = "com.workapp.PROFILE_NICK_NAME_CHANGED";
    public static final String ACTION_REFRESH_TOKEN_EXPIRE = "oauth.refresh.token.expire";
    public static final String ACTION_SELECT_AREA = "com.workapp.select.area";
    public static final String ACTION_SESSION_TOO_LARGE = "com.alibaba.android.rimet.session.too.large";
    public static final String ACTION_SHARE = "action_share";
    public static final String ACTION_SMART_DEVICE_CHOOSE_ORG_COMPLETE = "com.workapp.lightapp.smart.device.choose.org.complete";
    public static final String ACTION_SPACE_CREATE_CONVERSATION = "action_space_create_conversation";
    public static final String ACTION_STEP_UPLOAD_INTERVAL_UPDATED = "com.workapp.step.upload.interval.UPDATED";
    public static final String ACTION_TRIAL_CLICKED = "com.workapp.TRIAL_CLICKED";
    public static final String ACTION_USER_PROFILE_CHANGE = "com.workapp.user_profile_change";
    public static final String ACTTION_HOMETAB_CLICKED = "com.workapp.HOMETAB_CLICKED";
    /**
     * The value is mixed case. Comparisons of such keys are case-sensitive, so a lower-case
     * spelling of the same words would be a different key.
     */
    public static final String INTENT_KEY_TARGET_FROM_SIGNUP = "SignUpWithPwd";
    /**
     * Ends with an underscore, as PREF_KEY_ORG_VERSION does, which is the shape of a key prefix
     * that callers complete with another part. Used alone it is still a whole key; callers that
     * append different parts get separate stored entries.
     */
    public static final String PREF_KEY_SLIDE = "pref_already_show_slide_";
    public static final String PREF_KEY_ORG_VERSION = "pref_org_version_";
    public static final String KEY_MAIL_HAVE_READ = "mail_have_read";
    public static final String KEY_MAIL_HAVE_ATTACHMENT = "mail_have_attachment";
    public static final String KEY_MAIL_RELATED_COUNT = "mail_related_count";
    public static final String PREF_KEY_MAIL_HANDLE_AUTO_BIND = "pref_key_mail_handle_autobind";
    /**
     * The minimum stays below the maximum (1000 < 1500) only because of these two literals;
     * nothing here checks the pair, so a change to one needs a look at the other.
     */
    public static final int DEFAULT_MIN_MEMBER_COUNT_LIMIT = 1000;
    public static final int DEFAULT_MAX_MEMBER_COUNT_LIMIT = 1500;
    public static final int DEFAULT_CHOOSE_CONFERENCE_LIMIT = 9;
    /**
     * 42 equals DEFAULT_COLUMN_COUNT times DEFAULT_RAW_COUNT (7 × 6 = 42). The three are separate
     * literals, so changing the column or row count does not update this total.
     */
    public static final int DEFAULT_CELL_COUNT = 42;
    public static final int DEFAULT_COLUMN_COUNT = 7;
    public static final int DEFAULT_RAW_COUNT = 6;
    //cloud setting key
    public static final String CLOUD_SETTING_KEY_MAIL = "xpn";
    /**
     * The cloud-setting names come in kinds: MODULE names, KEY names, a few SUB_KEY names and JSON
     * field names, beside the VALUE strings. No field links a key to its module, so the caller's
     * pairing of module and key is the only thing that ties them together.
     */
    public static final String CLOUD_SETTING_KEY_AUTOPICK_SETTING = "auto_pick";
    public static final String CLOUD_SETTING_KEY_AUTOPICK_CONFIG = "autolift";
    public static final String CLOUD_SETTING_KEY_USER_SETTING = "push_options";
    public static final String CLOUD_SETTING_KEY_PRIVILEG = "user_rights";
    public static final String CLOUD_SETTING_MODULE_MAIL = "dingding_mail";
    public static final String CLOUD_SETTING_MODULE_USER_SETTING = "user_settings";
    public static final String CLOUD_SETTING_KEY_JSON_NOTIFICATION = "notification";
    public static final String CLOUD_SETTING_KEY_JSON_SOUND = "sound";
    public static final String CLOUD_SETTING_KEY_JSON_VIBRATE = "vibrate";
    public static final String CLOUD_SETTING_KEY_DYNAMIC_EMOTION_ENABLE = "search_sticker_enabled";
    public static final String CLOUD_SETTING_MODULE_NOTIFICATION = "notification_settings";
    /**
     * Flags here are the strings "1" and "0", not booleans or ints, so a stored int 1 does not
     * equal this constant under String.equals. The same two strings recur below for mail
     * notification, silence mode, transmit and voice settings, so a string test alone cannot tell
     * which setting a value came from.
     */
    public static final String CLOUD_SETTING_VALUE_ENABLE_XPN = "1";
    public static final String CLOUD_SETTING_VALUE_DISABLE_XPN = "0";
    /**
     * The notification-setting keys from here to CLOUD_SETTING_KEY_NOTIFICATION_ENABLED each hold
     * distinct text, so each names its own entry in a settings structure.
     */
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_DING_SETTINGS = "ding_settings";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_IM_SETTINGS = "im_settings";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_REDPACKET_SETTINGS = "im_red_envelop";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_TEL_SETTINGS = "tel_settings";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_SPECIAL_SETTINGS = "im_special_attentation";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_AT_SETTINGS = "im_at_me";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_SHOW_DETAIL = "show_detail";
    public static final String CLOUD_SETTING_KEY_NOTIFICATION_ENABLED = "notification_enabled";
    /**
     * These two hold the same text as CLOUD_SETTING_KEY_JSON_VIBRATE and
     * CLOUD_SETTING_KEY_JSON_SOUND above. Either pair of constants therefore names the same field;
     * changing one pair's text alone makes the two stop agreeing.
     */
    public static final String CLOUD_SETTING_SUB_KEY_NOTIFICATION_VIBRATE = "vibrate";
    public static final String CLOUD_SETTING_SUB_KEY_NOTIFICATION_SOUND = "sound";
    public static final String CLOUD_SETTING_MODULE_DORAEMON = "doraemon";
    public static final String CLOUD_SETTING_MODULE_TELECONF = "teleconf";
    public static final String CLOUD_SETTING_MODEL_DT_FUNCTION = "dt_function";
    /**
     * Assigned from CLOUD_SETTING_MODEL_DT_FUNCTION, so both names hold one string. Both are
     * compile-time constants, so callers get the text copied in and the alias exists only in
     * source; editing the source value moves both names together.
     */
    public static final String CLOUD_SETTING_MODULE_CHECK_IN_AHEAD_TIME = CLOUD_SETTING_MODEL_DT_FUNCTION;
    public static final String CLOUD_SETTING_KEY_SO_SUPPORT = "sosupport";
    public static final String CLOUD_SETTING_MODULE_WK = "wk_phone";
    public static final String CLOUD_SETTING_MODULE_WK_XPN = "wk_xpn";
    public static final String CLOUD_SETTING_KEY_TIMEZONE_OFFSET = "timezone_offset";
    public static final String CLOUD_SETTING_KEY_TEAM = "team";
    public static final String CLOUD_SETTING_KEY_TEAM_JSON_SCALE = "scale";
    public static final String CLOUD_SETTING_KEY_TEAM_LOWER_LIMIT = "lowerLimit";
    /**
     * Its text is the start of the values of ACTION_KEY_INFORMATION_DOWNLOAD_VERIFY and
     * KEY_INFORMATION_DOWNLOAD_VERIFY_STATUS, but keys match as whole strings, so the three are
     * independent entries.
     */
    public static final String TAG_KEY_INFORMATION_DOWNLOAD = "information_download";

    /**
     * The preference keys in this run are all distinct. A key-value store keeps one value per key,
     * so two constants with the same text would read and overwrite a single stored entry.
     */
    public static final String PREF_KEY_UID = "pref_user_id";
    public static final String PREF_KEY_DYNAMIC_EMOTION_ICON_FIRST_SHOW = "dynamic_emotion_icon_first_show";
    public static final String PREF_KEY_EMOTION_STORE_NEW_INSTALL = "pref_key_emotion_store_new_install";
    public static final String PREF_KEY_EMOTION_STORE_ICON_FIRST_SHOW = "emotion_store_icon_first_show";
    /**
     * Begins with an underscore, as the PREF_KEY_JSON_* keys and PREF_KEY_VOICE_USE_OPUS do, which
     * is the shape of a suffix joined after another part. Each still works as a whole key if used
     * alone.
     */
    public static final String PREF_KEY_NEW_NOTIFICATION_SETTING_FLAG = "_pref_new_notification_setting_flag";
    public static final String PREF_KEY_CLOSE_NOTIFICATION_SETTING_CLICKED = "pref_key_close_notification_setting_clicked";
    public static final String PREF_KEY_VOICE_USE_OPUS = "_pref_voice_use_opus";
    public static final String PREF_KEY_JSON_NOTIFICATION = "_pref_notification";
    public static final String PREF_KEY_JSON_VIBRATE = "_pref_vibrate";
    public static final String PREF_KEY_JSON_SOUND = "_pref_sound";
    public static final String PREF_KEY_JSON_CHAT_VIBRATE = "_pref_chat_vibrate";
    public static final String PREF_KEY_JSON_CHAT_SOUND = "_pref_chat_sound";
    public static final String PREF_KEY_JSON_DING_VIBRATE = "_pref_ding_vibrate";
    public static final String PREF_KEY_JSON_DING_SOUND = "_pref_ding_sound";
    public static final String PREF_KEY_JSON_TEL_VIBRATE = "_pref_tel_vibrate";
    public static final String PREF_KEY_JSON_TEL_SOUND = "_pref_tel_sound";
    public static final String PREF_KEY_JSON_NOTIFICATION_SHOW_DETAIL = "_pref_notification_show_detail";
    public static final String PREF_KEY_KEYBOARD_HEIGHT = "pref_keyboard_height";
    public static final String PREF_KEY_FONT_SCALE = "pref_font_scale";
    public static final String PREF_KEY_BURN_DIALOG_SHOWED = "pref_burn_dialog_showed";
    public static final String PREF_KEY_HEALTH_SWITCH = "health_switch";
    /**
     * The string "0", not the int 0; a value it is compared with must also be a String for equals
     * to succeed.
     */
    public static final String VOICE_NOT_USER_OPUS = "0";
    /**
     * Silence mode has three string codes, "0", "1" and "2", defined just below. Any other stored
     * text, including null or an empty string, matches none of them, so a reader has to choose its
     * own fallback.
     */
    public static final String CLOUD_SETTING_KEY_SILENCE_MODE = "silence_mode";
    public static final String CLOUD_SETTING_KEY_SILENCE_MODE_TIME_RANGE = "silence_mode_time_range";
    public static final String CLOUD_SETTING_VALUE_SILENCE_MODE_CLOSED = "0";
    public static final String CLOUD_SETTING_VALUE_SILENCE_MODE_TIME = "1";
    public static final String CLOUD_SETTING_VALUE_SILENCE_MODE_ALWAYS = "2";

    /**
     * Two-character codes with a leading zero, so compare them as strings. Integer.parseInt would
     * turn "01" into 1 and "00" into 0, and the resulting numbers or their String.valueOf forms
     * ("1", "0") no longer equal these constants.
     */
    public static final String MAIL_NOTICE_VALUE_ALL = "01";
    public static final String MAIL_NOTICE_VALUE_IMPORTANT = "02";
    public static final String MAIL_NOTICE_VALUE_NONE = "00";
    public static final String PREF_KEY_MAIL_NOTIFICATION = "pref_key_mail_notification";
    public static final String PREF_KEY_MAIL_HAS_UNREAD_FLAG = "pref_key_has_newmail_unread";
    //process category keys
    public static final String PREF_KEY_PROCESS_CATEGORY = "pref_key_process_category";
    public static final String PREF_KEY_RECALLED_MSG = "pref_key_recalled";
    /**
     * One-character codes, distinct from the two-character MAIL_NOTICE_VALUE_* codes above: "1"
     * never equals "01", so values written with one group do not match checks made with the other.
     */
    public static final String MAIL_NOTIFICATION_VALUE = "1";
    public static final String MAIL_NOT_NOTIFICATION_VALUE = "0";
    /**
     * When these INTENT_KEY_ strings are used as extras in one Intent they share one namespace:
     * putting a second extra under the same text replaces the first. So a new key must not reuse
     * text already held by another constant here.
     */
    public static final String INTENT_KEY_DISPLAY_DEPARTMENT_ID = "display_department_oid";
    public static final String INTENT_KEY_DISPLAY_ENTERPRISE_OID = "display_enterprise_oid";
    public static final String INTENT_KEY_IS_START_FOR_RESULT = "is_start_for_result";
    public static final String INTENT_KEY_CHOOSE_DEPARTMENT_IDS = "choose_department_ids";
    public static final String INTENT_KEY_CHOOSE_USER_IDS = "choose_user_ids";
    public static final String INTENT_KEY_DING_ATTACHMENT = "ding_attachment";
    public static final String INTENT_KEY_DINGTALK_ID = "dingtalk_id";
    public static final String INTENT_KEY_FILE_NAME = "file_name";
    public static final String INTENT_KEY_FILE_SIZE = "file_size";
    public static final String INTENT_KEY_CHECK_ITEM_INDEX = "check_oa_item_index";
    public static final String INTENT_KEY_CHECK_TODO_TAB_INDEX = "todo_check_tab_index";
    public static final String INTENT_KEY_CHOOSE_FILES_MAXSIZE = "choose_files_maxsize";
    public static final String INTENT_KEY_CHOOSE_FILES_URIS = "choose_files_uris";
    public static final String INTENT_KEY_CHOOSE_PICTURE_IDS = "choose_picture_ids";
    public static final String INTENT_KEY_ITEM_REMOVE = "item_remove";
    public static final String INTENT_KEY_MEMORY_FILE_DESCRIPTOR = "memory_file_descriptor";
    public static final String INTENT_KEY_MEMORY_FILE_SIZE = "memory_file_size";
    public static final String INTENT_KEY_REGION_LEVEL = "region_level";
    public static final String INTENT_KEY_REGION_KEY = "region_key";
    public static final String INTENT_KEY_REGION_DATA = "region_data";
    public static final String INTENT_KEY_LIST_VIEW_POSITION = "list_view_position";
    public static final String INTENT_KEY_SEND_TEXT = "send_text";
    public static final String INTENT_KEY_CHANGE_PWD_FROM_SETTING = "intent_key_change_pwd_from_setting";
    public static final String INTENT_KEY_VALIDATE_PWD = "validate_pwd";
    public static final String INTENT_KEY_PWD = "password";
    public static final String INTENT_KEY_DING_OBJECT = "ding_object";
    public static final String INTENT_KEY_STAFF_ID = "staff_id";
    public static final String INTENT_KEY_HIDE_ORG_EXTERNAL= "hide_org_external";
    public static final String INTENT_KEY_STEP_UPLOAD_INTERVAL = "intent_key_step_upload_interval";
    public static final String INTENT_KEY_BUNDLE = "bundle";
    /**
     * The album keys below are independent extras. A reader that takes one with getBooleanExtra or
     * getIntExtra gets the default it passes whenever the sender left that key out, so every flag
     * needs a sensible default on the reading side.
     */
    public static final String INTENT_KEY_ALBUM_SHOW_VIDEO = "album_show_video";
    public static final String INTENT_KEY_ALBUM_CHOOSE_NUM = "album_choose_num";
    public static final String INTENT_KEY_ALBUM_PREVIEW_INDEX = "album_preview_index";
    public static final String INTENT_KEY_ALBUM_PREVIEW_ITEMS = "album_preview_items";
    public static final String INTENT_KEY_ALBUM_NEED_SAVE = "album_need_save";
    public static final String INTENT_KEY_ALBUM_NEED_CROP = "album_need_crop";
    public static final String INTENT_KEY_ALBUM_NEED_PREVIEW = "album_need_preview";
    public static final String INTENT_KEY_ALBUM_SINGLE = "album_single";
    public static final String INTENT_KEY_ALBUM_COMPRESS_QUALITY = "album_compress_quality";
    public static final String INTENT_KEY_ALBUM_PRE_COMPRESS = "album_need_pre_compress";
    public static final String INTENT_KEY_ALBUM_PRE_DECODE = "album_need_pre_decode";
    public static final String INTENT_KEY_FRAGMENT_KEY = "fragment_key";
    public static final String INTENT_KEY_NAME_CARD = "person_name_card";
    public static final String INTENT_KEY_FILE_URL = "file_url";
    public static final String INTENT_KEY_QRCODE = "qrcode_key";
    public static final String INTENT_KEY_BARCODE = "barcode_key";
    public static final String INTENT_KEY_PRIVACY_TYPE = "privacy_type";
    public static final String INTENT_KEY_QRCODE_JUMP_ACTIVITY = "qrcode_jump_activity_key";
    public static final String INTENT_KEY_BAR_SCAN_CONTINUE = "bar_scan_continue_key";
    public static final String INTENT_KEY_KEEP_SCAN = "keep_scan_key";
    public static final String INTENT_KEY_POI_INFO = "poi_info_key";
    public static final String INTENT_KEY_SCOPE = "scope_key";
    public static final String INTENT_KEY_CUSTOM_LOCATION = "custom_location_key";
    public static final String INTENT_KEY_CURRENT_LOCATION = "current_location_key";
    /**
     * The value starts with "key_" and shares its ending with INTENT_KEY_SHARE_PIC_TO_DING's
     * value, but the full texts differ, so the two are separate extras.
     */
    public static final String INTENT_KEY_EXTENTION_SHARE_PIC = "key_extention_pic_url_to_ding";
    public static final String INTENT_KEY_FILE_TYPE = "file_type";
    public static final String INTENT_KEY_FILE_ICON = "file_icon";
    public static final String INTENT_KEY_FILE_PRIVATE_TAG = "file_private_tag";
    public static final String INTENT_KEY_DEVICE_TYPE = "intent_key_device_type";

    //组织关系
    public static final String INTENT_KEY_OPERATE_ORG = "orerate_org";
    /**
     * Holds "manage_staff_mode", the same text as INTENT_KEY_MANAGE_STAFF_MODE on the next line.
     * In one Intent both names address a single extra, and a write through either replaces a value
     * written through the other.
     */
    public static final String INTENT_KEY_DEPT = "manage_staff_mode";
    public static final String INTENT_KEY_MANAGE_STAFF_MODE = "manage_staff_mode";
    /**
     * KEY_MY_MANAGER, KEY_MY_TEAM and KEY_MY_ORG_TOP_RELATION end in an underscore like the prefix
     * keys above, while KEY_MY_MODEL does not and reads as a whole key.
     */
    public static final String KEY_MY_MANAGER = "my_manager_";
    public static final String KEY_MY_TEAM = "my_team_";
    public static final String KEY_MY_MODEL = "my_user_model";
    public static final String KEY_MY_ORG_TOP_RELATION = "my_org_top_relation_";
    /**
     * Short generic values such as "sid" and "path", like "url", "title", "from" and "user"
     * elsewhere in this class, are more likely to meet another extra of the same text in one
     * bundle than the longer prefixed keys.
     */
    public static final String INTENT_KEY_FILE_SPACE_ID = "sid";
    public static final String INTENT_KEY_FILE_SPACE_PATH = "path";
    public static final String INTENT_KEY_FILE_SPACE = "file_space";
    public static final String INTENT_KEY_BASE_SELECT_TITLE = "intent_key_base_select_title";
    public static final String INTENT_KEY_BASE_SELECT_DESC_RES_IDS = "intent_key_base_select_desc_res_ids";
    public static final String INTENT_KEY_BASE_SELECT_INITIAL_INDEX = "intent_key_base_select_initial_index";
    public static final String INTENT_KEY_BASE_SELECT_RESULT_INDEX = "intent_key_select_result_index";
    public static final String INTENT_KEY_BASE_SELECT_BROADCAST_ACTION = "intent_key_base_select_broadcast_action";
    public static final String INTENT_MICROAPP = "micro_app";
    public static final String INTENT_MICRO_AGENT = "micro_agent";
    public static final String INTENT_MICRO_FROM_OA = "micro_from_oa";
    /**
     * Integer.MAX_VALUE lies far outside the known sources 0 to 3 below, so it cannot be mistaken
     * for any of them in an equality test.
     */
    public static final int CALENDAR_EVENT_SOURCE_UNKNOWN = Integer.MAX_VALUE;
    public static final int CALENDAR_EVENT_SOURCE_NOTIFICATION = 0;
    public static final int CALENDAR_EVENT_SOURCE_TASK = 1;
    public static final int CALENDAR_EVENT_SOURCE_INVITATION = 2;
    public static final int CALENDAR_EVENT_SOURCE_SCHEDULE = 3;
    /**
     * INIT and CANCEL both hold 3, so a test on the number alone cannot tell them apart. A switch
     * listing both as case labels would not compile, because Java rejects duplicate constant
     * labels.
     */
    public static final int ATTENDEE_STATUS_INIT = 3;
    public static final int ATTENDEE_STATUS_CANCEL = 3;
    public static final int ATTENDEE_STATUS_ACCEPT = 4;
    public static final int ATTENDEE_STATUS_REJECT = 5;

    /**
     * Check-in statuses start at 0 while task statuses start at 1, so the number 1 means different
     * things in the two groups; compare against the constant of the group the value came from.
     */
    public static final int DING_STATUS_NOT_CHECK_IN = 0;
    public static final int DING_STATUS_CHECK_IN = 1;
    public static final int TASK_STATUS_UNFINISHED = 1;
    public static final int TASK_STATUS_FINISHED = 2;
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_TYPE = "l_tp";
    public static final String KEY_CALENDAR_ID = "calendarId";
    public static final String KEY_DATE = "date";
    public static final String INTENT_KEY_CAN_CHOOSE_CURRENT_USER = "can_choose_current_user";
    public static final String INTENT_KEY_LOCAL_CONTACT = "local_contact";
    public static final String INTENT_KEY_BUILD_ENTERPRISE_GROUP = "build_enterprise_gropu";
    public static final String INTENT_KEY_CHOOSE_DEPARTMENT = "choose_department";
    public static final String INTENT_KEY_CHOOSE_DEPARTMENTS = "choose_department_array";
    public static final String INTENT_KEY_CHOOSE_ENTERPRISE_OID = "choose_enterprise_oid";
    public static final String INTENT_KEY_CHOOSE_COUNT_LIMIT = "count_limit";
    public static final String INTENT_KEY_CHOOSE_COUNT_LIMIT_TIPS = "count_limit_tips";
    public static final String INTENT_KEY_CHOOSE_COUNT_LIMIT_STR = "count_limit_str";
    public static final String INTENT_KEY_SELECTED_MEMBERS = "seleced_members";
    public static final String INTENT_KEY_CHOOSE_MODE = "choose_mode";
    public static final String INTENT_KEY_UNCHECK_AGAIN_USERS = "unchecked_users";
    public static final String INTENT_KEY_UNCHECK_AGAIN_DEPTS = "unchecked_departments";
    public static final String INTENT_KEY_SELECTED_DEPARTMENTS = "seleced_departments";
    public static final String INTENT_KEY_FILTER_ID_LIST = "filter_list";
    public static final String INTENT_KEY_FILTER_UNCHECK = "fiter_uncheck";
    public static final String INTENT_KEY_FILTER_NOTIFY_INDICATOR_CHANGE = "fiter_notify_indicator_change";
    public static final String INTENT_KEY_FILTER_MYSELF = "filter_myself";
    public static final String INTENT_KEY_CHOOSE_PEOPLE_ACTION = "choose_people_action";
    public static final String INTENT_KEY_CHOOSE_PEOPLE_FROM_CONTACT_LOGIC = "choose_people_from_contact_logic";
    /**
     * The codes are not contiguous (0, 1, then 10), so they cannot index an array or be covered by
     * one range test. For example, value <= 1 misses CHOOSE_ACTION_CREATE_SINGLE_CALL.
     */
    public static final int CHOOSE_ACTION_ADD_MEMBER = 0;
    public static final int CHOOSE_ACTION_CREATE_CONVERSATION = 1;
    public static final int CHOOSE_ACTION_CREATE_SINGLE_CALL = 10;
    public static final String INTENT_KEY_COMMON_WEBVIEW_SOURCE = "common_webview_source";
    public static final String INTENT_KEY_WEBVIEW_EXTRAS = "webview_extras";
    public static final String INTENT_KEY_CLOSE_BY_OUTER_ACTION = "close_by_outer_action";
    public static final String INTENT_KEY_CHOOSE_TYPE = "choose_type";
    public static final String INTENT_KEY_SELECT_ORG_INDUSTRY = "action_key_selected_org_industry";
    public static final String INTENT_KEY_COMPLETED_BACK_TO_TARGET_ACTION = "completed_back_to_target_action";
    public static final String INTENT_KEY_DENTRY_LIST = "dentry_list";
    public static final String INTENT_KEY_CHOOSE_USERS = "choose_users";
    public static final String INTENT_KEY_CHOOSE_USERS_IDENTITIES = "choose_user_identities";
    public static final String INTENT_KEY_DING_STATUS = "ding_status";
    public static final String INTENT_KEY_DING_SOURCE = "ding_source";
    public static final String INTENT_KEY_REPORT_ITEM_ID = "report_item_id";
    public static final String INTENT_KEY_REPORT_ITEM_OWNER_ID = "report_item_owner_id";
    public static final String INTENT_KEY_REPORT_ITEM_TYPE = "report_item_type";
    public static final String INTENT_KEY_SHOW_COMMENT = "comment_view_show";

    public static final String INTENT_KEY_COMMENT_COUNT = "comment_count";
    public static final String INTENT_KEY_COMMENT_SENT_COUNT = "comment_sent_count";
    public static final String INTENT_KEY_COMMENT_RECEIVED_COUNT = "comment_received_count";
    public static final String INTENT_KEY_SCROLL_TO_COMMENT = "scroll_to_comment";

    /**
     * Each SHOW_ key is a separate flag. When read with getBooleanExtra, an absent key yields the
     * default the reader supplies, so a sender that wants a section shown or hidden has to set the
     * key explicitly.
     */
    public static final String INTENT_KEY_SHOW_FRIENDS = "show_friends";
    public static final String INTENT_KEY_SHOW_COMMON_FRIENDS = "show_common_friends";
    public static final String INTENT_KEY_SHOW_GROUP = "show_group";
    public static final String INTENT_KEY_SHOW_GROUPCONVERSATION = "show_group_conversation";
    public static final String INTENT_KEY_SHOW_ORG_CONTACT = "show_org_contact";
    public static final String INTENT_KEY_SHOW_ORG_RELATION_CONTACT = "show_org_relation_contact";
    public static final String INTENT_KEY_SHOW_MOBILE_CONTACT = "show_mobile_contact";
    public static final String INTENT_KEY_SHOW_LOCAL_CONTACT = "show_local_contact";
    public static final String INTENT_KEY_SHOW_LABEL_CONTACT = "show_label_contact";
    public static final String INTENT_KEY_SHOW_SMART_DEVICE = "show_smart_device";
    public static final String INTENT_KEY_SHOW_INVITATION = "intent_key_show_invitation";
    public static final String INTENT_KEY_NEED_SHOW_HEADER = "need_show_header";
    public static final String INTENT_KEY_NEED_CHECK_ALL = "need_check_all";
    public static final String INTENT_KEY_SHOW_OPTIONS_MENU = "show_options_menu";
    public static final String INTENT_KEY_CONTACT_CHOOSE_REQUEST = "intent_key_contact_choose_request";
    public static final String INTENT_KEY_OPTION_FEEDBACK = "show_options_menu_feedback";
    public static final String INTENT_KEY_HIDE_MOBILE_SWITCH = "hide_mobile_switch";
    public static final String INTENT_KEY_SHOW_CRM_CUSTOMER = "show_crm_customer";

    public static final String PREF_KEY_FIRST_ENTER_ENTERPRISE_CONV = "first_enter_enterprise_conv";
    public static final String INTENT_KEY_CHAT_FLOAT_DIALOG = "chat_float_dialog";
    public static final String INTENT_KEY_CHAT_SW_FLOAT_DIALOG = "chat_sw_float_dialog";
    public static final String INTENT_KEY_SELECTOR_RIGION = "selector_region";
    public static final String INTENT_KEY_SHARE_TITLE = "share_title";
    public static final String INTENT_KEY_SHARE_TEXT = "share_text";
    public static final String INTENT_KEY_SHARE_URL = "share_url";
    public static final String INTENT_KEY_SHARE_PIC_URL = "share_pic_url";
    public static final String INTENT_KEY_SHARE_PIC_TO_DING = "share_pic_url_to_ding";
    public static final String INTENT_KEY_SHOW_DIALOG_TIPS = "show_select_dialog_tips";
    public static final String INTENT_KEY_ORGS = "key_orgs";
    public static final String INTENT_KEY_ORG_ID = "org_id";
    public static final String INTENT_KEY_PARENT_DEPT_ID = "parent_dept_id";
    public static final String INTENT_KEY_DEPT_ID = "dept_id";
    public static final String INTENT_KEY_DEPT_OBJECT = "dept_object";
    public static final String INTENT_KEY_CORP_ID = "corp_id";
    public static final String INTENT_KEY_IS_START_ROOT = "select_deparment_from_root";
    public static final String INTENT_KEY_BREAD_NODE_NAME = "bread_node_name";
    public static final String INTENT_KEY_ORG_NAME = "org_name";
    public static final String INTENT_KEY_DEPT_NAME = "dept_name";
    public static final String INTENT_KEY_CHECKED_MEMBERS = "checked_members";
    public static final String INTENT_KEY_CHECKED_DEPT_LIST = "checked_department_list";
    public static final String INTENT_KEY_UNCHECK_DEPT_LIST = "uncheck_department_list";
    public static final String INTENT_KEY_MESSAGE = "message";
    public static final String INTENT_KEY_MESSAGE_ID = "message_id";
    public static final String INTENT_KEY_ANCHOR_ID = "anchor_id";
    public static final String INTENT_KEY_UNREAD_MSG_COUNT = "unread_msg_count";

    /**
     * "cid" is the shortest extra key here. Keep it unique across any bundle that also carries
     * extras from other modules.
     */
    public static final String INTENT_KEY_CID = "cid";
    public static final String INTENT_KEY_SEARCH_KEY_WORD = "keyword";
    public static final String INTENT_KEY_SEARCH_MODE = "search_mode";
    public static final String INTENT_KEY_SEARCH_CATEGORY_TYPE = "intent_key_search_category_type";
    public static final String INTENT_KEY_SEARCH_MODE_AT = "search_mode_at";

    public static final String INTENT_KEY_MSG_ENTITY_LIST = "msg_entity_list";
    public static final String INTENT_KEY_FORWARD_MSG = "msg_forward";
    public static final String INTENT_KEY_FORWARD_NAME_CARD = "name_card_forward";
    public static final String INTENT_KEY_PHONE = "phone";
    public static final String INTENT_KEY_ORG_CHANGE_REASON = "org_change_reason";
    public static final String INTENT_KEY_ORG_FROM_SOURCE = "org_request_from_source_type";
    /**
     * "from" is the start of INTENT_KEY_FROMDING's "fromding", but extras match whole keys, so the
     * two are unrelated entries.
     */
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_KEY_FROMDING = "fromding";
    public static final String INTENT_KEY_JSON = "json_object";

    public static final String INTENT_KEY_ORG_INVITE_INFO = "org_invite_info";
    public static final String INTENT_KEY_ORG_AUTH_LEVEL = "key_org_auth_level";
    public static final String INTENT_KEY_ATTENDANCE_TYPE = "attendance_type";
    public static final String INTENT_KEY_ATTENDANCE_DATA = "attendance_data";
    /**
     * These attendance flags use bare text such as "is_admin" and "is_boss", with no attendance
     * prefix. In a shared bundle they address the same entries as any other code using that text.
     */
    public static final String INTENT_KEY_ATTENDANCE_IS_ADMIN = "is_admin";
    public static final String INTENT_KEY_ATTENDANCE_IS_SUBSCRIBE = "is_subscribe";
    public static final String INTENT_KEY_ATTENDANCE_IS_MASTER_ADMIN = "is_master_admin";
    public static final String INTENT_KEY_ATTENDANCE_IS_BOSS = "is_boss";
    public static final String SCHEMA_DINGTALK = "dingtalk";
    public static final String SCHEMA_DTXUEXI = "dtxuexi";
    /**
     * MINI_APP_SCHMERA and SCHEME_XUEXI_CLIENT hold the same text, which begins with
     * SCHEMA_DTXUEXI followed by "://". The text is written out rather than built from
     * SCHEMA_DTXUEXI, so editing that constant leaves both copies unchanged.
     */
    public static final String MINI_APP_SCHMERA = "dtxuexi://appclient";
    public static final String SCHEME_XUEXI_CLIENT = "dtxuexi://appclient";
    /**
     * Both paths begin with a slash, the form of a URI path that follows a scheme and host such as
     * SCHEME_XUEXI_CLIENT.
     */
    public static final String MINI_APP_PATH = "/action/start_tiny_app";
    public static final String MINI_APP_DEBUG_PATH = "/action/debug_tiny_app";
    public static final String MINI_APP_SHORTCUT = "mini_app_shortcut";
    public static final String SHOULD_SHOW_CATEGORY_SEARCH = "should_show_category_search";
    public static final String INTENT_KEY_SHOW_HEADER_EXISTED_GROUP = "show_header_existed_group";
    public static final String INTENT_KEY_SHOW_HEADER_F2F_CREATE_GROUP = "show_header_f2f_create_group";
    public static final String INTENT_KEY_IS_FINISH_ACTIVITY = "is_finish_activity";
    public static final String INTENT_KEY_ERROR_CODE = "intent_key_error_code";
    public static final String INTENT_KEY_ERROR_MSG = "intent_key_error_msg";
    public static final String INTENT_KEY_IS_FROM_HOME = "intent_key_is_from_home";

    public static final String INTENT_KEY_CONVERSATION = "conversation";
    public static final String INTENT_KEY_CONVERSATION_ID = "conversation_id";
    public static final String INTENT_KEY_CONVERSATION_TYPE = "conversation_type";
    public static final String INTENT_KEY_CONVERSATION_TITLE = "conversation_title";
    public static final String INTENT_KEY_TOTAL_NUMBER = "conversation_total_members_count";
    public static final String INTENT_KEY_MEMBERS = "conversation_members";

    public static final String INTENT_KEY_OLD_USER = "OLDUSER";
    public static final String INTENT_KEY_MESSAGE_REMIND_TIME = "message_remind_time";
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_USER_ID = "user_id";

    public static final String INTENT_KEY_IMAGE_CROP_WIDTH = "image_crop_width";
    public static final String INTENT_KEY_IMAGE_CROP_HEIGHT = "image_crop_height";
    public static final String INTENT_KEY_AVATAR_PARAMS = "avatar_pos";
    /**
     * Differs from INTENT_KEY_MEDIA_ID ("media_id") in case and underscore; key lookups are exact,
     * so "mediaId" and "media_id" are two distinct keys.
     */
    public static final String IMAGE_MEDIA_ID = "mediaId";

    public static final String INTENT_KEY_MAP_LATITUDE = "map_latitude";
    public static final String INTENT_KEY_MAP_LONGITUDE = "map_longitude";
    public static final String INTENT_KEY_CALLING_OPERATION = "calling_operation";
    /**
     * A complete absolute https address kept as a plain string. Nothing here parses or validates
     * it, so an edited value is used exactly as typed.
     */
    public static final String UPDATE_URL = "https://updates.example/page/download.html";
    public static final String INTENT_KEY_EMPLOYEE = "employee";
    public static final String INTENT_KEY_EMPLOYEE_INFO = "employee_info";
    public static final String INTENT_KEY_USER = "user";
    public static final String INTENT_KEY_CONTACT_NAME = "contact_name";
    public static final String INTENT_KEY_AREA_NAME = "areaName";
    public static final String INTENT_KEY_AREA_CODE = "areaCode";
    public static final String KEY_SWITCHTAB_INDEX = "index";

    public static final String KEY_SWITCHTAB_PARAM_GROUP_KEY = "groupkey";
    public static final String KEY_SWITCHTAB_PARAM_TIPS_KEY = "tips";
    /**
     * Holds "corpid", the same text as PARAMETER_KEY_CORP_ID below, so either constant names the
     * same parameter and writes through one are read through the other.
     */
    public static final String KEY_SWITCHTAB_PARAM_CORP_ID = "corpid";
    public static final String KEY_SWITCHTAB_PARAM_SCENE_KEY = "scene";
    public static final String KEY_SWITCHTAB_PARAM_RELOAD_KEY = "reload";
    public static final String KEY_SWITCHTAB_PARAM_PARAM_KEY = "dd_params";
    public static final String PARAMETER_KEY_CORP_ID = "corpid";
    public static final String PARAMETER_KEY_IS_CONFIRM = "is_confirm";

    public static final String INTENT_KEY_FIRST_STEP_TITLE_RES = "first_step_title_res";

    public static final String IMAGE_AUTH_MEDIA_ID = "authMediaId";
    public static final String IMAGE_AUTH_CODE = "authCode";
    public static final String INTENT_KEY_CHAT2MAIL_CHAT_TITLE = "chat2mail_chat_title";
    public static final String INTENT_KEY_ALIAS = "user_alias";
    public static final String INTENT_KEY_ALIASPINYIN = "user_aliaspinyin";
    public static final String UPDATE_MODULE_TAG = "update_tag";
    public static final String TAG_CMAIL = "CMail";
    public static final String TAG_CMAIL_LOGIN = "ALMLogin";
    public static final int CMAIL_TYPE = 256;
    public static final int CSPACE_TYPE = 16;
    public static final String KEY_OWNER_ID = "owner_id";
    public static final String INTENT_KEY_UIDS = "friend_new_request_ids";
    public static final String KEY_SCHEME_CONVERSATION = "scheme";
    public static final String INTENT_KEY_UID_LIST = "uid_list";
    public static final String INTENT_KEY_FRIEND_REQUEST_SOURCE = "fr_source";
    public static final String INTENT_KEY_FRIEND_REQUEST_SOURCE_TITLE = "fr_source_title";
    public static final String INTENT_KEY_FRIEND_REQUEST_POSITION = "friend_request_position";
    //friend request status key value
    public static final String INTENT_KEY_FRIEND_REQUEST_STATUS = "friend_request_status";
    public static final String INTENT_KEY_NEED_CREATE_UID = "needCreateUid";
    //conference
    public static final String INTENT_KEY_CONF_RECORD_LIST = "conf_records_item_list";
    public static final String INTENT_KEY_CONF_CHOOSE_TYPE = "conf_choose_start_type";
    public static final String INTENT_KEY_CONF_CHOOSE_SPECIFIED_TIME = "conf_choose_start_time";
    public static final String INTENT_KEY_CONF_FROM_SERVICE = "isFromService";
    public static final String INTENT_KEY_CONF_TYPE = "conf_type";
    public static final String INTENT_KEY_DEVICE_SECURITY = "deviceSecurity";
    public static final String INTENT_KEY_CONFERNENCE_ONGOING= "conference_on_going";
    public static final String INTENT_KEY_SEND_ORIGIN_PICTURE = "send_origin_picture";
    public static final String INTENT_KEY_CHOOSE_CONTROL = "intent_key_choose_control";
    //电话提醒
    public static final String INTENT_KEY_PHONE_STATE_CODE = "phone_state_code";
    public static final String INTENT_KEY_PHONE_NUMBER = "phone_number";
    /**
     * Each value spells its own field name, so logged or stored text reads the same as the
     * constant's name.
     */
    public static final String CALL_STATE_IDLE = "CALL_STATE_IDLE";
    public static final String CALL_STATE_RINGING = "CALL_STATE_RINGING";

    public static final String INTENT_KEY_USER_NAME = "user_name";
    public static final String INTENT_KEY_ORG_START_TYPE = "org_start_type";
    public static final String INTENT_KEY_ORG_APPLY = "org_apply";
    public static final String INTENT_KEY_ORG_CONTACT_EDITOR_MODEL = "org_contact_editor_model";
    public static final String INTENT_KEY_ORG_CONTACT_EDITOR_SHOW_FINISH = "org_contact_editor_show_finish";
    public static final String INTENT_KEY_ROLE_TYPE = "intent_key_role_type";
    public static final String INTENT_KEY_HIDE_LIST_BUTTON = "hide_list_button";
    public static final String ACTION_KEY_INFORMATION_DOWNLOAD_VERIFY = "information_download_verify";
    public static final String INTENT_KEY_INFORMATION_DOWNLOAD_EMAIL = "intent_key_information_download_email";
    public static final String INTENT_KEY_TEMP_CODE = "tempCode";
    public static final String INTENT_KEY_SHOW_REMOVE = "showRemove";
    public static final String INTENT_KEY_SHOW_EDIT = "showEdit";
    public static final String INTENT_KEY_FROM_NAME_CARD = "from_name_card";
    public static final String INTENT_KEY_FROM_MAIL = "from_mail";
    public static final String INTENT_KEY_FROM_JSAPI = "from_jsapi";
    public static final String INTENT_KEY_FROM_SHARE = "from_share";
    public static final String INTENT_KEY_FROM_SPACE = "from_space";
    public static final String INTENT_KEY_NEED_SPACE_COPY = "need_space_copy";
    /**
     * Differs from KeyDingID on the next line ("dingId") in case and underscore, so the two are
     * distinct keys; the reader must use the same constant as the writer.
     */
    public static final String INTENT_KEY_DING_ID = "ding_id";
    public static final String KeyDingID = "dingId";
    public static final String FRIST_TIME_CONTACT_LOAD = "isFirstTimeContactLoad";
    public static final String FRIST_TIME_SESSION_LOAD = "isFirstTimeSession";
    public static final String FIRST_DING = "first_ding";
    /**
     * Unlike its neighbours this field is not final, so any code can assign new text that then
     * applies process-wide. Because it is not a compile-time constant, readers fetch the current
     * value at run time instead of an inlined copy.
     */
    public static String FRIST_TIME_CHAT_UNREAD_MEMBER_TIP_SHOW = "isFirstTimeChatUnreadMemberTipShow";
    public static final String FRIST_CHAT_DING_GUIDE = "firs_chat_ding_guide";
    public static final String FRIST_USER_PROFILE_ACTIVE_GUIDE = "firs_user_profile_active_guide";
    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_MEDIA_ID = "media_id";
    public static final String INTENT_KEY_DURATION = "duration";

    public static final String INTENT_KEY_DING_CHOOSE_TYPE = "ding_choose_send_type";
    public static final String INTENT_KEY_DING_CHOOSE_REMIND_TYPE = "ding_choose_remind_type";
    public static final String INTENT_KEY_DING_CHOOSE_SPECIFIED_TIME = "ding_choose_send_time";
    public static final String INTENT_KEY_DING_REMIND = "is_ding_need_remind";
    public static final String INTENT_KEY_TIME_DELAY = "ding_delay_time";
    public static final String INTENT_KEY_CONFIRM_DING = "confirm_ding";
    public static final String INTENT_FIRST_GUIDE = "first_guide";
    public static final String CONVERSATION_EXT_UNREAD_COUNT_TYPE = "unread_count_type";
    public static final String AT_UIDS = "at_uids";
    public static final String INTENT_KEY_SENDER_ID = "ding_sender_id";
    public static final String INTENT_KEY_DING_TEXT_CONTENT = "ding_text_content";
    public static final String INTENT_KEY_DING_TEXT_EDITABLE = "ding_text_editable";
    public static final String INTENT_KEY_NODE = "node";
    public static final String INTENT_KEY_SHOW_BOTTOM_BOTTON = "show_bottom_botton";
    public static final String INTENT_KEY_ORG_DISSOLUTION = "key_org_dissolution";
    public static final String INTENT_KEY_ORG_ROLE = "key_org_role";
    /**
     * These share-item keys hold upper-case text, and two of them repeat "INTENT_KEY_" inside the
     * value. Lookups are case-sensitive, so only the exact stored text matches.
     */
    public static final String INTENT_KEY_SHARE_ITEM_REFRESH_ENTRY_SWITCH = "SHARE_ITEM_REFRESH_ENTRY_SWITCH";
    public static final String INTENT_KEY_SHARE_ITEM_COPY_LINK_ENTRY_SWITCH = "SHARE_ITEM_COPY_LINK_ENTRY";
    public static final String INTENT_KEY_SHARE_ITEM_OPEN_IN_BROWSER_ENTRY_SWITCH = "SHARE_ITEM_OPEN_IN_BROWSER_ENTRY_SWITCH";
    public static final String INTENT_KEY_SHARE_ITEM_FONT_SETTING_ENTRY_SWITCH = "INTENT_KEY_SHARE_ITEM_FONT_SETTING_ENTRY_SWITCH";
    public static final String INTENT_KEY_SHARE_ITEM_TEXT_SEARCH_ENTRY_SWITCH = "INTENT_KEY_SHARE_ITEM_TEXT_SEARCH_ENTRY_SWITCH";
    public static final String INTENT_KEY_DATE_TIME_MILLIS = "date_time_millis";
    public static final String INTENT_KEY_SHOW_PUBLIC_GROUPCONVERSATION = "show_public_groupconversation";
    /**
     * Declared out of numeric order (BUSINESS 1, NORMAL 0, VOIP 2); only the numbers are stored or
     * compared, so the order of declaration has no effect.
     */
    public static final int CONF_TYPE_BUSINESS = 1;
    public static final int CONF_TYPE_NORMAL = 0;
    public static final int CONF_TYPE_VOIP = 2;
    /**
     * Both this and ORG_AUTH_IDENTIFY hold 1, so a stored 1 takes its meaning only from the field
     * it was read under.
     */
    public static final int MSG_RECALL = 1;
    public static final int ORG_AUTH_IDENTIFY = 1;
    /**
     * TO_PAGE's text names a key, and the TO_* strings that follow read as its possible values.
     * The code keeps no list tying them together, so an unknown value simply matches none of the
     * constants.
     */
    public static final String TO_PAGE = "to_page";
    public static final String TO_DING_PAGE = "to_ding_page";
    public static final String TO_SESSION = "to_session";
    public static final String TO_DING = "to_ding";
    public static final String TO_DING_SENT = "to_ding_sent";

    public static final String TO_CONF = "to_conference";
    public static final String TO_CONFIRM = "to_confirm";
    public static final String TO_OA = "to_oa";
    public static final String TO_CHAT = "to_chat";
    public static final String TO_CONTACT = "to_contact";
    public static final String TO_MORE = "to_more";

    /**
     * Source codes run 0 to 4 and then 10 to 12, leaving 5 to 9 unused. A range test such as value
     * <= 4 covers only the first run; for example DING_FROM_OPEN_OA (10) fails it.
     */
    public static final int DING_FROM_GLOBAL = 0;
    public static final int DING_FROM_UNREAD_LIST = 1;
    public static final int DING_FROM_CONVERSATION = 2;
    public static final int DING_FROM_USER_PROFILE = 3;
    public static final int DING_FROM_CONTACT_USER_PROFILE = 4;
    public static final int DING_FROM_OPEN_OA = 10;
    public static final int DING_FROM_SPACE_FILE_UNREAD = 11;
    public static final int DING_FROM_SPACE_FILE_UNEDIT = 12;

    public static final String LOG_DING_CONFIRM = "ding_confirm_click";
    public static final String LOG_DING_SEND_TAB_CLICK = "ding_tab_send";
    public static final String LOG_DING_REC_TAB_CLICK = "ding_tab_receive";

    public static final String LOG_DING_LIST_VOICE_PLAY = "ding_list_voice_play";
    public static final String LOG_DING_DETAIL_VOICE_PLAY = "ding_detail_voice_play";

    public static final String LOG_CONV_LIST_TIME = "convsListTime";
    public static final String LOG_CONTACT_TIME = "contactTime";
    //ding snapshot list time
    public static final String LOG_DING_REC_LIST_TIME = "dingRecListTime";
    //ding send list time by click tab
    public static final String LOG_DING_SENT_LIST_TIME = "dingSentTime";
    //delete one session
    public static final String LOG_DELETE_SESSION = "chatlist_delete_one_session";

    public static final String INTENT_KEY_DING_TYPE = "ding_type";

    public static final String INTENT_KEY_IS_ENTERPRISE_CONVERSATION = "is_enterprise_con";
    public static final String INTENT_KEY_IS_ENTERPRISE_GROUP = "is_enterprise_group";

    /**
     * Despite the similar name, this key's text ("conference_from_home") differs from
     * INTENT_KEY_IS_FROM_HOME's, so the two are separate extras.
     */
    public static final String INTENT_KEY_FROM_HOME = "conference_from_home";
    public static final String KEY_INFORMATION_DOWNLOAD_VERIFY_STATUS = "information_download_verify_status";
    public static final String INTENT_KEY_FAVORITE_ENTER_HIDE = "favorite_enter_hide";
    /**
     * The string "true", not a boolean. A boolean extra put under INTENT_KEY_FAVORITE_ENTER_HIDE
     * is not equal to it, while Boolean.parseBoolean(FAVORITE_ENTER_HIDE) returns true.
     */
    public static final String FAVORITE_ENTER_HIDE = "true";
    public static final String INTENT_KET_FAVORITE_MESSAGE_KEY = "message_favorite_key";

    public static final String INTENT_KEY_TARGET = "TARGET";
    public static final String INTENT_KEY_ORG_SELECTED_DEPTS = "key_org_selected_depts";
    public static final String INTENT_KEY_ORG_SELECTED_SINGLE_DEPT = "key_org_selected_single_dept";

    public static final String INTENT_KEY_PREVIEW_SHOW_ORIGIN_BTN = "preview_show_origin_btn";
    public static final String INTENT_KEY_PREVIEW_SHOW_SEND_BTN = "preview_show_send_btn";
    public static final String INTENT_KEY_PREVIEW_SHOW_SELECT_BTN = "preview_show_select_btn";
    public static final String INTENT_MAIL_DETAIL_URL = "mail_detail_url";
    public static final String INTENT_MAIL_DETAIL_MAIL_ID = "mail_id";
    public static final String INTENT_MAIL_DETAIL_MAIL_TITLE = "mail_title";
    public static final String INTENT_WRITE_MAIL_KEY = "write_mail_key";
    public static final String INTENT_SETTING_CHANGE_PWD = "setting_change_pwd";
    public static final String INTENT_CHAT_DETAILS = "chat_details";
    public static final String INTENT_CHAT_WEBVIEW = "chat_webview";
    public static final String INTENT_KEY_TOKEN = "token";
    /**
     * TRANSMIT_VALUE is the string "1", the same text as CLOUD_SETTING_VALUE_ENABLE_XPN and
     * MAIL_NOTIFICATION_VALUE, so a check against any of them also accepts the others' values.
     */
    public static final String TRANSMIT_KEY = "enable_transmit";
    public static final String TRANSMIT_VALUE = "1";
    public static final String INTENT_KEY_USER_MOBILE="user_mobile";

    public static final String INTENT_KEY_USER_ID_PROFILE = "profile"; //个人资料
    public static final String INTENT_KEY_USER_ID_ROBOT_PROFILE = "robotprofile"; //机器人资料

    public static final String INTENT_KEY_VPN_RESULT_ERROR_CODE = "vpn_result_error_code";
    /**
     * -1 differs from 0, so when it is passed as the default for a missing int value, an absent
     * error code stays distinguishable from a real code of 0.
     */
    public static final int VPN_DEFAULT_ERROR_RESULT = -1 ;
    public static final int LIGHT_APP_TYPE = 1;
    public static final String TYPE_VALUE = "oa";

    public static final String ACTTION_KICKOUT ="com.selrovel.protocol.KICKOUT";
    public static final String INTENT_KEY_KICKOUT_REASON = "kick_out_reason";
    public static final String ACTION_KEY_TEMPLATE_ID = "template_id";

    public static final int ORG_MANAGER = 1;//管理员
    public static final int ORG_QUIT = 2;//退出了
    public static final int ORG_QUIT_ENTERPRISE = 3;//屏蔽企业信息

    public static final String INTENT_KEY_IS_SINGLE_CHAT = "is_single_chat";

    public static final String INTENT_KEY_CURRENT_FRAGMENT = "current_fragment";
    public static final String INTENT_KEY_CURRENT_ITEM = "current_item";

    //添加Notify监控的点
    public static final String RESUME_MONITORPOINT = "ProcessResume";
    /**
     * The RESUME_SERVICE_COMMAND_* codes below start at 1, so an int read with a default of 0
     * under RESUME_SERVICE_COMMAND matches none of them.
     */
    public static final String RESUME_SERVICE_MODULE = "DD";
    // 通知唤起服务弹窗命令段
    public static final String RESUME_SERVICE_COMMAND = "resume_service_command";
    // 通知直接启动服务命令段
    public static final int RESUME_SERVICE_COMMAND_LAUNCHER = 1;
    // 通知resume服务命令段
    public static final int RESUME_SERVICE_COMMAND_EXECT_RESUME = 2;
    // 通知stop服务命令段
    public static final int RESUME_SERVICE_COMMAND_STOP_SELF = 3;

    public static final String ACTIVITY_IDENTIFY_AT = "ACTIVITY_IDENTIFY_AT";
    public static final String ACTIVITY_IDENTIFY_CONFERENCE = "ACTIVITY_IDENTIFY_CONFERENCE";
    /**
     * Its value is "ACTIVITY_IDENTIFY_NAME_CARD", without the SEND part of the field name.
     * Searching stored or logged text for the field's name will not find it; the other
     * ACTIVITY_IDENTIFY_ values spell their own names.
     */
    public static final String ACTIVITY_IDENTIFY_SEND_NAME_CARD= "ACTIVITY_IDENTIFY_NAME_CARD";
    public static final String ACTIVITY_IDENTIFY_TRANSMIT = "ACTIVITY_IDENTIFY_TRANSMIT";
    public static final String ACTIVITY_IDENTIFY_VOIP_CONFERENCE = "ACTIVITY_IDENTIFY_VOIP_CONFERENCE";
    public static final String ACTIVITY_IDENTIFY_VIDEO_CONFERENCE = "ACTIVITY_IDENTIFY_VIDEO_CONFERENCE";
    public static final String ACTIVITY_INDENTIFY_FLAGS = "activity_identify";

    public static final String DING_CONTENT_TYPE = "ding_content_type";
    public static final String DING_REMIND_TYPE = "ding_remind_type";
    public static final String ACTION_FINISH_EDITOR = "finish_editor";
    public static final String ACTION_FINISH_CHAT = "finish_chat";
    public static final String ACTION_FINISH_ACTIVITY = "finish_activity";
    public static final String ACTION_PHONE_CALL_RINGING = "com.workapp.teleonf.phonecall.ringing";
    public static final String ACTION_HANGUP_CONF = "com.workapp.teleonf.hangup";
    public static final String ACTION_CONVERSATION_MAIL = "com.workapp.conversation.MAIL";
    public static final String ACTION_CONVERSATION_MEMBERS_CHANGED = "com.workapp.conversation.member.CHANGED";
    public static final String ACTION_CONTROL_CONF_RESERVATION = "com.workapp.teleconf.control.reservation";
    public static final String ACTION_CHOOSE_CONF_START_TIME = "com.workapp.teleconf.start.time";
    public static final String ACTION_CHOOSE_PEOPLE_FROM_CONTACT = "com.workapp.choose.people.from.contact";
    public static final String ACTION_CHOOSE_PEOPLE_FROM_NEW_CONTACT = "com.workapp.choose.people.from.new.contact";
    public static final String ACTION_CHOOSE_PEOPLE_FROM_SELECT = "com.workapp.choose.people.from.select";
    public static final String ACTION_CHOOSE_PEOPLE_FROM_DEPT = "com.workapp.choose.people.from.dept";
    public static final String ACTION_CHOOSE_PEOPLE_FROM_GROUP_MEMBER = "com.workapp.choose.people.from.group.member";
    public static final String ACTION_CHOOSE_ORG_DEPARTMENT = "com.workapp.choose.org.department";
    public static final String ACTION_CHOOSE_PICTURE_FROM_ALBUM = "com.workapp.choose.pictire.from.album";
    public static final String ACTION_CHOOSE_PICTURE_FROM_CROP = "com.workapp.choose.pictire.from.crop";
    public static final String ACTION_CHOOSE_PICTURE_FROM_PREVIEW = "com.workapp.choose.pictire.from.preview";
    public static final String ACTION_CHOOSE_PICTURE_FROM_ALBUM_CANCEL = "com.workapp.choose.picture.from.album.cancel";
    public static final String ACTION_CHOOSE_FILE_FROM_PICKER = "com.workapp.choose.file.from.picker";
    public static final String ACTION_CHOOSE_FILE_FROM_PICKER_CANCEL = "com.workapp.choose.file.from.picker.cancel";
    public static final String ACTION_CONCERN_LIST_ITEM_DELETE_AND_UNCONCERN = "com.workapp.concern.list.item.delete.and.unconcern";
    public static final String ACTION_CONCERN_LIST_ITEM_DELETE = "com.workapp.concern.list.item.delete";
    public static final String ACTION_CONCERN_LIST_ITEM_ADD = "com.workapp.concern.list.item.add";

    public static final String INTENT_KEY_FROM_CONCERN_LIST_ACTIVITY = "key_from_concern_list";
    public static final String ACTION_DID_SET_DINGTALK_ID = "com.workapp.did.set.dingtalk.id";
    public static final String ACTION_CHNAGE_CHOOSE_MODE = "com.workapp.member.change.choose.mode";
    /**
     * Only 0 and 1 are defined for the unread count type, so any other stored number matches
     * neither constant and needs handling by the reader.
     */
    public static final int UNREAD_COUNT_TYPE_NUMBER = 0;
    public static final int UNREAD_COUNT_TYPE_POINT = 1;
    public static final String ACTION_CONVERSATION_ENTERPRISE_CHANGED = "com.workapp.CONVERSATION_ENTERPRISE_CHANGED";
    public static final String INTENT_KEY_IS_FROM_MEMORY_FILE = "is_from_memory_file";
    public static final String ACTION_CHOOSE_DING_REMIND_TIME = "com.workapp.ding.choose.remind.time";
    public static final String ACTION_SEARCH_DATA_LOAD = "com.workapp.search_data_load";
    public static final String ACTION_ADD_SEARCH_HISTORY = "com.workapp.add.search.history";
    public static final String ACTION_ADD_NEW_FRAGMENT = "com.workapp.add.new.fragment";
    public static final String ACTION_ADD_NEW_LOCAL_CONTACT_FRAGMENT = "com.workapp.add.new.local_contact_fragment";
    public static final String ACTION_ADD_NEW_EDITOR_FRAGMENT = "com.workapp.add.new.editor.fragment";
    public static final String ACTION_ADD_NEW_SEARCH_FRAGMENT = "com.workapp.add.new.search_fragment";
    public static final String ACTION_CHOOSE_PICTURE_ORIENTATION = "com.workapp.choose.pictire.orientation";

    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SPACE_FILE_TYPE = "space_file_type";
    public static final String KEY_SPACE_FILE_SIZE = "space_file_size";
    /**
     * These three keys use dots rather than underscores. A key-value store treats the dot as an
     * ordinary character, so they are plain strings like the rest.
     */
    public static final String PREF_KEY_NEW_USER_LIFESTYLE_GUIDE_JSON = "pref.key.new.user.lifestyle.guide.json";
    public static final String PREF_KEY_NEW_USER_LIFESTYLE_GUIDE_URL = "pref.key.new.user.lifestyle.guide.url";
    public static final String PREF_KEY_NEW_USER_LIFESTYLE_GUIDE_IS_SHOW = "pref.key.new.user.lifestyle.guide.is.show";
    public static final String PREF_KEY_USER_PROFILE_CLEAR = "userprofile_clear";
    public static final String USER_PROFILE_VALIDITY_CODE = "userProfileCode";

    /**
     * UT_EVENT_ names are event labels. Each one in this class has distinct text, so each label
     * counts as its own event wherever they are recorded.
     */
    public static final String UT_EVENT_GLOBAL_SEARCH = "global_search";
    public static final String UT_EVENT_SEARCH_CONSUME = "search_consume";
    public static final String UT_EVENT_CAST_TO_DISPLAY = "cast_to_display";

    public static final String UT_EVENT_QUERY_FRIEND = "query_friend";
    public static final String UT_EVENT_LIST_CONVERSATIONS = "list_conversations";
    public static final String UT_EVENT_GET_USER = "get_user_profile_list";
    public static final String UT_EVENT_MESSAGE_RECEIVERS = "message_receivers";
    public static final String UT_EVENT_RECONNECTED = "reconnected";
    public static final String UT_EVENT_PULL_INITIAL_DATA = "pull_inital_data";
      public static final String UT_EVENT_GROUP_CONVERSATION = "group_conversation";
    public static final String UT_EVENT_LOCAL_CONTACT_INIT = "local_contact_init";

    //search
    public static final String UT_EVENT_SEARCH_INIT = "search_init";
    public static final String UT_EVENT_SEARCH_FRAGMENT_INIT = "search_fragment_init";


    //session
    public static final String UT_EVENT_SESSION_LOAD = "session_load";
    public static final String UT_EVENT_SESSION_ACTIVITYCREATED = "session_fragement_onActivityCreated";
    public static final String UT_EVENT_LOCAL_CONTACT = "local_contact";

    //contact
    public static final String UT_EVENT_CONTACT_LOAD = "contact_load";
    public static final String UT_EVENT_CONTACT_ACTIVITYCREATED = "contact_fragment_onActivityCreated";
    public static final String UT_EVENT_CONTACT_CONTACTLOAD = "load_common_contacts";
    public static final String UT_EVENT_CONTACT_CREATEVIEW = "contact_fragment_onCreateView";
    public static final String UT_EVENT_CONTACT_TRANSFER = "contact_fragment_transfer";
    //login
    public static final String UT_EVENT_LOGIN = "login";
    public static final String UT_EVENT_LOGIN_TEMPTOKEN = "login_with_tempToken";
    public static final String UT_EVENT_LOGIN_NAVIGATOR = "to_home_activity";
    public static final String UT_EVENT_LOGIN_INITSEARCHER = "init_searcher";
    public static final String UT_EVENT_INIT_CONTACT_LOAD = "init_contact_load";
    public static final String UT_EVENT_INIT_SESSION_LOAD = "init_session_load";
    public static final String UT_EVENT_PROCESS_START = "process_start";
    public static final String UT_EVENT_LOGIN_PWD = "login_with_Pwd";
    public static final String UT_EVENT_NOPWD_LOGIN = "login_no_pwd";

    //ding
    public static final String UT_EVENT_DING_LOAD = "ding_load";
    public static final String UT_EVENT_DING_LOAD_CACHE = "ding_load_cache";
    public static final String UT_EVENT_DING_LOAD_DB = "ding_load_db";
    public static final String UT_EVENT_DING_LOAD_RPC = "ding_load_rpc";
    public static final String UT_EVENT_DING_LOAD_SAVE = "ding_load_save";

    //UT
    //im chat
    public static final String UT_EVENT_CHAT_LOAD = "chat_load";
    public static final String UT_EVENT_TO_LOCAL_CONTACT = "to_local_contact";
    public static final String UT_EVENT_TO_UNREAD_ACTIVITY = "to_msg_unread_activity";
    public static final String UT_EVENT_TO_USER_LIST= "to_user_list";
    public static final String UT_EVENT_TO_GROP_FRAGEMENT = "to_group_fragement";
    public static final String UT_EVENT_UNREAD_ACTIVITY_ONCREATE = "msg_unread_activity_onCreate";

    public static final String UT_EVENT_CHAT_NAVIGATOR = "to_chatmsg_activity";
    public static final String UT_EVENT_CHAT_ONCREATE = "chat_activity_onCreate";
    public static final String UT_EVENT_CHAT_ONRESUME = "chat_activity_onResume";
    public static final String UT_EVENT_CHAT_HANDLE_INTENT = "handle_intent";
    public static final String UT_EVENT_CHAT_GET_CONVERSATION = "get_conversation";
    public static final String UT_EVENT_CHAT_LOAD_MESSAGE = "load_message";
    public static final String UT_EVENT_SESSION_DATALOAD = "load_session_data";
    public static final String UT_EVENT_DISPLAY_LIST = "display_list";
    public static final String UT_EVENT_UNREAD_LOAD = "unread_message";
    public static final String UT_EVENT_SENDIMAGE = "sendImage";
    public static final String UT_EVENT_SENDTEXT = "sendText";

    //trace
    public static final String TRACE_MODULE_SCREEN_LOCK = "screenlock";
    public static final String TRACE_TAG_VOICE_PLAY = "t_voice_play";

    //OA Check
    public static final String UT_EVENT_CHECK_PARTICIPATE = "check_participate";
    public static final String UT_EVENT_CHECK_COMPLETE = "check_complete";
    public static final String UT_EVENT_FROM_DING_ID = "from_ding_id";

    public static final String SPACE_TYPE_FILE = "file";

    //debug tool
    public static final boolean IS_SEARCH_MSG_USE_IM_STYLE_OPEN_DEFAULT = false;

    //金融OA link white list
    public static List<String> whiteLinkList = new ArrayList<>();
    /**
     * Not final: any code can assign a new size, and every later reader sees that value, since a
     * non-final field is never inlined into callers.
     */
    public static int INIT_SHOW_SIZE = 3;

    public static final int MSG_TYPE_NORMAL = 0;
    public static final int MSG_TYPE_IMPORTANT = 1;

    public static final String PREF_KEY_HAS_SHOWN_CALENDAR_GUIDE = "pref_key_has_shown_calendar_guide";
    public static final String PREF_KEY_HAS_SHOWN_TASK_GUIDE = "pref_key_has_shown_task_guide";

    public static final String XUEXI_CATEGORY = "com.alibaba.android.category.XUEXI";

    static{
        // whiteLinkList is non-final and mutable, and ArrayList does no locking of its own. This
        // static block runs once, at class initialization, after the field initializers above it,
        // because static initializers run in source order. whiteLinkList must stay declared above
        // the block; otherwise this simple-name use would be an illegal forward reference and fail
        // to compile.
        whiteLinkList.add("corp-alpha.example");
        whiteLinkList.add("corp-alpha-group.example");
    }
    /**
     * These trace tags are non-final static Strings read at run time and open to reassignment.
     * TRACE_TAG_VOICE_PLAY above is final and inlined into its callers, so the two groups behave
     * differently when their text is edited.
     */
    public static String TRACE_TAG_GET_MESSAGE_NOTICATION  = "t_msg_add_noti";
    public static String TRACE_TAG_GET_MESSAGE_ADAPTER  = "t_msg_add_adapter";
    public static String TRACE_TAG_GET_CONVERSATION_ADAPTER  = "t_conv_add_adapter";
    public static String TRACE_TAG_COMPRESS_BM  = "t_cmp_bm";
    public static String TRACE_TAG_LOAD_CONVERSATION  = "t_load_conv";
    public static String TRACE_TAG_MESSAGE_SEND  = "t_msg_send" ;
    public static String TRACE_TAG_BURN_CONVERSATION  = "t_burn_conv";

    /**
     * Seven categories. The name prefix of each NAME_SCHEME constant below matches one of them,
     * but no field or method links the two enums, so adding a category means adding matching
     * NAME_SCHEME entries by hand.
     */
    public enum NAME_SCHEME_CATEGORY{
        CHAT,
        SESSION,
        MEMBER,
        AT_LIST,
        SYSTEM_MSG,
        AT_CONTENT,
        NOTIFICATION
    }
    /**
     * 22 constants: CHAT has four variants including CHAT_SINGLE, and each of the other six
     * categories has three group variants (NORMAL, ENTERPRISE, ENTERPRISE_ONLY_REAL_NAME).
     * Ordinals follow declaration order, so inserting or moving an entry changes ordinal() for
     * every constant after it and breaks any ordinal stored earlier.
     */
    public enum NAME_SCHEME{
        CHAT_SINGLE,
        CHAT_GROUP_NORMAL,
        CHAT_GROUP_ENTERPRISE,
        CHAT_GROUP_ENTERPRISE_ONLY_REAL_NAME,//third party oid
        SESSION_GROUP_NORMAL,
        SESSION_GROUP_ENTERPRISE,
        SESSION_GROUP_ENTERPRISE_ONLY_REAL_NAME,//third party oid
        MEMBER_GROUP_NORMAL,
        MEMBER_GROUP_ENTERPRISE,
        MEMBER_GROUP_ENTERPRISE_ONLY_REAL_NAME,//third party oid
        AT_LIST_GROUP_NORMAL,
        AT_LIST_GROUP_ENTERPRISE,
        AT_LIST_GROUP_ENTERPRISE_ONLY_REAL_NAME,//third party oid
        SYSTEM_MSG_GROUP_NORMAL,
        SYSTEM_MSG_GROUP_ENTERPRISE,
        SYSTEM_MSG_GROUP_ENTERPRISE_ONLY_REAL_NAME,//third party oid
        AT_CONTENT_GROUP_NORMAL,
        AT_CONTENT_GROUP_ENTERPRISE,
        AT_CONTENT_GROUP_ENTERPRISE_ONLY_REAL_NAME,
        NOTIFICATION_GROUP_NORMAL,
        NOTIFICATION_GROUP_ENTERPRISE,
        NOTIFICATION_GROUP_ENTERPRISE_ONLY_REAL_NAME
    }

    /**
     * Two modes with no stored number of their own. name() and valueOf round-trip them, and
     * valueOf throws IllegalArgumentException for any text other than SHOW or INPUT.
     */
    public enum DING_TASK_HEADER_MODE{
        SHOW,
        INPUT
    }

    /**
     * Holds 1, a different number from MSG_CONTENT_TYPE_ANNOUNCE (700) further down, so the two
     * cannot stand in for each other in a comparison.
     */
    public static final int ANNOUNCE_CONTENT_TYPE = 1;

    /**
     * Like DING_TASK_HEADER_MODE, a plain two-value enum; ordinal() gives FILTER 0 and SHOW_MORE 1
     * only for as long as this order is kept.
     */
    public enum DING_TASK_LIST_MODE{
        FILTER,
        SHOW_MORE
    }

    /**
     * Maps four remind kinds to the ints 0 to 3 and back through value, not ordinal(), though the
     * two coincide here. fromValue(getValue()) returns the same constant for all four:
     * fromValue(0) gives CALL, fromValue(1) SMS, fromValue(2) APP, fromValue(3) NO_REMIND. Worked
     * out of range, fromValue(-1) and fromValue(7) both give APP.
     */
    public enum DING_REMIND_TYPE_ENUM {
        CALL(0),
        SMS(1),
        APP(2),
        NO_REMIND(3);

        /**
         * Set only by the constructor and returned by getValue; no code in this enum changes it
         * afterwards.
         */
        private int value;

        DING_REMIND_TYPE_ENUM(int value) {
            this.value = value;
        }

        // unknown values fall back to APP
        public static DING_REMIND_TYPE_ENUM fromValue(int value) {
            // There is no case 2: APP's own value reaches APP through the default branch, together
            // with every unlisted number.
            switch (value) {
                case 0:
                    return CALL;
                case 1:
                    return SMS;
                case 3:
                    return NO_REMIND;
                default:
                    return APP;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two states stored as 1 and 300. fromValue tests only for 1, so it returns DEFAULT for 300
     * and for any other number, such as 0 or 100, and fromValue(getValue()) keeps both constants.
     */
    public enum TEL_SOUND_TYPE {
        NONE(1),
        DEFAULT(300);

        private int value;

        TEL_SOUND_TYPE(int value) {
            this.value = value;
        }

        /**
         * A single equality test; negative numbers and zero land on DEFAULT like any other value
         * that is not 1.
         */
        public static TEL_SOUND_TYPE fromValue(int value) {
            return value == 1 ? NONE : DEFAULT;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Same shape as TEL_SOUND_TYPE, with DEFAULT at 200. Since fromValue maps every number except
     * 1 to DEFAULT, a 300 from TEL_SOUND_TYPE read through this enum also yields DEFAULT.
     */
    public enum DING_SOUND_TYPE {
        NONE(1),
        DEFAULT(200);

        private int value;

        DING_SOUND_TYPE(int value) {
            this.value = value;
        }

        public static DING_SOUND_TYPE fromValue(int value) {
            return value == 1 ? NONE : DEFAULT;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * DEFAULT here is 100. The three sound enums share NONE = 1 and differ only in DEFAULT (100,
     * 200, 300), so getValue shows which enum produced a default number, while each fromValue
     * accepts all three.
     */
    public enum CHAT_SOUND_TYPE {
        NONE(1),
        DEFAULT(100);

        private int value;

        CHAT_SOUND_TYPE(int value) {
            this.value = value;
        }

        public static CHAT_SOUND_TYPE fromValue(int value) {
            return value == 1 ? NONE : DEFAULT;
        }

        public int getValue() {
            return value;
        }
    }

    public static final String CONVERSATION_EXT_IMP_TXT= "imp_txt";

    public static final String CONVERSATION_EXT_KEY_CREATE_TIME = "messageCreateTime";

    public static final String CONVERSATION_EXT_KEY_PUB_ACCOUNT_MENU = "pubAccountMenu";

    /**
     * Menu type codes 1 to 3; none is 0, so a zero read from absent data falls outside all three.
     */
    public static final int PUBLIC_ACCOUNT_MENU_TYPE_MENU= 1;

    public static final int PUBLIC_ACCOUNT_MENU_TYPE_SEND_MSG=2;

    public static final int PUBLIC_ACCOUNT_MENU_TYPE_NAV_WEB=3;

    public static final String CONVERSATION_EXT_KEY_PUB_ACCOUNT_MENU_VALID_TIME = "pubAccountMenuValidTime";

    public static final String CONVERSATION_EXT_KEY_PUB_ACCOUNT_MENU_TIME_STAMP = "pubAccountMenuTimeStamp";

    public static final String CONVERSATION_EXT_KEY_PUB_ACCOUNT_MENU_VERSION = "pubAccountMenuVersion";

    /**
     * The three ANCHOR_TYPE strings that follow ("at", "announce", "special") are distinct and
     * lower case, and equality checks on them are case-sensitive.
     */
    public static final String CONVERSATION_EXT_KEY_ANCHOR_TYPE = "anchorType";
    public static final String CONVERSATION_EXT_KEY_ANCHOR_TYPE_AT = "at";
    public static final String CONVERSATION_EXT_KEY_ANCHOR_TYPE_ANNOUNCE = "announce";
    public static final String CONVERSATION_EXT_KEY_ANCHOR_TYPE_SPECIAL = "special";
    public static final String CONVERSATION_EXT_KEY_ANCHOR_ID = "anchorMessageId";
    public static final String CONVERSATION_EXT_KEY_ANNOUNCE_UNREAD = "announceUnread";
    public static final String CONVERSATION_EXT_KEY_ANNOUNCE_UNREAD_CREATE_TIME = "announceUnreadCreateTime";


    public static final String FROM_IM_CHAT = "from_im_chat";

    public static final String CHAT_ITEM_TIME_TAG = "chatting_time_tv_parent";

    public static final int CONVERSATION_MAX_AVATAR_SHOWS = 7;

    public static final int CONVERSATION_GROUP_LEVEL_NORMAL = 0;

    public static final int CONVERSATION_GROUP_LEVEL_BIG = 1;

    public static final String INTENT_EXTRA_SHARE_TYPE = "extra_share_type";

    public static final String INTENT_DING_POST_STATUS = "ding_post_status";

    /**
     * Codes 0, 1, 2, 3, 5 and 10, with gaps at 4 and 6 to 9. NAME_CARD_TYPE_NORMAL (0) and
     * NAME_CARD_TYPE_ROBOT (5) below reuse the numbers of USER_TYPE_NORMAL and USER_TYPE_IM_ROBOT,
     * so those two pairs agree numerically.
     */
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_ROBOT = 1;
    public static final int USER_TYPE_PUBLIC = 2;
    public static final int USER_TYPE_OA = 3;
    public static final int USER_TYPE_IM_ROBOT = 5;
    public static final int USER_TYPE_SHOPPING_VIP = 10;

    public static final int NAME_CARD_TYPE_NORMAL = 0;
    public static final int NAME_CARD_TYPE_ROBOT = 5;



    /* { msg content type  */
    public static final int MSG_CONTENT_TYPE_CUSTOM_CARD = 101;
    /**
     * All content-type codes in this block are distinct: 101, 201, 300, 301, 400, 500 to 504, 600,
     * 700 and 800. They are declared out of numeric order (300 after 600, 501 after 504), so scan
     * the whole block before picking a new number.
     */
    public static final int MSG_CONTENT_TYPE_CARD = 201;
    public static final int MSG_CONTENT_TYPE_OA = 301;
    public static final int MSG_CONTENT_TYPE_MAIL = 400;
    public static final int MSG_CONTENT_TYPE_SPACE_FILE = 500;

    public static final int MSG_CONTENT_TYPE_ENCRYPTED_SPACE_FILE  = 502;

    public static final int MSG_CONTENT_TYPE_SPACE_FOLDER  = 503;
    public static final int MSG_CONTENT_TYPE_SPACE_LINK  = 504;


    /**
     * Declared after 502 to 504 although it holds 501, which completes the run 500 to 504; the
     * declaration order has no effect on the values.
     */
    public static final int MSG_CONTENT_TYPE_PERSONAL_SPACE_FILE  = 501;

    public static final int MSG_CONTENT_TYPE_NAMECARD = 600;
    public static final int MSG_CONTENT_TYPE_OA_OLD = 300;
    public static final int MSG_CONTENT_TYPE_CRM_LINK = 800;

    public static final int MSG_CONTENT_TYPE_ANNOUNCE = 700;

    /* }  */

    public static final int MESSAGE_TEMPLETE_NAMECARD = 2;
    /**
     * Template numbers 2 to 4 are a separate group from the content-type codes above.
     * MESSAGE_TEMPLETE_NAMECARD (2) and MSG_CONTENT_TYPE_NAMECARD (600) are different numbers, so
     * the two groups cannot be mixed in one comparison.
     */
    public static final int MESSAGE_TEMPLETE_NAMECARD_GROUP = 3;

    public static final int MESSAGE_TEMPLETE_MAIL = 4;



    // weekday names indexed from Sunday, as java.util.Calendar orders weekdays
    public static final int[] WEEK_DAY_STR_RES_ID = {
            R.string.and_calendar_sunday,
            R.string.and_calendar_monday,
            R.string.and_calendar_tuesday,
            R.string.and_calendar_wednesday,
            R.string.and_calendar_thursday,
            R.string.and_calendar_friday,
            R.string.and_calendar_saturday,
    };


    /**
     * Built with an anonymous HashMap subclass whose instance initializer runs the put calls once,
     * when this static field is initialized. Keys are lower-case extensions without a dot, and
     * lookup is case-sensitive: get("pdf") returns the PDF type, while get("PDF"), get(".pdf") or
     * any unlisted extension returns null. The reference is final, but the map is not read-only,
     * so a put anywhere changes it for the whole process.
     */
    public static final HashMap<String, String> sMIMEMap = new HashMap<String, String>() {
        {
            put("doc", "application/msword");
            put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            put("xls", "application/vnd.ms-excel");
            put("xlsx",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            put("ppt", "application/vnd.ms-powerpoint");
            put("pptx",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            put("pdf", "application/pdf");
            put("rar", "application/x-rar-compressed");
            put("txt", "text/plain");
            put("zip", "application/zip");
        }
    };

    /**
     * Boxed Integers 1 to 3, inside the Integer.valueOf cache. Compare them with equals or
     * intValue, since == between two Integer objects compares identity.
     */
    public static final Integer OPT_ADD = 1;
    public static final Integer OPT_DELETE = 2;
    public static final Integer OPT_MODIFY = 3;


    /**
     * The only action here with an "android.intent" prefix. Matching is still an exact string
     * comparison, so a receiver must register this same text.
     */
    public static final String DING_SHARE_SDK_ACTION = "android.intent.ding.action.SEND_DING";
}
