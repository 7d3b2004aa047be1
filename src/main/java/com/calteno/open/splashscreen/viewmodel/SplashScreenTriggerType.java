package com.calteno.open.splashscreen.viewmodel;

/**
 * 触发类型
 */
public @interface SplashScreenTriggerType {

    /**
     * 启动
     */
    int START_UP = 0;
    /**
     * 切换前台
     */
    int RESUME = 1;
}
