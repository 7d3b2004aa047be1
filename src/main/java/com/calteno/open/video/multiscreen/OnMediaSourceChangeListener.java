/*
 * Callback for a change of the video source to play; the previous source may be null.
 */
package com.calteno.open.video.multiscreen;

import androidx.annotation.Nullable;

import com.calteno.open.video.bean.VideoSource;

public interface OnMediaSourceChangeListener {
    /**
     * 需要切换的视频资源变更
     */
    void onMediaSourceChange(@Nullable VideoSource oldVideoSource, VideoSource videoSource);
}
