/*
 * Stand-in for androidx.exifinterface.media.ExifInterface (AndroidX ExifInterface, not served here).
 * Reads and writes image EXIF tags through the platform android.media.ExifInterface.
 */
package androidx.exifinterface.media;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {
    public static final String TAG_ORIENTATION = android.media.ExifInterface.TAG_ORIENTATION;
    public static final String TAG_DATETIME = android.media.ExifInterface.TAG_DATETIME;
    public static final String TAG_IMAGE_WIDTH = android.media.ExifInterface.TAG_IMAGE_WIDTH;
    public static final String TAG_IMAGE_LENGTH = android.media.ExifInterface.TAG_IMAGE_LENGTH;
    public static final String TAG_MAKE = android.media.ExifInterface.TAG_MAKE;
    public static final String TAG_MODEL = android.media.ExifInterface.TAG_MODEL;
    public static final String TAG_GPS_LATITUDE = android.media.ExifInterface.TAG_GPS_LATITUDE;
    public static final String TAG_GPS_LONGITUDE = android.media.ExifInterface.TAG_GPS_LONGITUDE;
    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_NORMAL = 1;
    public static final int ORIENTATION_FLIP_HORIZONTAL = 2;
    public static final int ORIENTATION_ROTATE_180 = 3;
    public static final int ORIENTATION_FLIP_VERTICAL = 4;
    public static final int ORIENTATION_TRANSPOSE = 5;
    public static final int ORIENTATION_ROTATE_90 = 6;
    public static final int ORIENTATION_TRANSVERSE = 7;
    public static final int ORIENTATION_ROTATE_270 = 8;

    /**
     * Every call here goes to the platform android.media.ExifInterface, so which image formats and
     * tags work depends on the device's Android version. The AndroidX class does its own parsing
     * instead.
     */
    private final android.media.ExifInterface mExif;

    public ExifInterface(String filename) throws IOException {
        mExif = new android.media.ExifInterface(filename);
    }

    public ExifInterface(File file) throws IOException {
        mExif = new android.media.ExifInterface(file);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        mExif = new android.media.ExifInterface(inputStream);
    }

    public ExifInterface(FileDescriptor fileDescriptor) throws IOException {
        mExif = new android.media.ExifInterface(fileDescriptor);
    }

    public String getAttribute(String tag) {
        return mExif.getAttribute(tag);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return mExif.getAttributeInt(tag, defaultValue);
    }

    public double getAttributeDouble(String tag, double defaultValue) {
        return mExif.getAttributeDouble(tag, defaultValue);
    }

    public void setAttribute(String tag, String value) {
        mExif.setAttribute(tag, value);
    }

    public void saveAttributes() throws IOException {
        mExif.saveAttributes();
    }

    public boolean getLatLong(float[] output) {
        return mExif.getLatLong(output);
    }

    public int getRotationDegrees() {
        switch (getAttributeInt(TAG_ORIENTATION, ORIENTATION_NORMAL)) {
            case ORIENTATION_ROTATE_90:
            case ORIENTATION_TRANSVERSE:
                return 90;
            case ORIENTATION_ROTATE_180:
            case ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ORIENTATION_ROTATE_270:
            case ORIENTATION_TRANSPOSE:
                return 270;
            default:
                return 0;
        }
    }
}
