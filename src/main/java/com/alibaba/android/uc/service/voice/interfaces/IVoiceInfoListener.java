/*
 * Callback that reports a voice item's new playback state, keyed by its id.
 */
package com.alibaba.android.uc.service.voice.interfaces;

public interface IVoiceInfoListener {

    void onStateChanged(final String id, final VoiceState state);
}
