/*
 * Stand-in for org.webrtc.voiceengine.WebRtcAudioEffects of the WebRTC Android SDK bundled in the
 * vendor RTC engine: the platform echo canceller and noise suppressor on a record session.
 */
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class WebRtcAudioEffects {
    private static final String TAG = "WebRtcAudioEffects";

    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;
    private boolean shouldEnableAec;
    private boolean shouldEnableNs;

    public static WebRtcAudioEffects create() {
        return new WebRtcAudioEffects();
    }

    private WebRtcAudioEffects() {
    }

    /** @return false when the platform has no echo canceller */
    public boolean setAEC(boolean enable) {
        if (!AcousticEchoCanceler.isAvailable()) {
            shouldEnableAec = false;
            return false;
        }
        shouldEnableAec = enable;
        return true;
    }

    /** @return false when the platform has no noise suppressor */
    public boolean setNS(boolean enable) {
        if (!NoiseSuppressor.isAvailable()) {
            shouldEnableNs = false;
            return false;
        }
        shouldEnableNs = enable;
        return true;
    }

    /** Attaches the chosen effects to the record session. */
    public void enable(int audioSession) {
        try {
            if (AcousticEchoCanceler.isAvailable()) {
                aec = AcousticEchoCanceler.create(audioSession);
                if (aec != null) {
                    aec.setEnabled(shouldEnableAec);
                }
            }
            if (NoiseSuppressor.isAvailable()) {
                ns = NoiseSuppressor.create(audioSession);
                if (ns != null) {
                    ns.setEnabled(shouldEnableNs);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "enable effects failed: " + e.getMessage());
        }
    }

    public void release() {
        if (aec != null) {
            aec.release();
            aec = null;
        }
        if (ns != null) {
            ns.release();
            ns = null;
        }
    }
}
