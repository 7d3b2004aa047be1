package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;

/**
 * 视频会议订阅监听接口。
 */
public interface AlivcVideoConfSubscribeListener {

    /**
     * 语音订阅成功。
     *
     * @param confUserId 远端用户 id。
     */
    void onAudioSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 语音订阅失败。
     *
     * @param confUserId 远端用户 id。
     */
    void onAudioSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 视频订阅成功。
     *
     * @param confUserId 远端用户 id。
     */
    void onVideoSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 视频订阅失败。
     *
     * @param confUserId 远端用户 id。
     */
    void onVideoSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 语音取消订阅成功。
     *
     * @param confUserId 远端用户 id。
     */
    void onAudioUnSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 语音取消订阅失败。
     *
     * @param confUserId 远端用户 id。
     */
    void onAudioUnSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 视频取消订阅成功。
     *
     * @param confUserId 远端用户 id。
     */
    void onVideoUnSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 视频取消订阅失败。
     *
     * @param confUserId 远端用户 id。
     */
    void onVideoUnSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 首次收到音频包。
     *
     * @param confUserId 远端用户 id。
     * @param timeCost   耗时。
     */
    void onFirstAudioPacketReceived(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost);

    /**
     * 首次收到视频包。
     *
     * @param confUserId 远端用户 id。
     * @param timeCost   耗时。
     */
    void onFirstVideoPacketReceived(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost);

    /**
     * 首次收到视频帧。
     *
     * @param confUserId 远端用户 id。
     * @param timeCost   耗时。
     */
    void onFirstVideoFrameReceived(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost);

    /**
     * 远端首帧视频已绘制的回调。
     *
     * @param confUserId 远端用户 id。
     * @param elapsed    耗时。
     */
    void onFirstRemoteVideoFrameDrawn(@NonNull AlivcVideoConf videoConf, String confUserId, int elapsed);

    /**
     * 用户开始推流音视频。
     */
    void onUserPublish(@NonNull AlivcVideoConf videoConf, @NonNull AlivcVideoConfParticipantInfo publisher);

    /**
     * 用户结束推流音视频。
     *
     * @param confUserId 用户 id。
     */
    void onUserUnPublish(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 用户订阅超时。
     *
     * @param confUserId 远端用户 id。
     */
    void onRemoteSubscribeTimeOut(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType streamType);

    /**
     * 用户视频首帧绘制超时。
     *
     * @param confUserId 远端用户 id。
     */
    void onRemoteVideoFrameDrawnTimeOut(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType streamType);

    /**
     * 用户视频订阅的码流类型发生变化。
     *
     * @param confUserId 远端用户 id。
     * @param oldType    旧码流的类型。
     * @param newType    新码流的类型。
     * @param subType    订阅到的码流类型。
     */
    void onSubscribeStreamTypeChanged(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType oldType,
                                      AlivcVideoConfVideoStreamType newType, AlivcVideoConfVideoStreamType subType);

    /**
     * 需要重新订阅视频码流。
     *
     * @param confUserId 远端用户 id。
     * @param streamType 码流类型。
     * @param needCancel 是否需要取消。
     */
    void onRedoVideoSubscribe(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType streamType, boolean needCancel);
}
