package com.alibaba.android.uc.business.liveroom.portrait;

import com.alibaba.android.uc.business.liveroom.base.IBaseLiveRoomView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

/**
 * 直播间竖版View
 */
public interface PortraitLiveRoomView extends IBaseLiveRoomView<PortraitLiveRoomPresenter> {

    /**
     * 收到播放器状态变化的状态
     *
     * @param playStatus 播放器状态变化
     */
    void notifyPlayState(final PlayerStateData.PlayStatus playStatus);

    /**
     * 只更新竖版不支持全屏按钮的判定
     *
     * @param width  新播放器的宽度
     * @param height 新播放器的高度
     */
    void onlyUpdateEnterFullBtnLayout(int width, int height);

    /**
     * 更新视频的大小和适配模式
     *
     * @param width  新播放器的宽度
     * @param height 新播放器的高度
     */
    void updatePlayerLayoutParams(int width, int height);

    /**
     * 直播间的显示状态变更通知
     *
     * @param status 展示的状态
     */
    void notifyDisplayState(final PlayerExtendStateData.DisplayStatus status);

    /**
     * 隐藏封面图
     */
    void hideCover();
}
