/*
 * A player environment that also exposes the IVideoView it drives.
 */
package com.calteno.open.mediacore.interfaces;

/**
 * 视频播放器
 */
public interface IPlayer extends IPlayerEnv {

    IVideoView getVideoView();
}
