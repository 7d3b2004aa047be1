package com.bravadex.athena.render;

import com.bravadex.athena.AthenaLoader;

import java.util.Objects;

/**
 * Owns one native image handle, created by whichever constructor is used; a handle of 0 means the
 * image has been released.
 */
public class AthRenderImage {
    static {
        // Loads the native library when the class is first initialised, before any of the native
        // methods below can run.
        AthenaLoader.autoLoadLibrary();
    }

    /**
     * Non-null only for images built from an int[]. release uses it to choose
     * native_deleteWithIntArray and passes the same array back; holding it also keeps the array
     * reachable for as long as this object is.
     */
    private int[] mIntArrayData;

    /**
     * Init a image with bitmap.
     * @param bm Bitmap.
     * @throws NullPointerException Bitmap is null.
     */
    public AthRenderImage(Object bm) throws NullPointerException {
        Objects.requireNonNull(bm, "Bitmap should not be null");
        mNativeImage = native_new_with_bitmap(bm);
    }

    /**
     * Init a image with a buffer.
     * @param buf Buffer.
     * @param type Buffer color type.
     * @param width Width.
     * @param height Height.
     * @param stride Stride.
     * @param subArea SubArea.
     * @throws IllegalArgumentException throw an exception.
     */
    public AthRenderImage(long buf, AthRenderShared.AthBufferColorType type, int width, int height, int stride,
            AthRenderShared.AthRect subArea)
            throws IllegalArgumentException {
        if (buf == 0) {
            throw new IllegalArgumentException("Native buffer should not be 0");
        }
        // bytes per pixel of the buffer color type
        int test;
        // Example: at width 100, ARGB32 needs stride >= 400 bytes and ALPHA8 needs >= 100; every
        // other type counts as 2 bytes, so >= 200.
        if (type == AthRenderShared.AthBufferColorType.ARGB32) test = 4;
        else if (type == AthRenderShared.AthBufferColorType.ALPHA8) test = 1;
        else test = 2;

        if (width <= 0 || height <= 0 || stride < test * width) {
            throw new IllegalArgumentException("Width or height must not less than zero," +
                    " and stride must be not too small");
        }
        // subArea must lie inside 0..width and 0..height with right >= left and bottom >= top, so
        // an empty area is accepted. A null subArea means the whole buffer.
        if (subArea != null) {
            if (subArea.left < 0 || subArea.top < 0 || subArea.right > width ||
                    subArea.bottom > height || subArea.right < subArea.left ||
                    subArea.bottom < subArea.top) {
                throw new IllegalArgumentException("subArea is error");
            }
            mNativeImage = native_newWithBufferAndSubArea(buf, type.nativeInt,
                    width, height, stride, subArea.left, subArea.top, subArea.right, subArea.bottom);
        } else
            mNativeImage = native_newWithBufferAndSubArea(buf, type.nativeInt,
                    width, height, stride, 0, 0, width, height);
        mIntArrayData = null;
    }

    /**
     * Init a image with a buffer.
     * @param buf int[] buffer.
     * @param width Width.
     * @param height Height.
     * @param stride Stride.
     * @throws NullPointerException Buffer is null.
     * @throws IllegalArgumentException Size, stride or buffer length is invalid.
     */
    public AthRenderImage(int[] buf, int width, int height, int stride)
            throws NullPointerException, IllegalArgumentException {
        Objects.requireNonNull(buf, "ArgbIntArrayBuffer should not be null");
        // Stride is checked as 4 bytes per ARGB int (width 100 needs stride >= 400), while the
        // array length is checked in bytes (at least (height - 1) * stride + width * 4).
        if (width <= 0 || height <= 0 || stride < width * 4) {
            throw new IllegalArgumentException("Width or height must not less than zero," +
                    " and stride must be not too small");
        }
        if ((long) buf.length * 4 < (long) (height - 1) * stride + (long) width * 4) {
            throw new IllegalArgumentException("Length of buffer must cover every row at stride");
        }
        mNativeImage = native_newWithIntArray(buf, width, height, stride);
        mIntArrayData = buf;
    }

    /**
     * Init a image with path.
     * @param path Path.
     * @param format Format.
     * @throws NullPointerException Throw an exception.
     */
    public AthRenderImage(String path, Format format)
            throws NullPointerException {
        Objects.requireNonNull(path, "Path should not be null");
        mNativeImage = native_new_with_path(path, format.nativeInt);
    }

    @Override
    protected void finalize() throws Throwable {
        // release is a no-op once the handle is 0, so an explicit release followed by finalization
        // frees only once.
        release();
        super.finalize();
    }

    /**
     * Get nativeImage.
     * @return nativeImage.
     */
    public long getNativeImage() {
        return mNativeImage;
    }

    /**
     * Release.
     */
    public void release() {
        if (mNativeImage == 0) return;
        // An int[] image must be freed with the call that receives its array, and the field is
        // cleared so that call is never made twice.
        if (mIntArrayData != null) {
            native_deleteWithIntArray(mNativeImage, mIntArrayData);
            mIntArrayData = null;
        } else
            native_delete(mNativeImage);
        mNativeImage = 0;
    }

    protected long mNativeImage;

    private static native long native_new_with_bitmap(Object bm);
    private static native long native_newWithBufferAndSubArea(long buf, int type, int width,
                                                             int height, int stride, int left,
                                                             int top, int right, int bottom);
    private static native long native_newWithIntArray(int[] buf, int width, int height, int stride);
    private static native long native_new_with_path(String path, int format);
    private static native void native_delete(long nativeImage);
    private static native void native_deleteWithIntArray(long nativeImage, int[] buf);

    public static enum Format {
        /**
         * nativeInt is the code passed to native_new_with_path.
         */
        PNG(1), JPG(2), GIF(3);

        public final int nativeInt;

        Format(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }
}
