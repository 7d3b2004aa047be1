/*
 * Static helpers for local files. They test whether a path or URI refers to something on this
 * device, copy one stream fully into another, and pick the app's cache and picture directories,
 * preferring external storage and falling back to internal storage when external storage is
 * unavailable.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local file helpers.
 */
public class LocalFileUtil {

    private LocalFileUtil() {
    }

    /** Whether the path or URI names a file on this device (a path, file:// or content://). */
    public static boolean isLocalFile(String pathOrUri) {
        if (TextUtils.isEmpty(pathOrUri)) {
            return false;
        }
        // An absolute path counts only when the file exists, while a content URI is accepted
        // without checking that it resolves.
        if (pathOrUri.startsWith("/")) {
            return new File(pathOrUri).exists();
        }
        String scheme = Uri.parse(pathOrUri).getScheme();
        if ("file".equals(scheme)) {
            String path = Uri.parse(pathOrUri).getPath();
            return path != null && new File(path).exists();
        }
        // Any other scheme, such as http, and a relative path with no scheme, give false.
        return "content".equals(scheme);
    }

    /** Copies the stream to the end and closes both. */
    public static void copy(InputStream from, OutputStream to) throws IOException {
        try {
            // Reads 8 KB chunks until read reports -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.read(buffer)) != -1) {
                to.write(buffer, 0, n);
            }
            to.flush();
        } finally {
            // The nested finally closes the output even when closing the input throws.
            try {
                from.close();
            } finally {
                to.close();
            }
        }
    }

    public static File getCacheDir(Context context) {
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The app's picture folder, created when missing. */
    public static File getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
