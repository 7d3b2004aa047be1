package com.alibaba.selrovel.photokit.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers of the photo kit: app cache and image folders, local-path checks, copying, and
 * sniffing an image's format from its first bytes.
 */
public final class FileUtil {

    /**
     * Subfolder of the internal files folder, used by getImageDir when no external pictures folder
     * is available.
     */
    private static final String IMAGE_DIR = "images";
    /**
     * Written by getBasePath(Context) and read by getBasePath(); volatile so that a folder set on
     * one thread is seen on others.
     */
    private static volatile File basePath;

    private FileUtil() {
    }

    /**
     * The app's cache folder, on external storage when mounted, else internal.
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        if (isCanUseSDCard()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // If the chosen folder is missing and cannot be created, the internal cache folder is
        // returned instead.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return context.getCacheDir();
        }
        return dir;
    }

    /**
     * Folder for pictures and videos the app makes (camera shots, edited images).
     */
    public static String getImageDir(Context context) {
        File root = null;
        if (isCanUseSDCard()) {
            // A null result here falls through to the internal images folder below.
            root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (root == null) {
            root = new File(context.getFilesDir(), IMAGE_DIR);
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        // Callers append file names directly, so the path ends with a separator.
        return root.getAbsolutePath() + File.separator;
    }

    /**
     * Computes the image folder and remembers it for later getBasePath() calls, which have no
     * Context.
     */
    public static File getBasePath(Context context) {
        File dir = new File(getImageDir(context));
        basePath = dir;
        return dir;
    }

    /**
     * The base folder set by the last {@link #getBasePath(Context)} call, or the temp folder.
     */
    public static File getBasePath() {
        File dir = basePath;
        if (dir == null) {
            // Used when getBasePath(Context) has not run yet in this process.
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getFileProviderAuthorities(Context context) {
        // Authority string for FileProvider uris, built from the package name, e.g. package "a.b"
        // gives "a.b.fileprovider".
        return context.getPackageName() + ".fileprovider";
    }

    public static boolean isCanUseSDCard() {
        // Any error while querying the storage state counts as unusable, so callers fall back to
        // internal storage.
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(getLocalImgFilePath(path)).exists();
    }

    /**
     * True for a file-system path or a file:// url.
     */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("/") || url.startsWith("file://");
    }

    /**
     * The file-system path of a local url: "file:///sdcard/a.jpg" gives "/sdcard/a.jpg".
     */
    public static String getLocalImgFilePath(String url) {
        if (url == null) {
            return null;
        }
        // Only this scheme is removed; a plain path or any other string is returned unchanged.
        if (url.startsWith("file://")) {
            return url.substring("file://".length());
        }
        return url;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // The query part is dropped before taking the text after the last slash, e.g.
        // "/a/b/c.JPG?w=1" gives "c.JPG"; a string with no slash is returned whole.
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        int slash = p.lastIndexOf('/');
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    /**
     * The extension without the dot, lower case; "" when there is none.
     */
    public static String getFileNameSuffix(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A name with no dot, or ending in one, gives "", e.g. "c.JPG" gives "jpg" and "c." gives
        // ""; Locale.US keeps lower-casing independent of the device language.
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static boolean isJpeg(String path) {
        // Decided by the file's bytes when it exists, so a JPEG saved under a .png name still
        // counts; otherwise by the extension.
        return "jpg".equals(getImageType(path));
    }

    /**
     * Image format read from the file's first bytes ("jpg", "png", "gif", "webp", "bmp", "heic"),
     * or the file's extension when the bytes are not recognised.
     */
    public static String getImageType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(getLocalImgFilePath(path));
        // A missing file cannot be sniffed, so only the name's extension is left to go on.
        if (!file.exists()) {
            return getFileNameSuffix(path);
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            String type = getImageType(in);
            // Unrecognised header bytes fall back to the extension as well.
            return type != null ? type : getFileNameSuffix(path);
        } catch (IOException e) {
            return getFileNameSuffix(path);
        } finally {
            close(in);
        }
    }

    /**
     * Reads the header of the stream; when it supports mark the stream is rewound afterwards.
     */
    public static String getImageType(InputStream input) {
        if (input == null) {
            return null;
        }
        // A stream without mark support is read through a buffered wrapper so that mark and reset
        // have something to work on.
        InputStream in = input.markSupported() ? input : new BufferedInputStream(input);
        byte[] head = new byte[16];
        int n;
        try {
            // The mark limit matches the 16-byte header buffer, which is the most any signature
            // check below needs.
            in.mark(16);
            // n may be less than 16 for short files; typeOf checks n before looking at each
            // signature's bytes.
            n = readFully(in, head);
            in.reset();
        } catch (IOException e) {
            return null;
        }
        return typeOf(head, n);
    }

    /**
     * read may return fewer bytes than asked, so this loops until the buffer is full or the stream
     * ends, and returns how many bytes arrived.
     */
    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int r = in.read(buf, total, buf.length - total);
            if (r < 0) {
                break;
            }
            total += r;
        }
        return total;
    }

    private static String typeOf(byte[] h, int n) {
        // Bytes are signed in Java, so they are masked with 0xff before being compared with values
        // above 0x7f.
        if (n >= 3 && (h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8 && (h[2] & 0xff) == 0xff) {
            return "jpg";
        }
        if (n >= 8 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
            return "png";
        }
        if (n >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') {
            return "gif";
        }
        // WebP is a RIFF container, so its format name sits at offset 8, after the 4-byte size.
        if (n >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') {
            return "webp";
        }
        if (n >= 2 && h[0] == 'B' && h[1] == 'M') {
            return "bmp";
        }
        if (n >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p'
                && h[8] == 'h' && h[9] == 'e' && h[10] == 'i') {
            return "heic";
        }
        return null;
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Folders are summed recursively over their children; a null from listFiles adds nothing.
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                total += getFileSize(c);
            }
        }
        return total;
    }

    /**
     * Size for people: "512B", "1.5KB", "2.0MB", "1.1GB".
     */
    public static String getFormattedFileSize(long size) {
        // Each unit divides by 1024, e.g. 1536 gives "1.5KB" and 1023 gives "1023B"; Locale.US
        // keeps the dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        // Missing parent folders of the destination are created first, and an existing destination
        // file is overwritten.
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8 KiB blocks until end of stream; closing the streams is left to the caller.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * Writes len bytes from off into the file, appending or replacing it.
     */
    public static boolean saveBytesToFile(byte[] data, int off, int len, File file, boolean append) {
        if (data == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // With append true, the bytes go after the file's current end; with false, the file is
            // truncated first.
            out = new FileOutputStream(file, append);
            out.write(data, off, len);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteAll(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are removed first because a folder must be empty before delete succeeds; the
        // result reports only whether the top entry was deleted.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteAll(c);
                }
            }
        }
        return file.delete();
    }

    /**
     * Close errors are swallowed, so a failed close in a finally block does not hide the method's
     * own result.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
            // nothing to do
        }
    }
}
