package unnamed;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Whether a stream holds a picture the platform can decode: its bounds are read, and the stream is
 * reset to its start (the caller's stream supports reset) for the real decoding.
 */
public final class StreamChecker {

    private StreamChecker() {
    }

    public static boolean isImage(InputStream in) {
        if (in == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        try {
            in.reset();
        } catch (IOException e) {
            return false;
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
