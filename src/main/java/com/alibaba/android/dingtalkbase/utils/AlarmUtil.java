/*
 * Reports alarm events to the shared AnalyticsService by packing a module name, an integer
 * subtype, an optional extras map and a description into a WKAlarm. The string and int constants
 * are the values callers pass as those fields, and no method here checks that a subtype belongs to
 * the module it is sent with. There are two send paths: alarm hands the event to
 * AnalyticsService.alarm, and alarmForAll hands the same fields to AnalyticsService.alarmForAll.
 * The alarmBase variants fix the module to base and the subtype to 4000, with or without extras.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;

import java.util.Map;

/**
 * alarm记录工具类
 */
public class AlarmUtil {
    /**
     * Module names are copied verbatim into WKAlarm.moduleName, so their exact spelling and case
     * is what the analytics side receives; for example OA and H5 are upper case while im is lower
     * case.
     */
    public static final String MODULE_CALENDAR = "calendar";
    public static final String MODULE_OA = "OA";
    public static final String MODULE_IM = "im";
    public static final String MODULE_BASE = "base";
    public static final String MODULE_H5 = "H5";
    public static final String MODULE_MAIL = "mail";

    //阿里通 红包通 微app
    public static final String MODULE_TELE_CONF = "tele_conf";
    public static final String MODULE_REDPACKET = "redpackets";
    public static final String MODULE_SPACE = "file";
    public static final String MODULE_SEARCH = "search";
    /**
     * 安全IM
     */
    public static final String MODULE_ENCRYPT = "safe_im";
    public static final String MODULE_HPM = "hpm";

    public static final String MODULE_DING = "ding";

    /**
     * Subtype codes are plain ints copied into WKAlarm.subtype and are not validated. Every value
     * declared in this class is distinct, so a code alone identifies its constant; they do not
     * form one ordered range.
     */
    public static final int ALARM_SUBTYPE_ENCRYPT = 1501;
    public static final int ALARM_SUBTYPE_DECRYPT = 1502;
    public static final int ALARM_SUBTYPE_KEY = 1504;

    public static final int SUBTYPE_MICROAPP_FAIL = 2101;

    public static final int SUBTYPE_MAIL_IMAP = 3500;
    public static final int SUBTYPE_SEND_MAIL = 1601;
    public static final int SUBTYPE_SAVE_DRAFT = 1602;
    public static final int SUBTYPE_REFRESH_MAIL_LIST = 1603;
    public static final int SUBTYPE_REFRESH_MAIL_DIR = 1604;
    public static final int SUBTYPE_MAIL_DETAIL = 1605;
    public static final int SUBTYPE_MAIL_ATTACHMENT = 1606;
    public static final int SUBTYPE_MAIL_DELETE = 1607;
    public static final int SUBTYPE_MAIL_STAR = 1608;
    public static final int SUBTYPE_MAIL_LOGOUT = 1609;
    public static final int SUBTYPE_MAIL_LOGIN = 1610;
    public static final int SUBTYPE_MAIL_UNEXPECTED = 1611;//邮箱异常

    public static final int SUBTYPE_SPACE_UPLOAD = 1701;
    public static final int SUBTYPE_SPACE_DOWNLOAD = 1702;
    public static final int SUBTYPE_SPACE_PREVIEW = 1704;

    public static final int SUBTYPE_CALENDAR = 3600;

    public static final int SUBTYPE_SEARCH_NO_CONTACT = 3001;

    public static final int SUBTYPE_DING = 3601;

    //基础数据上报
    public static final int SUBTYPE_BASE = 4000;

    //语音任务推送失败率
    public static final int SUBTYPE_AUDIO_PUSH_FAIL = 205;

    //图片缩率图推送失败率
    public static final int SUBTYPE_THUMB_PUSH_FAIL = 204;

    //图片缩率图下载失败率
    public static final int SUBTYPE_THUMB_LOAD_FAIL = 203;

    public final static int SUBTYPE_PICK_REDPACKETS = 1102;
    public final static int SUBTYPE_BIND_REDPACKETS = 1103;

    public final static int SUBTYPE_SEND_REDPACKETS = 1101;

    public static final int SUBTYPE_WARN_BG_POWER = 301;
    public static final int SUBTYPE_WARN_BG_TRAFFIC = 302;
    public static final int SUBTYPE_WARN_TRAFFIC = 303;
    public static final int SUBTYPE_WARN_LAUNCH = 304;
    public static final int SUBTYPE_WARN_POWER = 305;//总电量
    public static final int SUBTYPE_WARN_DAY_POWER = 306;
    public static final int SUBTYPE_WARN_HOUR_POWER = 307;

    public static final int TYPE_FREE_CALL_TIMEOUT = 1200;
    public static final int TYPE_FREE_CALL_FAIL = 1201;
    public static final int TYPE_BIZ_CALL_TIMEOUT = 1202;
    public static final int TYPE_BIZ_CALL_FAIL = 1203;
    public static final int TYPE_SUPPORT_CALL_FAIL = 1210;
    public static final int TYPE_CONF_CALL_TIMEOUT = 1221;
    public static final int TYPE_CONF_CALL_MEMADD_FAIL = 1222;
    public static final int TYPE_CONF_CALL_FAIL = 1223;
    public static final int TYPE_CONF_CALL_RECALL_FAIL = 1224;
    public static final int TYPE_CONF_CALL_HOMEPAGE_FAIL = 1225;
    public static final int TYPE_CONF_CALL_MINUTES_FAIL = 1226;
    public static final int TYPE_CONF_CALL_MUTEALL_FAIL = 1227;
    public static final int TYPE_CONF_CALL_MEMDEL_FAIL = 1228;
    public static final int TYPE_VOIP_REG_FAIL = 1250;
    public static final int TYPE_VOIP_EXCEPTION = 1251;
    public static final int TYPE_VOIP_CONNECT_TIMEOUT = 1252;
    public static final int TYPE_VIDEO_CREATE_FAIL = 1270;
    public static final int TYPE_VIDEO_JOIN_FAIL = 1271;
    public static final int TYPE_VIDEO_SELF_FRAME_TIMEOUT = 1272;
    public static final int TYPE_VIDEO_OTHER_FRAME_TIMEOUT = 1273;
    public static final int TYPE_VIDEO_SHARE_FRAME_TIMEOUT = 1274;
    public static final int TYPE_VIDEO_NO_FRAME_RECV = 1275;

    /**
     * Keys and fixed values for the extras map. No method here fills the map, so callers must put
     * these entries in themselves before calling alarm.
     */
    public static final String MODULE_WARN_LOGS_KEY = "logs";
    public static final String MODULE_WARN_VALUE_KEY = "value";
    public static final String MODULE_WARN_PERFORM_POWER = "power";
    public static final String MODULE_WARN_PERFORM_TRAFFIC = "traffic";
    public static final String MODULE_WARN_INFO_KEY = "description";
    public static final String MODULE_WARN_INFO_PERFORM_LAUNCH = "launch";
    public static final String MODULE_WARN_INFO_LAUNCH_STATUS_KEY = "launch_status";
    public static final String MODULE_WARN_INFO_LAUNCH_TIME_KEY = "launch_time";
    public static final String MODULE_WARN_INFO_LAUNCH_SPLASH_COST = "splash_cost";
    public static final String MODULE_WARN_INFO_ATTACH_ONCREATE_COST = "attach_oncreate";

    public static final String MODULE_WARN_INFO_INIT_WUKONG_COST = "init_wukong";

    /**
     * These two are ints, so they fit the subtype argument, not the module argument.
     */
    public static final int module_HPM_TRAFFIC = 1301;//流量
    public static final int module_HPM_TIMES = 1302;//次数

    /**
     * Builds a fresh WKAlarm on each call and sends it through
     * AnalyticsService.getInstance().alarm. The extras and desc arguments are stored as given,
     * including null, and the map reference is assigned here rather than copied.
     */
    public static void alarm(String module, int subtype, Map<String, String> extras, String desc) {
        WKAlarm wkAlarm = new WKAlarm();
        wkAlarm.moduleName = module;
        wkAlarm.subtype = subtype;
        wkAlarm.extra = extras;
        wkAlarm.desc = desc;
        AnalyticsService.getInstance().alarm(wkAlarm);
    }

    /**
     * Shorthand for alarm with MODULE_BASE and SUBTYPE_BASE.
     */
    public static void alarmBase(Map<String, String> extras, String desc) {
        alarm(MODULE_BASE, SUBTYPE_BASE, extras, desc);
    }

    /**
     * Uses the literals base and 4000, which equal MODULE_BASE and SUBTYPE_BASE, but routes
     * through alarmForAll instead of alarm.
     */
    public static void alarmBaseForAll(Map<String, String> extras, String desc) {
        alarmForAll("base", 4000, extras, desc);
    }

    /**
     * Sends a base alarm with no extras: extras is passed as null.
     */
    public static void alarmBase(String desc) {
        alarmBase(null, desc);
    }

    /**
     * Null-extras form of alarmBaseForAll.
     */
    public static void alarmBaseForAll(String desc) {
        alarmBaseForAll(null, desc);
    }

    /**
     * Fills the fields the same way as alarm; only the final call differs, going to
     * AnalyticsService.alarmForAll.
     */
    public static void alarmForAll(String module, int subtype, Map<String, String> extras, String desc) {
        WKAlarm wkAlarm = new WKAlarm();
        wkAlarm.moduleName = module;
        wkAlarm.subtype = subtype;
        wkAlarm.extra = extras;
        wkAlarm.desc = desc;
        AnalyticsService.getInstance().alarmForAll(wkAlarm);
    }
}
