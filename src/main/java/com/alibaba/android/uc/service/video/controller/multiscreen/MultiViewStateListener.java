/*
 * Callback contract through which the player reports play, multi-screen play, hover and loading
 * changes, and asks for the multi-screen dialog, so a window can follow along.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

/**
 * 播放视图状态更新的回调；窗口据此联动更新
 */
public interface MultiViewStateListener {
    void updatePlayState(PlayerStateData.PlayStatus playStatus);

    void updateMultiPlayState(PlayerExtendStateData.MultiScreenPlayStatus multiScreenPlayStatus);

    void updateHovState(PlayerExtendStateData.HoverStatus hoverStatus);

    void updateLoadingState(boolean shown);

    void showMultiDialog();
}
