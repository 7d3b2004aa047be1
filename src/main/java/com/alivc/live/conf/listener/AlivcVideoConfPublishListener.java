package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.core.AlivcVideoConf;

/**
 * 视频会议推送监听接口。
 */
public interface AlivcVideoConfPublishListener {

    /**
     * 语音推送成功。
     *
     * @param confUserId 当前用户 id。
     */
    void onAudioPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 语音推送失败。
     *
     * @param confUserId 当前用户 id。
     */
    void onAudioPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 视频推送成功。
     *
     * @param confUserId 当前用户 id。
     */
    void onVideoPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 视频推送失败。
     *
     * @param confUserId 当前用户 id。
     */
    void onVideoPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 语音取消推送成功。
     *
     * @param confUserId 当前用户 id。
     */
    void onAudioUnPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 语音取消推送失败。
     *
     * @param confUserId 当前用户 id。
     */
    void onAudioUnPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 视频取消推送成功。
     *
     * @param confUserId 当前用户 id。
     */
    void onVideoUnPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId);

    /**
     * 视频取消推送失败。
     *
     * @param confUserId 当前用户 id。
     */
    void onVideoUnPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error);

    /**
     * 首帧音频包已发送。
     *
     * @param confUserId 当前用户 id。
     * @param timeCost   耗时。
     */
    void onFirstAudioPacketSent(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost);

    /**
     * 首帧视频包已发送。
     *
     * @param confUserId 当前用户 id。
     * @param timeCost   耗时。
     */
    void onFirstVideoPacketSent(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost);

}
