/*
 * Fetches one image on the calling thread, from HTTP(S) through HttpURLConnection or from any
 * other Uri through the application's ContentResolver. It decodes the image to a Bitmap and wraps
 * it in a BitmapDrawable. Success goes to callback.onDataReceived and every failure goes to
 * onException with code "-1". The callback runs on the same worker thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.calteno.open.foundation.Foundation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the decoration (sticker) image of a check-in photo from a web url, a file or a content
 * Uri, on the thread that runs it, and gives a Drawable to the callback.
 */
public class DecorateDrawableTask implements Runnable {

    /**
     * Applied separately to connecting and to reading, so a slow server can hold the thread for
     * about 15 s in each step.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String uri;
    private final DataCallback callback;

    public DecorateDrawableTask(String uri, DataCallback callback) {
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // When there is no application, a non-web uri opens no stream, and that case ends in the
        // decode failure below.
        Context context = Foundation.getApplication();
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            Uri parsed = Uri.parse(uri);
            String scheme = parsed.getScheme();
            // The scheme is compared without regard to case, so "HTTPS" also takes the network
            // path; file and content Uris go to the ContentResolver.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                in = connection.getInputStream();
            } else if (context != null) {
                in = context.getContentResolver().openInputStream(parsed);
            }
            // A missing stream and data that cannot be decoded are handled the same way: both
            // report "-1".
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                fail("-1", "decorate image can not be decoded");
                return;
            }
            // With no callback the decoded drawable is dropped.
            if (callback != null) {
                // Without a context the drawable cannot take the display density from resources.
                callback.onDataReceived(context == null ? new BitmapDrawable(bitmap)
                    : new BitmapDrawable(context.getResources(), bitmap));
            }
        } catch (Exception e) {
            // This catches every failure, including a malformed URL and I/O errors; the reported
            // message may be null.
            fail("-1", e.getMessage());
        } finally {
            // The finally block runs on every path, including the early return after a decode
            // failure, so the stream is closed and the connection released each time.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing left to do
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
