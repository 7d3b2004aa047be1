package unnamed;

/**
 * The audio focus changes a call page hears (AudioManager.AUDIOFOCUS_* values), through
 * {@link AudioFocusRegistry}.
 */
public final class AudioFocusHelper {

    private AudioFocusHelper() {
    }

    public abstract static class FocusListener {
        public abstract void onFocusChanged(int value);
    }
}
