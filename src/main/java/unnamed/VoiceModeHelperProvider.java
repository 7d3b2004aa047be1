package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Where recorded and played voice goes: the loudspeaker or the earpiece, switched through the
 * platform's audio manager.
 */
public final class VoiceModeHelperProvider {

    private VoiceModeHelperProvider() {
    }

    public static VoiceModeHelper getHelper(Context context) {
        return new VoiceModeHelper(context);
    }

    public static final class VoiceModeHelper {

        private final AudioManager audioManager;

        VoiceModeHelper(Context context) {
            audioManager = context == null ? null
                    : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        /** Puts the audio in its normal mode before the microphone starts. */
        public void prepareRecord() {
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        /** Sends voice to the earpiece (the call mode); force also turns the loudspeaker off. */
        public void switchToEarpiece(boolean force) {
            if (audioManager == null) {
                return;
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (force || audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        }

        /** Sends voice to the loudspeaker; force turns the loudspeaker on even when the mode is normal. */
        public void switchToSpeaker(boolean force) {
            if (audioManager == null) {
                return;
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (force || !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }
}
