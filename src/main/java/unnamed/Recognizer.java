package unnamed;

/**
 * Face recogniser of the face-check SDK: takes camera frames and reports whether a registered face
 * was recognised.
 */
public interface Recognizer {

    /** Checks one camera frame (NV21); the result goes to the listener. */
    void recognize(byte[] frame, int width, int height);

    void release();

    /**
     * Results of a recogniser. Every method has a default, so a listener overrides only what it
     * needs.
     */
    interface RecognitionListener {
        default void onRecognized(String userId) {
        }

        default void onRecognitionFailed(String code, String reason) {
        }
    }
}
