/*
 * Wraps a native canvas handle behind a Java drawing API. One of three constructors creates the
 * native canvas over a bitmap object, a raw native buffer, or a Java int array of ARGB pixels, and
 * stores the returned handle in mNativeCanvasWrapper. Every state, transform, clip, query and draw
 * method forwards that handle to a static native method, along with unpacked primitives: rect
 * edges, six-float matrix arrays, native paint, path or image handles, and enum nativeInt codes.
 * Save calls return a count that restoreToCount can later unwind to. release, also run from
 * finalize, frees the native canvas and zeroes the handle so repeated calls do nothing.
 */
package com.bravadex.athena.render;

import com.bravadex.athena.AthenaLoader;

import java.util.Objects;

/**
 * 画布类，类似Skia的SkCanvas
 */
public class AthRenderCanvas {

    /**
     * Native canvas handle returned by the constructor's native call. release sets it to 0 and
     * checks for 0 to avoid freeing twice; no other method checks it.
     */
    protected long mNativeCanvasWrapper;
    /**
     * Holds a Java reference to the bitmap given to the object constructor while the canvas
     * exists. It is null for buffer and int-array canvases, and after release.
     */
    protected Object mBitmap;
    /**
     * Set only by the int-array constructor. release uses it to choose native_deleteWithIntArray,
     * passing back this same array, instead of native_delete.
     */
    private int[] mDataArray;


    static {
        // Loads the native library when the class is initialised, before any native_ method can be
        // reached.
        AthenaLoader.autoLoadLibrary();
    }

    /**
     * Bit flags passed straight through to the native save calls and combined with OR; save() with
     * no argument sends MATRIX | CLIP = 0x03.
     */
    public static final int MATRIX_SAVE_FLAG = 0x01;
    public static final int CLIP_SAVE_FLAG = 0x02;
    public static final int FULL_COLOR_LAYER_SAVE_FLAG = 0x08;
    public static final int HAS_ALPHA_LAYER_SAVE_FLAG = 0x04;
    public static final int CLIP_TO_LAYER_SAVE_FLAG = 0x10;
    /**
     * All five bits together, 0x1F. The saveLayer and saveLayerAlpha overloads that take no flags
     * use this default.
     */
    public static final int ALL_SAVE_FLAG = MATRIX_SAVE_FLAG | CLIP_SAVE_FLAG | FULL_COLOR_LAYER_SAVE_FLAG |
            HAS_ALPHA_LAYER_SAVE_FLAG | CLIP_TO_LAYER_SAVE_FLAG;

    /**
     * Region operations for clipRect and clipPath. The explicit nativeInt code, not the ordinal,
     * is what crosses to native code.
     */
    public enum RegionOp {
        DIFFERENCE(0),
        INTERSECT(1),
        UNION(2),
        XOR(3),
        REVERSE_DIFFERENCE(4),
        REPLACE(5);

        /**
         * @hide
         */
        RegionOp(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        /**
         * @hide
         */
        public final int nativeInt;
    }

    /**
     * new obj
     * @param bitmap buffer
     * @throws NullPointerException
     */
    public AthRenderCanvas(Object bitmap) throws NullPointerException {
        // Null is rejected before any native call, so no native canvas is created for it.
        if (bitmap == null) {
            throw new NullPointerException("Bitmap should not be null");
        }
        // mDataArray stays null for this constructor, so release takes the plain native_delete
        // path.
        mNativeCanvasWrapper = native_new(bitmap);
        mBitmap = bitmap;
        mDataArray = null;
    }


    /**
     * new obj
     * @param nativeBuffer native buffer
     * @param format color format | ARGB32 * 4 | ALPHA8 * 1 | others * 2
     * @param width image width
     * @param height image height
     * @param stride one row of image data size
     * @throws IllegalArgumentException
     */
    public AthRenderCanvas(long nativeBuffer, AthRenderShared.AthBufferColorType format,
                           int width, int height, int stride) throws IllegalArgumentException {
        if (nativeBuffer == 0) {
            throw new IllegalArgumentException("Native buffer should not be 0");
        }
        // Bytes per pixel feed the stride check below: ARGB32 counts 4, ALPHA8 counts 1, and every
        // other format counts 2.
        int bytePerPixel = 2;
        if (format == AthRenderShared.AthBufferColorType.ARGB32) {
            bytePerPixel = 4;
        } else if(format == AthRenderShared.AthBufferColorType.ALPHA8){
            bytePerPixel = 1;
        }

        // Each row must hold at least width pixels. For example, ARGB32 at width 100 needs a
        // stride of at least 400 bytes, while ALPHA8 at width 100 needs at least 100. Only the
        // buffer's address reaches this method, so nothing here checks its total size.
        if (width <= 0 || height <= 0 || stride < bytePerPixel * width) {
            throw new IllegalArgumentException("Width or height must not less than zero, and stride must be not too small");
        }
        // No Java reference to the buffer is kept, and mDataArray stays null, so release frees
        // this canvas with native_delete.
        mNativeCanvasWrapper = native_newWithNativeBuffer(nativeBuffer, format.nativeInt, width, height, stride);
        mBitmap = null;
        mDataArray = null;
    }

    /**
     * new obj
     * @param argbIntArrayBuffer data array
     * @param width image width
     * @param height image height
     * @param stride one row of image data size(byte)
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public AthRenderCanvas(int[] argbIntArrayBuffer, int width, int height, int stride) throws NullPointerException, IllegalArgumentException {
        if (argbIntArrayBuffer == null) {
            throw new NullPointerException("ArgbIntArrayBuffer should not be null");
        }
        // Pixels here are always 4-byte ARGB ints and stride is in bytes. Width 100 therefore
        // needs a stride of at least 400.
        int bytePerPixel = 4;
        if (width <= 0 || height <= 0 || stride < (bytePerPixel * width)) {
            throw new IllegalArgumentException("Width or height must not less than zero, and stride must be not too small");
        }
        // Length is counted in ints, one per pixel; for example, 100 x 50 with stride 400 needs at
        // least 5000 entries. Rows are addressed by stride, so a wider stride needs more entries.
        if ((long) argbIntArrayBuffer.length * bytePerPixel < (long) stride * (height - 1) + (long) bytePerPixel * width) {
            throw new IllegalArgumentException("Length of buffer must not smaller than w * h");
        }
        // The array is kept in mDataArray because release must hand the same array to
        // native_deleteWithIntArray.
        mNativeCanvasWrapper = native_newWithIntArrayBuffer(argbIntArrayBuffer, width, height, stride);
        mBitmap = null;
        mDataArray = argbIntArrayBuffer;
    }


    /**
     * get native obj
     * @return native pointer
     */
    public long getNativeCanvasWrapper() {
        // Returns 0 once release has run.
        return mNativeCanvasWrapper;
    }


    /**
     * release obj
     */
    public void release() {
        // The zero check makes release safe to call again, including from finalize after an
        // explicit release.
        if (mNativeCanvasWrapper != 0) {
            // An int-array canvas is freed together with the array it was created from; the
            // reference is then dropped.
            if (mDataArray != null) {
                native_deleteWithIntArray(mNativeCanvasWrapper, mDataArray);
                mDataArray = null;
            } else {
                native_delete(mNativeCanvasWrapper);
            }
            // Zeroing the handle after freeing is what prevents a second free. Other methods still
            // pass the zero handle to native code if called after release.
            mNativeCanvasWrapper = 0;
        }
        // Clears the bitmap reference in every case, even when the handle was already 0.
        mBitmap = null;
    }


    /**
     * release
     */
    @Override
    protected void finalize() {
        // Frees an unreleased canvas when it is collected. Any Throwable from super.finalize is
        // swallowed.
        release();
        try {
            super.finalize();
        } catch (Throwable t) {
            // ignore
        }
    }


    @SuppressWarnings("unused")
    public int getSaveCount() {
        // Returns the native save-stack depth, the value restoreToCount accepts to unwind back to.
        return native_getSaveCount(mNativeCanvasWrapper);
    }

    @SuppressWarnings("unused")
    public int save() {
        // The default save keeps matrix and clip only (flags 0x03), without any layer flags.
        return native_save(mNativeCanvasWrapper, MATRIX_SAVE_FLAG | CLIP_SAVE_FLAG);
    }


    @SuppressWarnings("unused")
    public int save(int saveFlags) {
        return native_save(mNativeCanvasWrapper, saveFlags);
    }

    @SuppressWarnings("unused")
    public int saveLayer(float left, float top, float right, float bottom, AthRenderPaint paint, int saveFlags) {
        // A null paint is sent as handle 0. The returned count can be passed to restoreToCount.
        return native_saveLayer(mNativeCanvasWrapper, left, top, right, bottom, paint != null ? paint.getNativePaint() : 0, saveFlags);
    }


    @SuppressWarnings("unused")
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
        // Alpha is clamped to 0..255 before the native call; for example, 300 becomes 255 and -5
        // becomes 0.
        alpha = Math.min(255, Math.max(0, alpha));
        return native_saveLayerAlpha(mNativeCanvasWrapper, left, top, right, bottom, alpha, saveFlags);
    }


    @SuppressWarnings("unused")
    public void restoreToCount(int saveCount) {
        // Pops saves back to the given depth, typically a value returned by save or saveLayer.
        native_restoreToCount(mNativeCanvasWrapper, saveCount);
    }


    @SuppressWarnings("unused")
    public void restore() {
        native_restore(mNativeCanvasWrapper);
    }

    @SuppressWarnings("unused")
    public final void rotate(float degrees, float px, float py) {
        // Rotation about (px, py) is composed on the current matrix from a translate, the rotate,
        // and the inverse translate, in that order. With px = py = 0 the two translates cancel and
        // this equals rotate(degrees).
        translate(px, py);
        rotate(degrees);
        translate(-px, -py);
    }

    @SuppressWarnings("unused")
    public final void scale(float sx, float sy, float px, float py) {
        // Scaling about a pivot uses the same translate, scale, inverse-translate sequence. With
        // sx = sy = 1 only the cancelling translates are applied.
        translate(px, py);
        scale(sx, sy);
        translate(-px, -py);
    }


    @SuppressWarnings("unused")
    public void translate(float dx, float dy) {
        native_translate(mNativeCanvasWrapper, dx, dy);
    }


    @SuppressWarnings("unused")
    public void scale(float sx, float sy) {
        native_scale(mNativeCanvasWrapper, sx, sy);
    }


    @SuppressWarnings("unused")
    public void rotate(float degrees) {
        native_rotate(mNativeCanvasWrapper, degrees);
    }


    @SuppressWarnings("unused")
    public void skew(float sx, float sy) {
        native_skew(mNativeCanvasWrapper, sx, sy);
    }


    @SuppressWarnings("unused")
    public void concat(AthRenderShared.AthMatrix matrix) throws NullPointerException, IllegalArgumentException {
        // A null matrix is silently ignored rather than rejected. Otherwise the matrix is copied
        // into a six-float array, the form native_concat takes.
        if (matrix != null) {
            float[] matf = new float[6];
            matrix.getValues(matf);
            native_concat(mNativeCanvasWrapper, matf);
        }
    }

    @SuppressWarnings("unused")
    public void setMatrix(AthRenderShared.AthMatrix matrix) throws NullPointerException, IllegalArgumentException {
        // Replaces the current matrix instead of combining with it; null leaves the canvas
        // unchanged.
        if (matrix != null) {
            float[] matf = new float[6];
            matrix.getValues(matf);
            native_setMatrix(mNativeCanvasWrapper, matf);
        }
    }


    @SuppressWarnings("unused")
    public AthRenderShared.AthMatrix getMatrix() throws NullPointerException, IllegalArgumentException {
        // Builds a new AthMatrix from the native values on each call, so editing the returned
        // object does not affect the canvas.
        float[] matf = native_getMatrix(mNativeCanvasWrapper);
        AthRenderShared.AthMatrix matrix = new AthRenderShared.AthMatrix();
        matrix.setValues(matf);
        return matrix;
    }


    @SuppressWarnings("unused")
    public boolean clipRect(float left, float top, float right, float bottom, RegionOp op) throws NullPointerException {
        // Returns the native clip result. op must be non-null because its nativeInt is read.
        if (op == null) {
            throw new NullPointerException("Op must not be null");
        }
        return native_clipRect(mNativeCanvasWrapper, left, top, right, bottom, op.nativeInt);
    }


    @SuppressWarnings("unused")
    public boolean clipRect(int left, int top, int right, int bottom, RegionOp op) throws NullPointerException {
        if (op == null) {
            throw new NullPointerException("Op must not be null");
        }
        // The int edges are widened to float and go through the same native_clipRect as the float
        // overload.
        return native_clipRect(mNativeCanvasWrapper, left, top, right, bottom, op.nativeInt);
    }


    @SuppressWarnings("unused")
    public boolean clipRect(AthRenderShared.AthRectF rect, RegionOp op) throws NullPointerException {
        if (rect == null || op == null) {
            throw new NullPointerException("Rect or op must not be null");
        }
        return native_clipRect(mNativeCanvasWrapper, rect.left, rect.top, rect.right, rect.bottom, op.nativeInt);
    }


    @SuppressWarnings("unused")
    public boolean clipRect(AthRenderShared.AthRect rect, RegionOp op) throws NullPointerException {
        if (rect == null || op == null) {
            throw new NullPointerException("Rect or op must not be null");
        }
        return native_clipRect(mNativeCanvasWrapper, rect.left, rect.top, rect.right, rect.bottom, op.nativeInt);
    }


    @SuppressWarnings("unused")
    public boolean clipPath(AthRenderPath path, RegionOp op) throws NullPointerException {
        if (path == null || op == null) {
            throw new NullPointerException("Path or op must not be null");
        }
        return native_clipPath(mNativeCanvasWrapper, path.getNativePath(), op.nativeInt);
    }

    @SuppressWarnings("unused")
    public final AthRenderShared.AthRectF getClipBounds() {
        // If native code returns null or anything other than four values, the freshly constructed
        // AthRectF is returned unchanged.
        AthRenderShared.AthRectF rect = new AthRenderShared.AthRectF();
        int[] clip = native_getClipBounds(mNativeCanvasWrapper);
        // The four ints are copied in order into the rect's set call.
        if (clip != null && clip.length == 4) {
            rect.set(clip[0], clip[1], clip[2], clip[3]);
        }
        return rect;
    }

    @SuppressWarnings("unused")
    public int getWidth() {
        return native_getWidth(mNativeCanvasWrapper);
    }

    @SuppressWarnings("unused")
    public int getHeight() {
        return native_getHeight(mNativeCanvasWrapper);
    }

    @SuppressWarnings("unused")
    public boolean quickReject(AthRenderPath path) throws NullPointerException {
        if (path == null) {
            throw new NullPointerException("Path must not be null");
        }
        // Asks native code whether the path can be skipped; nothing is drawn.
        return native_quickRejectPath(mNativeCanvasWrapper, path.getNativePath());
    }


    @SuppressWarnings("unused")
    public boolean quickReject(float left, float top, float right, float bottom) {
        // Nothing is drawn; only the native answer for the given rectangle is returned.
        return native_quickRejectRect(mNativeCanvasWrapper, left, top, right, bottom);
    }


    @SuppressWarnings("unused")
    public boolean quickReject(AthRenderShared.AthRectF rect) throws NullPointerException {
        if (rect == null) {
            throw new NullPointerException("Rect must not be null");
        }
        return native_quickRejectRect(mNativeCanvasWrapper, rect.left, rect.top, rect.right, rect.bottom);
    }


    @SuppressWarnings("unused")
    public void drawRGB(int r, int g, int b) {
        // Packs the channels as 0xAARRGGBB with alpha fixed at 0xff; for example, r=255, g=128,
        // b=0 gives 0xFFFF8000. Channels are not masked, so each must already be in 0..255 to
        // avoid spilling into a neighbour.
        drawColor(0xff << 24 | r << 16 | g << 8 | b);
    }


    @SuppressWarnings("unused")
    public void drawARGB(int a, int r, int g, int b) {
        // Same packing with the caller's alpha. For example, a=128 shifts to 0x80000000, a
        // negative int, and that is still the intended color bits.
        drawColor(a << 24 | r << 16 | g << 8 | b);
    }


    @SuppressWarnings("unused")
    public void drawColor(int color) {
        // The one-argument form blends with SRC_OVER.
        native_drawColor(mNativeCanvasWrapper, color, AthRenderShared.AthXfermode.SRC_OVER.nativeInt);
    }


    @SuppressWarnings("unused")
    public void drawColor(int color, AthRenderShared.AthXfermode mode) {
        // The mode's nativeInt is passed directly, so a null mode throws NullPointerException.
        native_drawColor(mNativeCanvasWrapper, color, mode.nativeInt);
    }


    @SuppressWarnings("unused")
    public void drawPaint(AthRenderPaint paint) {
        native_drawPaint(mNativeCanvasWrapper, paint.getNativePaint());
    }


    @SuppressWarnings("unused")
    public void drawRect(AthRenderShared.AthRect rect, AthRenderPaint paint) throws NullPointerException {
        if (rect == null || paint == null) {
            throw new NullPointerException("Rect and paint must not be null");
        }
        // Delegates to the float overload; the int edges are widened to float.
        drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }


    @SuppressWarnings("unused")
    public void drawRect(float left, float top, float right, float bottom, AthRenderPaint paint) {
        native_drawRect(mNativeCanvasWrapper, left, top, right, bottom, paint.getNativePaint());
    }


    @SuppressWarnings("unused")
    public void drawRect(AthRenderShared.AthRectF rect, AthRenderPaint paint) throws NullPointerException {
        if (rect == null || paint == null) {
            throw new NullPointerException("Rect and paint must not be null");
        }
        native_drawRect(mNativeCanvasWrapper, rect.left, rect.top, rect.right, rect.bottom, paint.getNativePaint());
    }


    @SuppressWarnings("unused")
    public void drawText(AthRenderText text, float x, float y, AthRenderPaint paint) throws NullPointerException, IllegalStateException {
        if (text == null || paint == null) {
            throw new NullPointerException("Text and paint must not be null");
        }
        // A paint without a valid font is refused with IllegalStateException before any native
        // call.
        if (!paint.isFontValid()) {
            throw new IllegalStateException("Paint must with valid font");
        }
        native_drawText(mNativeCanvasWrapper, text.getNativeText(), x, y, paint.getNativePaint());
    }

    @SuppressWarnings("unused")
    public void drawOval(float left, float top, float right, float bottom, AthRenderPaint paint) throws NullPointerException {
        if (paint == null) {
            throw new NullPointerException("Paint must not be null");
        }
        native_drawOval(mNativeCanvasWrapper, left, top, right, bottom, paint.getNativePaint());
    }


    @SuppressWarnings("unused")
    public void drawOval(AthRenderShared.AthRectF rect, AthRenderPaint paint) throws NullPointerException {
        if (rect == null || paint == null) {
            throw new NullPointerException("Rect and paint must not be null");
        }
        // Unpacks the rect and reuses the edge overload, which repeats the paint check.
        drawOval(rect.left, rect.top, rect.right, rect.bottom, paint);
    }


    @SuppressWarnings("unused")
    public void drawCircle(float cx, float cy, float radius, AthRenderPaint paint) throws NullPointerException {
        if (paint == null) {
            throw new NullPointerException("Paint must not be null");
        }
        native_drawCircle(mNativeCanvasWrapper, cx, cy, radius, paint.getNativePaint());
    }

    @SuppressWarnings("unused")
    public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle,
                        boolean useCenter, AthRenderPaint paint) throws NullPointerException {
        if (paint == null) {
            throw new NullPointerException("Paint must not be null");
        }
        native_drawArc(mNativeCanvasWrapper, left, top, right, bottom, startAngle, sweepAngle, useCenter, paint.getNativePaint());
    }


    @SuppressWarnings("unused")
    public void drawArc(AthRenderShared.AthRectF rect, float startAngle, float sweepAngle,
                        boolean useCenter, AthRenderPaint paint) throws NullPointerException {
        if (rect == null || paint == null) {
            throw new NullPointerException("Paint and oval must not be null");
        }
        // Unpacks the oval bounds and delegates, keeping the angles and useCenter unchanged.
        drawArc(rect.left, rect.top, rect.right, rect.bottom, startAngle, sweepAngle, useCenter, paint);
    }


    @SuppressWarnings("unused")
    public void drawRoundRect(float left, float top, float right, float bottom,
                              float rx, float ry, AthRenderPaint paint) throws NullPointerException {
        if (paint == null) {
            throw new NullPointerException("Paint must not be null");
        }
        native_drawRoundRect(mNativeCanvasWrapper, left, top, right, bottom, rx, ry, paint.getNativePaint());
    }


    @SuppressWarnings("unused")
    public void drawRoundRect(AthRenderShared.AthRectF rect, float rx, float ry, AthRenderPaint paint) throws NullPointerException {
        if (rect == null || paint == null) {
            throw new NullPointerException("Rect and paint must not be null");
        }
        // Unpacks the rect and delegates to the edge overload with the same corner radii.
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }


    @SuppressWarnings("unused")
    public void drawImage(AthRenderImage image, float left, float top, AthRenderPaint paint) throws NullPointerException {
        if (image == null) {
            throw new NullPointerException("Path must not be null");
        }
        // Paint is optional here and is sent as handle 0 when null.
        native_drawImage(mNativeCanvasWrapper, image.getNativeImage(), left, top,
                paint != null ? paint.getNativePaint() : 0);
    }

    @SuppressWarnings("unused")
    public void drawImageNine(AthRenderImage image, AthRenderShared.AthRect src,
                              AthRenderShared.AthRectF dst, AthRenderPaint paint) throws NullPointerException {
        if (image == null || dst == null || src == null) {
            throw new NullPointerException("Image and dest rect must not be null");
        }
        // src is required here as well as image and dst; a null paint becomes handle 0.
        long nativePaint = paint == null ? 0 : paint.getNativePaint();
        native_drawImageNine(mNativeCanvasWrapper, image.getNativeImage(), src.left, src.top, src.right, src.bottom,
                dst.left, dst.top, dst.right, dst.bottom, nativePaint);
    }


    @SuppressWarnings("unused")
    public void drawImage(AthRenderImage image, AthRenderShared.AthRect src, AthRenderShared.AthRect dst, AthRenderPaint paint) throws NullPointerException {
        if (image == null || dst == null) {
            throw new NullPointerException("Image and dest rect must not be null");
        }
        long nativePaint = paint == null ? 0 : paint.getNativePaint();
        // With src null, only dst's edges go to native_drawImageDstRect. Otherwise src and dst
        // edges both go to native_drawImageSrcDstRect.
        if (src == null) {
            native_drawImageDstRect(mNativeCanvasWrapper, image.getNativeImage(), dst.left, dst.top, dst.right, dst.bottom, nativePaint);
        } else {
            native_drawImageSrcDstRect(mNativeCanvasWrapper, image.getNativeImage(), src.left, src.top, src.right, src.bottom,
                    dst.left, dst.top, dst.right, dst.bottom, nativePaint);
        }
    }

    @SuppressWarnings("unused")
    public void drawImage(AthRenderImage image, AthRenderShared.AthMatrix matrix, AthRenderPaint paint) throws NullPointerException {
        if (image == null) {
            throw new NullPointerException("Image and dest rect must not be null");
        }
        long nativePaint = 0;
        // A null matrix draws the image at (0, 0) through native_drawImage. Otherwise the matrix's
        // six values go to nativeDrawImageMatrix.
        if (matrix == null) {
            native_drawImage(mNativeCanvasWrapper, image.getNativeImage(),
                    0, 0, paint != null ? paint.getNativePaint() : nativePaint);
        } else {
            float[] matf = new float[6];
            matrix.getValues(matf);
            nativeDrawImageMatrix(mNativeCanvasWrapper, image.getNativeImage(), matf,
                    paint != null ? paint.getNativePaint() : nativePaint);
        }
    }


    @SuppressWarnings("unused")
    public void drawImage(AthRenderImage image, AthRenderShared.AthRect src, AthRenderShared.AthRectF dst, AthRenderPaint paint) throws NullPointerException {
        if (image == null || dst == null) {
            throw new NullPointerException("Image and dest rect must not be null");
        }
        long nativePaint = paint == null ? 0 : paint.getNativePaint();
        // Same src-null branching as the AthRect overload, but dst edges here are floats.
        if (src == null) {
            native_drawImageDstRect(mNativeCanvasWrapper, image.getNativeImage(), dst.left, dst.top, dst.right, dst.bottom, nativePaint);
        } else {
            native_drawImageSrcDstRect(mNativeCanvasWrapper, image.getNativeImage(), src.left, src.top, src.right, src.bottom,
                    dst.left, dst.top, dst.right, dst.bottom, nativePaint);
        }
    }

    @SuppressWarnings("unused")
    public void drawPath(AthRenderPath path, AthRenderPaint paint) throws NullPointerException {
        if (path == null || paint == null) {
            throw new NullPointerException("Path or paint must not be null");
        }
        // Both the path and the paint are passed as native handles.
        native_drawPath(mNativeCanvasWrapper, path.getNativePath(), paint.getNativePaint());
    }

    @SuppressWarnings("unused")
    public void drawPoint(float x, float y, AthRenderPaint paint) {
        native_drawPoint(mNativeCanvasWrapper, x, y, paint.getNativePaint());
    }

    @SuppressWarnings("unused")
    public void drawLine(float x0, float y0, float x1, float y1, AthRenderPaint paint) {
        native_drawLine(mNativeCanvasWrapper, x0, y0, x1, y1, paint.getNativePaint());
    }


    public  int saveLayer(AthRenderShared.AthRectF bounds, AthRenderPaint paint) {
        // Overloads without flags use ALL_SAVE_FLAG (0x1F), unlike save(), which uses 0x03.
        return saveLayer(bounds, paint, ALL_SAVE_FLAG);
    }


    public  int saveLayer(float left, float top, float right, float bottom, AthRenderPaint paint) {
        return saveLayer(left, top, right, bottom, paint, ALL_SAVE_FLAG);
    }


    public  int saveLayer(AthRenderShared.AthRectF bounds, AthRenderPaint paint,
                                 int saveFlags) {
        if (bounds == null) {
            // A null bounds falls back to the current clip bounds from getClipBounds, copied into
            // a new AthRectF.
            bounds = new AthRenderShared.AthRectF(getClipBounds());
        }
        return saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, paint, saveFlags);
    }


    public  int saveLayerAlpha(AthRenderShared.AthRectF bounds, int alpha) {
        return saveLayerAlpha(bounds, alpha, ALL_SAVE_FLAG);
    }


    public  int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        return saveLayerAlpha(left, top, right, bottom, alpha, ALL_SAVE_FLAG);
    }


    public  int saveLayerAlpha(AthRenderShared.AthRectF bounds, int alpha, int saveFlags) {
        if (bounds == null) {
            // Same clip-bounds fallback as saveLayer; alpha is clamped later by the edge overload.
            bounds = new AthRenderShared.AthRectF(getClipBounds());
        }
        return saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom,
                alpha, saveFlags);
    }


    /**
     * Native entry points. Each takes the canvas handle first, and where the Java side passes 0
     * for a paint, that means no paint.
     */
    private static native void native_deleteWithIntArray(long canvas, int[] array);

    private static native void native_delete(long canvas);

    private static native long native_new(Object bitmap);

    private static native long native_newWithNativeBuffer(long buffer, int color_format,
                                                          int width, int height, int stride);

    private static native long native_newWithIntArrayBuffer(int[] argbBuffer, int width, int height, int stride);

    private static native boolean native_quickRejectPath(long canvas, long path);

    private static native boolean native_quickRejectRect(long canvas, float left, float top, float right, float bottom);

    private static native int[] native_getClipBounds(long canvas);

    private static native int native_getSaveCount(long canvas);

    private static native int native_save(long canvas, int flag);

    private static native int native_saveLayer(long canvas, float left, float top, float right, float bottom, long paint, int flag);

    private static native int native_saveLayerAlpha(long canvas, float left, float top, float right, float bottom, int alpha, int flag);

    private static native void native_restoreToCount(long canvas, int count);

    private static native void native_restore(long canvas);

    private static native void native_translate(long canvas, float tx, float ty);

    private static native void native_scale(long canvas, float sx, float sy);

    private static native void native_rotate(long canvas, float degrees);

    private static native void native_skew(long canvas, float sx, float sy);

    private static native void native_concat(long canvas, float[] matrix);

    private static native void native_setMatrix(long canvas, float[] matrix);

    private static native float[] native_getMatrix(long canvas);

    private static native boolean native_clipRect(long canvas, float left, float top, float right, float bottom, int regionOp);

    private static native boolean native_clipPath(long canvas, long path, int regionOp);

    private static native int native_getWidth(long canvas);

    private static native int native_getHeight(long canvas);

    private static native void native_drawColor(long canvas, int color, int mode);

    private static native void native_drawPaint(long canvas, long paint);

    private static native void native_drawRect(long canvas, float left, float top, float right, float bottom, long paint);

    private static native void native_drawText(long canvas, long text, float x, float y, long paint);

    private static native void native_drawOval(long canvas, float left, float top, float right, float bottom, long paint);

    private static native void native_drawCircle(long canvas, float cx, float cy, float radius, long paint);

    private static native void native_drawArc(long canvas, float left, float top, float right, float bottom,
                                              float startAngle, float sweepAngle, boolean userCenter, long paint);

    private static native void native_drawRoundRect(long canvas, float left, float top, float right, float bottom,
                                                    float rx, float ry, long paint);

    private static native void native_drawImage(long canvas, long image, float left, float top, long paint);

    private static native void native_drawImageNine(long canvas, long image, float sl, float st, float sr, float sb,
                                              float dl, float dt, float dr, float db, long paint);

    private static native void native_drawImageDstRect(long canvas, long image, float dl, float dt,
                                                 float dr, float db, long paint);

    private static native void native_drawImageSrcDstRect(long canvas, long image, float sl, float st, float sr, float sb,
                                                 float dl, float dt, float dr, float db, long paint);

    private static native void native_drawPath(long canvas, long path, long paint);

    private static native void native_drawPoint(long canvas, float x, float y, long paint);

    private static native void native_drawLine(long canvas, float x0, float y0, float x1, float y1, long paint);

    private static native void nativeDrawImageMatrix(long canvas, long image, float[] matrix, long paint);

}
