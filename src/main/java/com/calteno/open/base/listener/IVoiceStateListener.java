/*
 * Listener told when the voice item with a given id moves to a new VoicePlayState.
 */
package com.calteno.open.base.listener;

import com.calteno.open.base.model.VoicePlayState;

/**
 * 语音播报监听
 */
public interface IVoiceStateListener {

    void onStateChanged(String id, VoicePlayState state);
}
