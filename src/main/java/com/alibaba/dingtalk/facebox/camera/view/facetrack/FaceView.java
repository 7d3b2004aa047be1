/*
 * Draws overlays over the faces found by camera face detection. setFaces stores the Camera.Face
 * array and redraws. onDraw then maps each face rectangle from the camera's -1000..1000 space into
 * view pixels, using a matrix built from mirror, displayOrientation and orientation. Over each
 * face it draws the sign drawable, and optionally a scan drawable faded by a DST_IN gradient mask
 * while scanning is true and a decorate drawable drawn larger than the face. setMirror,
 * setDisplayOrientation, setDecorateEnabled and setDecorateDrawable do not invalidate, so their
 * values show only on the next draw.
 */
package com.alibaba.dingtalk.facebox.camera.view.facetrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FaceResources;
import unnamed.ScanDrawable;

public class FaceView extends View {
    public Camera.Face[] faces;
    private Drawable signDrawable;
    private int displayOrientation;
    private int orientation;
    // 坐标系变换
    private Matrix matrix = new Matrix();
    private RectF faceRect = new RectF();
    private boolean mirror;
    public boolean scanning = false;
    /**
     * Multiplied by 100 before Drawable.setLevel, whose range is 0..10000, so scanLevel 0..100
     * covers the whole range, e.g. 50 gives level 5000.
     */
    public int scanLevel = 0;
    private final Drawable scanDrawable;
    /**
     * Mask colours for the DST_IN pass: the alpha goes from 0 at the edge of the scan box to full
     * at its middle.
     */
    private int[] gradientColors = {Color.TRANSPARENT, Color.WHITE, Color.WHITE};
    private Paint paint;
    private Rect decorateBounds;
    private boolean decorateEnabled;
    private Drawable decorateDrawable;
    private Xfermode xfermode;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer gives the view its own offscreen bitmap, so the DST_IN rectangle in
        // onDraw masks only what this view has drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scanDrawable = new ScanDrawable(getResources().getDrawable(FaceResources.drawable.face_scan));
        signDrawable = getResources().getDrawable(FaceResources.drawable.sign);
        // 实例化画笔并打开抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setDecorateEnabled(boolean decorateEnabled) {
        this.decorateEnabled = decorateEnabled;
    }

    public void setDecorateDrawable(Drawable decorateDrawable) {
        this.decorateDrawable = decorateDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (faces != null && faces.length > 0) {
            Matrix matrix = this.matrix;
            boolean mirror = this.mirror ;
            int width = getWidth(), height = getHeight();
            // Steps run in order: mirror x, rotate by the camera display orientation, scale 2000
            // camera units to the view size, then move the origin to the centre. With no mirror or
            // rotation, camera (-1000,-1000) lands at view (0,0) and camera (0,0) at (width/2,
            // height/2).
            matrix.setScale(mirror ? -1 : 1, 1);
            // 前置摄像头 mirror = true，得到的结果是镜像翻转的
            matrix.postRotate(displayOrientation);
            // 将相机的 -1000..1000 坐标系转化为View坐标系
            matrix.postScale(width / 2000f, height / 2000f);
            matrix.postTranslate(width / 2f, height / 2f);
            canvas.save();
            // The rect is turned by orientation and the canvas by -orientation, both about the
            // view's top-left, so each box stays over its face while the drawables inside it are
            // drawn turned by -orientation; save/restore undo the canvas turn.
            matrix.postRotate(orientation);
            canvas.rotate(-orientation);
            for (int i = 0; i < faces.length; i++) {
                // 判断API level，Camera.Face 需要 14 及以上
                if (Build.VERSION.SDK_INT >= 14) {
                    faceRect.set(faces[i].rect);
                }
                // mapRect replaces faceRect with the axis-aligned bounds of the mapped corners, so
                // left < right still holds after the negative mirror scale.
                matrix.mapRect(faceRect);
                int left = Math.round(faceRect.left),
                        top = Math.round(faceRect.top),
                        right = Math.round(faceRect.right),
                        bottom = Math.round(faceRect.bottom);
                signDrawable.setBounds(left, top, right, bottom);
                signDrawable.draw(canvas);

                // Insets the scan area 5 px on every side, e.g. a box from 100 to 300 gives a scan
                // area from 105 to 295.
                int offset = 5;
                int scanLeft = left + offset;
                int scanTop = top + offset;
                int scanRight = right - offset;
                int scanBottom = bottom - offset;

                if (scanning) {
                    scanDrawable.setBounds(scanLeft, scanTop, scanRight, scanBottom);
                    scanDrawable.setLevel(scanLevel * 100);
                    scanDrawable.draw(canvas);

                    paint.setXfermode(xfermode);
                    // Midpoint of the scan area, e.g. top 105 and bottom 295 give 200; the
                    // gradient runs to here and MIRROR tiling repeats it in reverse below, so both
                    // edges fade out.
                    int heightOffset = (scanBottom - scanTop) / 2 + scanTop;
                    Shader shader = new LinearGradient(scanLeft, scanTop, scanLeft, heightOffset, gradientColors, null, Shader.TileMode.MIRROR);
                    // 从上到下线性渐变(透明-白色)，到中间点后镜像重复
                    paint.setShader(shader);
                    // With DST_IN, the pixels already under this rectangle (sign and scan) keep
                    // their colour but take the gradient's alpha; the shader's colour itself is
                    // not drawn.
                    canvas.drawRect(scanLeft, scanTop, scanRight, scanBottom, paint);
                    paint.setXfermode(null);
                }

                if (decorateEnabled && decorateDrawable != null) {
                    // gap is half the mean side length, e.g. a 200x200 face gives 100, so the box
                    // grows 100 px left and right, 150 px above and 50 px below.
                    int gap = (right - left + (bottom - top)) / 4;
                    int l = left - gap;
                    int t = top - gap * 3 / 2;
                    int r = right + gap;
                    int b = bottom + gap / 2;
                    if (decorateBounds == null) {
                        decorateBounds = new Rect(l, t, r, b);
                    } else {
                        decorateBounds.left = l;
                        decorateBounds.top = t;
                        decorateBounds.right = r;
                        decorateBounds.bottom = b;
                    }
                    decorateDrawable.setBounds(l, t, r, b);
                    decorateDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
