/*
 * Fetches a zip over HTTP on a new background thread and unpacks its entries into a folder named
 * after the app id under wml_packages in the cache directory, or under the JVM temp directory when
 * the runtime has no context. download() only starts the thread and reports the folder's absolute
 * path or the error to the callback. unpack() does the work synchronously and wipes the folder
 * first, so each download replaces the previous package instead of merging with it.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a mini app package (a zip) and unpacks it into the app's cache, one folder per app id.
 * The callback gets the folder's path.
 */
public final class ZipDownloader {

    private static final ZipDownloader INSTANCE = new ZipDownloader();
    /**
     * Used for both the connect and the read timeout, so each step may wait 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private ZipDownloader() {
    }

    public static ZipDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs on the worker thread, not the caller's. If onSuccess itself throws a
     * RuntimeException, the catch below also calls onException.
     */
    public void download(final String appId, final String url, final DownloadCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = unpack(appId, url);
                    callback.onSuccess(dir.getAbsolutePath());
                } catch (IOException | RuntimeException e) {
                    // String.valueOf turns a null message into the text "null".
                    callback.onException("ERR_DOWNLOAD", String.valueOf(e.getMessage()), e);
                }
            }
        }, "wml-zip-download").start();
    }

    File unpack(String appId, String url) throws IOException {
        Context context = WMLRuntime.getInstance().context;
        File base = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")),
                "wml_packages");
        // Every character outside letters, digits, '_', '.' and '-' becomes '_', so an id such as
        // "a/b:c" gives the folder "a_b_c".
        File dir = new File(base, appId.replaceAll("[^A-Za-z0-9_.-]", "_"));
        deleteAll(dir);
        // mkdirs returns false when the folder already exists, so isDirectory is checked before
        // failing.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("http " + code);
            }
            // The trailing separator makes the prefix test exact: for the folder ".../app1", a
            // path ".../app1x/f" does not start with ".../app1/" and is rejected.
            String basePath = dir.getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(connection.getInputStream());
            try {
                ZipEntry entry;
                byte[] buf = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    // An entry name such as "../x" resolves outside the folder and aborts the
                    // whole unpack.
                    if (!out.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("bad entry " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // A file entry can come before, or without, an entry for its directory.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        // zip.read returns -1 at the end of the current entry, not the end of the
                        // stream.
                        while ((n = zip.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                zip.close();
            }
        } finally {
            connection.disconnect();
        }
        return dir;
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // The result is ignored, and deleting a missing path changes nothing.
        file.delete();
    }
}
