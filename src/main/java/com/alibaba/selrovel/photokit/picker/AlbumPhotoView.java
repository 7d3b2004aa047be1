package com.alibaba.selrovel.photokit.picker;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.doraemon.image.ImageMagician;

import java.io.File;

/**
 * One page of the album preview: the picture, zoomable by pinch or double tap and movable while
 * zoomed, with a play button on top for videos. A single tap is a click on this view.
 */
public class AlbumPhotoView extends FrameLayout {

    static final float MAX_SCALE = 4f;
    static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageMagician imageMagician;
    private final ZoomImageView photoView;
    private final ImageView videoPlayButton;

    public AlbumPhotoView(Activity activity, ImageMagician imageMagician) {
        super(activity);
        this.imageMagician = imageMagician;

        photoView = new ZoomImageView(activity);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoPlayButton = new ImageView(activity);
        videoPlayButton.setImageResource(android.R.drawable.ic_media_play);
        videoPlayButton.setVisibility(GONE);
        addView(videoPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the picture at a local path (a file path or a content/file uri).
     */
    public void loadPhoto(String path) {
        photoView.resetZoom();
        if (TextUtils.isEmpty(path)) {
            photoView.setImageDrawable(null);
            return;
        }
        if (imageMagician != null) {
            imageMagician.setLocalImageDrawalbe(photoView, path, null, 0, false);
        } else if (path.startsWith("content:") || path.startsWith("file:")) {
            photoView.setImageURI(Uri.parse(path));
        } else {
            photoView.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    public ImageView getVideoPlayButton() {
        return videoPlayButton;
    }

    public void resetZoom() {
        photoView.resetZoom();
    }

    /**
     * Drops the picture and the play button's handler before the view is pooled for reuse.
     */
    public void dispose() {
        photoView.resetZoom();
        photoView.setImageDrawable(null);
        videoPlayButton.setOnClickListener(null);
        videoPlayButton.setVisibility(GONE);
    }

    /**
     * Image view that fits its drawable in the middle and applies the user's zoom and pan on top.
     */
    class ZoomImageView extends ImageView {

        private final Matrix baseMatrix = new Matrix();
        private final Matrix userMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        private final RectF rect = new RectF();
        private final float[] values = new float[9];
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        ZoomImageView(Activity activity) {
            super(activity);
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = currentScale();
                    float factor = detector.getScaleFactor();
                    float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                    factor = target / scale;
                    userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return AlbumPhotoView.this.performClick();
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (currentScale() > 1.01f) {
                        userMatrix.reset();
                    } else {
                        userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    }
                    applyMatrix();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (currentScale() <= 1.01f) {
                        return false;
                    }
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
            });
        }

        float currentScale() {
            userMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        void resetZoom() {
            userMatrix.reset();
            applyMatrix();
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            updateBaseMatrix();
        }

        @Override
        public void setImageURI(Uri uri) {
            super.setImageURI(uri);
            updateBaseMatrix();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateBaseMatrix();
        }

        private void updateBaseMatrix() {
            baseMatrix.reset();
            Drawable drawable = getDrawable();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (drawable != null && viewWidth > 0 && viewHeight > 0
                    && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            }
            applyMatrix();
        }

        /**
         * Keeps the zoomed picture covering the view where it is larger than the view, and centred
         * where it is smaller.
         */
        private void applyMatrix() {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(userMatrix);
                rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawMatrix.mapRect(rect);
                float dx = 0;
                float dy = 0;
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                if (rect.width() <= viewWidth) {
                    dx = (viewWidth - rect.width()) / 2 - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < viewWidth) {
                    dx = viewWidth - rect.right;
                }
                if (rect.height() <= viewHeight) {
                    dy = (viewHeight - rect.height()) / 2 - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < viewHeight) {
                    dy = viewHeight - rect.bottom;
                }
                userMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(userMatrix);
            } else {
                drawMatrix.reset();
            }
            setImageMatrix(drawMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // While zoomed the pager must not take the drag for a page swipe.
            ViewParent parent = getParent();
            if (parent != null) {
                boolean zoomed = currentScale() > 1.01f || event.getPointerCount() > 1;
                ViewParent pager = parent.getParent();
                if (pager != null) {
                    pager.requestDisallowInterceptTouchEvent(zoomed);
                }
            }
            return true;
        }
    }
}
