/*
 * Callbacks through which a splash view reports, per source, that its content loaded, failed to
 * load or finished showing.
 */
package com.calteno.open.splashscreen.view;

import androidx.annotation.NonNull;

import com.calteno.open.splashscreen.model.SplashScreenSource;

public interface ILoadStateListener {

    /**
     * 加载成功
     */
    void onLoadSuccess(@NonNull SplashScreenSource source);

    /**
     * 加载失败
     */
    void onLoadError(@NonNull SplashScreenSource source);

    /**
     * 显示完毕
     */
    void onFinishShow(@NonNull SplashScreenSource source);
}
