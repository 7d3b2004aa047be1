/*
 * Source-only int constants for a single audio item's play state: waiting to play or playing.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.status;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SingleAudioPlayStatus {
    /**
     * 开始播放
     */
    int WAIT_PLAY = 0;
    /**
     * 正在播放
     */
    int PLAYING = 1;
}
