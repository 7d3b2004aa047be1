package com.alipay.mobile.canvas.media;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.xreal.core.XCameraDeviceParam;

import java.lang.ref.WeakReference;

/**
 * One camera source of a canvas: the SurfaceTexture its frames arrive on, the camera it comes
 * from (AR session or normal preview), the texture transform of the last frame and, for WebGL,
 * the renderer that draws it into a 2D texture.
 */
public class MediaSurfaceTextureInfo {
    public SurfaceTexture surfaceTexture;
    public WeakReference<XCameraDeviceParam> weakReferenceARCamera;
    public WeakReference<CameraParams> weakReferenceNormalCamera;
    public TextureExternalFBORenderer renderer;
    public volatile boolean isDestroy;
    public boolean isAttached;
    public boolean isWebgl;
    public int mediaWidth;
    public int mediaHeight;
    public final float[] textureTransform = new float[16];
    private volatile boolean frameAvailable;

    public void setFrameAvailable(boolean available) {
        frameAvailable = available;
    }

    public boolean checkIsFrameAvailable() {
        return frameAvailable;
    }

    /**
     * Takes the frame size from the AR camera, or for a normal camera the preview size its page
     * registered with CanvasBridgeManager; false when none is known.
     */
    public boolean initMediaSize() {
        XCameraDeviceParam ar = weakReferenceARCamera != null ? weakReferenceARCamera.get() : null;
        if (ar != null && ar.previewWidth > 0 && ar.previewHeight > 0) {
            mediaWidth = ar.previewWidth;
            mediaHeight = ar.previewHeight;
            return true;
        }
        Rect preview = CanvasBridgeManager.getInstance().getCameraPreviewSize();
        if (weakReferenceNormalCamera != null && preview != null && !preview.isEmpty()) {
            mediaWidth = preview.width();
            mediaHeight = preview.height();
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "MediaSurfaceTextureInfo{" + mediaWidth + "x" + mediaHeight + ", webgl=" + isWebgl
                + ", attached=" + isAttached + ", destroyed=" + isDestroy + "}";
    }
}
