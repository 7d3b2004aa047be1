package com.calteno.open.audio.outer.listener;

/**
 * 播放过程中的监听器
 */
public interface IBaseAudioListener {
}
