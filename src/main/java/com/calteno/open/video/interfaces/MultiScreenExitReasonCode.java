/*
 * Integer codes for why a multi-screen session ended, running from 10001 through 10010, with 99999
 * as the default error. It is declared as an annotation type that holds int constants.
 */
package com.calteno.open.video.interfaces;

/**
 * 多屏相关code码
 */
public @interface MultiScreenExitReasonCode {
    /**
     * 不支持https链接
     */
    int NOT_SUPPORT_HTTPS_CODE = 10001;

    /**
     * 预分发业务失败
     */
    int PRE_BIZ_FAILED_CODE = 10002;

    /**
     * 进入新的请求
     */
    int NEW_REQ_CODE = 10003;

    /**
     * 停止当前请求
     */
    int STOP_REQ_CODE = 10004;

    /**
     * 脱离android原生层
     */
    int DETACH_REQ_CODE = 10005;

    /**
     * 播放器主动终结
     */
    int PLAYER_TERMINATE_CODE = 10006;

    /**
     * 视频播放完毕
     */
    int PLAYER_COMPLETE_CODE = 10007;

    /**
     * 播放被踢出
     */
    int PLAYER_KICKOUT_CODE = 10008;

    /**
     * 无WIFI网络
     */
    int NO_WIFI_CODE = 10009;

    /**
     * Follows NO_WIFI_CODE as 10010, the last of the sequential codes before the default.
     */
    int UNREGISTER_LISTENER_CODE = 10010;

    /**
     * 默认error code
     */
    int DEFAULT_ERROR_CODE = 99999;
}
