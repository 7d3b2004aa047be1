package com.bravadex.athena.render;

import com.bravadex.athena.AthenaLoader;

import java.util.Objects;

/**
 * Wraps one native path handle. The handle is 0 after release and is public so other paths can
 * read it directly.
 */
public class AthRenderPath {
    static {
        AthenaLoader.autoLoadLibrary();
    }

    public enum FillType {
        WINDING(0),
        EVEN_ODD(1),
        INVERSE_WINDING(2),
        INVERSE_EVEN_ODD(3);

        public final int nativeInt;

        FillType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * The index of each entry must equal its nativeInt, because getFillType maps the native int
     * back by position, e.g. 2 gives INVERSE_WINDING. Keep this array in step with the enum.
     */
    static final FillType[] sFillTypeArray = {
            FillType.WINDING,
            FillType.EVEN_ODD,
            FillType.INVERSE_WINDING,
            FillType.INVERSE_EVEN_ODD
    };

    public enum Direction {
        /* Clockwise */
        CW(0),
        /* Counter-clockwise */
        CCW(1);

        public final int nativeInt;

        Direction(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    public AthRenderPath() {
        mNativePath = native_new();
    }

    /**
     * Add regions outlined by the ellipse bounded by oval.
     * @param oval Ellipse bounded by oval.
     * @param startAngle Input.
     * @param sweepAngle Input.
     */
    public void addArc(AthRenderShared.AthRectF oval, float startAngle, float sweepAngle) {
        // The rect overloads just unpack their bounds into the float overloads. A null rect throws
        // NullPointerException on field access, and a null dir throws at dir.nativeInt.
        addArc(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle);
    }

    /**
     * Add a circle to the path.
     * @param cx The x-coordinate of the center of a circle to add to the path.
     * @param cy The y-coordinate of the center of a circle to add to the path.
     * @param radius The radius of a circle to add to the path.
     * @param dir The direction to wind the circle.
     */
    public void addCircle(float cx, float cy, float radius, Direction dir) {
        native_addCircle(mNativePath, cx, cy, radius, dir.nativeInt);
    }

    /**
     * Add an oval to the path.
     * @param oval The bounds of ellipse to add as a closed contour to the path.
     * @param dir The direction to wind the oval.
     */
    public void addOval(AthRenderShared.AthRectF oval, Direction dir) {
        addOval(oval.left, oval.top, oval.right, oval.bottom, dir);
    }

    /**
     * Add contours to the path.
     * @param src Input.
     * @param dx The amount to translate the path in X as it is added.
     * @param dy The amount to translate the path in Y as it is added.
     * @throws NullPointerException src not exist.
     */
    public void addPath(AthRenderPath src, float dx, float dy) throws NullPointerException {
        Objects.requireNonNull(src, "Source path must not be null or empty");

        // Only the source handle is passed. A src that has been released passes 0.
        native_addPath(mNativePath, src.mNativePath, dx, dy);
    }

    /**
     * Add rectangle path to the path.
     * @param rect Input.
     * @param dir The direction to wind the rectangle.
     */
    public void addRect(AthRenderShared.AthRectF rect, Direction dir) {
        addRect(rect.left, rect.top, rect.right, rect.bottom, dir);
    }

    /**
     * Add round rectangle path to the path.
     * @param rect The bounds of a round-rectangle to add to the path.
     * @param rx The x-radius of the rounded corners on the round-rectangle.
     * @param ry The y-radius of the rounded corners on the round-rectangle.
     * @param dir The direction to wind the round-rectangle.
     */
    public void addRoundRect(AthRenderShared.AthRectF rect, float rx, float ry, Direction dir) {
        addRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, dir);
    }

    /**
     * Append an arc to the path from the last point.
     * @param oval bounds of ellipse used to define the shape.
     * @param startAngle starting angle (in degrees) where the arc begins.
     * @param sweepAngle sweep angle (in degrees) measured clockwise.
     * @param forceMoveTo If true, start a new contour with arc.
     */
    public void arcTo(AthRenderShared.AthRectF oval, float startAngle, float sweepAngle, boolean forceMoveTo) {
        arcTo(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, forceMoveTo);
    }

    /**
     * Close the current contour.
     */
    public void close() {
        native_close(mNativePath);
    }

    /**
     * Compute the bounds of path.
     * @return The bounds of path's geometry.
     */
    public AthRenderShared.AthRect computeBounds() {
        // The native result is read as left, top, right, bottom in that order and must hold at
        // least four entries. Bounds come back as ints even though the path coordinates are
        // floats.
        int[] result = native_computeBounds(mNativePath);
        return new AthRenderShared.AthRect(result[0], result[1], result[2], result[3]);
    }

    /**
     * Append a cubic bezier to the path.
     * @param x1 control point1 on the current contour.
     * @param y1 control point1 on the current contour.
     * @param x2 control point2 on the current contour.
     * @param y2 control point2 on the current contour.
     * @param x3 The end point of the curve.
     * @param y3 The end point of the curve.
     */
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        native_cubicTo(mNativePath, x1, y1, x2, y2, x3, y3);
    }

    @Override
    protected void finalize() {
        // release is a no-op once the handle is 0, so finalizing after an explicit release frees
        // nothing twice.
        release();
        try {
            super.finalize();
        } catch (Throwable t) {
        }
    }

    /**
     * Get FillType.
     * @return The FillType of path.
     */
    public FillType getFillType() {
        int type = native_getFillType(mNativePath);
        // A native value outside 0..3 throws ArrayIndexOutOfBoundsException here.
        return sFillTypeArray[type];
    }

    /**
     * Get nativePath.
     * @return The nativePath of path.
     */
    public long getNativePath() {
        return mNativePath;
    }

    /**
     * Add a line from the last point to the specified point.
     * @param x The x-coordinate of end point of the line.
     * @param y The y-coordinate of end point of the line.
     */
    public void lineTo(float x, float y) {
        native_lineTo(mNativePath, x, y);
    }

    /**
     * Set the beginning of the next contour to the point.
     * @param x input x-coordinate of start point.
     * @param y input y-coordinate of start point.
     */
    public void moveTo(float x, float y) {
        native_moveTo(mNativePath, x, y);
    }

    /**
     * Offset the path
     * @param dx input dx value.
     * @param dy input dy value.
     */
    public void offset(float dx, float dy) {
        native_offset(mNativePath, dx, dy);
    }

    /**
     * Append a quadratic bezier to the path.
     * @param x1 control point1 on the current contour.
     * @param y1 control point1 on the current contour.
     * @param x2 The end point of the curve.
     * @param y2 The end point of the curve.
     */
    public void quadTo(float x1, float y1, float x2, float y2) {
        native_quadTo(mNativePath, x1, y1, x2, y2);
    }

    /**
     * Append a cubic bezier to the path.
     * rCubicTo is the same as cubicTo, but the coordinates are considered relative
     * to the current point on this contour.
     * @param x1 control point1 on the current contour.
     * @param y1 control point1 on the current contour.
     * @param x2 control point2 on the current contour.
     * @param y2 control point2 on the current contour.
     * @param x3 The end point of the curve.
     * @param y3 The end point of the curve.
     */
    public void rCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        native_rCubicTo(mNativePath, x1, y1, x2, y2, x3, y3);
    }

    /**
     * Add a line from the last point to the specified point.
     * rLineTo is the same as lineTo, but the x and y values referred to are considered
     * relative to the last point on this contour.
     * @param x The x-coordinate of end point of the line.
     * @param y The y-coordinate of end point of the line.
     */
    public void rLineTo(float x, float y) {
        native_rLineTo(mNativePath, x, y);
    }

    /**
     * Set the beginning of the next contour to the point.
     * rMoveTo is the same as moveTo, but the point referred to are considered
     * relative to the current point on this contour.
     * @param x input x-coordinate of start point.
     * @param y input y-coordinate of start point.
     */
    public void rMoveTo(float x, float y) {
        native_rMoveTo(mNativePath, x, y);
    }

    /**
     * Append a quadratic bezier to the path.
     * rQuadTo is the same as quadTo, but the coordinates are considered relative
     * to the current point on this contour.
     * @param x1 control point1 on the current contour.
     * @param y1 control point1 on the current contour.
     * @param x2 The end point of the curve.
     * @param y2 The end point of the curve.
     */
    public void rQuadTo(float x1, float y1, float x2, float y2) {
        native_rQuadTo(mNativePath, x1, y1, x2, y2);
    }

    /**
     * Free native path pointer.
     */
    public void release() {
        if (mNativePath != 0) {
            native_delete(mNativePath);
            mNativePath = 0;
        }
    }

    /**
     * Clear the path, keeping its fill type.
     */
    public void reset() {
        // The fill type is read before native_reset and written back after it, so the clear keeps
        // the fill type. rewind does no such save and restore.
        FillType type = getFillType();
        native_reset(mNativePath);
        setFillType(type);
    }

    /**
     * Rewind the path.
     */
    public void rewind() {
        native_rewind(mNativePath);
    }

    /**
     * Set the filltype.
     * @param fillType args.
     * @throws NullPointerException fillType not exist.
     */

    public void setFillType(FillType fillType) {
        // A null fill type is rejected before the native call.
        Objects.requireNonNull(fillType, "FillType must not be null");
        native_setFillType(mNativePath, fillType.nativeInt);
    }

    /**
     * Set the last point of the path.
     * @param x The new last point's x-coordinate.
     * @param y The new last point's y-coordinate.
     */
    public void setLastPoint(float x, float y) {
        native_setLastPoint(mNativePath, x, y);
    }

    /**
     * Transform the path.
     * @param matrix input.
     * @throws NullPointerException matrix not exist.
     */
    public void transform(AthRenderShared.AthMatrix matrix) throws NullPointerException {
        Objects.requireNonNull(matrix, "Matrix must not be null");
        // The path takes a 6-value matrix array, while AthRenderShader asks getValues for 9.
        float[] value = new float[6];
        matrix.getValues(value);
        native_transform(mNativePath, value);
    }

    /**
     * Add regions outlined by the ellipse bounded by oval.
     * @param left The left of oval bounded by oval.
     * @param top The top of oval bounded by oval.
     * @param right The right of oval bounded by oval.
     * @param bottom The bottom of oval bounded by oval.
     * @param startAngle Input.
     * @param sweepAngle Input.
     */
    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        native_addArc(mNativePath, left, top, right, bottom, startAngle, sweepAngle);
    }

    /**
     * Add an oval to the path.
     * @param left oval's left.
     * @param top oval's top.
     * @param right oval's right.
     * @param bottom oval's bottom.
     * @param dir The direction to wind the oval.
     */
    public void addOval(float left, float top, float right, float bottom, Direction dir) {
        native_addOval(mNativePath, left, top, right, bottom, dir.nativeInt);
    }

    /**
     * Add rectangle path to the path.
     * @param left The left side of a rectangle to add to the path
     * @param top The top side of a rectangle to add to the path
     * @param right The right side of a rectangle to add to the path
     * @param bottom The bottom side of a rectangle to add to the path
     * @param dir The direction to wind the rectangle.
     */
    public void addRect(float left, float top, float right, float bottom, Direction dir) {
        native_addRect(mNativePath, left, top, right, bottom, dir.nativeInt);
    }

    /**
     * Add round rectangle path to the path.
     * @param left The left side of a round-rectangle to add to the path.
     * @param top The top side of a round-rectangle to add to the path.
     * @param right The right side of a round-rectangle to add to the path.
     * @param bottom The bottom side of a round-rectangle to add to the path.
     * @param rx The x-radius of the rounded corners on the round-rectangle.
     * @param ry The y-radius of the rounded corners on the round-rectangle.
     * @param dir The direction to wind the round-rectangle.
     */
    public void addRoundRect(float left, float top, float right, float bottom, float rx, float ry, Direction dir) {
        native_addRoundRect(mNativePath, left, top, right, bottom, rx, ry, dir.nativeInt);
    }

    /**
     * Append an arc to the path from the last point.
     * Draw arc with (oval) bounds: left, top, right, bottom.
     * @param left oval's left.
     * @param top oval's top.
     * @param right oval's right.
     * @param bottom oval's bottom.
     * @param startAngle starting angle (in degrees) where the arc begins.
     * @param sweepAngle sweep angle (in degrees) measured clockwise.
     * @param forceMoveTo If true, start a new contour with arc.
     */
    public void arcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean forceMoveTo) {
        native_arcTo(mNativePath, left, top, right, bottom, startAngle, sweepAngle, forceMoveTo);
    }

    /**
     * Add contours to the path.
     * Add a copy of src to the path without offset.
     * @param src Input.
     * @throws NullPointerException src not exist.
     */
    public void addPath(AthRenderPath src) throws NullPointerException {
        // Same as the offset overload with dx = dy = 0, so a null src is still rejected.
        addPath(src, 0, 0);
    }

    /**
     * Add contours to the path.
     * Add a copy of src to the path, using the given matrix.
     * @param src Input.
     * @param matrix transformation matrix on add
     * @throws NullPointerException src not exist.
     */
    public void addPath(AthRenderPath src, AthRenderShared.AthMatrix matrix) throws NullPointerException {
        Objects.requireNonNull(src, "Source path must not be null");
        // A null matrix behaves like addPath(src) with no offset.
        if(matrix == null) {
            native_addPath(mNativePath, src.mNativePath, 0, 0);
        } else {
            float[] value = new float[6];
            matrix.getValues(value);
            native_addPathMatrix(mNativePath, src.mNativePath, value);
        }
    }

    private static native long native_new();
    private static native void native_addArc(long path, float left, float top, float right, float bottom,
                                             float startAngle, float sweepAngle);
    private static native void native_addCircle(long path, float cx, float cy, float radius, int direction);
    private static native void native_addOval(long path, float left, float top, float right, float bottom, int direction);
    private static native void native_addPath(long dstPath, long srcPath, float dx, float dy);
    private static native void native_addPathMatrix(long dstPath, long srcPath, float[] value);
    private static native void native_addRect(long path, float left, float top, float right, float bottom, int direction);
    private static native void native_addRoundRect(long path, float left, float top, float right, float bottom,
                                                   float rx, float ry, int direction);
    private static native void native_arcTo(long path, float left, float top, float right, float bottom,
                                            float startAngle, float sweepAngle, boolean forceMoveTo);
    private static native void native_delete(long path);
    private static native void native_reset(long path);
    private static native void native_moveTo(long path, float x, float y);
    private static native void native_lineTo(long path, float x, float y);
    private static native void native_quadTo(long path, float x1, float y1, float x2, float y2);
    private static native void native_cubicTo(long path, float x1, float y1, float x2, float y2, float x3, float y3);
    private static native void native_rewind(long path);
    private static native void native_close(long path);
    private static native void native_setFillType(long path, int type);
    private static native int native_getFillType(long path);
    private static native int[] native_computeBounds(long path);
    private static native void native_offset(long path, float dx, float dy);
    private static native void native_transform(long path, float[] value);
    private static native void native_setLastPoint(long path, float x, float y);
    private static native void native_rMoveTo(long path, float x, float y);
    private static native void native_rLineTo(long path, float x, float y);
    private static native void native_rQuadTo(long path, float x1, float y1, float x2, float y2);
    private static native void native_rCubicTo(long path, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Read directly by addPath on another instance, so release on a source path affects any later
     * addPath that uses it.
     */
    public long mNativePath;
}
