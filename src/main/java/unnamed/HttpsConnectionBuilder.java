/*
 * Opens HttpURLConnections only for uris whose scheme is https, through one shared instance, with
 * 15-second connect and read timeouts.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection builder that only opens https endpoints.
 */
public final class HttpsConnectionBuilder implements ConnectionBuilder {

    public static final HttpsConnectionBuilder INSTANCE = new HttpsConnectionBuilder();

    private static final int TIMEOUT_MILLIS = 15000;

    private HttpsConnectionBuilder() {
    }

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        // The check is case-sensitive, and a uri with no scheme (null) is rejected as well.
        if (!"https".equals(uri.getScheme())) {
            throw new IOException("only https connections are allowed: " + uri);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // A 3xx response comes back to the caller rather than being followed to a target this
        // scheme check never saw.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
