package unnamed;

/**
 * Progress and outcome of a file upload. Listeners override the callbacks they need: the
 * request-id forms ({@link #onUploadFinished}, {@link #updateUploadProgress}, {@link #onUploadFail})
 * or the result forms ({@link #onSuccess} with an {@link UploadResult}, {@link #onProgress},
 * {@link #onException}); both are called.
 */
public interface UploadListener {

    default void onUploadFinished(String requestId, String mediaId) {
        // Result-form listeners take onSuccess.
    }

    default void updateUploadProgress(String requestId, int totalSize, int uploadedSize, int percent) {
        // Result-form listeners take onProgress.
    }

    default void onUploadFail(String requestId, int errorCode, String errorDesc) {
        // Result-form listeners take onException.
    }

    default void onSuccess(Object result) {
        // Request-id-form listeners take onUploadFinished.
    }

    default void onProgress(long transferred, long total, int percent) {
        // Request-id-form listeners take updateUploadProgress.
    }

    default void onException(int errorCode, String errorDesc) {
        // Request-id-form listeners take onUploadFail.
    }
}
