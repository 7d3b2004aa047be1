/*
 * Enum with two constants; ordinal 0 is the receiver, 1 the speaker.
 */
package com.alivc.live.conf.constants;

/**
 * 音频输出模式：听筒或扬声器
 */
public enum AlivcVideoConfAudioOutputMode {
    AlivcVideoConfAudioOutputModeReceiver,
    AlivcVideoConfAudioOutputModeSpeaker
}
