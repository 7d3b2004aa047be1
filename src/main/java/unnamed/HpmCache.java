/*
 * Maps web resource URLs to local files from downloaded packages so a web view can be answered
 * from disk. URLs are normalised by dropping query and fragment, so "a.js?v=2#x" and "a.js" share
 * one entry. The single shared instance uses a concurrent map, so put, remove and load may run on
 * different threads.
 */
package unnamed;

import android.net.Uri;

import com.uc.webview.export.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local copies of web resources from downloaded packages: a URL (without its query) maps to a
 * file, served instead of fetching the URL.
 */
public final class HpmCache {

    private static final HpmCache INSTANCE = new HpmCache();

    private final Map<String, File> files = new ConcurrentHashMap<>();

    private HpmCache() {
    }

    public static HpmCache getInstance() {
        return INSTANCE;
    }

    public void put(String url, File file) {
        String key = keyOf(url);
        // Null URLs or files are ignored rather than stored.
        if (key != null && file != null) {
            files.put(key, file);
        }
    }

    public void remove(String url) {
        String key = keyOf(url);
        if (key != null) {
            files.remove(key);
        }
    }

    /** The cached resource of the URL, or null when there is none. */
    public WebResourceResponse load(String url) {
        String key = keyOf(url);
        File file = key != null ? files.get(key) : null;
        // An entry whose file was deleted or is a directory counts as a miss but stays in the map.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // The stream is not closed here; it goes to the response. The encoding is stated as
            // UTF-8 even for images.
            return new WebResourceResponse(mimeOf(file.getName()), "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static String keyOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    private static String mimeOf(String name) {
        // The type comes from the file-name ending only, case-sensitive: "A.JS" falls through to
        // application/octet-stream.
        if (name.endsWith(".js")) {
            return "application/javascript";
        }
        if (name.endsWith(".css")) {
            return "text/css";
        }
        if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
