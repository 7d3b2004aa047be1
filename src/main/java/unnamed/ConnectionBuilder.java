package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the HTTP connections of the OAuth sign-in of third-party mail accounts.
 */
public interface ConnectionBuilder {

    HttpURLConnection openConnection(Uri uri) throws IOException;
}
