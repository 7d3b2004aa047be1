/*
 * Collects the string keys under which gray-release feature switches, numeric limits and a few
 * preference entries are looked up. The class declares only static final String constants and has
 * no state or methods. Because these are compile-time constants, Java copies each value into every
 * class that uses it. Changing a value therefore reaches callers only once they are recompiled,
 * while renaming a constant leaves the looked-up key unchanged.
 */
package com.alibaba.android.dingtalk.userbase;

/**
 * 灰度功能配置的 key
 */
public class FunConfigConsts {

    public static final String FUN_CONFIG_NAMESPACE = "cs_gray_function";

    public static final String CONFIG_KEY_LWP_API_CHECK_SCHEME_ENABLE = "lwp_api_check_scheme";//检查 scheme 的合法性
    /**
     * Named PREF_KEY rather than CONFIG_KEY, this names a stored preference entry, per its
     * trailing comment, not a gray switch; its value starts with pref_key_ like the constant name.
     */
    public static final String PREF_KEY_ORG_CONFIG_DATA = "pref_key_org_config_data";// 当前企业配置
    public static final String CONFIG_KEY_SVG_GROUP = "upgrade_svg";
    public static final String CONFIG_KEY_URL_SCHEME_CHECK_ENABLE = "url_check_enable";
    public static final String CONFIG_KEY_URL_TRIM_ENABLE = "url_trim_enable";
    // URL二维码入群
    public static final String CONFIG_KEY_QR_DINGTALK_HOST_ENABLE_V451 = "qr_host_enable_v451";
    public static final String CONFIG_KEY_GET_CONFIG = "get_config";

    /**
     * From here the values follow no single pattern: some start with f_ and some do not. The
     * constant name need not match the value, e.g. CONFIG_UC_DISABLE_INIT_LOG holds
     * uc_init_log_disable, so search for uses by constant rather than by text.
     */
    public static final String CONFIG_IM_EMOTION_PATTERN_ENABLED = "f_im_emotion_pattern_enabled";
    public static final String CONFIG_IM_FIX_BAD_NETWORK_CREATE_GROUP_ENABLE = "f_im_fix_bad_net_create_group";// 弱网下建群问题修复
    public static final String CONFIG_IM_GIF_CAN_DOWNGRADE_TO_NORMAL = "f_im_gif_downgrade_to_normal";// gif 可降级为普通文件发送
    public static final String CONFIG_PHOTOKIT_LOAD_VIDEO_V2 = "f_pk_load_video_v2";
    public static final String CONFIG_H5_INJECT_JS = "inject_nuva_js";// 是否在h5中预注入nuva js
    public static final String CONFIG_SESSION_OPEN_AS_OLD = "session_open_as_old";// 是否按旧版方式打开会话
    public static final String CONFIG_CSPACE_SEND_OTHER_ORG_FILE_ENABLE = "f_cspace_send_other_org_file_enable";// cspace是否允许跨组织发送文件
    public static final String CONFIG_CUSTOM_CONTACT_CCP_FILTER_ENABLE = "customize_contact_ccp_filter_enable";
    public static final String CONFIG_KEY_WEBVIEW_SHOW_STABILITY = "webview_show_stability";
    public static final String CONFIG_WEB_VIEW_COMPAT = "f_web_view_compat_v2";
    public static final String CONFIG_KEY_INTIMACY_SEARCH_WEAK = "search_weak";
    public static final String CONFIG_KEY_GROUP_STRICT_SYN = "group_strict_sync";
    public static final String CONFIG_ENABLE_VERIFY_POLICY_ALL = "f_lightapp_enable_verify_policy_all";
    public static final String CONFIG_HIDE_PRIVATE_GROUP_MEMBER_COUNT = "im_private_group_hide_member_count";
    public static final String CONFIG_UC_DISABLE_INIT_LOG = "uc_init_log_disable";
    public static final String CONFIG_REGISTER_COMPAT_HW = "f_register_compat_hw";

    /**
     * These two keys, and the await-time key below, name numeric settings rather than on/off
     * switches. The string is only the key; the count of days or the wait, in whatever unit the
     * reader applies, comes from the stored config.
     */
    public static final String CONFIG_SEARCH_FTS_SELF_CHECK_DAYS ="search_fts_self_check_days";
    public static final String CONFIG_SEARCH_KEY_FTS_REPAIR_DAYS ="search_fts_repair_days";

    public static final String CONFIG_SEARCH_MSG_GLOBAL_SORT_AWAIT_TIME ="search_msg_global_sort_await_time";

    public static final String CONFIG_SETTING_KEY_INTIMACY_GRANULARITY = "intimacy_granularity";//亲密度显示粒度
    public static final String CONFIG_SETTING_KEY_INTIMACY_FULL_SYNC = "intimacy_full_sync";//亲密度同步方式：全量还是增量

    /**
     * Like the page-count key below, this names a numeric limit; the limit itself is read from
     * config, not defined in this class.
     */
    public static final String CONFIG_SETTING_KEY_LONG_MARKDOWN_TEXT_LIMIT = "dt_im_markdown_length_limit";
    public static final String CONFIG_SWITCH_KEY_USER_EMPLOYEE_PAGE_COUNT = "userEmployeeInfos_page_count";// 配置分页大小

    public static final String CONFIG_SWITCH_KEY_DISABLE_CUSTOM_ERROR_PAGE_V437 = "disable_custom_error_page_v437";
    /**
     * The value is a short code unrelated to the constant name; keep it exactly as written, since
     * any change alters the key that is looked up.
     */
    public static final String CONFIG_SWITCH_KEY_DISABLE_I18N = "blk_fr";

    public static final String CONFIG_SWITCH_KEY_REACTION_CARD = "msg_reaction_card";//互动卡片同屏互动开关
    public static final String CONFIG_SWITCH_KEY_REACTION_CARD_FILE = "msg_reaction_card_link";//互动卡片文件

    public static final String CONFIG_SWITCH_KEY_PHOTO_EDIT_ENABLED = "photo_edit_enabled";//修图开关

    public static final String CONFIG_SWITCH_KEY_ACTIVITY_THREAD_MONITOR_DISABLED = "activity_thread_monitor_disabled";

    public static final String CONFIG_SWITCH_CONVERSATION_AUTO_TRANSLATE_ENABLED = "im_auto_translate_enable";//会话自动翻译开关

    public static final String CONFIG_SWITCH_KEY_SELECT_MEMBERS_LIMIT_OPTIMIZE_CLOSED = "select_members_limit_optimize_closed";//选人数量超限优化开关

    /**
     * cspace 的一些灰度 key
     */
    public static final String KEY_CONFIG_SPACE_UPLOAD_LWP_ENABLE = "cspace_upload_lwp_android";

    /**
     * These two carry a CLOUD_SETTING_ name prefix and a v435_ prefix in their values, unlike the
     * CONFIG_ constants around them.
     */
    public static final String CLOUD_SETTING_SWITCH_LOLLIPOP_TASK_KEY = "v435_switch_lollipop_task_key";
    public static final String CLOUD_SETTING_SWITCH_RUNTIME_TASK_KEY = "v435_switch_runtime_task_key";

    /**
     * Some cspace values end in _android and others do not; the suffix is part of the key string
     * and must stay when matching.
     */
    public static final String CONFIG_SWITCH_CSPACE_HTTP_DNS_ENABLE = "cspace_http_dns_enable_android";
    public static final String CONFIG_SWITCH_SPACE_BUBBLE_IMAGE_ENABLE = "space_bubble_image_enable";
    public static final String CONFIG_SWITCH_SPACE_BUBBLE_VIDEO_ENABLE = "space_bubble_video_enable";
    public static final String CONFIG_SWITCH_SPACE_SAVE_BATCH_IMAGE_ENABLE = "cspace_batch_save_images_enable_android";
    public static final String CONFIG_SWITCH_CSPACE_CHECK_UPLOAD_SIZE_ENABLE = "cspace_upload_check_space_size_enable";
    public static final String CONFIG_SWITCH_KEY_CSCONFIG_TRANS_MULTI_SELECT = "csconfig_trans_multi_select";
    // 文件列表文件夹置顶
    public static final String CONFIG_SWITCH_FILE_LIST_ORDER_FOLDER_TOP = "cspace_filelist_folder_settop";
    // 上传覆盖开关
    public static final String CONFIG_SWITCH_KEY_SPACE_UPLOAD_OVERRIDE_ENABLE = "cspace_upload_override_enable";
    // 网盘文件夹转发跨组织
    public static final String CONFIG_SWITCH_FORWARD_CROSS = "cspace_forward_cross_enable";
    // 文件夹消息开关
    public static final String CONFIG_SWITCH_KEY_SPACE_FOLDER_MESSAGE_ENABLE = "cspace_folder_message_enalbe";
    //全局开关
    public static final String CONFIG_SWITCH_DATA_KEY_GLOBAL = "global";
    // 网盘权限开关
    public static final String CONFIG_SWITCH_FILE_PERMISSION_UNIFY_ENABLE = "cspace_file_permission_unify_enable_android";

    // 视频在线预览开关
    public static final String CONFIG_SWITCH_KEY_VIDEO_PREVIEW_ONLINE_ENABLE = "cspace_video_preview_online_enable";

    public static final String CONFIG_SW_GMAP_MANAGER = "f_sw_gmap_manager";

}
