package com.alibaba.android.uc.service.media.plugins;

/**
 * 播放过程中整体状态提示的触发场景
 */
public @interface MediaPlayTipsScene {

    /**
     * 关闭沉浸式窗口
     */
    int SCENE_CLOSE_WINDOW = 1;

    /**
     * 开始播放视频
     */
    int SCENE_START_PLAY_VIDEO = 2;
}
