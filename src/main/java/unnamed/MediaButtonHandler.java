package unnamed;

/**
 * Holds the handler that a headset media-button press in a call goes to; the call screen sets
 * it and the media-button receiver reads it.
 */
public final class MediaButtonHandler {

    /** Called for one press (key up) of the headset hook or play/pause key. */
    public interface MediaCallback {
        void onClick();
    }

    private static final MediaButtonHandler INSTANCE = new MediaButtonHandler();

    public volatile MediaCallback mediaCallback;

    private MediaButtonHandler() {
    }

    public static MediaButtonHandler getInstance() {
        return INSTANCE;
    }

    public void setMediaCallback(MediaCallback callback) {
        mediaCallback = callback;
    }
}
