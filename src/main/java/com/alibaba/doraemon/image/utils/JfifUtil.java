package com.alibaba.doraemon.image.utils;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * JPEG (JFIF/EXIF) helpers: the EXIF orientation of an image and the rotation it calls for.
 */
public class JfifUtil {

    /**
     * EXIF orientation tag of the JPEG in the stream (ExifInterface.ORIENTATION_*), or
     * ORIENTATION_UNDEFINED when there is none. The stream is read; callers mark/reset it.
     */
    public static int getOrientation(InputStream is) {
        if (is == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        try {
            return new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * Clockwise rotation in degrees that shows an image with this EXIF orientation upright.
     */
    public static int getAutoRotateAngleFromOrientation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
