/*
 * Wraps an EGL window surface, created through EglSurfaceBase, for either a Surface or a
 * SurfaceTexture. When it is released, it can also release the Surface it was given.
 */
package com.alipay.mediaflow.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alipay.mediaflow.gles.base.EglCore;
import com.alipay.mediaflow.gles.base.EglSurfaceBase;

public class EglWindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private boolean mReleaseSurface;

    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface){
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /**
     * mSurface stays null here, so recreate throws and release never releases the SurfaceTexture.
     */
    public EglWindowSurface(EglCore eglCore, SurfaceTexture surface) {
        super(eglCore);
        createWindowSurface(surface);
    }

    /**
     * Builds a new EGL surface on the stored Surface under another EglCore; after release,
     * mSurface is null and this throws.
     */
    public void recreate(EglCore newEglCore) {
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        mEglCore = newEglCore;
        createWindowSurface(mSurface);
    }

    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            // The Surface is released only when the caller passed ownership through
            // releaseSurface; nulling it makes a second release skip it.
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

}
