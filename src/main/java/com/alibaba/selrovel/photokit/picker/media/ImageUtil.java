package com.alibaba.selrovel.photokit.picker.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.doraemon.Doraemon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves picked or captured pictures to the app's picture cache folder.
 */
public class ImageUtil {

    /**
     * Writes the bitmap as a JPEG (quality 100) named fileName into the app's "pictures" cache
     * folder (external cache when present, internal otherwise) and returns its full path, or null
     * when it could not be written.
     */
    public static String saveMyBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        Context context = Doraemon.getContext();
        if (context == null) {
            return null;
        }
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "pictures");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
