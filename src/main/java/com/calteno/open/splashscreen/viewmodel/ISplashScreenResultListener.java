package com.calteno.open.splashscreen.viewmodel;

import com.calteno.open.splashscreen.model.SplashScreenSource;

/**
 * 闪屏结果监听
 */
public interface ISplashScreenResultListener {

    /**
     * 闪屏结束
     *
     * @param respCode     @see SplashScreenCode
     * @param screenSource 广告源
     */
    void onSplashFinished(int respCode, SplashScreenSource screenSource);
}
