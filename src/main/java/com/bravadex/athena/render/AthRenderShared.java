/*
 * Supplies small value types that the render wrappers share. These are integer and float
 * rectangles whose width and height are derived from their edges, and a 3x3 matrix held in a
 * private row-major array. Two enums give, through nativeInt, the engine code for each blend mode
 * and buffer pixel format. The rectangles and the matrix are mutable and carry no synchronization.
 */
package com.bravadex.athena.render;

import androidx.annotation.NonNull;

/**
 * Value types shared by the Athena render wrappers (rectangles, 3x3 matrix, blend modes, buffer
 * formats). The enum nativeInt values are the numbers the engine expects.
 */
public class AthRenderShared {

    /**
     * Private constructor, since the class only groups the nested types.
     */
    private AthRenderShared() {
    }

    public static class AthRect {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public AthRect() {
        }

        public AthRect(int left, int top, int right, int bottom) {
            set(left, top, right, bottom);
        }

        public void set(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int width() {
            // Width and height are plain differences and turn negative when the edges are
            // inverted. For example, AthRect(10, 0, 4, 5).width() is -6.
            return right - left;
        }

        public int height() {
            return bottom - top;
        }

        @NonNull
        @Override
        public String toString() {
            return "AthRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
        }
    }

    public static class AthRectF {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public AthRectF() {
        }

        public AthRectF(float left, float top, float right, float bottom) {
            set(left, top, right, bottom);
        }

        public AthRectF(AthRectF other) {
            // A null source leaves all four edges at 0 instead of throwing.
            if (other != null) {
                set(other.left, other.top, other.right, other.bottom);
            }
        }

        public void set(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float width() {
            return right - left;
        }

        public float height() {
            return bottom - top;
        }

        @NonNull
        @Override
        public String toString() {
            return "AthRectF(" + left + ", " + top + ", " + right + ", " + bottom + ")";
        }
    }

    /**
     * 3x3 矩阵，按行存放 9 个值，初始为单位矩阵
     */
    public static class AthMatrix {
        private final float[] values = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

        public void getValues(float[] out) {
            // Copies at most 9 values. A shorter out array receives only its first out.length
            // entries, so an array of length 6 gets the first two rows.
            System.arraycopy(values, 0, out, 0, Math.min(9, out.length));
        }

        public void setValues(float[] in) {
            // A shorter input overwrites only the leading entries and leaves the rest as they
            // were.
            System.arraycopy(in, 0, values, 0, Math.min(9, in.length));
        }

        public void reset() {
            // Restores the identity by copying from a fresh array, so no array is shared with any
            // caller.
            setValues(new float[]{1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f});
        }
    }

    public enum AthXfermode {
        /**
         * Here nativeInt equals the ordinal, but the engine reads nativeInt.
         */
        CLEAR(0), SRC(1), DST(2), SRC_OVER(3), DST_OVER(4), SRC_IN(5), DST_IN(6), SRC_OUT(7), DST_OUT(8),
        SRC_ATOP(9), DST_ATOP(10), XOR(11);

        public final int nativeInt;

        AthXfermode(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    public enum AthBufferColorType {
        /**
         * Codes start at 1, so ordinal() would be off by one; pass nativeInt instead.
         */
        ALPHA8(1), RGB565(2), ARGB32(3);

        public final int nativeInt;

        AthBufferColorType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }
}
