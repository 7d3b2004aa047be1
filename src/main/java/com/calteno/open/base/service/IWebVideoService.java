package com.calteno.open.base.service;

import android.view.View;

/**
 * h5视频播放
 */
public interface IWebVideoService extends BaseService {

    /**
     * 获取视频播放的策略，是否是全屏模式
     * @param currentView 当前的view
     */
    boolean isFullScreenPlayModel(View currentView);
}
