/*
 * Holds negative int error codes, numbered consecutively from -202 to -206, as public constants
 * with no other members or behaviour.
 */
package com.calteno.open.audio.outer.constant;

public class AudioErrorCode {
    // 网络异常
    public static final int ERROR_NETWORK = -202;
    // 离线模式
    public static final int ERROR_OFFLINE = -203;
    // 源头同步失败
    public static final int ERROR_SOURCE_SYNC = -204;
    // 源头同步超时
    public static final int ERROR_SOURCE_SYNC_TIMEOUT = -205;
    // 空url
    public static final int ERROR_AUTH_URL_EMPTY = -206;

}
