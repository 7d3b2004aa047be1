/*
 * Writes JPEG thumbnails to disk from a video or image file. getThumbnail takes a video frame
 * through ThumbnailUtils or a subsampled, EXIF-rotated decode of an image, while cropThumbnail
 * center-crops an image to 16:9. Both write through saveBitmapToFile, which deletes its output
 * file when writing fails. A target file that already exists is returned as is and never
 * rewritten. Success returns the target path; failure returns the string codes from getThumbnail
 * or "" from cropThumbnail.
 */
package com.calteno.ocean_record.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ThumbnailUtil {

    /**
     * Any type other than TYPE_VIDEO is decoded as an image.
     */
    public static int TYPE_VIDEO = 1;
    public static int TYPE_IMAGE = 2;
    /**
     * These strings are returned in place of a path, so callers must compare the result against
     * them.
     */
    public static final String ERROR_CODE_SOURCE_NO_EXIST = "-1";
    public static final String ERROR_CODE_THUMBNAIL_FAIL = "-2";


    public static String getThumbnail(String sourcePath, String targetPath,int type) {
        if (!new File(sourcePath).exists()) {
            return ERROR_CODE_SOURCE_NO_EXIST;
        }
        // An existing file at targetPath is reused without checking that it came from this source.
        if (new File(targetPath).exists()) {
            return targetPath;
        }
        Bitmap bitmap = null;
        if (type == TYPE_VIDEO) {
            // This can return null when no frame can be read. saveBitmapToFile then fails, and the
            // result is "-2".
            bitmap = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        }else {
            bitmap = decodeSampledBitmap(sourcePath);
        }
        return saveBitmapToFile(bitmap, targetPath) ? targetPath : ERROR_CODE_THUMBNAIL_FAIL;
    }

    private static boolean saveBitmapToFile(Bitmap bitmap, String outputPath) {
        if (bitmap == null || TextUtils.isEmpty(outputPath)) {
            return false;
        }

        File outputFile = new File(outputPath);

        if (outputFile.exists()) {
            return true;
        }

        FileUtils.createNewFile(outputPath, true);

        OutputStream ostream = null;
        try {
            ostream = new FileOutputStream(outputFile);
            // compress returns false when encoding fails. The partial file is deleted so that a
            // later call's exists() check does not mistake it for a finished thumbnail.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
            if (!compressed) {
                FileUtils.delete(outputFile);
                return false;
            }
        } catch (Throwable e) {
            // The stream is closed and the file deleted on any error, for the same reason as
            // above.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException ignored) {
                }
            }
            FileUtils.delete(outputFile);
            return false;
        }

        return true;
    }

    @Nullable
    private static Bitmap decodeSampledBitmap(String sourcePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        options.inSampleSize = 8;
        // Both sides must exceed 720 for 1/8 sampling; otherwise 1/2 is used. So 4000x3000 decodes
        // as 500x375, while 1280x720 decodes as 640x360. The value set just above is always
        // overwritten.
        if (options.outWidth > 720 && options.outHeight > 720) {
            options.inSampleSize = 8;
        } else {
            options.inSampleSize = 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return null;
        }
        //需要进行角度调整.
        int angle = getExifOrientation(sourcePath);
        Logger.e("ThumbnailUtil", "Angle:" + angle);
        Matrix matrix = new Matrix();
        // Rotates by the EXIF angle, so images stored sideways come out upright. An angle of 0
        // gives an identity transform.
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 获取图片旋转角度.
     */
    public static int getExifOrientation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException leaves exif null, and the result is 0.
        if (exif != null) {
            // Returns -1 when no tag present.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // Only the three pure rotations map to angles. Normal, mirrored and transposed
                // orientations all give 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        break;
                }
            }
        }
        return 0;
    }

    public static String cropThumbnail(String path, String targetPath) {
        File file = new File(targetPath);
        if (file.exists()) {
            return targetPath;
        }
        Bitmap bitmap = decodeCenterCropBitmap(path);
        // Returns "" when decoding or saving fails.
        return saveBitmapToFile(bitmap, targetPath) ? targetPath : "";
    }


    /**
     * 从中心裁剪为16:9的缩略图.
     */
    @Nullable
    private static Bitmap decodeCenterCropBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // 9/16, that is 0.5625, the target ratio of height to width.
        final float overlap = 9 / 16f;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        // If the image is at least as tall as 16:9, the top and bottom are trimmed. For 1080x1920,
        // height becomes 1080*9/16 = 607 and top = 960 - 303 = 657. Otherwise the sides are
        // trimmed. For 1920x800, width becomes 800*16/9 = 1422 and left = 960 - 711 = 249.
        if (ratio >= overlap) {//超长
            int width = bitmap.getWidth();
            int height = bitmap.getWidth() * 9 / 16;
            // Clamps the offset at 0 so the crop starts inside the bitmap.
            int top = Math.max((bitmap.getHeight() / 2 - height / 2), 0);
            bitmap = Bitmap.createBitmap(bitmap, 0, top, width, height);
        } else {//裁剪左右
            int height = bitmap.getHeight();
            int width = bitmap.getHeight() * 16 / 9;
            int left = Math.max((bitmap.getWidth() / 2 - width / 2), 0);
            bitmap = Bitmap.createBitmap(bitmap, left, 0, width, height);
        }
        return bitmap;
    }
}
