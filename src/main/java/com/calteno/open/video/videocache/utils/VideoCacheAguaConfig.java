/*
 * Reads video preload switches and limits from the feed_switch_video_preload dictionary through
 * AguaEntry, returning the given default when a key has no value. Nothing is cached here; every
 * call queries AguaEntry again, so results can change between calls. Each boolean flag defaults to
 * true, and the numeric getters take a fixed or caller-supplied default.
 */
package com.calteno.open.video.videocache.utils;

import com.alibaba.android.agua.export.AguaEntry;

public class VideoCacheAguaConfig {

    public static boolean enableForceTsFileFilter() {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_force_ts_file_filter, Boolean.TRUE).booleanValue();
    }

    public static boolean enableUrlBugfix() {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_url_bugfix, Boolean.TRUE).booleanValue();
    }

    public static long getCacheExpiredTime() {
        // The default is seven days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.change_cache_expired_time, Long.valueOf(7L * 24 * 3600 * 1000)).longValue();
    }

    public static boolean enableTsBugfix() {
        // When false, UrlUtils.getUrlFilePath returns its input unchanged.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_ts_bugfix, Boolean.TRUE).booleanValue();
    }

    public static boolean enableM3u8MineTypeAdditional() {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_m3u8_mine_type_additional, Boolean.TRUE).booleanValue();
    }

    public static boolean enablePreloadAuth() {
        // Gates AuthTimeoutManager.checkAuthTimeout and setAuthTimeoutRecord.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_preload_auth, Boolean.TRUE).booleanValue();
    }

    public static boolean enablePreloadMp4ReAuth() {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_preload_mp4_auth, Boolean.TRUE).booleanValue();
    }

    public static int getPreloadAuthMaxCount() {
        // LimitedSizeMap uses this value as both its initial capacity and its entry cap; a
        // negative value makes its constructor throw.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.preload_auth_max_count, Integer.valueOf(300)).intValue();
    }

    public static boolean enableFillInjectorUrl() {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_fill_injector_url, Boolean.TRUE).booleanValue();
    }

    public static int getCacheTsCount(int defaultVaule) {
        // The default comes from the caller, so different call sites can fall back to different
        // counts.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.cache_ts_count, Integer.valueOf(defaultVaule)).intValue();
    }

    public static boolean enableLocalTimeMakeUp() {
        // Lets AuthTimeoutManager use the device clock when server time is zero or negative.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_local_time_make_up, Boolean.TRUE).booleanValue();
    }

    public static long getHeaderMp4Size(long defaultVaule) {
        // The unit of this size, and of the two below, is set by the caller's default.
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.header_mp4_size, Long.valueOf(defaultVaule)).longValue();
    }

    public static long getCacheMp4MaxSize(long defaultVaule) {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.cache_mp4_max_size, Long.valueOf(defaultVaule)).longValue();
    }

    public static long getCacheMp4MinSize(long defaultVaule) {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.cache_mp4_min_size, Long.valueOf(defaultVaule)).longValue();
    }

    public static boolean enableRemoveVideoCache() {
        return AguaEntry.getInstance().getDictValue(Fields.group_video_preload_config, Fields.enable_remove_video_cache, Boolean.TRUE).booleanValue();
    }

    /**
     * Remote dictionary keys; changing a string changes which remote value is read, while the Java
     * constant names are only labels.
     */
    public interface Fields {
        String group_video_preload_config = "feed_switch_video_preload";
        String enable_m3u8_mine_type_additional = "enable_m3u8_mine_type_additional";
        String enable_preload_auth = "enable_preload_auth";
        String preload_auth_max_count = "preload_auth_max_count";
        String enable_url_bugfix = "enable_url_bugfix";
        String enable_force_ts_file_filter = "enable_force_ts_file_filter";
        String change_cache_expired_time = "change_cache_expired_time";
        String enable_ts_bugfix = "enable_ts_bugfix";
        String enable_fill_injector_url = "enable_fill_injector_url";
        String cache_ts_count = "cache_ts_count";
        /**
         * The method reading this key is enablePreloadMp4ReAuth.
         */
        String enable_preload_mp4_auth = "enable_preload_mp4_auth";
        String enable_local_time_make_up = "enable_local_time_make_up";
        String header_mp4_size = "header_mp4_size";
        String cache_mp4_max_size = "cache_mp4_max_size";
        String cache_mp4_min_size = "cache_mp4_min_size";
        String enable_remove_video_cache = "enable_remove_video_cache";
    }
}
