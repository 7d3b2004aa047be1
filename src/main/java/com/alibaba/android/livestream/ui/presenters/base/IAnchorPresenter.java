/*
 * Declares the operations an anchor-side live screen drives through its presenter, on top of the
 * lifecycle inherited from BasePresenter. They cover the stream's own life (pre-create with a
 * title, start by room id, pause, stop, quit creation) and co-streaming ("wheat") control over
 * guests described by LiveEvenWheatStatusInfoModel. They also cover camera, beauty, resolution and
 * microphone toggles, removing users, and loading comments or saving the comment list's scroll
 * state as a LiveCommentStatus. Boolean queries let the view read mic, comment and interactive
 * state.
 */
package com.alibaba.android.livestream.ui.presenters.base;

import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.engine.LiveStreamingConstant;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;

/**
 * Extending BasePresenter means every implementation must also provide start, destroy, pause and
 * resume alongside the anchor operations below.
 */
public interface IAnchorPresenter extends BasePresenter {

    /**
     * 切换连麦者麦克风
     */
    void switchWheatMic(LiveEvenWheatStatusInfoModel liveEvenWheatStatusInfoModel);

    /**
     * 接受上麦
     */
    void acceptApplyWheat(LiveEvenWheatStatusInfoModel liveEvenWheatStatusInfoModel);

    /**
     * 切换麦克风
     */
    void switchAnchorMic();

    /**
     * 点击连麦管理
     */
    void onClickConnectWheatManage();

    /**
     * 预创建直播间
     */
    void preCreateLiveStream(String liveTitle);

    /**
     * 启动直播
     */
    void startLiveStream(String liveRoomId);

    /**
     * 关闭直播
     */
    void stopLiveStream();

    /**
     * 取消邀请上麦
     */
    void cancelInviteToWheat(LiveEvenWheatStatusInfoModel liveEvenWheatStatusInfoModel);

    /**
     * 返回
     */
    void back();

    /**
     * 暂停直播
     */
    void pauseLiveStream();

    /**
     * 退出创建
     */
    void quitCreateLive();

    /**
     * 打开关闭美颜
     */
    void switchBeautify();

    /**
     * 是否启用主播侧连麦
     */
    boolean isEnableAnchorMic();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 初始化直播间数据
     */
    void initData();

    /**
     * 移除用户
     */
    void kickOff();

    /**
     * 移除用户成功后刷新列表
     */
    void kickOffThenRefresh();

    /**
     * 加载评论
     */
    void loadLiveComment(boolean shouldNotify);

    /**
     * 保存当前的评论状态
     */
    void saveLiveCommentStatus(LiveCommentStatus liveCommentStatus);

    /**
     * 切换视频分辨率
     */
    void switchResolution(LiveStreamingConstant.ResolutionType type);

    /**
     * 打开关闭评论
     */
    void switchOpenComment();

    /**
     * 是否开启主播侧评论
     */
    boolean isOpenComment();


    /**
     * 是否互动中
     */
    boolean isInteractive();

    /**
     * 是否可以连麦麦克风
     */
    boolean isEnableWheatMic();

}
