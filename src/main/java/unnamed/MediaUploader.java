package unnamed;

import com.alibaba.wukong.upload.UploadParams;

/**
 * Uploads a media file described by UploadParams to the media server and reports its media id
 * (through UploadManager).
 */
public class MediaUploader {
    private static final MediaUploader INSTANCE = new MediaUploader();

    public static MediaUploader getInstance() {
        return INSTANCE;
    }

    public void upload(UploadParams params, UploadCallback callback) {
        UploadManager.getInstance().upload(params, callback);
    }

    /** Uploads the file at the path with the default parameters. */
    public void upload(String filePath, UploadCallback callback) {
        UploadParams params = new UploadParams();
        params.filePath = filePath;
        upload(params, callback);
    }
}
