package com.alibaba.android.uc.service.video.interfaces;

import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.seer.port.IService;

/**
 * Description: 记录页面当前播放的视频
 */
public interface IVideoViewAttribute extends IService {

    /**
     * 根据播放地址获取当前播放进度
     *
     * @param playurl
     */
    long getCurrentPosition(String playurl);

    /**
     * 获取当前的播放地址
     */
    String getCurrentPlayUrl();

    /**
     * 释放指定的vv
     *
     * @param vv
     */
    void release(IVideoView vv);

    /**
     * 获取当前的VV
     */
    IVideoView getCurrentVideoView();

    /**
     * 设置当前的VV
     *
     * @param vv
     */
    void setCurrentVideoView(IVideoView vv);
}
