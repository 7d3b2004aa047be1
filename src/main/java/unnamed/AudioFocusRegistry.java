/*
 * Requests transient voice-call audio focus through one shared system listener and forwards each
 * focus change to whichever call-page listener registered last. Registering replaces the previous
 * listener without abandoning focus. Only unregistering the current listener abandons focus, so a
 * page that was already replaced does nothing when it unregisters.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the voice-call audio focus for a call page's listener, and gives it up again.
 */
public final class AudioFocusRegistry {

    private static AudioFocusHelper.FocusListener current;
    private static final AudioManager.OnAudioFocusChangeListener CHANGES = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AudioFocusHelper.FocusListener listener = current;
            if (listener != null) {
                listener.onFocusChanged(focusChange);
            }
        }
    };

    private AudioFocusRegistry() {
    }

    private static AudioManager audio() {
        return (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized void register(AudioFocusHelper.FocusListener listener) {
        current = listener;
        audio().requestAudioFocus(CHANGES, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static synchronized void unregister(AudioFocusHelper.FocusListener listener) {
        // A replaced listener must not abandon the focus that the newer page now holds.
        if (current == listener) {
            current = null;
            audio().abandonAudioFocus(CHANGES);
        }
    }
}
