package unnamed;

/**
 * Outcome of an upload: the media id, the id for authorised access, and the file's URL.
 */
public class UploadResult {

    public String mediaId;
    public String authMediaId;
    public String url;

    public UploadResult() {
    }

    public UploadResult(String mediaId, String authMediaId, String url) {
        this.mediaId = mediaId;
        this.authMediaId = authMediaId;
        this.url = url;
    }
}
