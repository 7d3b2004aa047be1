/*
 * Gathers the shared values of the space feature as static fields: action strings, page addresses,
 * extra and preference keys, error code and message pairs, integer codes for modes, roles, tabs
 * and conflict handling, and image size settings. The class holds no logic and no instance state,
 * and other code reads the fields by name. Most fields are final primitives or Strings, so they
 * are compile-time constants: the compiler copies their values into each class that uses them, and
 * a changed value only reaches a caller after that caller is recompiled.
 */
package com.alibaba.dingtalk.cspace.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No constructor is declared, so the default public one lets the class be instantiated, but every
 * member is static and an instance carries nothing.
 */
public class SpaceConstants {
    /**
     * Action identifiers are matched by their exact text, so each must stay unique; all values in
     * this class differ, and changing one means a match made against the old text no longer
     * succeeds.
     */
    public static final String ACTION_ACL_MEMBER_COUNT_CHANGE = "action_acl_member_change";
    public static final String ACTION_ADS_NEW = "com.alibaba.dingtalk.space.ads.new";
    public static final String ACTION_ALIMEIL_SDK_RELOGIN = "com.alibaba.alimei_sdk.RELOGIN_ACTION";
    public static final String ACTION_CHOOSE_SPACE_FILE = "com.alibaba.ligthapp.choose.space";
    public static final String ACTION_COOPERATION_FOLDER_DELETE = "com.alibaba.dingtalk.space.cooperation.folder.delete";
    public static final String ACTION_COOPERATION_FOLDER_QUIT = "com.alibaba.dingtalk.space.cooperation.folder.quit";
    public static final String ACTION_COOPERATION_NEW = "com.alibaba.dingtalk.space.cooperation.folder.new";
    public static final String ACTION_COOPERATION_RENAME = "com.alibaba.dingtalk.space.cooperation.folder.rename";
    public static final String ACTION_CREATE_FILE = "com.alibaba.dingtalk.space.file.create";
    public static final String ACTION_DENTRY_RENAME = "com.alibaba.dingtalk.space.rename";
    public static final String ACTION_LINK_SETTING = "com.alibaba.dingtalk.space.link_setting";
    public static final String ACTION_READ_ONLY_CHANGE = "com.alibaba.dingtalk.space.read.only.change";
    public static final String ACTION_RELEASE_EDIT_LOCK = "com.alibaba.dingtalk.space.file.lock.release";
    public static final String ACTION_SHARE_CREATE = "com.alibaba.dingtalk.space.share.create";
    public static final String ACTION_SHARE_DELETE = "com.alibaba.dingtalk.space.share.delete";
    public static final String ACTION_SHARE_UPDATE_TITLE = "com.alibaba.dingtalk.space.share.updatetitle";
    public static final String ACTION_SPACE_CHOOSER_SAVE = "space_action_choose_save";
    public static final String ACTION_UPDATE_DATA = "com.alibaba.dingtalk.space.update_data";
    /**
     * This address ends with the same text as GROUP_CHAT_MEMBER_PATH, and
     * ACTIVITY_SCHEME_MSG_FORWARD ends with IM_FORWARD_PATH; each pair is two separate literals,
     * so editing one side does not update the other.
     */
    public static final String ACTIVITY_SCHEME_GROUP_CHAT_MEMBERS = "https://qr.dingtalk.com/group_chat_member.html";
    public static final String ACTIVITY_SCHEME_MSG_FORWARD = "https://qr.dingtalk.com/im/forward.html";
    /**
     * Held as the four-character string "0000", so it is compared with equals against a string
     * code; parsing it as a number would give 0 and lose the width.
     */
    public static final String ALIMEI_SDK_INIT_PROCESSING_CODE = "0000";
    /**
     * Conflict codes run 0 to 4 with each value used once; RENAME is 0, which is also the value of
     * an int field left unset, so a missing choice reads as rename.
     */
    public static final int ADD_DENTRY_CONFLICT_TYPE_OVERRIDE = 1;
    public static final int ADD_DENTRY_CONFLICT_TYPE_RENAME = 0;
    public static final int ADD_DENTRY_CONFLICT_TYPE_RETURN_EXISTED = 2;
    public static final int ADD_DENTRY_CONFLICT_TYPE_NOT_ALLOW = 3;
    public static final int ADD_DENTRY_CONFLICT_TYPE_OVERRIDE_NEW = 4;
    /**
     * Starts with '&', so it only joins correctly onto a URL that already has a query part after
     * '?', and whatever follows '=' is inserted as given; ISV_TYPE_APPEND, MAIL_TYPE_APPEND and
     * TFS_TYPE_APPEND have the same form.
     */
    public static final String APPEND_FILE_NAME = "&filename=";
    public static final long AT_ALL_UID = 10;
    /**
     * Big pictures are bounded by a 790 by 790 square at quality 90, while BIG_PIC_MAX_HEIGHT
     * allows 4096, just over five times that side; the small set further down uses 256 by 256 at
     * quality 60.
     */
    public static final int BIG_PIC_HEIGHT = 790;
    public static final int BIG_PIC_WIDTH = 790;
    public static final int BIG_PIC_QUALITY = 90;
    public static final int BIG_PIC_MAX_HEIGHT = 4096;
    /**
     * These values do not echo the constant names: COMMENT_PARAM_OBJECT_NAME is plain "name" and
     * COMMENT_PARAM_OBJECT_ORG_ID is "orgId", so parameters are built through these fields, not
     * from the names.
     */
    public static final String COMMENT_PARAM_OBJECT_CONTAINER = "objectContainer";
    public static final String COMMENT_PARAM_OBJECT_ID = "objectId";
    public static final String COMMENT_PARAM_OBJECT_NAME = "name";
    public static final String COMMENT_PARAM_OBJECT_ORG_ID = "orgId";
    public static final String COMMENT_PARAM_OBJECT_TYPE = "objectType";
    public static final String COMMENT_URL = "https://qr.dingtalk.com/action/messagejump";
    public static final String CONFIG_SWITCH_TEAM_ALBUM = "cspace_team_album_enable_android";
    /**
     * Conversation types 0, 1 and 2 are distinct; NORMAL is 0, the int default, so an unset type
     * reads as normal.
     */
    public static final int CONVERSATION_TYPE_HIDE = 1;
    public static final int CONVERSATION_TYPE_NORMAL = 0;
    public static final int CONVERSATION_TYPE_SPACE = 2;
    public static final String COOPERATION_FOLDER_XUEXI_PROTOCOL = "https://h5.alrebex.cn/page/shared_files_agreement.html";
    /**
     * Error codes are Strings, not numbers, so they are compared with equals. Each *_ERROR_CODE in
     * this class has a matching *_ERROR_STR message: 2012 data, 2016 duplicate, 2018 login, 2020
     * access, 2021 network, 20170720 param and 1988 server.
     */
    public static final String DATA_ERROR_CODE = "2012";
    public static final String DATA_ERROR_STR = "data error";
    public static final String DOWNLOAD_LIMIT_PIC_SIZE_TAG = "download_limit_pic_size";
    public static final String DUPLICATE_ERROR_CODE = "2016";
    public static final String DUPLICATE_ERROR_STR = "duplicate click";
    /**
     * Unlike the pairs around them, ERROR_INNER, ERROR_NO_RESULT_CODE and ERROR_RESULT_INVALID
     * have no message string in this class.
     */
    public static final String ERROR_INNER = "600";
    public static final String ERROR_NO_RESULT_CODE = "500";
    public static final String ERROR_RESULT_INVALID = "20180103";
    /**
     * The extension has no leading dot, so a file name needs one added: "photo" + "." +
     * EXTENSION_WEBP gives "photo.webp".
     */
    public static final String EXTENSION_WEBP = "webp";
    public static final String FILE_DYNAMIC_KEY_CO_FOLDER_COV_ID = "coFolder_covId";
    public static final String FILE_DYNAMIC_KEY_CO_FOLDER_COV_NAME = "coFolder_covName";
    public static final String FILE_DYNAMIC_TEXT = "text";
    public static final String FILE_DYNAMIC_TYPE_KEY = "dingpan_message_tag";
    /**
     * A String "2", not an int, so a type held as a number must be converted before it can equal
     * this value.
     */
    public static final String FILE_DYNAMIC_TYPE_VALUE_CO = "2";
    public static final String FILE_DYNAMIC_UNREAD_COUNT = "unReadCount";
    public static final int FILE_FEATURE_FLAG_ALBUM = 1;
    public static final String GROUP_CHAT_MEMBER_PATH = "/group_chat_member.html";
    /**
     * The standard HTTP request header name for sending cookies; HTTP header names are
     * case-insensitive.
     */
    public static final String HTTP_COOKIE = "Cookie";
    public static final String IM_FORWARD_PATH = "/im/forward.html";
    /**
     * Keys must differ from one another, since storing two values under one key keeps only the
     * last; all key values in this class differ. Several do not echo their constant names, for
     * example INTENT_KEY_FILE_SIZE is "dentry_size" and INTENT_KEY_FOLDER_ID is
     * "space_category_current_folderId", so entries are written and read only through these
     * fields.
     */
    public static final String INTENT_KEY_ACL_ADD_MEMBERS_TYPES = "intent_key_acl_add_member_types";
    public static final String INTENT_KEY_ACL_TYPE = "intent_key_acl_type";
    public static final String INTENT_KEY_ACL_MEMBERS_COUNT = "intent_key_acl_members_count";
    public static final String INTENT_KEY_COMMENT_COUNT = "key_dentry_comment_count";
    public static final String INTENT_KEY_FILE_ICON = "file_icon";
    public static final String INTENT_KEY_FILE_NAME = "file_name";
    public static final String INTENT_KEY_LAST_MSG_TIP = "last_msg_tip";
    public static final String INTENT_KEY_NEED_DENTRY_INFO = "key_need_dentry_info";
    /**
     * Belongs with the MODE_* codes further down: together they run 1 to 7 with each number used
     * once and none at 0, so a mode left at the int default matches no mode.
     */
    public static final int MODE_CHOOSER_REPATH = 4;
    public static final String INTENT_KEY_ACL_MEMBER_CAN_EDIT = "intent_key_acl_member_can_edit";
    public static final String INTENT_KEY_ARGS = "intent_key_args";
    public static final String INTENT_KEY_AT_SEED = "intent_key_at_seed";
    public static final String INTENT_KEY_AUTH_FLAG = "intent_key_auth_flag";
    public static final String INTENT_KEY_BATCH_SAVE_FILE_LIST = "batch_save_file_list";
    public static final String INTENT_KEY_CATEGORY_CURRENT_SPACE = "space_category_current_space";
    public static final String INTENT_KEY_CATEGORY_FROM = "space_category_from";
    public static final String INTENT_KEY_CATEGORY_TYPE = "space_category_type";
    public static final String INTENT_KEY_CONV_ID = "conv_id";
    public static final String INTENT_KEY_CONV_NAME = "conv_name";
    public static final String INTENT_KEY_CO_FOLDER_CONV_ID = "key_co_folder_conv_id";
    public static final String INTENT_KEY_DENTRY_LAST_COMMENT_ID = "key_dentry_last_comment_id";
    public static final String INTENT_KEY_DENTRY_MODEL = "dentry_model";
    public static final String INTENT_KEY_FILE_EXTENSION = "space_file_extension";
    public static final String INTENT_KEY_FILE_SIZE = "dentry_size";
    public static final String INTENT_KEY_FOLDER_ID = "space_category_current_folderId";
    public static final String INTENT_KEY_FROM_CONVERSATION = "from_conversation";
    /**
     * The stored text differs from the constant name, as with "space_from_falg" here and
     * "intent_key_from_compse" below; entries are found only by this exact text, so changing it
     * would miss entries saved under the old key.
     */
    public static final String INTENT_KEY_FROM_FLAG = "space_from_falg";
    public static final String INTENT_KEY_FROM_MAIL_COMPOSE = "intent_key_from_compse";
    public static final String INTENT_KEY_IS_ORG_ADMIN = "space_is_org_admin";
    public static final String INTENT_KEY_IS_PUBLIC = "is_public";
    public static final String INTENT_KEY_IS_ROOT_PATH = "is_root_path";
    public static final String INTENT_KEY_IS_SPACE_ADMIN = "is_space_admin";
    public static final String INTENT_KEY_LINK_SHARE_ACL = "intent_key_link_share_acl";
    public static final String INTENT_KEY_LINK_SHARE_DATA = "link_share_data";
    public static final String INTENT_KEY_LINK_SHARE_MODEL = "intent_key_link_share_model";
    public static final String INTENT_KEY_LINK_SHARE_URL = "space_link_share_url";
    public static final String INTENT_KEY_LOCAL_PATH = "local_path";
    public static final String INTENT_KEY_MSG_FORWARD_ACTIVITY_MENU_SEED = "intent_key_menu_seed";
    public static final String INTENT_KEY_OBJECT_CONTAINER_ID = "object_container_id";
    public static final String INTENT_KEY_OBJECT_ID = "object_id";
    public static final String INTENT_KEY_OBJECT_NAME = "object_name";
    public static final String INTENT_KEY_OBJECT_TYPE = "object_type";
    public static final String INTENT_KEY_ONLINE_EDIT_FILE_TYPE = "intent_key_online_file_type";
    public static final String INTENT_KEY_ONLINE_EDIT_IDENTIFIER = "intent_key_online_edit_identifier";
    public static final String INTENT_KEY_ORG_ID = "space_org_id";
    public static final String INTENT_KEY_ORG_NAME = "space_org_name";
    public static final String INTENT_KEY_ORG_SHARE_VISIBLE = "space_org_share_visible";
    public static final String INTENT_KEY_PREVIEW_MENU_MODE = "preview_menu_mode";
    public static final String INTENT_KEY_PUBLIC_SPACE_ID = "public_space_id";
    public static final String INTENT_KEY_RECENT_OPERATION_MODEL = "space_recent_model";
    public static final String INTENT_KEY_REPATH_LIST = "repath_list";
    public static final String INTENT_KEY_SCOPE = "intent_key_scope";
    public static final String INTENT_KEY_SEARCH_TYPE = "space_search_type";
    public static final String INTENT_KEY_SEND_PARAM = "intent_key_send_param";
    public static final String INTENT_KEY_SHARE_NEW_CONVERSATION_ID = "intent_key_share_new_conversation_id";
    public static final String INTENT_KEY_SHOW_AUTO_PREVIEW = "is_auto_preview";
    public static final String INTENT_KEY_SHOW_MAIL_MENU = "show_mail_menu";
    public static final String INTENT_KEY_SHOW_ORG_MEMBER = "intent_key_show_org_member";
    public static final String INTENT_KEY_SHOW_PERMISSION_SETTING = "show_permission_setting";
    public static final String INTENT_KEY_SHOW_PIC_DIALOG = "show_dialog";
    public static final String INTENT_KEY_SHOW_SAFE_MODE = "intent_key_show_safe_mode";
    public static final String INTENT_KEY_SHOW_SHARE_LINK = "intent_key_show_share_link";
    public static final String INTENT_KEY_SHOW_SPACE_MENU = "show_space_menu";
    public static final String INTENT_KEY_SPACE_CAPACITY_USED = "space_capacity_used";
    public static final String INTENT_KEY_SPACE_FOLDER_TYPE = "space_folder_type_key";
    public static final String INTENT_KEY_SPACE_ID = "space_id";
    public static final String INTENT_KEY_SPACE_ID_2_COPY = "space_id_2_copy";
    public static final String INTENT_KEY_SPACE_IS_COPY = "space_is_copy";
    public static final String INTENT_KEY_SPACE_MEMBERS_MODEL = "space_member_models";
    public static final String INTENT_KEY_SPACE_MODE = "space_mode";
    public static final String INTENT_KEY_SPACE_MODIFIED_TIME = "space_folder_modified_time";
    public static final String INTENT_KEY_SPACE_PATH = "space_path";
    public static final String INTENT_KEY_SPACE_SELECT_MAX = "space_select_max";
    public static final String INTENT_KEY_SPACE_SEND_ACTION = "space_send_action";
    public static final String INTENT_KEY_SPACE_SHARE_MEMBER_IDS = "space_share_member_ids";
    public static final String INTENT_KEY_SPACE_SHARE_NAME = "space_share_name";
    public static final String INTENT_KEY_SPACE_SHARE_ROLE = "space_share_role";
    public static final String INTENT_KEY_SPACE_SHOW_TAB_INDEX = "space_show_tab_index";
    public static final String INTENT_KEY_SPACE_TYPE = "space_type";
    public static final String INTENT_KEY_TAB_SHOW_RECENT = "space_tab_show_recent";
    public static final String ISV_TYPE_APPEND = "&from=isv";
    /**
     * Short key texts such as this and KEY_MODIFIED_TIME do not spell out the constant names, so
     * reads and writes go through the fields.
     */
    public static final String KEY_CONVERSATION_CAPACITY = "S_U_Q";
    public static final String KEY_CONVERSATION_HIDE_SPACE_ID = "convSpaceHidden";
    public static final String KEY_CONVERSATION_NORMAL_SPACE_ID = "convSpaceNormal";
    public static final String KEY_CONVERSATION_SPACE_ID = "cSpaceId";
    public static final String KEY_MODIFIED_TIME = "S_M_T";
    public static final String KEY_NORMAL_CONVERSATION_SPACE_ID = "newCSpaceIdIM";
    public static final String KEY_STATISTIC_USER = "space_statistic_user";
    public static final String MAIL_TYPE_APPEND = "&from=mail";
    /**
     * Equals 1024 × 1024 = 2^20. An int product with it overflows once the other factor reaches
     * 2048, since 2048 × 1048576 = 2147483648 is one above Integer.MAX_VALUE; a long product
     * avoids that.
     */
    public static final int MAX_LIMIT_PIC_SIZE_M = 1048576;
    /**
     * Member roles use 1 to 3, each once.
     */
    public static final int MEMBER_ADMIN = 1;
    public static final int MEMBER_BROSWER = 3;
    public static final int MEMBER_UPLOADER = 2;
    public static final long MICRO_APP_PRINT_ID = -43;
    public static final long MICRO_APP_PRINT_ID_PRE = -44;
    public static final int MODE_BROWSE = 1;
    public static final int MODE_CHOOSER_SAVE = 5;
    public static final int MODE_CHOOSE_DIR = 7;
    public static final int MODE_EDIT = 2;
    public static final int MODE_RESTRICTED = 6;
    public static final int MODE_SEND = 3;
    public static final String NAV_LOGIN_ERROR_CODE = "2018";
    public static final String NAV_LOGIN_ERROR_STR = "need login first";
    public static final String NETWORK_ERROR_CODE = "2021";
    public static final String NETWORK_ERROR_STR = "network error";
    public static final String NOT_IN_ORG_ERROR_CODE = "2020";
    public static final String NOT_IN_ORG_ERROR_STR = "access denied";
    /**
     * Online edit file types are Strings "0" to "2" and "100", "101"; they are compared with
     * equals, not as numbers.
     */
    public static final String ONLINE_EDIT_FILE_TYPE_ADOC = "100";
    public static final String ONLINE_EDIT_FILE_TYPE_AXLS = "101";
    public static final String ONLINE_EDIT_FILE_TYPE_DOCX = "0";
    public static final String ONLINE_EDIT_FILE_TYPE_PPTX = "2";
    public static final String ONLINE_EDIT_FILE_TYPE_XLSX = "1";
    public static final String PARAM_ERROR_CODE = "20170720";
    public static final String PARAM_ERROR_STR = "param error";
    /**
     * Mode and scope both use only 0 and 1, so a value alone does not say which setting it belongs
     * to; 0 is browser mode and org scope, the int default.
     */
    public static final int PERMISSION_SETTING_MODE_BROWSER = 0;
    public static final int PERMISSION_SETTING_MODE_EDIT = 1;
    public static final int PERMISSION_SETTING_SCOPE_ALL = 1;
    public static final int PERMISSION_SETTING_SCOPE_ORG = 0;
    /**
     * Preference keys share one store, so each must be unique; all values here differ.
     */
    public static final String PREFERENCE_SORT_TYPE = "pref_space_sort_type";
    public static final String PREF_KEY_ADS_NEW_SHOW = "pref_key_ads_new_show";
    public static final String PREF_KEY_COOPERATION_INVITE_NEW_SHOW = "pref_cooperation_invite_new_show";
    public static final String PREF_KEY_COOPERATION_SPACE_IDS_INVITED = "pref_cooperation_space_ids_invite";
    public static final String PREF_KEY_DEFAULT_ORG = "pref_space_default_org";
    public static final String PREF_KEY_FAVORITE_SAFE_CLEAR = "pref_favorite_safe_clear";
    public static final String PREF_KEY_RECENT_UNREAD_COUNT = "pref_recent_unread_count";
    public static final String PREF_KEY_RECOMMEND_RESOURCE_LAST_MODIFY = "pref_key_recommend_resource_last_modify";
    public static final String PREF_KEY_SPACE_ACL_SETTING_NEW = "pref_key_space_acl_setting_new";
    public static final String PREF_KEY_SPACE_NEW_FEATURE = "pref_space_new_feature";
    public static final String PREF_KEY_SPACE_ONLINE_EDIT_NEW = "pref_key_space_online_edit";
    public static final String PREF_KEY_SPACE_ONLINE_EDIT_SEND_TASK_NEW = "pref_key_space_online_edit_send_task_new";
    public static final String PREF_KEY_SPACE_PRESON_AD = "pref_key_space_person_ad";
    /**
     * The trailing underscore lets a suffix be joined straight on, so prefix + "42" gives
     * "pref_key_space_red_dot_of_org_space_42"; the public area key below has the same shape.
     */
    public static final String PREF_KEY_SPACE_RED_DOT_OF_ORG_SPACE = "pref_key_space_red_dot_of_org_space_";
    public static final String PREF_KEY_SPACE_RED_DOT_OF_PUBLIC_AREA = "pref_key_space_red_dot_of_public_area_";
    public static final String PREF_KEY_TEAM_ALBUM_SHOW_GUIDE = "pref_key_team_album_show_guide";
    public static final String PREVIEW_FILE_TYPE_AUDIO = "audio";
    public static final String PREVIEW_FILE_TYPE_COMMON = "file";
    public static final String PREVIEW_FILE_TYPE_VIDEO = "video";
    public static final int RECENT_SPACE_PRELOAD_FILE_SIZE = 3;
    public static final int RECENT_SPACE_PRELOAD_IMAGE_SIZE = 8;
    /**
     * The root folder id is the string "0" while ROOT_PATH is "/", so an id check and a path check
     * need different constants, both compared with equals.
     */
    public static final String ROOT_FOLDER_ID = "0";
    public static final String ROOT_PATH = "/";
    public static final String SERVER_ERROR_CODE = "1988";
    public static final String SERVER_ERROR_STR = "server error";
    public static final int SHARE_FOLDER_ALL_MEMBERS_COUNT_MAX = 1000;
    public static final String SHARE_FOLDER_FLAG = "x-co-folder";
    /**
     * Declared as CharSequence rather than String, so it is not a compile-time constant: it is
     * read at run time, cannot be a case label, needs toString() where a String is required, and
     * is compared to a String with contentEquals.
     */
    public static final CharSequence SHARE_FOLDER_GUIDE_CONVERSATION_ID = "default_folder";
    public static final String SPACE_COOPERATION_FOLDER_CID = "cooperation_folder_cid";
    public static final String SPACE_COOPERATION_FOLDER_NAME = "cooperation_folder_name";
    /**
     * ADMIN, UPLOADER and BROWSER here are 101 to 103, each 100 above MEMBER_ADMIN,
     * MEMBER_UPLOADER and MEMBER_BROSWER, while CREATOR is 1, equal to MEMBER_ADMIN, so a bare int
     * does not show which set it came from.
     */
    public static final int SPACE_COOPERATION_FOLDER_ROLE_ADMIN = 101;
    public static final int SPACE_COOPERATION_FOLDER_ROLE_BROWSER = 103;
    public static final int SPACE_COOPERATION_FOLDER_ROLE_CREATOR = 1;
    public static final int SPACE_COOPERATION_FOLDER_ROLE_UPLOADER = 102;
    /**
     * These two lack final, so they are not compile-time constants: any code can reassign them,
     * readers see the current value at run time, and they cannot be switch case labels.
     */
    public static int SPACE_FROM_FLAG_NORMAL = 0;
    public static int SPACE_FROM_FLAG_OA = 1;
    public static final long SPACE_CONVERSATION_ID = 21000;
    /**
     * Space modes run 1 to 3 and page tags 1 to 2; neither set uses 0.
     */
    public static final int SPACE_MODE_CHAT = 2;
    public static final int SPACE_MODE_SPACE = 1;
    public static final int SPACE_MODE_WEB_CHAT = 3;
    public static final String SPACE_NEW_TO_ADS_INTRO_CARD = "space_new_to_ads_intro_card";
    public static final int SPACE_PAGE_TAG_FILES_LIST = 2;
    public static final int SPACE_PAGE_TAG_PREVIEW = 1;
    public static final String SPACE_PREVIEW_TIP_PREF_KEY = "space_preview_tip_pref_key";
    public static final String SPACE_PRINT_TIP_PREF_KEY = "space_print_tip_pref_key";
    public static final String SPACE_REQUEST_ERROR_CODE_KEY = "space_request_error_code_key";
    public static final String SPACE_REQUEST_ERROR_MESSAGE_KEY = "space_request_error_message_key";
    /**
     * Ends with '=' and has no leading '&' or '?', so a caller supplies the separator before it
     * and the token value after it.
     */
    public static final String SPACE_TOKEN = "token=";
    public static final int SMALL_PIC_HEIGHT = 256;
    public static final int SMALL_PIC_WIDTH = 256;
    public static final int SMALL_PIC_QUALITY = 60;
    /**
     * Tabs run 0 to 2 with no gap, so they fit the zero-based positions of a three-entry list.
     */
    public static final int TAB_PERSONAL = 1;
    public static final int TAB_RECENT = 0;
    public static final int TAB_SHARE = 2;
    public static final String TEMPLATE_CREATED_KEY = "tmpl_c";
    /**
     * The flag value is the String "1", compared with equals rather than as a number or boolean.
     */
    public static final String TEMPLATE_CREATED_TRUE = "1";
    public static final String TFS_TYPE_APPEND = "&from=tfs";
    public static final String TRACE_MODULE_SPACE = "CSpace";
    /**
     * Folder type codes 100 and 200; TYPE_IMAGE below is a String and not part of this int set.
     */
    public static final int TYPE_FOLDER_COOPERATION = 100;
    public static final int TYPE_FOLDER_GROUP = 200;
    public static final String TYPE_IMAGE = "image";
    /**
     * This user id is a String while UID_OF_ONLINE_EDIT_LOCKER is a long, so comparing either with
     * an id of the other type needs String.valueOf or Long.parseLong first.
     */
    public static final String UID_OF_FILE_HELP = "4248001";
    public static final long UID_OF_ONLINE_EDIT_LOCKER = 11669249;
    public static final String UPLOAD_PIC_SIZE_LIMIT_TAG = "upload_pic_size_limit";
    /**
     * Boxed Integers rather than int, so they are not compile-time constants and cannot be case
     * labels; compare with equals or unbox. Boxing reuses cached instances for -128 to 127, which
     * covers 0, 1 and 2.
     */
    public static final Integer SPACE_STATISTIC_DOWNLOAD = 0;
    public static final Integer SPACE_STATISTIC_PREVIEW = 1;
    public static final Integer SPACE_STATISTIC_TRANSFER = 2;
    /**
     * HTTP is 0, so an int left at its default selects it.
     */
    public static final int NET_TYPE_HTTP = 0;
    public static final int NET_TYPE_LWP = 1;

    /**
     * Source retention makes the compiler drop this annotation, so it is absent from class files
     * and not visible to reflection; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CooperationRole {
    }
}
