/*
 * Lets a component block a playback step. interrupted is called with a FROM_ or FORM_ code that
 * names where the request came from, and it returns false to let playback go on. The codes are
 * distinct ints from 0 to 16, and implementations compare against these constants.
 */
package com.calteno.open.mediacore.interfaces;

/**
 * 视频播放流程拦截器
 */
public interface IVideoInterrupter {

    int FROM_INIT_START = 0;
    int FROM_NETWORK_CHANGED = 1;
    int FROM_PLAY_BUTTON = 2;
    int FORM_SET_URL = 3;
    int FORM_ERROR = 4;
    int FORM_PAUSE = 5;
    int FORM_REPLAY = 6;
    int FORM_SET_MEDIA_SOURCE = 7;
    /**
     * 正在降级
     **/
    int FROM_DOWNGRADE = 8;
    /**
     * 正在显示弹窗
     **/
    int FROM_DIALOG = 9;
    /**
     * 使用动态缓冲
     **/
    int FROM_DYNAMIC_BUFFER = 10;
    /**
     * 退出全屏
     **/
    int FROM_EXIT_FULL_SCREEN = 11;
    /**
     * 尚未检查平台支持
     **/
    int FROM_UN_SUPPORT_TIPS = 12;
    /**
     * 防盗链检测超时
     **/
    int FROM_AUTH_TIMEOUT = 13;
    /**
     * 系统通知栏
     **/
    int FROM_NOTIFICATION_SERVICE = 14;
    /**
     * 系统悬浮窗口
     **/
    int FROM_FLOATING_VIDEO = 15;

    /**
     * 开始
     **/
    int FROM_START_PLAY = 16;

    /**
     * 是否拦截播放 false:表示不拦截
     *
     * @param from
     * @return
     */
    boolean interrupted(int from);
}
