/*
 * Holds one foreground drawable that is drawn after the image, stretched to the view's size. The
 * view becomes the drawable's callback and passes on its drawable state, so pressed or animated
 * foregrounds redraw with the view.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with an optional foreground drawable drawn over the image (for example a pressed or
 * bubble-shaped mask over a chat picture).
 */
public class MakeupImageView extends ImageView {

    private Drawable mForeground;

    public MakeupImageView(Context context) {
        super(context);
    }

    public MakeupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakeupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForgroundDrawable(Drawable drawable) {
        if (mForeground != null) {
            // Detaching the old drawable stops it from asking this view to redraw.
            mForeground.setCallback(null);
        }
        mForeground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                // A stateful drawable gets the current state at once instead of waiting for the
                // next state change.
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, redraw requests from the foreground would be ignored.
        return who == mForeground || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mForeground != null) {
            // Bounds are reset on each draw so the foreground follows size changes.
            mForeground.setBounds(0, 0, getWidth(), getHeight());
            mForeground.draw(canvas);
        }
    }
}
