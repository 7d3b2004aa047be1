/*
 * Creates its MFCenterCropTextureView lazily in createTextureView, passing on the video size and
 * render mode stored earlier, and wraps the view's SurfaceTexture in a Surface handed to the
 * caller's ISurfaceListener. The size and mode setters store their values and forward them once
 * the view exists, so they may be called before or after creation. The Surface is released when
 * the texture is destroyed or on release, and a fresh one is made each time the texture becomes
 * available again.
 */
package com.alipay.mediaflow.view.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alipay.mediaflow.view.MFCenterCropTextureView;

/**
 * Frame that hosts the video texture view of a player and lays it out by the layout mode
 * (auto fit center, or background blur: the video centred over a filled background).
 */
public class BaseContainerView extends FrameLayout {

    /**
     * Receives the player's output Surface with the texture view's size at the moment it is handed
     * over.
     */
    public interface ISurfaceListener {
        void setPlayerSurface(Surface surface, int width, int height);
    }

    protected MFCenterCropTextureView mTextureView;
    protected Surface mSurface;
    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Fit center until a mode setter runs; the stored value is applied when the texture view is
     * created.
     */
    protected String mRendMode = MeasureHelper.MODE_FIT_CENTER;

    public BaseContainerView(Context context) {
        super(context);
        init(context);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hook for subclasses, called by every constructor after FrameLayout's; when a subclass
     * overrides it, that subclass's own field initializers have not run yet.
     */
    protected void init(Context context) {
    }

    /**
     * Makes the texture view once and hands its surface to listener as soon as it is available.
     */
    protected void createTextureView(final ISurfaceListener listener) {
        // On a repeat call the new listener is not stored: it gets the surface at once only if one
        // already exists, using the view's current size, which is 0x0 before layout.
        if (mTextureView != null) {
            if (mSurface != null && listener != null) {
                listener.setPlayerSurface(mSurface, mTextureView.getWidth(), mTextureView.getHeight());
            }
            return;
        }
        mTextureView = new MFCenterCropTextureView(getContext());
        mTextureView.setRendMode(mRendMode);
        // The size is forwarded at creation only when both sides are positive; setVideoSize
        // forwards any value once the view exists.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mTextureView.setRealSize(mVideoWidth, mVideoHeight);
        }
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // A new Surface is made for each available texture, so a listener can receive more
                // than one over the view's life.
                mSurface = new Surface(surfaceTexture);
                if (listener != null) {
                    listener.setPlayerSurface(mSurface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // callback.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mTextureView, params);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mTextureView != null) {
            mTextureView.setRealSize(width, height);
        }
    }

    public void setAutoFitCenter() {
        setRendMode(MeasureHelper.MODE_FIT_CENTER);
    }

    /**
     * Here background blur is fit center over an opaque black background, which shows around the
     * letterboxed video.
     */
    public void setModeBackgroundBlur() {
        setRendMode(MeasureHelper.MODE_FIT_CENTER);
        setBackgroundColor(0xFF000000);
    }

    public void setCenterCrop() {
        setRendMode(MeasureHelper.MODE_CENTER_CROP);
    }

    protected void setRendMode(String rendMode) {
        mRendMode = rendMode;
        if (mTextureView != null) {
            mTextureView.setRendMode(rendMode);
            mTextureView.requestLayout();
        }
    }

    /**
     * Frees only the Surface and keeps the texture view; the null check prevents a double release
     * together with onSurfaceTextureDestroyed.
     */
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
