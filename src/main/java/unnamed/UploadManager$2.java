package unnamed;

/**
 * Upload job of a short video, run on the {@link UploadManager} worker thread: the cover frame
 * goes up first, then the video; the listener hears about the video upload, or about the cover
 * upload when that one fails.
 */
public final class UploadManager$2 implements Runnable {

    private final UploadManager manager;
    private final String framePicPath;
    private final String videoPath;
    private final UploadListener listener;

    public UploadManager$2(UploadManager manager, String framePicPath, String videoPath,
                           UploadListener listener) {
        this.manager = manager;
        this.framePicPath = framePicPath;
        this.videoPath = videoPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.upload(framePicPath, new UploadListener() {
            @Override
            public void onUploadFinished(String requestId, String mediaId) {
                manager.upload(videoPath, listener);
            }

            @Override
            public void onUploadFail(String requestId, int errorCode, String errorDesc) {
                if (listener != null) {
                    listener.onUploadFail(requestId, errorCode, errorDesc);
                    listener.onException(errorCode, errorDesc);
                }
            }
        });
    }
}
