/*
 * Writes bitmaps to files and converts between bitmaps, bytes and drawables. Every save path ends
 * in the private write, which compresses to a FileOutputStream and falls back to JPEG when no
 * format is given. Gallery saves can also announce the file to the media scanner or insert it into
 * the media store. Every method here reports failure as false or null rather than by throwing.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Saving bitmaps to files (app cache for sharing, the camera folder for the gallery), and
 * bitmap/byte/drawable conversions.
 */
public class BitmapUtils {

    /**
     * Subfolder under the external cache, or the internal cache when that is absent, used for
     * share files.
     */
    private static final String SHARE_DIR = "share";

    /**
     * Writes the bitmap as JPEG to dir/name; true on success.
     */
    public static boolean saveBitmap(String dir, String name, Bitmap bitmap, int quality) {
        if (dir == null || name == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File folder = new File(dir);
        // Existing folders pass; otherwise a failed mkdirs aborts before any file is opened.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        // Always JPEG whatever the file name says; quality goes to compress unchanged.
        return write(bitmap, new File(folder, name), Bitmap.CompressFormat.JPEG, quality);
    }

    public static String saveBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean toGallery) {
        // Gallery saves are announced to the media scanner, while share-cache saves are not.
        return saveBitmap(bitmap, context, format, toGallery, toGallery);
    }

    /**
     * Saves under a new random name, in the camera folder when toGallery, else in the app's share
     * cache; notifyGallery also tells the media scanner. Returns the path, or null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean toGallery,
                                    boolean notifyGallery) {
        if (bitmap == null || context == null) {
            return null;
        }
        // Gallery saves land in DCIM/Camera on shared storage.
        File dir = toGallery ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                : shareDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // A random UUID name means two saves never overwrite each other; the extension follows the
        // format, e.g. PNG gives ".png".
        File file = new File(dir, UUID.randomUUID().toString() + extension(format));
        if (!write(bitmap, file, format, 100)) {
            return null;
        }
        // The scan broadcast is sent only after a successful write, so failed saves are never
        // announced.
        if (notifyGallery) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves into the app's share cache; recycle frees the bitmap afterwards.
     */
    public static String saveShareBitmap(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean recycle) {
        String path = saveBitmap(bitmap, context, format, false, false);
        // The bitmap is recycled even when saving failed, so callers must not use it afterwards
        // when recycle is true.
        if (recycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return path;
    }

    /**
     * Saves to external storage under relativeDir/fileName; returns the path or null.
     */
    public static String saveJpeg(Bitmap bitmap, String relativeDir, String fileName, Bitmap.CompressFormat format) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        // A null relativeDir saves directly at the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), relativeDir == null ? "" : relativeDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // Despite the name, the given format is used; only a null format falls back to JPEG.
        return write(bitmap, file, format, 100) ? file.getAbsolutePath() : null;
    }

    public static boolean copy(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        File out = new File(dst);
        File parent = out.getParentFile();
        // The result of mkdirs is not checked; if the folder cannot be made, opening the output
        // throws and copy returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new FileInputStream(src);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(os);
        }
    }

    /**
     * Registers a saved file with the media store so it shows in the gallery.
     */
    public static Uri insertIntoContent(Context context, String path, String mimeType) {
        if (context == null || path == null) {
            return null;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        // The absolute path is stored in the DATA column, so the media store row points at the
        // file already on disk.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The scan request follows the insert, so the gallery also reads the file's own
            // metadata.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return uri;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so recycling the result also breaks
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, for example a plain color; Math.max turns that into
        // a 1x1 bitmap, since createBitmap rejects 0.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds, which stay set after the call.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static File shareDir(Context context) {
        // The external cache is null when shared storage is unavailable, so the app's internal
        // cache is used instead.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, SHARE_DIR);
    }

    private static String extension(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.WEBP) {
            return ".webp";
        }
        // Every format other than PNG and WEBP, null included, gets ".jpg".
        return ".jpg";
    }

    private static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress can return false without an exception; that value is passed on as the
            // result.
            boolean ok = bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
