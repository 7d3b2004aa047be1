/*
 * Contract for the shared auto-play coordinator. It scans a view group for an element to play and
 * tracks the playing element by play id. It also holds a mute flag that all callers share and an
 * interrupt flag that suppresses scheduled scans.
 */
package com.alibaba.android.uc.service.video.autoplay;

import android.view.ViewGroup;

public interface IVideoAutoPlayManager {

    /**
     * 检查播放
     */
    void checkAndPlay(ViewGroup view);

    /**
     * 检查并播放
     */
    void checkAndPlayTask(ViewGroup view);

    /**
     * 是否是中断状态
     */
    boolean isInterrupt();

    /**
     * 是否是静音
     */
    boolean isMute();

    /**
     * 修改静音状态
     */
    void changeMute(boolean isMute);

    /**
     * 停止当前播放的元素
     */
    void stopCurPlayingElement();

    /**
     * 停止当前播放的元素
     */
    void stopCurPlayingElement(String playId);

    /**
     * 记录当前播放的元素
     * @param allowMuteChange 是否允许静音变化
     */
    void recordCurPlayingElement(String playId, IVideoAutoPlayElement element, boolean allowMuteChange);

    /**
     * 重置中断状态
     */
    void resetInterrupt();

    /**
     * 设置中断
     */
    void setInterrupt();

    /**
     * 同步app退出前是否是播放状态
     */
    void syncPlayingStatusBeforeAppStop(boolean playing);
}
