package unnamed;

/** The mail service's app name and key, given by configureMailUrls. */
public final class MailAppConfig {

    public static String appName;

    public static String appKey;

    private MailAppConfig() {
    }
}
