package unnamed;

/** The mail sign-in page's URL. */
public final class AuthConfig {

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
