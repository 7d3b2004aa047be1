package unnamed;

/** Auth media id and auth code that let a protected media id be read. */
public class DingAuthInfo {
    public String mediaId;
    public String authMediaId;
    public String authCode;

    public DingAuthInfo() {
    }

    public DingAuthInfo(String mediaId, String authMediaId, String authCode) {
        this.mediaId = mediaId;
        this.authMediaId = authMediaId;
        this.authCode = authCode;
    }
}
