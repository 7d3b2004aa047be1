package unnamed;

/** The mail sign-in page's URL, and the mail client's identity towards its OAuth authorization. */
public final class AuthConfig {

    public static final String CLIENT_ID = "cmail_android";

    private static String authUrl;

    private AuthConfig() {
    }

    public static void setAuthUrl(String url) {
        authUrl = url;
    }

    public static String getAuthUrl() {
        return authUrl;
    }
}
