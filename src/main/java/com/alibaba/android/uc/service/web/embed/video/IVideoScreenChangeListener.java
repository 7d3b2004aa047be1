/*
 * Callback invoked when the embedded video enters or leaves full-screen play mode.
 */
package com.alibaba.android.uc.service.web.embed.video;

/**
 * 视频屏幕切换监听
 */
public interface IVideoScreenChangeListener {
    void onScreenChange(boolean isFullScreenPlayMode);
}
