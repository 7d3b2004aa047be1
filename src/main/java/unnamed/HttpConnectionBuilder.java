/*
 * Opens HttpURLConnection objects for http or https uris with fixed 15-second connect and read
 * timeouts, through one shared instance.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection builder that accepts plain http and https endpoints (for providers configured
 * without the https requirement).
 */
public final class HttpConnectionBuilder implements ConnectionBuilder {

    public static final HttpConnectionBuilder INSTANCE = new HttpConnectionBuilder();

    private static final int TIMEOUT_MILLIS = 15000;

    private HttpConnectionBuilder() {
    }

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // Any other scheme, a null one included, fails with IOException before a connection is
        // made.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IOException("only http and https connections are allowed: " + uri);
        }
        // Only creates the connection object; no traffic happens until the caller connects or
        // reads.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // Redirects are not followed, so a 3xx answer reaches the caller as is.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
