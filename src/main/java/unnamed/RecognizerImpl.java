package unnamed;

/**
 * Stand-in for the face-check SDK recogniser (a face-check host, not rebuilt): no face model is
 * present, so every frame is reported as not recognised; a check never passes by itself.
 */
public class RecognizerImpl implements Recognizer {

    public static final String ERROR_NO_ENGINE = "FACE_ENGINE_UNAVAILABLE";

    private final RecognitionListener listener;
    private volatile boolean released;

    public RecognizerImpl(RecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void recognize(byte[] frame, int width, int height) {
        if (released || listener == null) {
            return;
        }
        if (frame == null || width <= 0 || height <= 0) {
            listener.onRecognitionFailed("INVALID_FRAME", "empty camera frame");
            return;
        }
        listener.onRecognitionFailed(ERROR_NO_ENGINE, "face recognition engine is not available");
    }

    @Override
    public void release() {
        released = true;
    }
}
