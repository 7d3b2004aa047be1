package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.doraemon.Doraemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses a picture file for upload: decodes it at a reduced size (longest side at most
 * MAX_SIDE when scaling), and writes it as a JPEG into the app's upload cache folder.
 */
public class ImageCompressor {
    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 80;

    /**
     * Returns the compressed copy of the picture at path, or null when it cannot be read or
     * written. With scale false the picture keeps its size and only gets JPEG-recompressed.
     */
    public File compress(String path, boolean scale) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (scale) {
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            while (longest / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            return writeJpeg(bitmap, QUALITY);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Compressed copy of the picture at path with its longest side at most maxSide (halving
     * steps), or null when it cannot be read or written. keepOriginal true returns the file
     * itself untouched when it is already small enough.
     */
    public static File compress(android.content.Context context, String path, int maxSide, boolean keepOriginal) {
        if (path == null || maxSide <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (keepOriginal && longest <= maxSide) {
            return new File(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            return writeJpeg(bitmap, QUALITY);
        } finally {
            bitmap.recycle();
        }
    }

    /** Writes the bitmap as a JPEG of the given quality (0-100) into a new cache file. */
    static File writeJpeg(Bitmap bitmap, int quality) {
        File dir = cacheDir();
        if (dir == null) {
            return null;
        }
        File out = new File(dir, "img_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), os)) {
                return null;
            }
            os.flush();
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static File cacheDir() {
        if (Doraemon.getContext() == null) {
            return null;
        }
        File dir = new File(Doraemon.getContext().getCacheDir(), "compressed_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
