package com.alibaba.android.uc.service.web.extrabiz.videolanding.stat;

import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;

/**
 * 视频日志统计，埋点。
 */
public interface IVideoLandingStat {

    /**
     * 初始化页面。输入基础信息。
     * @param source
     */
    void init(VideoSource source, boolean isMute);

    /**
     * 启动定时日志统计。
     */
    void startTimingUpload(VideoSource source, boolean isMute);

    /**
     * 推前台。
     * 用于外部统计用户行为数据。
     */
    void onStart(VideoSource source, boolean isMute);

    /**
     * 退后台。
     * 用于外部统计用户行为数据。
     */
    void onStop(VideoSource source, boolean isPauseByUser, int pauseEvent);

    /**
     * 播放准备过程。为播放做数据资源准备。
     * 用于外部统计用户行为数据。
     * @param source
     */
    void onPrepare(VideoSource source);

    /**
     * 播放。
     * 用于外部统计用户行为数据。
     * @param source
     */
    void onInitial(VideoSource source);

    /**
     * 暂停。
     * 用于外部统计用户行为数据。
     * @param source
     */
    void onPause(VideoSource source);

    /**
     * 播放完成。
     * 用于外部统计用户行为数据。
     * @param source
     */
    void onComplete(VideoSource source);

    void onError(VideoSource source, int errorCode);

    /**
     * 播发清晰度、视频地址变更。
     * 用于外部统计用户行为数据。
     * @param source
     *
     * @param definitionChangeTo
     */
    void onDataSourceChanged(VideoSource source, String definitionChangeFromStr, VideoDefinition definitionChangeTo);

    /**
     * 摧毁Player。
     * 视频播发结束，不会再使用Player.
     * 用于外部统计用户行为数据。
     * @param source
     */
    void onDestroy(VideoSource source);

    /**
     * Player方式更新。
     * 包含，全屏、小屏、正常形态、小窗 等。
     */
    default void onPlayerFormChange(VideoSource source,
                            PlayerStateData.BizExpandStatus formFromStatus,
                            PlayerStateData.BizExpandStatus formToStatus) {
        unnamed.VideoLandingDefaults.onPlayerFormChange(this, source, formFromStatus, formToStatus);
    }

    /**
     * 视频loading数据。
     * @param status
     * @param isSeekLoading
     *            是注册时Seek激活的Loading
     */
    void onLoading(VideoSource source, boolean status, boolean isSeekLoading);

    /**
     * 画面形态变化
     * @param isFullScreen
     */
    void onVideoFormChange(VideoSource source, boolean isFullScreen);

    /**
     * app前后台切换。
     */
    default void onVideoBackgroundForegroundChange(VideoSource source) {
        unnamed.VideoLandingDefaults.onVideoBackgroundForegroundChange(this, source);
    }

    /**
     * 切换倍速
     */
    void onSpeedChange(VideoSource source, float speed);

    /**
     * 视频开始重新播放（类似点击重播按钮）
     */
    void onReplay(VideoSource source);

    /**
     * 复用Player
     */
    default void onReusePlayer(VideoSource source) {
        unnamed.VideoLandingDefaults.onReusePlayer(this, source);
    }

    /**
     * 进入、退出小窗 状态
     * @param isSmall 小窗状态
     */
    void onVideoFloatChange(VideoSource source, boolean isSmall);

    /**
     * 投屏状态
     * @param enterExit  true：进入   false：退出
     */
    void onMultiScreenConnectChange(VideoSource source, DeviceItem deviceItem, boolean enterExit);
}
