/*
 * Lazily created singleton that hands the current camera's parameters from whoever registers them
 * to CameraSourcePlugin, plus a stored preview rectangle with a plain getter and setter.
 */
package com.alipay.mobile.canvas.media;

import android.graphics.Rect;

import androidx.annotation.Keep;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;

import java.lang.ref.WeakReference;

public class CanvasBridgeManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CanvasBridgeManager instance;
    private WeakReference<CameraParams> mCameraParams;
    private Rect cameraPreviewSize;

    private CanvasBridgeManager() {

    }

    @Keep
    public Rect getCameraPreviewSize() {
        return cameraPreviewSize;
    }

    @Keep
    public WeakReference<CameraParams> getCurrentCameraParams() {
        return mCameraParams;
    }

    public void setCameraPreviewSize(Rect size) {
        this.cameraPreviewSize = size;
    }

    @Keep
    public static CanvasBridgeManager getInstance() {
        if (instance == null) {
            synchronized (CanvasBridgeManager.class) {
                if (instance == null) {
                    instance = new CanvasBridgeManager();
                }
            }
        }
        return instance;
    }

    public void register(WeakReference<CameraParams> object) {
        mCameraParams = object;
    }

    public void unRegisterAndDestroy() {
        if (mCameraParams != null) {
            // Clears the referent but keeps the WeakReference, so later callers get a non-null
            // reference whose get returns null, which initNormalCamera treats as no camera.
            mCameraParams.clear();
        }
    }
}
