package com.alivc.live.conf.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.data.AlivcVideoConfSubscribeInfo;
import com.alivc.live.conf.listener.AlivcVideoConfSubscribeListener;

/**
 * 远端设备订阅操作的回调及接口.
 */
public interface AlivcVideoConfSubscriber {

    /**
     * 拉取流通知事件,当前客户端自己拉取的流的时候
     *
     * @param subscribeConfig 订阅参数
     */
    void subscribe(@NonNull AlivcVideoConfSubscribeInfo subscribeConfig );


    /**
     * 停止拉取指定用户的流
     *
     * @param userId 用户ID
     */
    void unSubscribeVideoStream(@NonNull String userId);

    /**
     * 获取是否订阅该用户音视频流
     * @param userId 用户ID
     * @return true表示订阅,否则没有
     */
    boolean isSubscribed(@NonNull String userId);


    /**
     * 获取是否订阅该用户指定类型的视频流
     *
     * @param userId 用户ID
     * @param streamType 视频流类型
     * @return streamType 类型视频流是否被用户ID订阅
     */
    boolean isSubscribedByType(@NonNull String userId, @NonNull AlivcVideoConfVideoStreamType streamType );

    /**
     * 获取用户音视频订阅信息
     *
     * @param userId 用户ID
     * @return 用户音视频流订阅信息
     */
    @Nullable
    AlivcVideoConfSubscribeInfo getSubscribeInfo(@NonNull String userId );

    /**
     * 切换订阅的视频流
     *
     * @param userId        用户ID
     * @param originalStream 变动的流
     * @param newStream     切换后的流
     */
    void switchSubscribeVideoStream(@NonNull String userId, @NonNull AlivcVideoConfVideoStreamType originalStream, @NonNull AlivcVideoConfVideoStreamType newStream );

    /**
     * 设置订阅事件
     *
     * @param listener 监听接口
     */
    void setVideoConfSubscribeListener(AlivcVideoConfSubscribeListener listener);
}
