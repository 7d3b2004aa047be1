package unnamed;

/**
 * Progress and outcome of a media upload by request id: updateUploadProgress, onUploadFinished
 * with the media id, onUploadFail with the error (the callbacks of UploadListener).
 */
public interface UploadCallback extends UploadListener {
}
