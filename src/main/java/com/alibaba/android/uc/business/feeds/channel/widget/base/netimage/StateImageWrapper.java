package com.alibaba.android.uc.business.feeds.channel.widget.base.netimage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * A frame around one network image view (mMainImageView, filling the frame) that remembers the
 * load state of its image. Subclasses start a load in setImageUrl, sized by mWidth and mHeight
 * (0 means unknown), using getErrorHolder and getTransform.
 */
public abstract class StateImageWrapper extends FrameLayout {

    /** Load state of the wrapped image. */
    public enum State {
        /** Nothing requested, or cleared. */
        INIT,
        LOADING,
        SUCCESS,
        ERROR
    }

    protected final ImageView mMainImageView;
    protected int mWidth;
    protected int mHeight;
    private State state = State.INIT;
    @DrawableRes
    private int errorHolder;
    private int transform;

    public StateImageWrapper(Context context, ImageView imageView) {
        super(context);
        mMainImageView = imageView != null ? imageView : new ImageView(context);
        addView(mMainImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public abstract void setImageUrl(String imageUrl);

    /** The size the image is requested and laid out at, in pixels. */
    public void setImageViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        ViewGroup.LayoutParams lp = mMainImageView.getLayoutParams();
        if (lp != null && width > 0 && height > 0) {
            lp.width = width;
            lp.height = height;
            mMainImageView.setLayoutParams(lp);
        }
    }

    public ImageView getImageView() {
        return mMainImageView;
    }

    public State getState() {
        return state;
    }

    /** Moves to newState; INIT also drops the image shown. */
    protected void switchState(State newState) {
        state = newState == null ? State.INIT : newState;
        if (state == State.INIT) {
            mMainImageView.setImageDrawable(null);
        }
    }

    /** Drops the image and returns to INIT, e.g. when the view is recycled. */
    public void clear() {
        switchState(State.INIT);
    }

    public void setErrorHolder(@DrawableRes int errorHolder) {
        this.errorHolder = errorHolder;
    }

    @DrawableRes
    protected int getErrorHolder() {
        return errorHolder;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    protected int getTransform() {
        return transform;
    }

    /** Corner radii in pixels (x and y per corner, clockwise from top left); null = square. */
    private float[] cornerRadii;
    private final android.graphics.Path cornerClipPath = new android.graphics.Path();
    private final android.graphics.RectF cornerRect = new android.graphics.RectF();

    /** Rounds each corner of the image by its own radius in pixels (0 keeps it square). */
    public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        if (topLeft <= 0 && topRight <= 0 && bottomLeft <= 0 && bottomRight <= 0) {
            cornerRadii = null;
        } else {
            cornerRadii = new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft};
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        if (cornerRadii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        cornerRect.set(0, 0, getWidth(), getHeight());
        cornerClipPath.reset();
        cornerClipPath.addRoundRect(cornerRect, cornerRadii, android.graphics.Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(cornerClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
