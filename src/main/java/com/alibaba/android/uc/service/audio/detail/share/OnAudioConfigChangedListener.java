/*
 * Receives the new audio settings; AudioConfigHelper never passes null.
 */
package com.alibaba.android.uc.service.audio.detail.share;

public interface OnAudioConfigChangedListener {
    /**
     * config变化的回调
     *
     * @param config
     */
    void onAudioConfigChanged(AudioConfigBean config);
}
