/*
 * A Surface over a SurfaceTexture that forwards every frame-available callback to a native method.
 * Each call passes the current render context and the width and height set through the setters.
 * MFVideoHWDecoder sets the dimensions after configuring a codec on it. Whether release actually
 * releases the Surface depends on a config flag.
 */
package com.alipay.mediaflow.codecs.decoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

public class SurfaceWrap extends Surface {

    private static final String TAG = "MFVideoHWDecoder";

    /**
     * Set through SetWidth/SetHeight and read on each frame callback; both are 0 until set.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Stays 0 until SetData or SetRenderCtx writes it; both setters write this same field.
     */
    private long mRenderCtx = 0;

    /**
     * new 一个surfaceWrap。
     *
     * @param surfaceTexture
     */
    public SurfaceWrap(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
        LogProxy.d(TAG, "[SurfaceWrap]SurfaceWrap <init>, surfaceTexture="+surfaceTexture);

        // A SurfaceTexture holds one such listener, so this replaces any set earlier.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // The context is read at callback time, so a later SetRenderCtx affects only later
                // frames.
                long mOldRenderCtx = mRenderCtx;
                SurfaceWrap.this.notifyFrameAvailable(mOldRenderCtx, mWidth, mHeight);
            }
        });
    }

    /**
     * The int tag is widened to long, so -1 becomes -1L.
     */
    public void SetData(int tag) {
        LogProxy.d(TAG, "[SurfaceWrap]setData, tag="+tag);
        mRenderCtx = tag;
    }

    public void SetHeight(int height) {
        LogProxy.d(TAG, "[SurfaceWrap]setHeight, height="+height);
        this.mHeight = height;
    }

    public void SetRenderCtx(long ctx) {
        LogProxy.d(TAG, "[SurfaceWrap]setRenderCtx, ctx="+ctx);
        this.mRenderCtx = ctx;
    }

    public void SetWidth(int width) {
        LogProxy.d(TAG, "[SurfaceWrap]setWidth, width="+width);
        this.mWidth = width;
    }

    @Override
    public void release() {
        LogProxy.d(TAG, "[SurfaceWrap] release() called");
        // The flag defaults to true; when it is false, release does nothing and the underlying
        // Surface is not released.
        if(ConfigUtils.getBooleanValue("mediaflow_call_release_in_surfacewrap",true)) {
            LogProxy.d(TAG, "[SurfaceWrap] release() called, really call super.release()");
            super.release();
            return;
        }
    }

    @Override
    public String toString() {
        return "[SurfaceWrap]toString={" + super.toString() + "}";
    }

    /**
     * Implemented in native code; it receives the render context and dimensions for each available
     * frame.
     */
    private native void notifyFrameAvailable(long renderCtx, int width, int height);
}
