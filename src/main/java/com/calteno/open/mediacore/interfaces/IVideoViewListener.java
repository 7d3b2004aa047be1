package com.calteno.open.mediacore.interfaces;

/**
 * 播放器监听的抽象
 */
public interface IVideoViewListener extends IVideoView.OnStartListener,
        IVideoView.OnPauseListener,
        IVideoView.OnCompletionListener,
        IVideoView.OnBufferUpdateListener,
        IVideoView.OnPreparedListener,
        IVideoView.OnErrorListener,
        IVideoView.OnAudioFocusLossListener,
        IVideoView.OnVideoSizeChangedListener,
        IVideoView.OnSeekCompleteListener,
        IVideoView.OnLoadingListener,
        IVideoView.OnRenderingListener,
        IVideoView.OnHlsKeyInfoListener,
        IVideoView.OnVideoSourceChangedListener,
        IVideoView.OnMediaInfoListener,
        IVideoView.OnPlayerSizeChangedListener,
        IVideoView.OnPlayerCallStartListener {
}
