/*
 * Strips GPS coordinates and the orientation tag from an image file's EXIF data and reports the
 * rotation that the orientation implied, so a caller can apply it to the pixels with rotateBitmap
 * instead of relying on the tag. wipeExif reads and rewrites the file through ExifInterface and
 * turns the orientation value into degrees with orientationToDegrees. rotateBitmap is independent
 * of the other methods and works on an already-decoded bitmap.
 */
package com.alibaba.selrovel.photokit.compress;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class ExifWipeHelper {

    /**
     * Tags cleared by wipeExif; the orientation tag is handled separately because its value is
     * turned into degrees before it is reset.
     */
    private final static String[] wipeTagNames = {
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_ORIENTATION
    };

    ExifWipeHelper() {}

    @Nullable
    static Bitmap rotateBitmap(@Nullable final Bitmap bitmap, final int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * 移除图片中的GPS信息及拍摄方向
     * @param filePath 图片存储路径
     * @return 图片的拍摄方向
     */
    static int wipeExif(final String filePath) {
        // Stays 0 unless an orientation tag is present and maps to a rotation, and keeps the value
        // already read if the later save throws.
        int rotationInDegrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            boolean save = false;
            for (String tagName : wipeTagNames) {
                // Only non-empty tags are rewritten, so a file with no GPS or orientation data is
                // never saved back.
                if (!StringUtil.isEmpty(exifInterface.getAttribute(tagName))) {
                    if (ExifInterface.TAG_ORIENTATION.equals(tagName)) {
                        // The orientation is read as an int before it is overwritten with "0",
                        // e.g. 6 gives 90 degrees.
                        final int orientation = exifInterface.getAttributeInt(tagName, ExifInterface.ORIENTATION_UNDEFINED);
                        rotationInDegrees = orientationToDegrees(orientation);
                        //重置拍摄方向
                        exifInterface.setAttribute(tagName, "0");
                    } else {
                        exifInterface.setAttribute(tagName, "");
                    }
                    save = true;
                }
            }
            if (save) {
                exifInterface.saveAttributes();
            }
        } catch (Exception e) {
            // Read or write errors are reported through AssertUtil.fail instead of being thrown to
            // the caller.
            AssertUtil.fail(e);
        }
        return rotationInDegrees;
    }

    /**
     * 根据exif方向计算旋转角度
     *
     * Orientation
     * ExifInterface#ORIENTATION_UNDEFINED:     0(undefined)
     * ExifInterface#ORIENTATION_NORMAL:      1(normal)
     * ExifInterface#ORIENTATION_FLIP_HORIZONTAL:  2 (left right reversed mirror)
     * ExifInterface#ORIENTATION_ROTATE_180:    3(upside down)
     * ExifInterface#ORIENTATION_FLIP_VERTICAL:    4(upside down mirror)
     * ExifInterface#ORIENTATION_TRANSPOSE:     5(flipped about top-left <--> bottom-right axis)
     * ExifInterface#ORIENTATION_ROTATE_90:     6(rotate 90 cw to right it)
     * ExifInterface#ORIENTATION_TRANSVERSE:    7(flipped about top-right <--> bottom-left axis)
     * ExifInterface#ORIENTATION_ROTATE_270:    8(rotate 270 to right it)
     *
     * @param orientation exif方向值
     * @return 图片的旋转角度
     */
    private static int orientationToDegrees(int orientation) {
        int rotationInDegrees = 0;
        // Only the three pure rotations map to degrees; mirrored and transposed values, undefined
        // and unknown numbers all give 0, e.g. ORIENTATION_TRANSPOSE (5) returns 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationInDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationInDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationInDegrees = 270;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                break;
        }
        return rotationInDegrees;
    }

}
