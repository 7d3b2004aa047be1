package unnamed;

/**
 * The deployment voice records of one user: a folder per order holding its audio files, and the
 * marker file {@code recording} while the order is being recorded.
 */
public interface VoiceRecordStore {

    boolean isRecording(long orderId);

    /** uploads the order's audio files; the callback gets their media ids */
    void upload(long orderId, DataCallback callback);

    void onEnterBackground();

    void onEnterForeground();
}
