/*
 * Reads player tuning values and feature toggles for several playback scenes. Most getters read
 * AguaEntry, each pairing one namespace constant with one key constant and a hard-coded fallback.
 * Because of that pairing, the same key, such as the inaccurate-fired duration, resolves
 * separately under the bailing, video and circle-video namespaces. Four toggles instead go through
 * isFunctionSwitchEnabled to IFunctionSwitchService and are memoized in static Boolean fields on
 * first read. Every method first checks $ipChange and, when AndroidInstantRuntime reports support
 * for that method's id, returns the dispatched result in place of its own body.
 */
package com.calteno.open.video.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.IFunctionSwitchService;
import com.calteno.open.service.hub.ServiceHub;

/**
 * <b>类名称</b>：SeekAguaConfigHelper<br/>
 * <b>类描述</b>：配置与拖动相关的config<br/>
 */
public class SeekAguaConfigHelper {
    /**
     * Hook checked at the top of each method: when AndroidInstantRuntime.support accepts the
     * method's id string, ipc$dispatch runs instead and its boxed result is cast back to the
     * method's return type.
     */
    private static transient IpChange $ipChange;
    /**
     * Namespaces passed as the first argument to AguaEntry.getDictValue; a key read under two
     * namespaces yields two independent values.
     */
    public static final String BAILING_CONFIG_NAME_SPACE = "lark_config";
    public static final String VIDEO_CONFIG_NAME_SPACE = "video_config";
    public static final String UGC_CONFIG_NAME_SPACE = "circle_video_config";
    public static final String LIVE_CONFIG_NAME_SPACE = "live_config";
    public static final String MULTISCREEN_NAME_SPACE = "multiscreen_config";

    /**
     * Duration and buffer keys; KEY_INACCURATE_FIRED_DURATION, KEY_LOADING_FIRED_DURATION and
     * KEY_HIGH_BUFFER_DURATION are each looked up under more than one namespace.
     */
    public static final String KEY_INACCURATE_FIRED_DURATION = "inaccurate_fired_duration";
    public static final String KEY_LOADING_FIRED_DURATION = "loading_fired_duration";
    public static final String KEY_LOADING_LIVE_FIRED_DURATION = "loading_live_fired_duration";
    public static final String KEY_BAILING_VIDEO_FIRST_LOADING_DELAY = "bailing_video_first_loading_delay";
    public static final String KEY_HIGH_BUFFER_DURATION = "high_buffer_duration";

    public static final String LOCAL_VIDEO_SUPPORT_HARDCODE_STRATEGY = "local_video_support_hardcode_strategy";
    public static final String KEY_ACCURATE = "accurate";
    public static final String KEY_HARD_DECODE = "hard_decode"; // 是否开启硬解
    public static final String KEY_BAILING_LIVE_HARD_DECODE = "live_hard_decode"; // Aspara直播是否开启硬解
    public static final String KEY_TV_LIVE_HARD_DECODE = "tv_live_hard_decode"; // 小屏直播是否开启硬解
    public static final String KEY_LIVE_DOWNGRADE_ENABLE = "live_downgrade_enable"; // 直播是否开启全局降级
    public static final String KEY_AUTH_EXPIRED_CHECK_ENABLE = "auth_expired_check_enable"; // 是否开启在线地址过期验证
    public static final String KEY_OPEN_SYNC_INIT_MULTISCREEN = "sync_init_multiscreen"; // 是否开启同层init
    public static final String KEY_ENABLE_CLEAR_CACHE = "clear_cache"; // 单屏控制清除文件缓存的开关
    public static final String KEY_ENABLE_MULTISCREEN_CLEAR_CACHE = "multiscreen_clear_cache"; // 多屏控制清除文件缓存的开关
    public static final String KEY_SHOW_OLD_STYLE_IN_MULTISCREEN = "show_old_style"; // 多屏是否使用老的样式
    /**
     * These three keys are not read from AguaEntry; they are passed to IFunctionSwitchService
     * through isFunctionSwitchEnabled.
     */
    public static final String KEY_ENABLE_TV_SELECTION = "station_switch_enable"; // 是否开启小视频频道选择
    public static final String KEY_SIDE_BAR_ENABLE = "new_side_bar_enable"; // 是否开启侧边栏
    public static final String KEY_ENABLE_NEW_STYLE = "new_player_tool_enable"; // 是否使用新的底部栏样式

    /**
     * Memoized switch results where null means not read yet; after the first read each keeps that
     * answer, since nothing in this class resets them.
     */
    private static Boolean enableTvSelection;
    private static Boolean enableNewSideBar;
    private static Boolean enablePlayerBottomBarStyle;
    private static Boolean enableVideoEpisode; // 小屏选集能力


    /**
     * Fetches IFunctionSwitchService from ServiceHub on every call and returns functionEnable
     * without caching; the memoizing getters store the result themselves.
     */
    private static boolean isFunctionSwitchEnabled(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47022")) {
            return (Boolean) change.ipc$dispatch("47022", new Object[]{key});
        }
        return ServiceHub.getService(IFunctionSwitchService.class).functionEnable(key);
    }

    // 在线地址过期验证
    public static boolean getAuthExpiredCheckEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46888")) {
            return (Boolean) change.ipc$dispatch("46888", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(LIVE_CONFIG_NAME_SPACE, KEY_AUTH_EXPIRED_CHECK_ENABLE, true);
    }

    // 是否开启微聊硬解
    public static boolean getBailingHardCodeAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46898")) {
            return (Boolean) change.ipc$dispatch("46898", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_HARD_DECODE, true);
    }

    // 微聊的ocean缓存时长
    public static int getBailingHighBufferDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46904")) {
            return (Integer) change.ipc$dispatch("46904", new Object[0]);
        }
        // Fallback 500 matches the ugc and video buffer getters, which read the same key from
        // their own namespaces.
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_HIGH_BUFFER_DURATION, 500);
    }

    // 超过该时间reponse很长
    public static long getBailingInaccurateFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46915")) {
            return (Long) change.ipc$dispatch("46915", new Object[0]);
        }
        // Fallback 20 matches getInaccurateFiredDuration and getUgcInaccurateFiredDuration; only
        // the namespace differs.
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_INACCURATE_FIRED_DURATION, 20);
    }

    // 是否开启Aspara直播硬解
    public static boolean getBailingLiveHardCodeAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46994")) {
            return (Boolean) change.ipc$dispatch("46994", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_BAILING_LIVE_HARD_DECODE, true);
    }

    // Aspara直播超过该时间get bufferchanged回调
    public static long getBailingLiveLoadingFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "46999")) {
            return (Long) change.ipc$dispatch("46999", new Object[0]);
        }
        // Fallback 3000 is ten times the 300 used by getBailingLoadingFiredDuration, which reads
        // KEY_LOADING_FIRED_DURATION in the same namespace.
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_LOADING_LIVE_FIRED_DURATION, 3000L);
    }

    // 超过该时间get bufferchanged回调
    public static long getBailingLoadingFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47003")) {
            return (Long) change.ipc$dispatch("47003", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_LOADING_FIRED_DURATION, 300L);
    }

    // 首次loading是否延迟
    public static boolean getBailingVideoLoadingPostDelay() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47007")) {
            return (Boolean) change.ipc$dispatch("47007", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(BAILING_CONFIG_NAME_SPACE, KEY_BAILING_VIDEO_FIRST_LOADING_DELAY, true);
    }

    // 是否开启侧边栏
    public static boolean getEnableNewSideBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47011")) {
            return (Boolean) change.ipc$dispatch("47011", new Object[0]);
        }
        // The first call queries the switch service and stores the answer; later calls return the
        // stored value even if the switch changes.
        if (enableNewSideBar == null) {
            enableNewSideBar = isFunctionSwitchEnabled(KEY_SIDE_BAR_ENABLE);
        }
        return enableNewSideBar;
    }

    // 是否开启新底部栏样式
    public static boolean getEnablePlayerBottomBarStyle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47015")) {
            return (Boolean) change.ipc$dispatch("47015", new Object[0]);
        }
        // Same memoization as getEnableNewSideBar, keyed by KEY_ENABLE_NEW_STYLE.
        if (enablePlayerBottomBarStyle == null) {
            enablePlayerBottomBarStyle = isFunctionSwitchEnabled(KEY_ENABLE_NEW_STYLE);
        }
        return enablePlayerBottomBarStyle;
    }

    // 是否开启频道选择
    public static boolean getEnableTvSelection() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47017")) {
            return (Boolean) change.ipc$dispatch("47017", new Object[0]);
        }
        // Same memoization as getEnableNewSideBar, keyed by KEY_ENABLE_TV_SELECTION.
        if (enableTvSelection == null) {
            enableTvSelection = isFunctionSwitchEnabled(KEY_ENABLE_TV_SELECTION);
        }
        return enableTvSelection;
    }

    // 是否开启小屏选集
    public static boolean getEnableVideoEpisode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47019")) {
            return (Boolean) change.ipc$dispatch("47019", new Object[0]);
        }
        if (enableVideoEpisode == null) {
            // The key is a literal, not one of the constants above, so searching the constants
            // will not find this switch.
            enableVideoEpisode = isFunctionSwitchEnabled("station_video_episode_enable");
        }
        // All three switches must be on; for example, episode on, side bar on and bottom bar off
        // gives false. Because && short-circuits, when the episode switch is off the side-bar and
        // bottom-bar getters are not called, so their caches may stay unfilled.
        return enableVideoEpisode && getEnableNewSideBar() && getEnablePlayerBottomBarStyle();
    }

    // 超过该时间reponse很长
    public static long getInaccurateFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47024")) {
            return (Long) change.ipc$dispatch("47024", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(VIDEO_CONFIG_NAME_SPACE, KEY_INACCURATE_FIRED_DURATION, 20);
    }

    // 是否开启直播的全局降级
    public static boolean getLiveDowngradeEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47032")) {
            return (Boolean) change.ipc$dispatch("47032", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(LIVE_CONFIG_NAME_SPACE, KEY_LIVE_DOWNGRADE_ENABLE, true);
    }

    // 是否开启多屏的清除文件缓存开关
    public static boolean getMultiscreenEnableClearCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47036")) {
            return (Boolean) change.ipc$dispatch("47036", new Object[0]);
        }
        // Reads KEY_ENABLE_CLEAR_CACHE under MULTISCREEN_NAME_SPACE.
        // getMultiscreenEnableMultiscreenClear reads KEY_ENABLE_MULTISCREEN_CLEAR_CACHE from the
        // same namespace, and the two are separate entries.
        return AguaEntry.getInstance().getDictValue(MULTISCREEN_NAME_SPACE, KEY_ENABLE_CLEAR_CACHE, true);
    }

    // 是否开启多屏清除缓存的开关
    public static boolean getMultiscreenEnableMultiscreenClear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47040")) {
            return (Boolean) change.ipc$dispatch("47040", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(MULTISCREEN_NAME_SPACE, KEY_ENABLE_MULTISCREEN_CLEAR_CACHE, true);
    }

    /**
     * Unlike the hard-decode getters, accurate seeking falls back to false; getUgcSeekAccurate
     * reads the same key from the circle-video namespace.
     */
    public static boolean getSeekAccurate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47042")) {
            return (Boolean) change.ipc$dispatch("47042", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(VIDEO_CONFIG_NAME_SPACE, KEY_ACCURATE, false);
    }

    // 是否开启小屏直播硬解
    public static boolean getTVLiveHardCodeAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47167")) {
            return (Boolean) change.ipc$dispatch("47167", new Object[0]);
        }
        // Fallback is false, whereas getBailingLiveHardCodeAgua, the other live hard-decode
        // getter, falls back to true.
        return AguaEntry.getInstance().getDictValue(LIVE_CONFIG_NAME_SPACE, KEY_TV_LIVE_HARD_DECODE, false);
    }

    // 超过该时间reponse很长
    public static long getUgcInaccurateFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47170")) {
            return (Long) change.ipc$dispatch("47170", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(UGC_CONFIG_NAME_SPACE, KEY_INACCURATE_FIRED_DURATION, 20);
    }

    // 超过该时间get bufferchanged回调
    public static long getUgcLoadingFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47173")) {
            return (Long) change.ipc$dispatch("47173", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(UGC_CONFIG_NAME_SPACE, KEY_LOADING_FIRED_DURATION, 300L);
    }

    // ugc形式本地视频是否走aspara的硬解策略
    public static boolean getUgcLocalVideoSupportHardCodeStrategy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47177")) {
            return (Boolean) change.ipc$dispatch("47177", new Object[0]);
        }
        // LOCAL_VIDEO_SUPPORT_HARDCODE_STRATEGY is read only from the circle-video namespace, with
        // true as fallback.
        return AguaEntry.getInstance().getDictValue(UGC_CONFIG_NAME_SPACE, LOCAL_VIDEO_SUPPORT_HARDCODE_STRATEGY, true);
    }

    public static boolean getUgcSeekAccurate() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47216")) {
            return (Boolean) change.ipc$dispatch("47216", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(UGC_CONFIG_NAME_SPACE, KEY_ACCURATE, false);
    }

    public static boolean getUgcVideoHardCodeAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47217")) {
            return (Boolean) change.ipc$dispatch("47217", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(UGC_CONFIG_NAME_SPACE, KEY_HARD_DECODE, true);
    }

    // ugc视频的ocean缓存时长
    public static int getUgcVideoHighBufferDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47218")) {
            return (Integer) change.ipc$dispatch("47218", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(UGC_CONFIG_NAME_SPACE, KEY_HIGH_BUFFER_DURATION, 500);
    }

    /**
     * getBailingHardCodeAgua, getUgcVideoHardCodeAgua and this method all use KEY_HARD_DECODE with
     * true as fallback, differing only in namespace.
     */
    public static boolean getVideoHardCodeAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47219")) {
            return (Boolean) change.ipc$dispatch("47219", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(VIDEO_CONFIG_NAME_SPACE, KEY_HARD_DECODE, true);
    }

    public static int getVideoHighBufferDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47220")) {
            return (Integer) change.ipc$dispatch("47220", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(VIDEO_CONFIG_NAME_SPACE, KEY_HIGH_BUFFER_DURATION, 500);
    }

    /**
     * Fallback 300 matches the bailing and ugc loading getters that read the same key.
     */
    public static long getVideoLoadingFiredDuration() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47221")) {
            return (Long) change.ipc$dispatch("47221", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(VIDEO_CONFIG_NAME_SPACE, KEY_LOADING_FIRED_DURATION, 300L);
    }

    /**
     * 小视频合并 多屏是否使用老样式
     *
     * @return 是否使用老的样式
     */
    public static boolean showOldStyleInMultiScreen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47223")) {
            return (Boolean) change.ipc$dispatch("47223", new Object[0]);
        }
        // Read from the video namespace rather than MULTISCREEN_NAME_SPACE, with true as fallback.
        return AguaEntry.getInstance().getDictValue(VIDEO_CONFIG_NAME_SPACE, KEY_SHOW_OLD_STYLE_IN_MULTISCREEN, true);
    }
}
