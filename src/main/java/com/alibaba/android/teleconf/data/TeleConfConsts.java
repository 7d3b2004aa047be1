/*
 * Holds the shared constants of the teleconference feature: server and action codes, operation
 * tags, conference and member states, cloud-setting keys, intent extra keys, broadcast actions,
 * trace names, and deep-link schemes with their matching paths. Only `genScheme` has logic. It
 * joins the fixed `ACTIVITY_SCHEME` prefix with a page path and, when it is given a map, appends
 * each entry as a query parameter. The class keeps no state that changes at run time; every value
 * except the `STATUS_*` ints is a compile-time constant.
 */
package com.alibaba.android.teleconf.data;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 电话会议消息通知&常量类
 */
public class TeleConfConsts {
    private static transient IpChange $ipChange;

    /** 状态码 正常 **/
    public static final int OK_CODE = 200;
    /** 请求超时 **/
    public static final int TIMEOUT_CODE = 408;
    /** 错误码 没有进入会议的权限**/
    public static final int USER_STATE_NO_PERMISSION = 401;

    /** 界面刷新 **/
    public static final int CONF_ACTION_REFRESH = 1001;
    /**  会议未知状态 **/
    public static final int CONF_ACTION_UNKNOWN = 1000;
    /**  会议已创建 **/
    public static final int CONF_ACTION_CREATED = 100;
    /**  添加人员 **/
    public static final int CONF_ACTION_ADDMEM = 101;
    /**  结束会议 **/
    public static final int CONF_ACTION_TERMINATE = 102;
    /**  会议结束 **/
    public static final int CONF_ACTION_END = 103;
    /**  被踢出会议 **/
    public static final int CONF_ACTION_KICKED = 104;
    /**  停止响铃 **/
    public static final int CONF_ACTION_STOP_RING = 105;
    /**  创建会议 **/
    public static final int CONF_ACTION_CREATE = 1002;
    /**  取消 **/
    public static final int CONF_ACTION_CANCEL = 1003;
    /**  结束会议 **/
    public static final int CONF_ACTION_TERMINATE_END = 1004;

    /** 会议操作标签 **/
    public static final int TAG_CREATE = 1;
    /**
     * Sub-tags reuse their parent tag's digit as the tens digit: `TAG_OPERATION` is 2 and its
     * operations run 21–29, and `TAG_PULL` is 3 with 31 and 32. A new operation tag under 2 would
     * need a value outside 21–29 once 29 is taken.
     */
    public static final int TAG_OPERATION = 2;
    public static final int TAG_OPERATION_ADD = 21;
    public static final int TAG_OPERATION_ENTER = 22;
    public static final int TAG_OPERATION_KICKOUT = 23;
    public static final int TAG_OPERATION_MUTEALL = 24;
    public static final int TAG_OPERATION_UNMUTEALL = 25;
    public static final int TAG_OPERATION_MUTE = 26;
    public static final int TAG_OPERATION_UNMUTE = 27;
    public static final int TAG_OPERATION_TERMINATE = 28;
    public static final int TAG_OPERATION_LEAVE = 29;
    public static final int TAG_PULL = 3;
    public static final int TAG_PULL_START = 31;
    public static final int TAG_PULL_REFRESH = 32;

    /** 会议的状态  **/
    /**  会议创建中 **/
    public static int STATUS_CREATING = 0;
    /**  会议进行中 **/
    public static int STATUS_ONGOING = 1;
    /**  会议已经结束  **/
    public static int STATUS_TERMINATED = 2;
    /**  会议的就绪状态 **/
    public static int STATUS_READY = 3;
    /** 已呼叫状态 **/
    public static int STATE_CALLED = 4;

    /** 成员状态 正在加入 **/
    public static final int USER_STATE_JOINING = 1;
    /** 成员状态 已结束 **/
    public static final int USER_STATE_ENDED = 2;
    /**  成员状态 已拒绝 **/
    public static final int USER_STATE_REJECTED = 3;
    /**  成员状态 无效 **/
    public static final int USER_STATE_INVALID = 4;
    /** 成员状态 已接听 **/
    public static final int USER_STATE_ACCEPTED = 5;
    /** 成员状态 成员正忙 **/
    public static final int USER_STATE_BUSY = 6;
    /** 成员状态 通话中 **/
    public static final int USER_STATE_IN_CALL = 7;
    /** 成员状态 成员已经被踢出会议 **/
    public static final int USER_STATE_KICKED = 8;
    /**  成员状态 加入超时 **/
    public static final int USER_STATE_TIMEOUT = 9;
    /**
     * The member states run 0–11 and then 13–14, with 101 for a device change; no member state
     * here uses 12.
     */
    public static final int USER_STATE_INDICATED = 10;
    public static final int USER_STATE_UNINDICATED = 11;
    /**  成员状态 未激活 **/
    public static final int USER_STATE_UNACTIVATED = 13;
    /**  成员状态 成员振铃中 **/
    public static final int USER_STATE_RINGING = 14;
    /** 成员状态 未开始 **/
    public static final int USER_STATE_NOT_START = 0;
    /** 成员状态 设备切换 **/
    public static final int USER_STATE_DEVICE_CHANGE = 101;
    /** 会议状态 已结束 **/
    public static final int CONF_STATUS_END = 2;
    /** 设备类型 多端 **/
    public static final int VIDEO_CONF_DEVICE_TYPE_MULTI = 1;
    /** 成员角色 普通成员 **/
    public static final int MEMBER_ROLE_NORMAL = 0;
    /** 成员角色 管理员**/
    public static final int MEMBER_ROLE_MANAGER = 1;
    /** 成员角色 主持人**/
    public static final int MEMBER_ROLE_HOST = 2;
    /** 云设置 联系人收藏开关 **/
    public static final String CLOUD_SETTING_KEY_CONTACT_FAVORITES = "fav_open";
    /** 会议标题展示版本 **/
    public static final String KEY_CONF_TITLE_SHOW_VERSION = "conf_title_show_version";
    /** 语音会议转语音会议开关 **/
    public static final String KEY_CONF_VOIP_TO_VOIP = "conf_voip_to_voip_flag";
    /** 固话呼叫开关 **/
    public static final String KEY_CONF_CALL_FIX_LINE_FLAG = "conf_call_fix_line_flag";
    /** 广告条目展示标记 **/
    public static final String KEY_CONF_AD_ITEM_SHOW_FLAG = "conf_ad_item_show_flag";
    /** 广告条目展示内容 **/
    public static final String KEY_CONF_AD_CONTENT = "conf_ad_item_show_content";
    /** 远程广告展示标记 **/
    public static final String KEY_CONF_AD_REMOTE_SHOW_FLAG = "conf_ad_item_remote_show_flag";
    /** 商务电话动画标记 **/
    public static final String KEY_CONF_BIZCALL_ANIM_FLAG = "conf_bizcall_anim_flag";
    /** 会议成员数下限 **/
    public static final String KEY_CONF_MEMBER_NUMBER_MIN = "conf_member_number_min";
    /** 会议成员数上限 **/
    public static final String KEY_CONF_MEMBER_NUMBER_MAX = "conf_member_number_max";
    /** 视频会议成员数上限 **/
    public static final String KEY_CONF_VIDEO_NUMBER_MAX = "conf_member_video_number_max";

    /** 选人页面 发起会议标记 **/
    public static final String KEY_CONF_MEMBER_SELECT_START_CONF_FLAG = "conf_member_select_start_conf_flag";
    /** 选人页面 添加成员标记 **/
    public static final String KEY_CONF_MEMBER_SELECT_ADD_MEMBER_FLAG = "conf_member_select_add_member_flag";
    /** 视频会议是否可用 **/
    public static final String KEY_CONF_VIDEO_VALID = "conf_video_is_valid";
    /**
     * This is a cloud-setting key string. The small ints that follow are separate values and are
     * not derived from any of these keys.
     */
    public static final String KEY_CONF_VOIP_AB_TEST = "conf_voip_relay_ab_test_flag";
    /**
     * These ints, together with those at `CONF_MEMBER_MIN_NUMBER`, `CONF_SHOW_SCORE_VIEW` through
     * `CONF_VIDEO_ON`, and `VIDEO_MEMBER_MAX_NUMBER`, take the values 0–4, 7–12 and 14–16. No two
     * of them are equal.
     */
    public static final int VOIP_TO_VOIP_ON = 8;
    public static final int VOIP_TO_PSTN_ON = 4;
    public static final int VOIP_RELAY_AB_TEST_ON = 15;
    public static final int SVIP_MONITOR_ON = 3;
    public static final int CONF_SHOW_TITLE_FLAG = 9;
    public static final int BIZCALL_STARTUP_ANIM = 16;
    public static final int CONF_CALL_FIX_LINE = 10;
    /**  视频会议 网络优化灰度  **/
    public static final int VIDEO_NET_OPTIMIZE_ON = 14;
    /**
     * Holds 11, while `CONF_NUMBER_MEMBERS_MIN` holds 3. The names are close but the values
     * differ, so swapping one for the other changes behavior.
     */
    public static final int CONF_MEMBER_MIN_NUMBER = 11;
    /**  视频会议成员数 **/
    public static final int VIDEO_CONF_NUMBER_MEMBERS = 50;
    /** 普通会议成员数 **/
    public static final int NORMAL_CONF_NUMBER_MEMBERS = 9;
    /**  收藏会议成员数 **/
    public static final int CONF_FAV_NUMBER_MEMBERS = 5;
    /**  商务会议成员数 **/
    public static final int BUSI_CONF_NUMBER_MEMBERS = 16;
    /**  单人会议成员数 **/
    public static final int SINGLE_CONF_NUMBER_MEMBERS = 34;
    /**  会议最少成员数 **/
    public static final int CONF_NUMBER_MEMBERS_MIN = 3;
    public static final int CONF_SHOW_SCORE_VIEW = 0;
    public static final int CONF_SHOW_INVITE_BTN = 1;
    /**
     * Holds 2. It is an int and is distinct from the string key `KEY_CONF_MEMBER_NUMBER_MAX`.
     */
    public static final int CONF_MEMBER_MAX_NUMBER = 2;
    public static final int CONF_VIDEO_ON = 7;

    /**
     * Holds 12, which differs from `VIDEO_CONF_NUMBER_MEMBERS` (50) although both names concern
     * video conference size.
     */
    public static final int VIDEO_MEMBER_MAX_NUMBER = 12;
    /**
     * The values are upper case. `String.equals` is case-sensitive, so `Boolean.toString(true)`
     * ("true") does not equal this constant, while `equalsIgnoreCase` does match it.
     */
    public static final String TELECONF_AUTOPICKUP_TRUE = "TRUE";
    public static final String TELECONF_AUTOPICKUP_FALSE = "FALSE";

    public static final String TELECONF_CONF_TALKER = "conf_talker";
    public static final String TELECONF_CONF_CALLER = "conf_caller";
    public static final String TELECONF_CONF_CALLEE = "conf_callee";
    public static final String TELECONF_VOIP = "conf_voip";
    public static final String TELECONF_PSTN = "conf_pstn";
    public static final String TELECONF_PREPARING = "conf_preparing";
    public static final String TELECONF_CALLING = "conf_calling";
    /**
     * Spelled out as a literal that equals `TELECONF_CONF_CALLER + ":" + TELECONF_PREPARING`.
     * Changing either part does not update this string.
     */
    public static final String TELECONF_CALLER_PREPARING = "conf_caller:conf_preparing";
    /**
     * Likewise equals `TELECONF_CONF_CALLER + ":" + TELECONF_CALLING` written out as a literal.
     */
    public static final String TELECONF_CALLER_CALLING = "conf_caller:conf_calling";
    /** 是否语音会议 **/
    public static final String TELECONF_VOIP_TRUE = "1";
    /**
     * A voice-conference flag is carried as the string "1" or "0", not as a boolean or int, so
     * readers must compare strings.
     */
    public static final String TELECONF_VOIP_FALSE = "0";
    public static final String GRAY_TYPE_VOIP_RECOMMEND = "gray_voip_recommendation";
    public static final String TELECONF_AUDIOFOCUS_NAME = "teleconf_focus";
    /**
     * Remind categories are 0 for a network error and 1 for an overtime error.
     */
    public static final int TELECONF_REMIND_NETWORK_ERROR = 0;
    public static final int TELECONF_REMIND_OVERTIME_ERROR = 1;

    /** 会议滑动页面 **/
    public static final int PAGE_MEMBER = 1;
    /**
     * `PAGE_NUMBER` and `PAGE_MEMBER` both hold 1. Both cannot appear as case labels in one
     * switch, because Java rejects duplicate case constants.
     */
    public static final int PAGE_NUMBER = 1;
    public static final int PAGE_VIDEO = 0;

    public static final String TELECONF_KEY_VOIP_INTRO_SHOW = "key_voip_intro_show";

    /** 页面参数KEY **/
    public static final String INTENT_KEY_APMT_CONF_TYPE = "conf_type";
    /**
     * Intent extra keys: the sender and the receiver must use the same constant, or the value is
     * read as absent.
     */
    public static final String INTENT_KEY_SPECIAL_INVITE = "conf_special_invite";
    public static final String INTENT_KEY_USER_COUNT = "conf_user_number";
    public static final String INTENT_KEY_CONTROL_MODE = "conf_control_mode";
    /**
     * The stored key is "conf_id", so any code reading this extra by its literal string must use
     * that value, not the constant's name.
     */
    public static final String INTENT_KEY_CONFERENCE_MODEL = "conf_id";
    public static final String INTENT_KEY_CALLER_ID = "conf_caller_id";
    public static final String INTENT_KEY_SINGLE_PEER = "conf_single_peer";
    /** 通知相关KEY **/
    public static final String INTENT_KEY_NOTIFICATION_ID = "conf_notification_id";
    /**
     * Notification-related extra keys, each starting with the "conf_" prefix like the keys above.
     */
    public static final String INTENT_KEY_NOTIFICATION_NEW_RTC = "conf_notification_new_rtc";
    public static final String INTENT_KEY_CONF_RESERVATION_ID = "conf_reservation_id";
    public static final String INTENT_KEY_CONF_RESULT_ACTION = "conf_reservation_action";
    public static final String INTENT_KEY_AGENT_ID = "conf_agentId";
    public static final String INTENT_KEY_NEXT_TITLE = "conf_next_title";
    public static final String INTENT_KEY_CONF_REMIND_CATGORY = "conf_remind_catgory";
    public static final String INTENT_KEY_HEADER_TITLE = "conf_header_title";
    /**
     * Control mode 0 means create and 1 means manage; the value is passed under
     * `INTENT_KEY_CONTROL_MODE`.
     */
    public static final int KEY_CONTROL_MODE_CREATE = 0;
    public static final int KEY_CONTROL_MODE_MANAGE = 1;
    public static final String GROUP = "tele";
    public static final String INTENT_KEY_USER_COMPANY_POSITION = "conf_user_company_position";
    public static final String INTENT_KEY_USER_COMPANY_NAME = "conf_user_company_name";

    public static final String INTENT_KEY_CONF_DURATION_TYPE = "conf_duration_type";
    /**
     * `VIDEO_TYPE_SINGLE`/`VIDEO_TYPE_CONF` and the three `VIDEO_TYPE_CONF_*` values form separate
     * families that overlap: 0 and 1 appear in both. The reader must know which family a stored
     * value belongs to.
     */
    public static final int VIDEO_TYPE_SINGLE = 0;
    public static final int VIDEO_TYPE_CONF = 1;
    public static final int VIDEO_TYPE_CONF_NORMAL = 0;
    public static final int VIDEO_TYPE_CONF_RESERVATION = 1;
    public static final int VIDEO_TYPE_CONF_VOIP = 2;

    /**
     * Invite mode is 0 for normal and 1 for special.
     */
    public static final int CONF_INVITE_MODE_NORMAL = 0;
    public static final int CONF_INVITE_MODE_SPECIAL = 1;
    /** 预约会议状态  **/
    public static final int CONF_RESERVATION_STATUS_ORDER = 0;
    /**
     * Reservation status runs 0–3: ordered, running, ended, canceled.
     */
    public static final int CONF_RESERVATION_STATUS_RUNNING = 1;
    public static final int CONF_RESERVATION_STATUS_ENDED = 2;
    public static final int CONF_RESERVATION_STATUS_CANCELED = 3;
    /** 预约会议ACTION  **/
    public static final int CONF_RESERVED_CREATE = 1000;
    /**
     * Reservation actions 1000–1004 reuse the same ints as `CONF_ACTION_UNKNOWN`,
     * `CONF_ACTION_REFRESH`, `CONF_ACTION_CREATE`, `CONF_ACTION_CANCEL` and
     * `CONF_ACTION_TERMINATE_END`. A handler that receives both kinds cannot tell them apart by
     * value alone.
     */
    public static final int CONF_RESERVED_CHANGED = 1001;
    public static final int CONF_RESERVED_CANCELED = 1002;
    public static final int CONF_RESERVED_OVERTIME = 1003;
    public static final int CONF_RESERVED_IMMEDIATE_CREATE = 1004;
    public static final int CONF_RESERVED_IMMEDIATE_FINISH = 1005;

    /** 页面标识KEY  **/
    public static final String ACTIVITY_IDENTIFY_CONF_START = "ACTIVITY_IDENTIFY_CONF_START";
    /**
     * Page identifiers are plain strings and are compared as such. The value of this one differs
     * from its constant name.
     */
    public static final String ACTIVITY_IDENTIFY_VOIP_CONF_CHOOSE_MEMBERS = "VOIP_CONF_ACTIVITY_CHOOSE_MEMBERS";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_CALL = "CONF_RECORD_ACTIVITY_CREATE_CALL";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_CALL_FROM_SEARCH = "CONF_RECORD_ACTIVITY_CREATE_CALL_FROM_SEARCH";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_SELECT_FAVO = "CONF_RECORD_ACTIVITY_SELECT_FAVO";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_VOIP_CALL = "CONF_RECORD_ACTIVITY_CREATE_VOIP_CALL";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_VOIP_CONF = "CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF";
    public static final String ACTIVITY_IDENTIFY_CONF_RECORD_CREATE_VIDEO_CALL = "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL";
    /**
     * Trace module names are used for the audio conference and the video side respectively.
     */
    public static final String TRACE_MODULE = "tele_conf";
    public static final String TRACE_MODULE_VIDEO = "tele_video_h";
    /**
     * Camera open is 0 and closed is 1.
     */
    public static final int VIDEO_CONF_CAMERA_OPEN = 0;
    public static final int VIDEO_CONF_CAMERA_CLOSE = 1;
    /**
     * `VIDEO_CONF_MIC_ENABLE`, `VIDEO_CONF_INTO_MUTE` and `VIDEO_CONF_MIC_CLOSE` all hold 1, and
     * `VIDEO_CONF_MIC_OPEN` holds 0. Only the context where a value is read separates the three.
     */
    public static final int VIDEO_CONF_MIC_ENABLE = 1;
    public static final int VIDEO_CONF_INTO_MUTE = 1;
    public static final int VIDEO_CONF_MIC_CLOSE = 1;
    public static final int VIDEO_CONF_MIC_OPEN = 0;
    /**
     * Speaker modes use 1000–1001 and devices use 2000–2002, so these two groups never collide
     * with each other.
     */
    public static final int VIDEO_HAND_SPEAKER_MODE = 1001;
    public static final int VIDEO_ACTIVE_SPEAKER_MODE = 1000;
    public static final int VIDEO_DEVICE_SPEAKER = 2001;
    public static final int VIDEO_DEVICE_MIC = 2000;
    public static final int VIDEO_DEVICE_CAM = 2002;
    /**
     * The video actions 100–103 carry the same ints as `CONF_ACTION_CREATED` through
     * `CONF_ACTION_END`. A value alone does not show which set it came from.
     */
    public static final int VIDEO_ACTION_MUTE = 100;
    public static final int VIDEO_ACTION_UNMUTE = 101;
    public static final int VIDEO_ACTION_UPDATE_MEMBERS = 102;
    public static final int VIDEO_ACTION_INVITE = 103;
    /**
     * Conference codes are 11 characters long and titles can be at most 30 characters.
     */
    public static final int VIDEO_CONF_CODE_LENGTH = 11;
    public static final int VIDEO_CONF_WINDOW_NUMBER = 5;
    public static final int VIDEO_CONF_MAX_TITLE_LENGTH = 30;
    /**
     * Join modes are 0 for normal, 1 for joining by code, and 2 for joining by typed code.
     */
    public static final int VIDEO_CONF_JOIN_MODE_NORMAL = 0;
    public static final int VIDEO_CONF_JOIN_MODE_CODE = 1;
    public static final int VIDEO_CONF_JOIN_MODE_INPUT_CODE = 2;

    // 视频会议 INTENT_KEY
    public static final String INTENT_KEY_GRAY_NEW_UI = "conf_video_gray_new_ui";
    /**
     * These are intent extra keys for the video conference screens. The quality keys carry the
     * time, average and count of quality samples.
     */
    public static final String INTENT_KEY_GRAY_NEW_RTC = "conf_video_gray_new_rtc";
    public static final String INTENT_KEY_QUALITY_OCCURE_TIME = "conf_quality_time";
    public static final String INTENT_KEY_QUALITY_AVERAGE = "conf_quality_average";
    public static final String INTENT_KEY_QUALITY_COUNT = "conf_quality_count";
    public static final String INTENT_KEY_VIDEO_3G_REMIND_FLAG = "conf_video_3g_remind_flag";
    public static final String INTENT_KEY_VIDEO_AUTO = "conf_video_auto";

    // 跳转会议页面
    public static final String INTENT_KEY_GOTO_CONF_GOING = "conf_goto_conf_going";
    /**
     * These are intent extra keys used when routing to conference pages.
     */
    public static final String INTENT_KEY_GOTO_CONF_CODE_START = "conf_goto_conf_code_start";
    public static final String INTENT_KEY_GOTO_CONF_CODE_INPUT = "conf_goto_conf_code_input";
    public static final String INTENT_KEY_VIDEO_CONF_RUNNING = "conf_video_conf_running";
    public static final String INTENT_KEY_VIDEO_EXTRA_PARAM = "conf_video_extra_param";
    public static final String INTENT_KEY_VIDEO_FROM = "conf_video_from_page";
    public static final String INTENT_KEY_CALL_BE_BIZ_CALL = "conf_call_be_biz_call";
    public static final String INTENT_KEY_BIZ_BE_VIP_USER = "conf_call_biz_be_vip_user";
    public static final String INTENT_KEY_VIDEO_CONF_CAMERA_STATUS = "conf_video_camera_status";
    public static final String INTENT_KEY_VIDEO_TO_TYPE = "conf_video_to_user_type";
    public static final String INTENT_KEY_VIDEO_CONF_TITLE = "conf_video_conf_title";
    public static final String INTENT_KEY_FROM_CODE = "conf_video_from_code";
    public static final String INTENT_KEY_FROM_INPUT_CODE = "conf_video_from_input_code";
    public static final String INTENT_KEY_FROM_CONF_START = "conf_video_from_conf_start";
    public static final String INTENT_KEY_LIMIT_LEVEL = "conf_limit_level";
    public static final String INTENT_KEY_LIMIT_ERROR_REASON = "conf_limit_reason";

    /**
     * The limit levels are 1 for normal and 2 for high; no level 0 is defined.
     */
    public static final int ERROR_LEVEL_NORMAL = 1;
    public static final int ERROR_LEVEL_HIGH = 2;
    // 语音会议弹窗
    public static final String INTENT_KEY_VOIP_SUPPORT = "conf_voip_can_support";
    /**
     * These are extra keys for the voice-conference dialogs. `INTENT_KEY_GLOBAL_DIALOG_TYPE` alone
     * lacks the "conf_" prefix.
     */
    public static final String INTENT_KEY_VOIP_CAN_TO_PSTN = "conf_voip_to_pstn";
    public static final String INTENT_KEY_VOIP_NET_TYPE = "conf_voip_other_net";
    public static final String INTENT_KEY_CALL_TO_USER = "conf_call_to_user_identity";
    public static final String INTENT_KEY_CALL_TO_TYPE = "conf_call_to_user_type";
    public static final String INTENT_KEY_BIZ_BIG_SHOW_INFO = "conf_call_biz_big_show_info";
    public static final String INTENT_KEY_BIZ_CALL_WITH_MOBILE = "conf_call_biz_call_with_mobile";
    public static final String INTENT_KEY_BIZ_CALL_INFO = "conf_call_biz_call_info";
    public static final String INTENT_KEY_GLOBAL_DIALOG_TYPE = "global_dialog_type";

    /**
     * Broadcast action strings: sender and receiver must match them exactly for a broadcast to be
     * delivered to that filter.
     */
    public static final String ACTION_CONF_FEEDBACK_UPDATE = "com.workapp.conf.feedback.update";//反馈更新广播
    public static final String ACTION_CONF_SETTING = "com.workapp.conf.setting";
    public static final String ACTION_CONF_CLOSE_CONFERENCE_PANEL = "com.workapp.conf.conferencepanel.close";
    public static final String ACTION_CONF_CLOSE_GLOBAL_DIALOG = "com.workapp.conf.globaldialog.close";
    public static final String ACTION_CONF_CLOSE_VIDEO_CONF_START = "com.workapp.conf.video_conf_start.close";

    /** 灰度开关 **/
    public static final String CONF_GRAY_SWITCH_NEW_UI = "newUISwitch";//界面灰度
    /**
     * Gray-release switch names are camelCase strings, unlike the snake_case keys above.
     */
    public static final String CONF_GRAY_SWITCH_NEW_RTC = "newRtcSwitch";//RTC灰度
    public static final String CONF_GRAY_SWITCH_INVITE = "inviteModeSwitch";//新邀请成员方式
    public static final String CONF_GRAY_SWITCH_FORCE_MUTE = "forceMuteSwitch";//强制静音
    public static final String CONF_GRAY_SWITCH_JOIN_MUTE = "joinMuteSwitch";//入会静音

    /** 手机号无效错误码 **/
    public static final int ERROR_CODE_PHONE_NUMBER_INVALID = 11000;

    /** 会议评论标记**/
    public static final int COMMENT_TYPE_SAFE = -110;

    // Intent Filter URI
    public static final String ACTIVITY_SCHEME = "https://qr.app.example";
    /**
     * Each full scheme built on this prefix equals `ACTIVITY_SCHEME` plus the matching `*_PATH`
     * constant below. For example, `genScheme(CONFERENCE_DIALOG_PATH)` returns the same string as
     * `ACTIVITY_SCHEME_CONFERENCE_DIALOG`.
     */
    public static final String ACTIVITY_SCHEME_CONFERENCE_GUIDE = "https://qr.app.example/page/confenencelist";
    public static final String ACTIVITY_SCHEME_CONFERENCE_SETTINGS = "https://qr.app.example/conference/settings.html";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VOIP_FAIL = "https://qr.app.example/conference/voip_fail.html";
    /**
     * Has the same value as `ACTIVITY_SCHEME_CONFERENCE_GUIDE`, so both names open the same page.
     */
    public static final String ACTIVITY_SCHEME_CONFERENCE_RECORDS = "https://qr.app.example/page/confenencelist";
    public static final String ACTIVITY_SCHEME_CONFERENCE_RECORDS_DETAIL = "https://qr.app.example/conf_records_detail.html";
    public static final String ACTIVITY_SCHEME_CONFERENCE_CALL_CHECKING_PERMISSION = "https://qr.app.example/page/checking_permission";
    public static final String ACTIVITY_SCHEME_HOME = "https://qr.app.example/ding/home.html";
    public static final String ACTIVITY_SCHEME_SEARCH_GLOBAL = "https://qr.app.example/search/search_global.html";
    public static final String ACTIVITY_SCHEME_CONFERENCE_CALL_SELECT_MEMBER = "https://qr.app.example/page/call_select_member";
    public static final String ACTIVITY_SCHEME_CONFERENCE_DIALOG = "https://qr.app.example/page/conf_dialog";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_CODE_INPUT = "https://qr.app.example/page/videoConferenceCodeInput";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_CODE_START = "https://qr.app.example/page/videoConferenceCodeStart";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_START = "https://qr.app.example/page/videoConferenceStart";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_V3 = "https://qr.app.example/page/videoConferenceV3";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VOIP_CONF_V3 = "https://qr.app.example/page/videoConferenceNewVoipV3";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_RECORD =  "https://qr.app.example/page/videoConfList";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_NOTIFICATION_ROOTE = "https://qr.app.example/page/videoConferenceNotificationRoute";
    /**
     * These two use a different scheme from `ACTIVITY_SCHEME` and have no `*_PATH` counterpart, so
     * `genScheme` cannot produce them.
     */
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_RESERVED_ORDER = "dtxuexi://appclient/page/reserved_conference_order";
    public static final String ACTIVITY_SCHEME_CONFERENCE_VIDEO_CONF_RESERVED_DETAIL = "dtxuexi://appclient/page/reserved_conference_detail";

    /**
     * Each path starts with "/". `genScheme` adds no separator, so a path without the leading
     * slash would be glued directly onto the prefix.
     */
    public static final String CONFERENCE_CALL_SELECT_MEMBER_PATH = "/page/call_select_member";
    /**
     * `CONFERENCE_RECORD_PATH` and `CONFERENCE_GUIDE_PATH` hold the same path.
     */
    public static final String CONFERENCE_RECORD_PATH = "/page/confenencelist";
    public static final String CONFERENCE_GUIDE_PATH = "/page/confenencelist";
    public static final String CONFERENCE_SETTING_PATH = "/conference/settings.html";
    public static final String CONFERENCE_VOIP_FAIL_PATH = "/conference/voip_fail.html";
    public static final String CONFERENCE_RECORD_DETAIL_PATH = "/conf_records_detail.html";
    public static final String CONFERENCE_CALL_CHECKING_PERMISSION_PATH = "/page/checking_permission";
    public static final String CONFERENCE_DIALOG_PATH = "/page/conf_dialog";
    public static final String CONFERENCE_VIDEO_CONF_CODE_INPUT_PATH = "/page/videoConferenceCodeInput";
    public static final String CONFERENCE_VIDEO_CONF_CODE_START_PATH = "/page/videoConferenceCodeStart";
    public static final String CONFERENCE_VIDEO_CONF_START_PATH = "/page/videoConferenceStart";
    public static final String CONFERENCE_VIDEO_CONF_V3_PATH = "/page/videoConferenceV3";
    public static final String CONFERENCE_VOIP_V3_PATH = "/page/videoConferenceNewVoipV3";
    public static final String CONFERENCE_VIDEO_RECORD_PATH = "/page/videoConfList";
    public static final String CONFERENCE_VIDEO_CONF_NOTIFICATION_ROOTE_PATH = "/page/videoConferenceNotificationRoute";
    public static final String HOME_PATH = "/ding/home.html";
    public static final String SEARCH_GLOBAL = "/search/search_global.html";

    /**
     * 固定前缀 + path路径生成跳转需要的scheme
     * @param path 页面路径
     * @return 完整的scheme
     */
    public static String genScheme(String path) {
        // Passing null takes the no-parameter branch, so the result is exactly `ACTIVITY_SCHEME +
        // path`.
        return genScheme(path,null);
    }

    /**
     * 固定前缀 + path路径，再拼接参数生成跳转需要的scheme
     * @param path 页面路径
     * @param param 查询参数，可为null
     * @return 完整的scheme
     */
    public static String genScheme(String path, HashMap<String, Object> param) {
        // `path` is appended as-is: a null path gives the text "null" through string
        // concatenation, and no slash is inserted.
        String result = ACTIVITY_SCHEME + path;

        // A null map and an empty map give the same result, because the loop body never runs.
        if (param != null) {
            // `HashMap` iteration order is not defined, so with several entries the order of the
            // query parameters can vary between runs and map contents.
            Iterator entries = param.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Whether a '?' is already present decides the separator, so the first parameter
                // gets '?' and later ones get '&'. If `path` already holds '?', every parameter
                // gets '&'. Example: path "/page/conf_dialog" with {a=1, b=2} gives
                // `ACTIVITY_SCHEME` + "/page/conf_dialog?a=1&b=2", or with b first.
                if (!result.contains("?")) {
                    // Keys and values go in through `toString()` with no URL encoding, so callers
                    // pass text that is already encoded. A null key or value, which `HashMap`
                    // allows, throws `NullPointerException` here.
                    result += "?" + key.toString() + "=" + value.toString();
                } else {
                    result += "&" + key.toString() + "=" + value.toString();
                }
            }
        }

        // Returns a new string each call, built by repeated concatenation.
        return result;
    }

    /**
     * Uses the same non-`ACTIVITY_SCHEME` scheme as the reserved-conference links, so it is not
     * produced through `genScheme`.
     */
    public static final String XUEXI_ACTIVITY_SCHEME_VIDEO_CONFERENCE_DETAIL = "dtxuexi://appclient/page/video_conference_detail";
    /**
     * Trace tags name the video list, conference call and comment list screens.
     */
    public static final String TRACE_TAG_VIDEO_LIST = "video_conf_list";
    public static final String TRACE_TAG_CONFERENCE_CALL = "conference_call";
    public static final String TRACE_TAG_COMMENT_LIST = "comment_list";
}
