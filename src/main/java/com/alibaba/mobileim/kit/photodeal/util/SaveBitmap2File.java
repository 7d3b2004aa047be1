package com.alibaba.mobileim.kit.photodeal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片落盘：按 EXIF 方向摆正原图，以及保存编辑结果
 */
public final class SaveBitmap2File {

    /** Longest side kept for the editing copy. */
    public static final int MAX_SIDE = 2048;

    private SaveBitmap2File() {
    }

    /**
     * Returns a copy of the image turned upright by its EXIF orientation and limited to
     * {@link #MAX_SIDE}, in the app's cache; the path itself when the image needs neither or
     * cannot be read.
     */
    public static String saveRotateFile(Context context, String path) {
        if (context == null || path == null) {
            return path;
        }
        int degrees = readDegrees(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0 || (degrees == 0 && longest <= MAX_SIDE)) {
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longest / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return path;
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        File out = new File(editDir(context), "rotate_" + System.currentTimeMillis() + ".jpg");
        return save(bitmap, out) ? out.getPath() : path;
    }

    /** The folder of the editor's files in the app's cache. */
    public static File editDir(Context context) {
        File dir = new File(context.getCacheDir(), "photo_deal");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes the bitmap as JPEG; false when the file cannot be written. */
    public static boolean save(Bitmap bitmap, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private static int readDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
