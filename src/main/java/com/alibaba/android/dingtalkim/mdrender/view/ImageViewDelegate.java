/*
 * Forwards each drawable passed to setImageDrawable to a single registered ImageListener instead
 * of showing it, so code that writes into an ImageView can deliver a Drawable to a callback. The
 * listener has to be registered before the drawable arrives, because calls made while none is set
 * are simply dropped.
 */
package com.alibaba.android.dingtalkim.mdrender.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ImageViewDelegate extends ImageView {
    private ImageListener listener;

    /**
     * Called once per setImageDrawable call, with the drawable exactly as given, including null.
     */
    public interface ImageListener {
        void onImageDrawableGet(Drawable drawable);
    }


    public ImageViewDelegate(Context context) {
        super(context);
    }

    public ImageViewDelegate(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewDelegate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewDelegate(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // Only hands the drawable to the listener; this view itself shows nothing.
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (listener != null) {
            listener.onImageDrawableGet(drawable);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops forwarding, so later drawables are
     * discarded.
     */
    public void setImageListener(ImageListener listener) {
        this.listener = listener;
    }
}
