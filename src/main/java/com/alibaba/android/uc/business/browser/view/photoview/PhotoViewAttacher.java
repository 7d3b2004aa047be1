/*
 * Positions the drawable of an ImageView using two matrices. The base matrix fits the picture
 * according to the scale type; the supplementary matrix holds the user's pans, zooms and flings.
 * The drawn matrix is the base followed by the supplementary, and checkMatrixBounds corrects the
 * supplementary matrix so the picture stays centred or edge-to-edge. Touch events flow from
 * onTouch into a tap detector for double taps and a scale/drag detector. That detector calls back
 * onDrag, onScale, onFling and onDragRelease. While a vertical drag at minimum zoom is moving the
 * picture out, mExitDragging turns off bounds checks, flings and the snap back to minimum zoom.
 */
package com.alibaba.android.uc.business.browser.view.photoview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.alibaba.android.uc.business.browser.view.photoview.gestures.GestureDetector;
import com.alibaba.android.uc.business.browser.view.photoview.gestures.OnGestureListener;
import com.alibaba.android.uc.business.browser.view.photoview.gestures.VersionedGestureDetector;
import com.alibaba.android.uc.business.browser.view.photoview.scrollerproxy.BaseScrollerProxy;

import java.lang.ref.WeakReference;

/**
 * Drives the image matrix of a PhotoView: base matrix from the scale type, a supplementary matrix
 * for the user's pan and zoom, fling, double tap zoom, and the drag-down-to-exit gesture of the
 * photo browser (which can be switched off with setNeedExitByOverScrollY).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /** Screen height in pixels; a quitting drag animates out by the remaining part of it. */
    public static final int SCREEM_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    /** A vertical drag further than this, when released, closes the browser. */
    public static final float MINIMUM_QUIT_DISTANCE = SCREEM_HEIGHT / 6f;

    /**
     * A double tap steps the zoom from 1 to 1.75 to 3 and back to 1.
     */
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MIN_SCALE = 1.0f;

    public interface OnExitListener {
        void onExit();

        void onBackgroundAlpha(int alpha);
    }

    /**
     * getScale reads only the supplementary matrix, so a scale of 1 means the picture is exactly
     * as the base fit placed it.
     */
    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mDrawMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * A reused buffer for reading matrix values.
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * The attacher holds the view only weakly. Every method checks for a cleared reference and
     * does nothing when it finds one.
     */
    private final WeakReference<ImageView> mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    /**
     * Exit by vertical drag is on unless a caller turns it off.
     */
    private boolean mNeedExitByOverScrollY = true;
    /**
     * True from the first exit-style drag until onDragRelease.
     */
    private boolean mExitDragging;
    private int mBackgroundAlpha = 255;
    private OnExitListener mOnExitListener;
    private FlingRunnable mCurrentFlingRunnable;

    /**
     * Installs itself as the view's touch listener. Views other than PhotoView are switched to
     * MATRIX here, since PhotoView does that itself. The final update computes the first fit.
     */
    public PhotoViewAttacher(ImageView imageView, int gravity) {
        mImageView = new WeakReference<>(imageView);
        imageView.setOnTouchListener(this);
        if (!(imageView instanceof PhotoView)) {
            imageView.setScaleType(ScaleType.MATRIX);
        }
        Context context = imageView.getContext();
        mScaleDragDetector = VersionedGestureDetector.newInstance(context, this, gravity);
        mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms about the tapped point. Example: at scale 1 the target is 1.75, at 2 it is
                // 3, and at 3 or more it is 1.
                float scale = getScale();
                if (scale < mMidScale) {
                    setScale(mMidScale, e.getX(), e.getY());
                } else if (scale < mMaxScale) {
                    setScale(mMaxScale, e.getX(), e.getY());
                } else {
                    setScale(mMinScale, e.getX(), e.getY());
                }
                return true;
            }
        });
        update();
    }

    public ImageView getImageView() {
        return mImageView.get();
    }

    public void setOnExitListener(OnExitListener listener) {
        mOnExitListener = listener;
    }

    public void setNeedExitByOverScrollY(boolean needExit) {
        mNeedExitByOverScrollY = needExit;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX is refused because the attacher owns the matrix. Repeating the current type is
        // ignored, so it does not reset the zoom.
        if (scaleType == null || scaleType == ScaleType.MATRIX || scaleType == mScaleType) {
            return;
        }
        mScaleType = scaleType;
        update();
    }

    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user's pan and zoom after the base fit, in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    public Matrix getDisplayMatrix() {
        // Returns a copy, so callers cannot change the attacher's matrices.
        return new Matrix(getDrawMatrix());
    }

    public RectF getDisplayRect() {
        // As a side effect, this first corrects the supplementary matrix into bounds.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        float scaleX = mMatrixValues[Matrix.MSCALE_X];
        float skewY = mMatrixValues[Matrix.MSKEW_Y];
        // Takes the length of the first column, which equals scaleX when there is no rotation.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public void setScale(float scale, float focalX, float focalY) {
        // Targets outside [min, max] are ignored; for example, setScale(0.5) does nothing.
        if (scale < mMinScale || scale > mMaxScale) {
            return;
        }
        float current = getScale();
        // Scales by the ratio to the current zoom. Example: going from 1.75 to 3 scales by about
        // 1.714 around the focal point.
        mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /** Recomputes the base matrix for the current drawable and view size and resets the zoom. */
    public void update() {
        ImageView imageView = getImageView();
        if (imageView == null) {
            return;
        }
        updateBaseMatrix(imageView.getDrawable());
    }

    /**
     * Stops any fling and detaches the touch listener.
     */
    public void cleanup() {
        cancelFling();
        ImageView imageView = getImageView();
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ImageView imageView = getImageView();
        // Returning false lets the view handle the touch itself. Once a drawable exists, this
        // listener always returns true and consumes every event.
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On touch down the parent is stopped from intercepting, so a pager cannot take the
            // gesture; onDrag releases it at the picture's edges. The touch also stops any running
            // fling.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            cancelFling();
        }
        // Both detectors see every event; the tap detector runs first.
        boolean handled = mTapDetector.onTouchEvent(ev);
        handled |= mScaleDragDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // When the finger lifts, a zoom below minimum snaps back to minimum about the view centre.
        // This is skipped during an exit drag.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mExitDragging
                && getScale() < mMinScale) {
            setScale(mMinScale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        }
        return true;
    }

    @Override
    public void onDrag(float offset, float dx, float dy) {
        // Drags that happen during a pinch are ignored.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        // An exit drag needs the feature turned on, no zoom above minimum, and a mostly vertical
        // move. Example: dx 3 and dy 10 qualifies.
        if (mNeedExitByOverScrollY && getScale() <= mMinScale && Math.abs(dy) >= Math.abs(dx)) {
            // At the initial zoom a vertical drag pulls the picture out of the browser; the
            // background fades with the distance.
            mExitDragging = true;
            // No bounds check is applied, so the picture can move off the view.
            mSuppMatrix.postTranslate(0, dy);
            setImageViewMatrix(getDrawMatrix());
            // Fades linearly with the total offset. Example: 480px on a 1920px screen gives 255 ×
            // 0.75 = 191. An offset of a full screen or more gives 0.
            int alpha = (int) (255 * (1f - Math.min(1f, Math.abs(offset) / SCREEM_HEIGHT)));
            onBackgroundAlpha(alpha);
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ImageView imageView = getImageView();
        if (imageView != null && imageView.getParent() != null) {
            RectF rect = getDisplayRect(getDrawMatrix());
            // At the left edge while dragging right, or at the right edge while dragging left, the
            // parent is allowed to intercept again.
            boolean atEdge = rect != null && (rect.left >= 0 && dx > 0 || rect.right <= imageView.getWidth() && dx < 0);
            // Let a pager take over once the picture cannot pan further sideways.
            imageView.getParent().requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        ImageView imageView = getImageView();
        // No fling during an exit drag, or once the view is gone.
        if (imageView == null || mExitDragging) {
            return;
        }
        mCurrentFlingRunnable = new FlingRunnable(imageView.getContext());
        // The runnable moves the picture one step per frame after it is posted.
        mCurrentFlingRunnable.fling(imageView.getWidth(), imageView.getHeight(), (int) velocityX, (int) velocityY);
        imageView.post(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Zooming in stops once the scale reaches the maximum. Zooming out is always applied;
        // going below minimum is undone on finger up.
        if (getScale() < mMaxScale || scaleFactor < 1f) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onDragRelease(boolean quit, float offsetX, float offsetY) {
        // An ordinary drag ends by correcting the picture into bounds.
        if (!mExitDragging) {
            checkAndDisplayMatrix();
            return;
        }
        mExitDragging = false;
        // The detector decides whether the drag went far enough to quit.
        if (quit) {
            onExit();
            return;
        }
        // Back to where the drag started: the detector passes the vertical way back first.
        mSuppMatrix.postTranslate(offsetY, offsetX);
        checkAndDisplayMatrix();
        // Puts the background back to fully opaque.
        onBackgroundAlpha(255);
    }

    @Override
    public void onExit() {
        // Without a listener nothing closes, so the picture is refitted instead.
        if (mOnExitListener != null) {
            mOnExitListener.onExit();
        } else {
            update();
            onBackgroundAlpha(255);
        }
    }

    @Override
    public void onBackgroundAlpha(int alpha) {
        // Stored so getBackgroundAlpha can report it.
        mBackgroundAlpha = alpha;
        if (mOnExitListener != null) {
            mOnExitListener.onBackgroundAlpha(alpha);
        }
    }

    @Override
    public int getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancelFling();
            mCurrentFlingRunnable = null;
        }
    }

    private void checkAndDisplayMatrix() {
        // Draws only when the bounds check ran, which needs a live view and a drawable.
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView imageView = getImageView();
        if (imageView != null) {
            imageView.setImageMatrix(matrix);
        }
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView imageView = getImageView();
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic size through the matrix to get its on-screen rectangle.
        // The same RectF is returned on every call and overwritten by the next one.
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** Keeps the picture inside the view: centred when smaller, edge-to-edge when larger. */
    private boolean checkMatrixBounds() {
        ImageView imageView = getImageView();
        if (imageView == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // A picture shorter than the view is centred vertically. A taller one is pulled so no gap
        // shows above or below. Example: height 500 in a 1000px view with top 100 moves by 250 −
        // 100 = 150.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        // The same rule is applied horizontally.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // Both corrections go into the supplementary matrix as one translate.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void updateBaseMatrix(Drawable d) {
        ImageView imageView = getImageView();
        if (imageView == null || d == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        mBaseMatrix.reset();
        // With an unlaid view or a drawable without intrinsic size, the base matrix stays
        // identity.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (mScaleType == ScaleType.CENTER) {
                mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
            } else if (mScaleType == ScaleType.CENTER_CROP) {
                // The picture is scaled to cover the whole view. Example: a 540×480 picture in a
                // 1080×1920 view has scales 2 and 4 and uses 4.
                float scale = Math.max(widthScale, heightScale);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else if (mScaleType == ScaleType.CENTER_INSIDE) {
                // Fits inside the view but never enlarges past natural size.
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else {
                // The FIT types map onto Matrix.ScaleToFit, and every remaining type fits centred.
                // FIT_START keeps the picture at the top-left.
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit;
                if (mScaleType == ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (mScaleType == ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else if (mScaleType == ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                } else {
                    fit = Matrix.ScaleToFit.CENTER;
                }
                mBaseMatrix.setRectToRect(src, dst, fit);
            }
        }
        // Any zoom or pan is lost whenever the fit is recomputed.
        mSuppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkAndDisplayMatrix();
    }

    private class FlingRunnable implements Runnable {
        private final BaseScrollerProxy mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context) {
            mScroller = BaseScrollerProxy.getScroller(context);
        }

        void cancelFling() {
            mScroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller values are scroll offsets, the negative of the picture's position. Example:
            // left at −200 gives startX 200.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX = 0;
            // Example: a 3000px-wide picture in a 1080px view can scroll from 0 to 1920.
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int minY = 0;
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            // An axis with no overflow is pinned at its start, so the fling cannot move it.
            if (maxX == 0) {
                minX = maxX = startX;
            }
            if (maxY == 0) {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // The scroller is left idle only when both axes are pinned and the start is at the
            // maximum. In that case run returns at once.
            if (startX != maxX || startY != maxY || minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // A finished scroller stops the frame loop.
            if (mScroller.isFinished()) {
                return;
            }
            ImageView imageView = getImageView();
            if (imageView != null && mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // A rising scroll offset moves the picture the other way. Example: currX from 200
                // to 260 translates by −60.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                setImageViewMatrix(getDrawMatrix());
                mCurrentX = newX;
                mCurrentY = newY;
                // Schedules the next step for the next animation frame until the scroller
                // finishes.
                imageView.postOnAnimation(this);
            }
        }
    }
}
