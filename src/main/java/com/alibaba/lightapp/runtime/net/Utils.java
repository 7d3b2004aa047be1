/*
 * Helpers for the loaders: pulling extensions and suffixes out of URLs, mapping them to MIME
 * types, sorting suffixes into static or text resources, reading a stream fully into bytes, and
 * dropping query strings. logEvent and logMessage discard their input.
 */
package com.alibaba.lightapp.runtime.net;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Size in bytes of the pooled buffer that readStream reads through, taking in up to 4096 bytes
     * per read.
     */
    public static final int BUFFER_SIZE = 4 * 1024;

    static void logEvent(String event, String data) {
        // Intentionally a no-op.
    }

    static void logMessage(String title, String msg) {
        // Intentionally a no-op.
    }

    static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String extension = "";
        int i = url.lastIndexOf('.');
        if (i >= 0 && i < url.length() - 1) {
            extension = url.substring(i + 1);
        }
        return extension;
    }

    static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "*/*";
        }
        String extension = getFileExtension(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            if (url.endsWith(".js")) {
                return "application/javascript";
            }
            return "*/*";
        }
        return mime;
    }

    static String getUrlPath(String url) {
        String urlPath = null;
        Uri uri = parseUri(url);
        if (uri != null) {
            urlPath = uri.getPath();
        }
        return urlPath;
    }

    public static String getMimeTypeByUrl(String url) {
        return getMimeType(getUrlPath(url));
    }

    /**
     * Compares the suffix in lower case, so "PNG" and "png" both count as static.
     */
    static boolean isStaticSuffix(String url) {
        String suffix = getSuffix(url);
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        String downCase = suffix.toLowerCase();
        return "css".equals(downCase) || "js".equals(downCase) || "jpg".equals(downCase) || "png".equals(downCase)
            || "gif".equals(downCase) || "webp".equals(downCase) || "woff".equals(downCase) || "jpeg".equals(
            downCase);
    }

    /**
     * Compares the suffix as it stands, so "JS" is false here although isStaticSuffix accepts it.
     */
    static boolean isTextSuffix(String url) {
        String suffix = getSuffix(url);
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        return "css".equals(suffix) || "js".equals(suffix) || "woff".equals(suffix);
    }

    /**
     * Only the path is used, but a dot in a directory still counts: "/v1.2/file" gives "2/file",
     * and a path with no dot gives "".
     */
    public static String getSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String suffix = "";
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                int index = path.lastIndexOf(".");
                if (index != -1) {
                    suffix = path.substring(index + 1);
                }
            }
        }
        return suffix;
    }

    static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            logMessage("parse url exception.", e.getLocalizedMessage());
        }
        return uri;
    }

    /**
     * Reads until read returns -1, then returns the collected bytes. An EOFException returns the
     * bytes read so far, and any other IOException returns null. In every case the pooled buffer
     * goes back to the pool and the input stream is closed.
     */
    public static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        byte[] buf = ByteArrayPool.getBuf(BUFFER_SIZE);
        try {
            int bytesRead;
            while ((bytesRead = inStream.read(buf)) >= 0) {
                writer.write(buf, 0, bytesRead);
            }
            writer.flush();
            return writer.toByteArray();
        } catch (EOFException ex) {
            ex.printStackTrace();
            return writer.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            ByteArrayPool.returnBuf(buf);
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cuts at the last '?', so "a?b?c" becomes "a?b"; a '?' at index 0 is kept and the URL is
     * returned unchanged.
     */
    public static String simplifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf('?');
        if (index > 0) {
            return url.substring(0, index);
        }
        return url;
    }
}
