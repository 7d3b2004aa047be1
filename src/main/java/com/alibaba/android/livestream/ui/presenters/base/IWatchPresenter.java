/*
 * Declares what a viewer-side live screen asks of its presenter: loading data, starting playback
 * for a given StatusWidget.STATUS_TYPE and stopping it, and sending comments. It also covers the
 * viewer's co-streaming flow of applying, cancelling, joining, rejecting and leaving. While
 * joined, the view can toggle mic, camera and beauty and fetch the local camera preview as a
 * SurfaceView. Comment visibility and scroll state go through isOpenComment, switchOpenComment and
 * saveLiveCommentStatus, as on the anchor side.
 */
package com.alibaba.android.livestream.ui.presenters.base;

import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.ui.widget.StatusWidget;

public interface IWatchPresenter extends BasePresenter {
    /**
     * 初始化数据
     */
    void initData();

    /**
     * 加入连麦
     */
    void joinWheat();

    /**
     * 拒绝连麦
     */
    void rejectToWheat();

    /**
     * 通知直播结束
     */
    void notifyLiveEnd();

    /**
     * 发送消息
     */
    void sendMessage(@NonNull String message);

    /**
     * 播放视频
     */
    void startPlay(StatusWidget.STATUS_TYPE liveStatus);

    /**
     * 停止观看
     */
    void attemptStopWatch();

    /**
     * 离开连麦
     */
    void leaveWheat();

    /**
     * 是否发送中
     */
    boolean isSending();

    /**
     * 返回
     */
    void back();

    /**
     * 保存当前的评论状态
     */
    void saveLiveCommentStatus(LiveCommentStatus liveCommentStatus);

    /**
     * 申请连麦
     */
    void applyConnectWheat();

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 是否开启观众侧评论
     */
    boolean isOpenComment();

    /**
     * 打开关闭评论
     */
    void switchOpenComment();

    /**
     * 观众侧申请连麦
     */
    void onClickApplyConnectWheat();

    /**
     * 取消申请连麦
     */
    void cancelApply();

    /**
     * 是否连麦互动时机
     */
    boolean isLayerInteractive();

    /**
     * 切换麦克风
     */
    void switchWheatMic();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 切换美颜
     */
    void switchBeautify();

    /**
     * 是否可以连麦麦克风
     */
    boolean isEnableWheatMic();

    /**
     * 获取本地预览
     */
    SurfaceView getLocalPreview();

    /**
     * 是否可以主播麦克风
     */
    boolean isEnableAnchorMic();
}
