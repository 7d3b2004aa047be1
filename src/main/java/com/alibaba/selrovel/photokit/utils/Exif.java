package com.alibaba.selrovel.photokit.utils;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF orientation tag (1-8, ExifInterface.ORIENTATION_*) of a JPEG stream; 0 when
 * there is none or it cannot be read.
 */
public class Exif {

    public static int getOrientation(InputStream is, int length) {
        if (is == null || length <= 0) {
            return 0;
        }
        try {
            final ExifInterface exif = new ExifInterface(is);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
