/*
 * Base for players that implement IAudioService. getAudioSpeed reports a fixed 1.0 unless a
 * subclass overrides it.
 */
package com.calteno.open.audio.service;

import com.calteno.open.audio.interfaces.IAudioService;

/**
 * 服务进程侧播放器的基类：实现 {@link IAudioService}，未接入播放内核时倍速为 1.0
 */
public abstract class AbstractAudioPlayer implements IAudioService {

    public static final float NORMAL_SPEED = 1.0f;

    @Override
    public float getAudioSpeed() {
        return NORMAL_SPEED;
    }
}
