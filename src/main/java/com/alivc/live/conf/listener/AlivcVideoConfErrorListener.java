package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.core.AlivcVideoConf;

/**
 * 视频会议错误监听接口。
 */
public interface AlivcVideoConfErrorListener {

    /**
     * SDK 内部发生错误。
     */
    void onSDKError(@NonNull AlivcVideoConf videoConf, int errorCode, AlivcVideoConfError error);
}
