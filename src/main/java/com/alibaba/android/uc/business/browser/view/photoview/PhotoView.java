/*
 * Makes an ImageView pannable and zoomable by handing all matrix work to its PhotoViewAttacher.
 * The view is put into MATRIX mode, so the attacher's matrix decides where the picture is drawn.
 * Every new image and every frame size change triggers a recompute of the base matrix through
 * update.
 */
package com.alibaba.android.uc.business.browser.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * ImageView that can be panned, pinch-zoomed, double-tap-zoomed and flung. All matrix work is done
 * by its PhotoViewAttacher; subclasses may install their own attacher in init.
 */
public class PhotoView extends ImageView {

    protected PhotoViewAttacher mAttacher;
    /** Scale type asked for before the attacher exists; applied by init. */
    protected ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, 0);
    }

    /**
     * @param gravity page position of the picture, handed to the gesture detector for its
     *                statistics
     */
    public PhotoView(Context context, int gravity) {
        super(context);
        // Calls ImageView directly, because the overridden setScaleType would only record a
        // pending type at this point.
        super.setScaleType(ScaleType.MATRIX);
        init(gravity);
    }

    /**
     * A new attacher is built only if there is none or its weak reference to this view has been
     * cleared. Any scale type stored while no attacher existed is then replayed.
     */
    protected void init(int gravity) {
        if (mAttacher == null || mAttacher.getImageView() == null) {
            mAttacher = new PhotoViewAttacher(this, gravity);
        }
        if (null != mPendingScaleType) {
            setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    public Matrix getDisplayMatrix() {
        // Before an attacher exists, this returns a copy of the plain image matrix.
        return mAttacher == null ? new Matrix(getImageMatrix()) : mAttacher.getDisplayMatrix();
    }

    public RectF getDisplayRect() {
        return mAttacher == null ? null : mAttacher.getDisplayRect();
    }

    public float getScale() {
        return mAttacher == null ? 1f : mAttacher.getScale();
    }

    public void setNeedExitByOverScrollY(boolean needExit) {
        if (mAttacher != null) {
            mAttacher.setNeedExitByOverScrollY(needExit);
        }
    }

    public void setOnExitListener(PhotoViewAttacher.OnExitListener listener) {
        if (mAttacher != null) {
            mAttacher.setOnExitListener(listener);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher == null ? super.getScaleType() : mAttacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher == null) {
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    /**
     * Each new image recomputes the fit and resets any zoom.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real size or position change refits the picture.
        if (changed && mAttacher != null) {
            mAttacher.update();
        }
        return changed;
    }
}
