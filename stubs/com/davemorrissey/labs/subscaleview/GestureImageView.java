/*
 * Stand-in for GestureImageView of the image-zoom library com.davemorrissey.labs.subscaleview
 * (the app's own ImageView variant of subsampling-scale-image-view; the served library has no
 * ImageView form of it). Shows the image fitted to the view (centre inside), zooms with a pinch
 * or a double tap and pans when zoomed. setImageUrl decodes a local file path or file:// url,
 * down-sampled to the view size. There is no tiling: the tile background colour is only kept.
 */
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    /** Image load events, as the library reports them. */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private float minScale = 1f;
    private OnImageEventListener imageEventListener;
    private View.OnTouchListener swipeToDismissTouchListener;
    private boolean originalMode;
    private int tileBackgroundColor;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= minScale) {
                    return false;
                }
                imageMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() > minScale * 1.01f ? minScale : minScale * 2f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** Width of the source image in pixels, 0 when none is set. */
    public int getSWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
    }

    /** Height of the source image in pixels, 0 when none is set. */
    public int getSHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
    }

    /** Current display scale: displayed pixels per source pixel. */
    public float getScale() {
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Whether the image is shown larger than its fitted scale (so a drag pans it). */
    public boolean isZoomed() {
        return getScale() > minScale * 1.01f;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.imageEventListener = listener;
    }

    public void setSwipeToDismissTouchListener(View.OnTouchListener listener) {
        this.swipeToDismissTouchListener = listener;
    }

    public void setOriginalMode(boolean originalMode) {
        this.originalMode = originalMode;
        resetMatrix();
    }

    public boolean isOriginalMode() {
        return originalMode;
    }

    public void setTileBackgroundColor(int color) {
        this.tileBackgroundColor = color;
    }

    public int getTileBackgroundColor() {
        return tileBackgroundColor;
    }

    /**
     * Loads the image of a local path or file:// url, turned by orientation degrees; load
     * failures are reported to the listener.
     */
    public void setImageUrl(String url, int orientation) {
        String path = url;
        if (url != null && url.startsWith("file:")) {
            path = Uri.parse(url).getPath();
        }
        Bitmap bitmap = null;
        Exception error = null;
        try {
            bitmap = decode(path);
            if (bitmap != null && orientation % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        } catch (Exception e) {
            error = e;
        } catch (OutOfMemoryError e) {
            error = new Exception(e);
        }
        if (bitmap == null) {
            if (imageEventListener != null) {
                imageEventListener.onImageLoadError(error != null ? error : new Exception("cannot decode " + url));
            }
            return;
        }
        setImageBitmap(bitmap);
        if (imageEventListener != null) {
            imageEventListener.onReady();
            imageEventListener.onImageLoaded();
        }
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int reqW = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        int reqH = Math.max(getHeight(), getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        if (!originalMode) {
            while (bounds.outWidth / (sample * 2) >= reqW || bounds.outHeight / (sample * 2) >= reqH) {
                sample *= 2;
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Back to the fitted, unzoomed view. */
    public void reset() {
        resetMatrix();
    }

    /** Drops the image. */
    public void recycle() {
        setImageDrawable(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeToDismissTouchListener != null && getScale() <= minScale * 1.01f
                && event.getPointerCount() == 1 && swipeToDismissTouchListener.onTouch(this, event)) {
            return true;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getScale();
        float target = Math.max(minScale, Math.min(current * factor, minScale * MAX_ZOOM));
        if (current <= 0) {
            return;
        }
        float f = target / current;
        imageMatrix.postScale(f, f, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        imageMatrix.reset();
        int sw = getSWidth();
        int sh = getSHeight();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (sw > 0 && sh > 0 && vw > 0 && vh > 0) {
            float scale = originalMode ? 1f : Math.min((float) vw / sw, (float) vh / sh);
            minScale = scale;
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate((vw - sw * scale) / 2f, (vh - sh * scale) / 2f);
        } else {
            minScale = 1f;
        }
        setImageMatrix(imageMatrix);
    }

    /** Keeps the zoomed image covering the view (or centred where it is smaller). */
    private void applyMatrix() {
        int sw = getSWidth();
        int sh = getSHeight();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        imageMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float w = sw * scale;
        float h = sh * scale;
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        float nx = w <= vw ? (vw - w) / 2f : Math.min(0f, Math.max(vw - w, tx));
        float ny = h <= vh ? (vh - h) / 2f : Math.min(0f, Math.max(vh - h, ty));
        imageMatrix.postTranslate(nx - tx, ny - ty);
        setImageMatrix(imageMatrix);
    }
}
