package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.core.AlivcVideoConf;

/**
 * 视频会议摄像头监听接口。
 */
public interface AlivcVideoConfCameraListener {

    /**
     * 打开摄像头。
     */
    void onOpenCamera(@NonNull AlivcVideoConf videoConf);

    /**
     * 关闭摄像头。
     */
    void onCloseCamera(@NonNull AlivcVideoConf videoConf);
}
