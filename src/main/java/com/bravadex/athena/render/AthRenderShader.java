package com.bravadex.athena.render;

import com.bravadex.athena.AthenaLoader;

import java.util.Objects;

/**
 * Native shader with a manual reference count. Each paint holding it calls addRef, and release
 * only deletes the native shader once the count is 0.
 */
public class AthRenderShader {
    static {
        AthenaLoader.autoLoadLibrary();
    }

    public enum GradientType {
        LINEAR(0),
        RADIAL(1);

        public final int nativeInt;

        GradientType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    public enum PatternTile {
        CLAMP(0),
        REPEAT(1),
        MIRROR(2);

        public final int nativeInt;

        PatternTile(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * create a gradient shader.
     * @param gradientType LINEAR or RADIAL.
     * @param x0 LINEAR : x0 & y0, the two point make a line.
     *           RADIAL : x0 & y0, the center of a circle.
     * @param y0 LINEAR : x0 & y0, the two point make a line.
     *           RADIAL : x0 & y0, the center of a circle.
     * @param x1 LINEAR : x1 & y1, the two point make a line.
     * @param y1 LINEAR : x1 & y1, the two point make a line.
     * @param radius0 the radius of two circle.
     * @param radius1 the radius of two circle.
     * @param argbArr color array.
     * @param posArr color offset.
     * @param tile pattern tile type.
     * @param matrix matrix to transfer gradient.
     * @throws NullPointerException exception.
     * @throws IllegalArgumentException exception.
     */
    public AthRenderShader(GradientType gradientType, float x0, float y0, float x1, float y1,
                           float radius0, float radius1, int[] argbArr, float[] posArr,
                           PatternTile tile, AthRenderShared.AthMatrix matrix)
            throws NullPointerException, IllegalArgumentException {
        // Both arrays must be non-null and non-empty. Their lengths are not compared here.
        if (argbArr == null || posArr == null) {
            throw new NullPointerException("ArgbArr or posArr must not be null");
        }

        if (argbArr.length == 0 || posArr.length == 0) {
            throw new IllegalArgumentException("ArgbArr or posArr must not be empty");
        }

        // A null matrix passes null to native; otherwise 9 values are passed.
        float[] matrixValue = null;
        if (matrix != null) {
            matrixValue = new float[9];
            matrix.getValues(matrixValue);
        }
        mNativeShader = native_newGradient(gradientType.nativeInt, x0, y0, x1, y1, radius0,
                radius1, argbArr, posArr, tile.nativeInt, matrixValue);
        // The count starts at 0, so the creator's own hold is not counted. With n paints holding
        // the shader, the (n+1)th release deletes it.
        mRefCount = 0;
    }

    /**
     * create a pattern shader.
     * @param image input.
     * @param tile pattern tile type.
     * @param matrix gradient matrix (transformation matrix).
     * @throws NullPointerException exception.
     * @throws IllegalArgumentException exception.
     */
    public AthRenderShader(AthRenderImage image, PatternTile tile, AthRenderShared.AthMatrix matrix)
            throws NullPointerException, IllegalArgumentException {
        Objects.requireNonNull(image, "Image must not be null");

        // An image that has already been released has handle 0 and is rejected here.
        if (image.getNativeImage() == 0) {
            throw new IllegalArgumentException("Image must have native image");
        }

        float[] matrixValue = null;
        if (matrix != null) {
            matrixValue = new float[9];
            matrix.getValues(matrixValue);
        }
        mNativeShader = native_newPatten(image.getNativeImage(), tile.nativeInt, matrixValue);
        mRefCount = 0;
    }

    public void addRef() {
        ++mRefCount;
    }

    @Override
    protected void finalize() {
        release();
        try {
            super.finalize();
        } catch (Throwable t) {
        }
    }

    public long getNativeShader() {
        return mNativeShader;
    }

    // Drops one reference; the native shader is freed once no references remain.
    public void release() {
        // While references remain, a call only drops one. Example: with one paint holding it
        // (count 1), the owner's release brings it to 0, and the paint's later release deletes it.
        if(mRefCount > 0) {
            --mRefCount;
            return;
        }
        if (mNativeShader != 0) {
            native_delete(mNativeShader);
            mNativeShader = 0;
        }
    }

    protected long mNativeShader;
    protected int mRefCount;

    private static native long native_newGradient(int gradientType, float x0, float y0, float x1, float y1,
                                                  float radius0, float radius1, int[] argbArr, float[] posArr,
                                                  int tile, float[] matrixValue);
    private static native long native_newPatten(long image, int tile, float[] matrixValue);
    private static native void native_delete(long shader);
}
