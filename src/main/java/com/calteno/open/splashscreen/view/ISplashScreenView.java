/*
 * Contract for a splash content view: the host registers the load-state and background listeners,
 * then calls loadSource with the source and its resource file info, and calls stop when the splash
 * must end.
 */
package com.calteno.open.splashscreen.view;

import androidx.annotation.NonNull;

import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;

public interface ISplashScreenView {

    /**
     * 设置广告资源显示
     */
    void loadSource(@NonNull SplashScreenSource source, SplashResource resource);

    /**
     * 停止广告
     */
    void stop();

    /**
     * 监听加载状态
     */
    void setLoadStateListener(ILoadStateListener loadStateListener);

    /**
     * 监听刷新背景
     */
    void setRefreshBackgroundListener(IRefreshSplashBgListener refreshBgListener);
}
