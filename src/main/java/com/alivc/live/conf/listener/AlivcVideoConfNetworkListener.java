package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfNetworkStatus;
import com.alivc.live.conf.core.AlivcVideoConf;

/**
 * 视频会议网络状态监听接口。
 */
public interface AlivcVideoConfNetworkListener {

    /**
     * 网络状态更新。
     *
     * @param confServerUserId 用户的 confServerUserId。
     */
    void onNetworkStatusUpdate(@NonNull AlivcVideoConf videoConf, String confServerUserId, AlivcVideoConfNetworkStatus networkStatus);
}
