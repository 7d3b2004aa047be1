package unnamed;

/**
 * Progress and outcome of a file upload; the request id is the uploaded file's path or tag.
 */
public interface UploadListener {

    void onUploadFinished(String requestId, String mediaId);

    void updateUploadProgress(String requestId, int totalSize, int uploadedSize, int percent);

    void onUploadFail(String requestId, int errorCode, String errorDesc);
}
