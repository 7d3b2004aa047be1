/*
 * The three playback states a voice item can report to IVoiceStateListener.
 */
package com.calteno.open.base.model;

public enum VoicePlayState {
    IDLE, PLAYING, PAUSED
}
