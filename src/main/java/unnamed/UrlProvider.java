package unnamed;

import com.alibaba.alimei.restfulapi.support.Settings;

/**
 * Base URL of the mail service for pages opened in a web view (OAuth authorization).
 */
public final class UrlProvider {

    /**
     * Domain type of the mail service API host in {@link Settings}.
     */
    private static final int DOMAIN_TYPE_API = 1000;

    private UrlProvider() {
    }

    /**
     * "https://" plus the configured API host name, without a trailing slash.
     */
    public static String getBaseUrl() {
        return "https://" + Settings.getHostName(DOMAIN_TYPE_API);
    }
}
