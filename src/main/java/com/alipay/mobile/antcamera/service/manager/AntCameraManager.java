/*
 * The camera is opened lazily by openIfNot, which the preview-target setters and startPreview
 * call, using the facing and display orientation held in userConfigure. Methods that touch the
 * camera hold the instance lock, and the prepare callback runs while that lock is held. Frames
 * reach previewCallback only while previewActive is set. The expected order is configure and
 * callbacks, then a target, then startPreview, and finally stopAndReleaseCamera or release.
 * switchCamera flips the facing, releases the camera and re-applies the last target, which reopens
 * it.
 */
package com.alipay.mobile.antcamera.service.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.alipay.mobile.antcamera.AntCameraInfoWrapper;
import com.alipay.mobile.antcamera.callbacks.ACCallbacks;
import com.alipay.mobile.antcamera.parameters.ACUserConfigure;
import com.alipay.mobile.antcamera.utils.LogCameraProxy;

import java.io.IOException;
import java.util.List;

/**
 * Drives one android.hardware.Camera: opens the configured camera when a preview target is set,
 * starts and stops the preview, hands frames (while the preview is active) and focus results to
 * the callbacks, and controls torch, zoom and camera switching. Failures go to the prepare
 * callback (open) or the event callback.
 */
public class AntCameraManager {
    private static final String TAG = "AntCameraManager";
    /**
     * The single code passed to both onFailed and onEvent.
     */
    public static final int EVENT_ERROR = -1;

    /**
     * Null while closed; isReady tests exactly this.
     */
    private Camera camera;
    /**
     * Stays -1 until the first successful open; stopAndReleaseCamera keeps the last opened index.
     */
    private int cameraIndex = -1;
    private ACUserConfigure userConfigure;
    private ACCallbacks.PrepareCallback prepareCallback;
    private ACCallbacks.PreviewCallback previewCallback;
    private ACCallbacks.EventCallback eventCallback;
    /**
     * Each target setter clears the other field, so at most one target is kept for switchCamera to
     * re-apply.
     */
    private SurfaceHolder previewDisplay;
    private SurfaceTexture previewTexture;
    /**
     * Volatile because the preview callback reads it without the lock; it starts true, so frames
     * flow from the first start.
     */
    private volatile boolean previewActive = true;
    /**
     * True from startPreview until stopAndReleaseCamera; it gates doFocus and the stopPreview
     * call.
     */
    private boolean previewing;

    public void setUserConfigure(ACUserConfigure configure) {
        this.userConfigure = configure;
    }

    public ACUserConfigure getUserConfigure() {
        return userConfigure;
    }

    public void setPrepareCallback(ACCallbacks.PrepareCallback callback) {
        this.prepareCallback = callback;
    }

    public void setPreviewCallback(ACCallbacks.PreviewCallback callback) {
        this.previewCallback = callback;
    }

    public void setEventCallback(ACCallbacks.EventCallback callback) {
        this.eventCallback = callback;
    }

    public void setPreviewActive(boolean active) {
        this.previewActive = active;
    }

    public synchronized boolean isReady() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized int getCameraIndex() {
        return cameraIndex;
    }

    /**
     * Returns the first camera with the requested facing, otherwise camera 0, or -1 when the
     * device has none. Example: asking for front on a back-only device returns 0.
     */
    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    /**
     * Opens the camera at most once, sets its display orientation and reports onPrepared. Any
     * RuntimeException, including the one thrown when no camera exists, releases a half-opened
     * camera and reports onFailed. String.valueOf turns a null message into "null".
     */
    private synchronized boolean openIfNot() {
        if (camera != null) {
            return true;
        }
        int facing = userConfigure != null ? userConfigure.getCameraFacing() : Camera.CameraInfo.CAMERA_FACING_BACK;
        int index = findCamera(facing);
        try {
            if (index < 0) {
                throw new RuntimeException("no camera");
            }
            camera = Camera.open(index);
            cameraIndex = index;
            camera.setDisplayOrientation(orientationFor(index));
            if (prepareCallback != null) {
                prepareCallback.onPrepared(infoOf(camera));
            }
            return true;
        } catch (RuntimeException e) {
            LogCameraProxy.logError(TAG, "open camera failed: " + e);
            // A camera can be open here when setDisplayOrientation or onPrepared threw after
            // Camera.open succeeded.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (prepareCallback != null) {
                prepareCallback.onFailed(EVENT_ERROR, String.valueOf(e.getMessage()));
            }
            return false;
        }
    }

    /**
     * Converts the screen rotation into the camera's display orientation; the front branch mirrors
     * it. Examples: a back sensor at 90 with the screen at 90 gives 0, and a front sensor at 270
     * with the screen at 0 gives 90.
     */
    private int orientationFor(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        int degrees = userConfigure != null ? userConfigure.getDisplayOrientation() : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Facing and orientation come from cameraIndex rather than from c; the frame info is null when
     * there is no preview size.
     */
    private AntCameraInfoWrapper infoOf(Camera c) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        Camera.Size size = c.getParameters().getPreviewSize();
        AntCameraInfoWrapper.FrameInfo frame = size == null ? null
                : new AntCameraInfoWrapper.FrameInfo(size.width, size.height, c.getParameters().getPreviewFormat());
        return new AntCameraInfoWrapper(info.facing, info.orientation, frame);
    }

    /**
     * The target is stored before opening, so it survives a failed open; in that case only
     * onFailed is reported.
     */
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        previewDisplay = holder;
        previewTexture = null;
        if (openIfNot()) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                event("setPreviewDisplay failed: " + e);
            }
        }
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
        previewDisplay = null;
        if (openIfNot()) {
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                event("setPreviewTexture failed: " + e);
            }
        }
    }

    /**
     * Does nothing when the camera cannot open or is already previewing. The frame callback reads
     * previewCallback on every frame, so replacing the callback takes effect without a restart.
     */
    public synchronized void startPreview() {
        if (!openIfNot() || previewing) {
            return;
        }
        final Camera c = camera;
        c.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                ACCallbacks.PreviewCallback callback = previewCallback;
                if (previewActive && callback != null) {
                    callback.onPreviewFrame(data, infoOf(cam));
                }
            }
        });
        c.startPreview();
        previewing = true;
    }

    /**
     * Reports failure with null info when there is no camera or no preview; if autoFocus throws,
     * it reports failure with the current info.
     */
    public synchronized void doFocus(final ACCallbacks.FocusCallback callback) {
        if (camera == null || !previewing) {
            if (callback != null) {
                callback.onFocused(false, null);
            }
            return;
        }
        final Camera c = camera;
        try {
            c.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (callback != null) {
                        callback.onFocused(success, infoOf(cam));
                    }
                }
            });
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFocused(false, infoOf(c));
            }
        }
    }

    private void event(String msg) {
        LogCameraProxy.logError(TAG, msg);
        if (eventCallback != null) {
            eventCallback.onEvent(EVENT_ERROR, msg);
        }
    }

    /**
     * Only torch support counts, so a camera with only on or auto flash reports false.
     */
    public synchronized boolean hasFlash() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * The manager's own flash codes, mapped from Camera.Parameters strings in getFlashMode.
     */
    public static final int FLASH_MODE_OFF = 0;
    public static final int FLASH_MODE_TORCH = 1;
    public static final int FLASH_MODE_ON = 2;
    public static final int FLASH_MODE_AUTO = 3;

    /** The camera's flash mode: FLASH_MODE_OFF (also with no camera), _TORCH, _ON or _AUTO. */
    public synchronized int getFlashMode() {
        String mode = camera == null ? null : camera.getParameters().getFlashMode();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
            return FLASH_MODE_TORCH;
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(mode)) {
            return FLASH_MODE_ON;
        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
            return FLASH_MODE_AUTO;
        }
        return FLASH_MODE_OFF;
    }

    public synchronized boolean isFlashLightOn() {
        return getFlashMode() == FLASH_MODE_TORCH;
    }

    /**
     * Gated by hasFlash, so even turning the flash off is skipped on a camera without torch.
     */
    private synchronized void setFlashMode(String mode) {
        if (camera == null || !hasFlash()) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        p.setFlashMode(mode);
        camera.setParameters(p);
    }

    public void openFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public synchronized int getZoomLevel() {
        return camera == null ? 0 : camera.getParameters().getZoom();
    }

    /**
     * Clamps the zoom to 0..getMaxZoom; with a maximum of 30, zoomIn at 30 stays 30 and zoomOut at
     * 0 stays 0. Does nothing when zoom is unsupported.
     */
    private synchronized void zoomBy(int step) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        if (!p.isZoomSupported()) {
            return;
        }
        p.setZoom(Math.max(0, Math.min(p.getMaxZoom(), p.getZoom() + step)));
        camera.setParameters(p);
    }

    public void zoomIn() {
        zoomBy(1);
    }

    public void zoomOut() {
        zoomBy(-1);
    }

    /** Switches to the camera of the other facing, keeping the preview target (and preview). */
    public synchronized void switchCamera(boolean restartPreview) {
        if (userConfigure == null) {
            userConfigure = new ACUserConfigure();
        }
        userConfigure.setCameraFacing(userConfigure.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        boolean wasPreviewing = previewing;
        stopAndReleaseCamera();
        if (previewDisplay != null) {
            setPreviewDisplay(previewDisplay);
        } else if (previewTexture != null) {
            setPreviewTexture(previewTexture);
        }
        if (restartPreview && wasPreviewing) {
            startPreview();
        }
    }

    /**
     * The preview callback is cleared first so no more frames arrive for a released camera; the
     * targets and callbacks are kept for a later reopen.
     */
    public synchronized void stopAndReleaseCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
        }
        camera.release();
        camera = null;
        previewing = false;
    }

    /**
     * Also drops the callbacks and targets, so a later switchCamera has no target to re-apply.
     */
    public synchronized void release() {
        stopAndReleaseCamera();
        previewCallback = null;
        prepareCallback = null;
        eventCallback = null;
        previewDisplay = null;
        previewTexture = null;
    }
}
