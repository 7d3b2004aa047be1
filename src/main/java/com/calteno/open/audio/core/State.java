/*
 * Integer playback state codes running from IDLE to RELEASED, with ERROR set apart as -1.
 */
package com.calteno.open.audio.core;

/**
 * Each code is the previous one plus one, giving IDLE 0, PREPARING 1 and so on up to RELEASED 10;
 * inserting a constant shifts every later value.
 */
public class State {
    /**
     * 未初始化
     */
    public static final int IDLE = 0;
    /**
     * 准备中
     */
    public static final int PREPARING = IDLE + 1;
    /**
     * 准备完毕
     */
    public static final int PREPARED = PREPARING + 1;
    /**
     * 播放中
     */
    public static final int PLAYING = PREPARED + 1;
    /**
     * 加载中（缓冲中）
     */
    public static final int BUFFERING = PLAYING + 1;
    /**
     * 加载完毕（缓冲完毕）
     */
    public static final int BUFFERED = BUFFERING + 1;
    /**
     * 暂停播放中
     */
    public static final int PAUSED = BUFFERED + 1;
    /**
     * 已停止
     */
    public static final int STOPPED = PAUSED + 1;
    /**
     * 播放完毕
     */
    public static final int COMPLETED = STOPPED + 1;
    /**
     * 定位播放点完毕
     */
    public static final int SEEK_COMPLETED = COMPLETED + 1;
    /**
     * 播放器已释放
     */
    public static final int RELEASED = SEEK_COMPLETED + 1;
    /**
     * 播放错误
     */
    public static final int ERROR = -1;
}
