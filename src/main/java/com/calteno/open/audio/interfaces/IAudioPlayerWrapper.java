/*
 * Extends the core player with item-level play, data-source and HTTP header setup, async
 * preparation, reset and stop. It also adds hooks for play-info, play-state and HLS key listeners.
 */
package com.calteno.open.audio.interfaces;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.listener.IPlayInfoListener;
import com.calteno.open.audio.outer.listener.IPlayStateListener;

/**
 * 从音频的使用角度，对当前{@link IAudioPlayerWrapper}接口能力进行定义，具体各子类{@link IAudioPlayerWrapper}进行实现
 */

public interface IAudioPlayerWrapper extends IAudioPlayer {

    void play();

    void play(PlayItem playItem);

    void setPlayInfoListener(IPlayInfoListener playInfoListener);

    void setPlayStateListener(IPlayStateListener playStateListener);

    void stop();

    void setDataSource(final String srcPath);

    void setHttpHeaderParams(String headField, String value);

    void prepareAsync();

    void reset();

    void setHlsKeyInfoListener(IHlsKeyInfoListener hlsKeyInfoListener);

}
