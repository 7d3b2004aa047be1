/*
 * The playback states a voice item can have: idle, playing or paused.
 */
package com.alibaba.android.uc.service.voice.interfaces;

public enum VoiceState {
    IDLE,
    PLAYING,
    PAUSED,
}
