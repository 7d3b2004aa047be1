package unnamed;

/**
 * Callback of an asynchronous job: the result, progress while it runs, or the error code and
 * reason. {@link DataCallback} is the same contract under the name most callers use.
 */
public interface VideoEncodeCallback<T> {

    void onDataReceived(T data);

    void onException(String code, String reason);

    /** Progress of the job; {@code data} is the part done so far, if any. Ignored unless overridden. */
    default void onProgress(Object data, int progress) {
        // Most jobs report only their outcome.
    }
}
