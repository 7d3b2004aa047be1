package com.alibaba.doraemon.impl.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drawable the image engine binds to a view. It wraps the decoded image hired from the memory
 * cache and, until the image is there, the drawable the view showed before (the placeholder).
 * When the view is no longer shown the image goes back to the cache ({@link #flushImg2Cache()})
 * and is hired again on the next draw; {@link #recycle()} ends the binding for good.
 */
public class MagicianDrawable extends Drawable implements Drawable.Callback {

    private Drawable mDrawable;
    private Drawable mForeground;
    private String mUrl;
    private String mKey;
    private ImageMagicianImpl mMagician;
    private WeakReference<View> mViewRef;
    private int mDisplayMode;
    private boolean mRecycled;
    private boolean mFlushed;
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    private MagicianDrawable() {
    }

    /**
     * Wraps a drawable for the given view.
     *
     * @param drawable the image, hired from the cache, or null when there is none yet
     * @param url url of the image
     * @param key memory cache key of the image
     * @param magician engine the image is returned to
     * @param foreground drawable shown while there is no image
     * @param view view the drawable is bound to
     * @param displayMode display mode the image was decoded for
     */
    public static MagicianDrawable obtain(Drawable drawable, String url, String key,
            ImageMagicianImpl magician, Drawable foreground, View view, int displayMode) {
        MagicianDrawable result = new MagicianDrawable();
        result.mDrawable = drawable;
        result.mUrl = url;
        result.mKey = key;
        result.mMagician = magician;
        result.mForeground = foreground;
        result.mViewRef = view == null ? null : new WeakReference<View>(view);
        result.mDisplayMode = displayMode;
        if (drawable != null) {
            drawable.setCallback(result);
        }
        return result;
    }

    /** The image, or the placeholder while there is no image. */
    @Override
    public Drawable getCurrent() {
        Drawable current = obtainImage();
        return current != null ? current : mForeground;
    }

    private Drawable obtainImage() {
        if (mDrawable == null && mFlushed && !mRecycled && mMagician != null && mKey != null) {
            BitmapDrawable hired = mMagician.getDrawableInMem(mKey, mDisplayMode);
            if (hired != null) {
                mDrawable = hired;
                mFlushed = false;
                applyState(hired);
            }
        }
        return mDrawable;
    }

    private void applyState(Drawable d) {
        d.setCallback(this);
        d.setBounds(getBounds());
        d.setAlpha(mAlpha);
        if (mColorFilter != null) {
            d.setColorFilter(mColorFilter);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRecycled) {
            return;
        }
        Drawable current = getCurrent();
        if (current == null) {
            return;
        }
        if (current instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) current).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                if (mForeground != null && mForeground != current) {
                    mForeground.setBounds(getBounds());
                    mForeground.draw(canvas);
                }
                return;
            }
        }
        Rect bounds = getBounds();
        if (!current.getBounds().equals(bounds)) {
            current.setBounds(bounds);
        }
        current.draw(canvas);
    }

    /** Gives the image back to the memory cache; it is hired again on the next draw. */
    public void flushImg2Cache() {
        if (mRecycled || mDrawable == null) {
            return;
        }
        releaseImage();
        mFlushed = true;
    }

    /** Ends the binding: the image goes back to the cache and nothing is drawn any more. */
    public void recycle() {
        if (mRecycled) {
            return;
        }
        releaseImage();
        mRecycled = true;
        mFlushed = false;
        mForeground = null;
        mViewRef = null;
    }

    private void releaseImage() {
        Drawable drawable = mDrawable;
        mDrawable = null;
        if (drawable == null) {
            return;
        }
        drawable.setCallback(null);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        if (drawable instanceof BitmapDrawable && mMagician != null && mKey != null) {
            mMagician.releaseDrawable(mKey, mDisplayMode, (BitmapDrawable) drawable);
        }
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    /** Bytes used by the image's bitmap, 0 without one. */
    public long getByteCount() {
        if (mDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap.getByteCount();
            }
        }
        return 0;
    }

    public String getBindedUrl() {
        return mUrl;
    }

    public String getBindedKey() {
        return mKey;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /** The view the drawable was bound to, if it still exists. */
    public View getBindedView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
        if (mForeground != null) {
            mForeground.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable current = getCurrent();
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable current = getCurrent();
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (mDrawable != null) {
            mDrawable.setVisible(visible, restart);
        }
        if (mForeground != null) {
            mForeground.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
        if (mForeground != null) {
            mForeground.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
        if (mForeground != null) {
            mForeground.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        Drawable current = mDrawable != null ? mDrawable : mForeground;
        return current != null ? current.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
