package com.calteno.open.splashscreen.viewmodel;

/**
 * 闪屏返回code
 */
public @interface SplashScreenCode {

    /**
     * 成功
     */
    int SHOW_SUCCESS = 1;

    /**
     * 点击跳过
     */
    int CLICK_SKIP = 4;
    /**
     * 倒计时结束
     */
    int COUNT_DOWN_FINISHED = 2;
    /**
     * 视频播放结束
     */
    int VIDEO_PLAY_FINISHED = 5;
    /**
     * 切换到前台
     */
    int SWITCH_TO_FOREGROUND = 6;


    /**
     * 无资源
     */
    @Deprecated
    int RESOURCE_CONFIG_ERROR = 10000;
    /**
     * 没有适配的资源
     */
    int NO_FIT_RESOURCE = 10003;
    /**
     * 资源md5校验失败
     */
    int RESOURCE_MD5_FAILED = 10002;
    /**
     * 资源找不到
     */
    int NO_RESOURCE = 10001;
    /**
     * 点击了闪屏
     */
    int CLICK_SPLASH_SCREEN = 3;

    /**
     * 图片加载失败
     */
    int ON_IMAGE_ERROR = 20001;
    /**
     * 播放失败
     */
    int ON_PLAY_ERROR = 20002;

    /**
     * 请求闪屏资源失败
     */
    int SCAN_REQUEST_ERROR = 10004;


    /**
     * 扫描本地闪屏资源失败
     */
    int SCAN_RESOURCE_ERROR = 10005;

    /**
     * 不支持的闪屏类型
     */
    int NOT_SUPPORT_SCREEN = 10006;
}
