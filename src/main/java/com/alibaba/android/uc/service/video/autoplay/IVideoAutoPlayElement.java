/*
 * Contract for a view that the auto-play manager can test against a visible rectangle, start
 * playing, mute or unmute, and identify by play id.
 */
package com.alibaba.android.uc.service.video.autoplay;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public interface IVideoAutoPlayElement {

    /**
     * 检查元素是否能play
     */
    boolean checkCanPlay(@NonNull Rect rect, boolean autoPlay);

    /**
     * 执行自动播放
     */
    void doAutoPlay();

    /**
     * 改变静音状态
     */
    void changeMute(boolean isMute);

    /**
     * 获取视频ID
     */
    String getPlayId();
}
