/*
 * Shared constants for the video cache: the loopback proxy host, size units and the default size
 * cap, a one-week validity window in milliseconds, the suffix for files still downloading, preload
 * and key flags, and markers for m3u8, ts and mp4 types.
 */
package com.calteno.open.video.videocache.utils;

public class VideoCacheConstants {
    /** 缓存相关 */
    // 代理主机
    public static final String PROXY_HOST = "127.0.0.1";
    // 缓存单位的换算比例
    public static final long SIZE_RATE = 1024;
    // 默认缓存最大值
    public static final long DEFAULT_MAX_SIZE = 100 * 1024 * 1024L;
    // 缓存的有效期为一周，单位:ms
    public static final long CACHE_VALID_PERIOD = 7* 24*60*60*1000L;
    // 下载中临时文件的后缀
    public static final String TEMP_POSTFIX = ".download";
    public static final int NO_AUTHOR_KEY = 0;
    public static final int HAS_AUTHOR_KEY = 1;

    //预加载状态:未预加载完成
    public static final int PRELOADED_UNCOMPLETE = 0;
    //预加载状态:完成预加载
    public static final int PRELOADED_COMPLETE = 1;

    /** 类型相关 */
    public static final String M3U8 = ".m3u8";
    /**
     * Same extension as M3U8 but without the leading dot.
     */
    public static final String STR_M3U8 = "m3u8";
    public static final String TS = ".ts";
    public static final String MP4 = ".mp4";
    public static final String MP4_TYPE = "type=mp4";

    /** 通用常量定义 */
    public static final long ONE_KB = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes; DEFAULT_MAX_SIZE above is 100 of these.
     */
    public static final long ONE_MB = 1024 * 1024;
}
