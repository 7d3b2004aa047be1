/*
 * Central constants for app startup: a config namespace and key names for the launch optimisation
 * switches, their defaults, a plain holder class whose public fields mirror those keys, and the
 * string names of init tasks. Keys and LaunchOptConfig fields are spelled alike, so a value looked
 * up by key and the same value held in the object line up one to one. The InitTaskNames annotation
 * constrains task-name strings only at compile time through lint and adds nothing at run time.
 */
package com.alibaba.android.rimet.init.startup;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Const {

    /**
     * Namespace that groups the launch option keys below; the splash keys use their own namespace
     * further down.
     */
    public static final String NAME_SPACE = "app_launcher_config";

    @Keep
    public static class LaunchOptConfig {
        /**
         * Shared instance carrying the field initialisers as its values; the fields are public and
         * non-final, so a write through DEFAULT is seen by every holder of this reference.
         */
        public static final LaunchOptConfig DEFAULT = new LaunchOptConfig();
        /**
         * These defaults equal DEFAULT_LAUNCH_OPT_OPEN and DEFAULT_EXECUTE, so an instance with
         * nothing assigned gives the same answers as the standalone boolean defaults.
         */
        public boolean open_launch_opt = true;
        public boolean execute_thread_monitor = true;
        public boolean execute_set_light_listener = true;
        public boolean execute_http_dns = true;
        public boolean execute_no_use_func = true;
        public boolean idle_after_first_activity = true;
        public boolean boot_finish_new_schedule = true;
        /**
         * Only switch that defaults to false, matching DEFAULT_PLAYER_INIT_IN_BIZ_TASK.
         */
        public boolean player_so_init_in_biz_task = false;
        /**
         * Held as one string under KEY_BOOT_FINISH_DYNAMIC_TASKS; it starts as a non-null empty
         * string, so reading it from a fresh instance never yields null.
         */
        public String boot_finish_tasks = "";
    }

    /**
     * Standalone defaults for code that reads single keys instead of a LaunchOptConfig; keep them
     * in step with the field initialisers above.
     */
    public static final boolean DEFAULT_LAUNCH_OPT_OPEN = true;
    public static final boolean DEFAULT_EXECUTE = true;

    /**
     * Each key string equals the name of the LaunchOptConfig field it backs.
     */
    public static final String OPEN_LAUNCH_OPT = "open_launch_opt";
    public static final String EXECUTE_THREAD_MONITOR = "execute_thread_monitor";
    public static final String EXECUTE_SET_LIGHT_LISTENER = "execute_set_light_listener";
    public static final String EXECUTE_HTTP_DNS = "execute_http_dns";
    public static final String EXECUTE_NO_USE_FUNC = "execute_no_use_func";
    /**
     * The KEY_ prefixed names follow the same rule: the string matches a field name.
     */
    public static final String KEY_IDLE_AFTER_FIRST_ACTIVITY = "idle_after_first_activity";
    public static final String KEY_BOOT_FINISH_NEW_SCHEDULE = "boot_finish_new_schedule";
    public static final String KEY_BOOT_FINISH_DYNAMIC_TASKS = "boot_finish_tasks";
    /**
     * Adds a _tools suffix to the boot_finish_tasks key; no LaunchOptConfig field carries this
     * name.
     */
    public static final String KEY_BOOT_FINISH_DYNAMIC_TOOLS_TASKS = "boot_finish_tasks_tools";
    /**
     * Default for KEY_PLAYER_SO_INIT_IN_BIZ_TASK, the same false as the matching field.
     */
    public static final boolean DEFAULT_PLAYER_INIT_IN_BIZ_TASK = false;
    public static final String KEY_PLAYER_SO_INIT_IN_BIZ_TASK = "player_so_init_in_biz_task";
    /**
     * Separate namespace for splash screen settings; the whitelist key below belongs to it, not to
     * NAME_SPACE.
     */
    public static final String SPLASH_SCREEN_NAME_SPACE = "splash_screen_config";
    public static final String SPLASH_HOT_LAUNCH_WHITELIST = "hot_launch_whitelist";

    /**
     * Only the constants listed here are accepted by lint where a value annotated with
     * InitTaskNames is expected; the other names declared below, such as DB or IM, are valid
     * strings but outside this set. With SOURCE retention the annotation is dropped after
     * compilation.
     */
    @StringDef(
            value = {
                    InitTaskNames.USER,
                    InitTaskNames.MAP,
                    InitTaskNames.WK_MANGER,
                    InitTaskNames.DINGTALKBASE,
                    InitTaskNames.AGUA,
                    InitTaskNames.LAUNCH_OPT_CONFIG,
                    InitTaskNames.LOCAL,
                    InitTaskNames.KEEP_ALIVE,
                    InitTaskNames.KILL_AND_RECOVER_SELF,
                    InitTaskNames.TRACE,
                    InitTaskNames.ANR,
                    InitTaskNames.APM,
                    InitTaskNames.MEMORY,
                    InitTaskNames.HOT_FIX,
                    InitTaskNames.SO_FIX,
                    InitTaskNames.ASYNC_JOB,
                    InitTaskNames.CALL_EVENT,
                    InitTaskNames.PROCESS_BINDER,
                    InitTaskNames.IPC,
                    InitTaskNames.QUOTA,
                    InitTaskNames.CUSTOM_THEME,
                    InitTaskNames.FLUTTER,
                    InitTaskNames.LAUNCH_UA_CONFIG,
                    InitTaskNames.GATEWAY,
                    InitTaskNames.HTTP_PRE_FETCHER,
                    InitTaskNames.PREFETCH,
                    InitTaskNames.APP_CONFIG,
                    InitTaskNames.APP_STATE,
                    InitTaskNames.SKIN,
                    InitTaskNames.BACKGROUND_SERVICE,
                    InitTaskNames.CARE_MODE,
                    InitTaskNames.MULTI_SCREEN,
                    InitTaskNames.DOWNLOAD,
                    InitTaskNames.FOLD_SCREEN,
                    InitTaskNames.HDR_REPORT,
                    InitTaskNames.MONKEY,
                    InitTaskNames.TOOLS_BIZ,
                    InitTaskNames.SNAP_VIDEO_SDK_INIT,
                    InitTaskNames.BIZ_ENV,
                    InitTaskNames.IPV6_DETECT,
                    InitTaskNames.DYNAMIC_BOOT_FINISH,
                    InitTaskNames.TYPEFACE,
                    InitTaskNames.LIGHT_APP,
                    InitTaskNames.INVITATION,
                    InitTaskNames.ST_SECURITY_GUARD,
            }
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitTaskNames {
        // Interface fields are implicitly public static final compile-time constants, inlined at
        // use sites, so changing a value requires recompiling its users. Each value is the
        // lower-case form of its constant name, so no two names collide.
        String DINGTALKBASE = "dingtalkbase";
        String AGUA = "agua";
        String USER = "user";
        String DB = "db";
        String MAP = "map";
        String MINI_APP = "mini_app";
        String SO_FIX = "so_fix";
        String CRASH_HANDLER = "crash_handler";
        String SECURITY_GUARD = "security_guard";
        String SEER = "seer";
        String LOCAL = "local";
        String STATE_ON_TRIM_MEMORY = "state_on_trim_memory";
        String STATE_ON_TERMINATE = "state_on_terminate";
        String STATE_LOGOUT = "state_logout";
        String STATE_LOGIN = "state_login";
        String HOT_FIX = "hot_fix";
        String LAUNCH_OPT_CONFIG = "launch_opt_config";
        String KILL_AND_RECOVER_SELF = "kill_and_recover_self";
        String KEEP_ALIVE = "keep_alive";
        String POPLAYER = "poplayer";
        String ASYNC_JOB = "async_job";
        String CALL_EVENT = "call_event";
        String SEARCH = "search";
        String AUTO_PV = "auto_pv";
        String IPC = "ipc";
        String QUOTA = "quota";
        String CUSTOM_THEME = "custom_theme";
        String FLUTTER = "flutter";
        String LAUNCH_UA_CONFIG = "launch_ua_config";
        String GATEWAY = "gateway";
        String HTTP_PRE_FETCHER = "http_pre_fetcher";
        String APP_CONFIG = "app_config";
        String APP_STATE = "app_state";
        String MEMORY = "memory";
        String ANR = "anr";
        String APM = "apm";
        String SKIN = "skin";
        String TRACE = "trace";
        String BACKGROUND_SERVICE = "background_service";
        String CARE_MODE = "care_mode";
        String HTTPDNS = "httpdns";
        String PREFETCH = "prefetch";
        String PERMISSION_PRE_TIPS = "permission_pre_tips";
        String PROCESS_BINDER = "process_binder";
        String DOWNLOAD = "download";
        String MULTI_SCREEN = "multi_screen";
        String FOLD_SCREEN = "fold_screen";
        String HDR_REPORT = "hdr_report";
        String MONKEY = "monkey";
        String IMAGE_KNIFE = "image_knife";
        String SCENE_KNIFE = "scene_knife";
        String PLAYER_SO_INIT = "player_so_init";
        String PLAYER_CORE_LOG = "player_core_log";
        String ORG_CENTER = "org_center";
        String FOUNDATION = "foundation";
        String IM = "im";
        String FAST_JSON = "fast_json";
        String CLOUD_SETTING = "cloud_setting";
        String CLOUD_SPACE = "cloud_space";
        String OFFLINE_RECEIVER = "offline_receiver";
        String TOOLS_BIZ = "tools_biz";
        String BIZ_ENV = "biz_env";
        String OPERATION_CENTER = "operation_center";
        String SNAP_VIDEO_SDK_INIT = "snap_video_sdk_init";
        String NAVIGATOR = "navigator";
        String REFLECT_SYS_API = "reflect_sys_api";
        String LIGHT_APP = "light_app";
        String IPV6_DETECT = "ipv6_detect";
        String OAID = "oaid";
        String VIDEO_PRELOAD = "video_preload";
        String PHOTO_FEATURE = "photo_feature";
        String PRELOAD_EMOTION = "preload_emotion";
        String UC_FEED = "uc_feed";
        String INVITATION = "invitation";
        String DORAEMON = "doraemon";
        String SPORT = "sport";
        String SPLASH_SCREEN = "splash_screen";
        String DEVICE_EVALUATION = "device_evaluation";
        String DYNAMIC_BOOT_FINISH = "dynamic_boot_finish";
        String ACTIVITY_GESTURE = "activity_gesture";
        String SAFE_MODE = "safe_mode";
        String READER_PLUGIN = "reader_plugin";
        String TYPEFACE = "typeface";
        String WK_MANGER = "wk_manger";
        String ST_SECURITY_GUARD = "st_security_guard";
    }
}
