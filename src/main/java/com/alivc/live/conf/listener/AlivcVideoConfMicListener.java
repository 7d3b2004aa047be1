package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.core.AlivcVideoConf;

/**
 * 视频会议麦克风监听接口。
 */
public interface AlivcVideoConfMicListener {

    /**
     * 打开麦克风。
     */
    void onOpenMic(@NonNull AlivcVideoConf videoConf);

    /**
     * 关闭麦克风。
     */
    void onCloseMic(@NonNull AlivcVideoConf videoConf);
}
