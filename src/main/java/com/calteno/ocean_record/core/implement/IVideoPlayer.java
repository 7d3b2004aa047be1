package com.calteno.ocean_record.core.implement;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Player that draws to the SurfaceView passed to init. replay restarts from the beginning, whereas
 * resume continues after pause. getDuration reports the full length and getCurrentStreamPosition
 * the part already played.
 */
public interface IVideoPlayer {

    /**
     * 初始化
     * @param context 上下文
     * @param surfaceView 视频显示的surfaceView
     */
    void init(Context context, SurfaceView surfaceView);

    /**
     * 播放视频
     */
    void play();

    /**
     * 暂停视频
     */
    void pause();

    /**
     * 恢复视频
     */
    void resume();

    /**
     * 重新开始播放
     */
    void replay();

    /**
     * 获取视频总长度
     * @return 获取视频总长度ms
     */
    long getDuration();

    /**
     * 是否在播放
     * @return 是否在播放
     */
    boolean isPlaying();

    /**
     * 是否暂停状态
     * @return 是否暂停状态
     */
    boolean isPaused();

    /**
     * 视频seek
     */
    void seek(long position);

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 获取当前已播放的时长
     */
    long getCurrentStreamPosition();
}
