package com.alibaba.dingtalk.facebox.camera.tp;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.LocalBroadcastHelper;

/**
 * The one camera of the check-in camera view ({@link TPCameraInstance}): the view opens it on its
 * camera thread under {@link #lock}; this keeps it with its facing, rotation and flash mode,
 * configures and starts its preview, and broadcasts open errors
 * ("CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR") to the screen. The camera device is a host,
 * reached through {@link android.hardware.Camera}.
 */
public class CameraController {

    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";
    /** Error types: no camera could be opened, the open failed, the preview could not be configured. */
    public static final int ERROR_NO_CAMERA = 0;
    public static final int ERROR_OPEN = 1;
    public static final int ERROR_CONFIGURE = 2;

    private static final String TAG = "CameraController";
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;
    private static final CameraController INSTANCE = new CameraController();

    public final Object lock = new Object();
    public volatile Camera camera;
    public boolean hasFrontCamera;
    public boolean hasBackCamera;
    /** Facing to open: 0 back, 1 front (Camera.CameraInfo values). */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int cameraRotation;
    public int displayOrientation;
    /** Flash mode in use on the front camera. */
    public String flashOn = Camera.Parameters.FLASH_MODE_OFF;
    /** Flash mode in use on the back camera. */
    public String flashOff = Camera.Parameters.FLASH_MODE_OFF;
    private Camera.FaceDetectionListener faceDetectionListener;

    private CameraController() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    hasFrontCamera = true;
                } else {
                    hasBackCamera = true;
                }
            }
        } catch (RuntimeException e) {
            AppLogger2.log("facebox", TAG, "[Camera] camera info unavailable " + e);
        }
    }

    public static CameraController getInstance() {
        return INSTANCE;
    }

    public boolean isFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Tells the screen the camera could not be used (see the ERROR_ types). */
    public static void notifyError(Context context, int type) {
        Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, type);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /** Sets the flash of the open camera; false when there is none or it lacks the mode. */
    public boolean setFlashMode(String mode) {
        synchronized (lock) {
            if (camera == null || mode == null) {
                return false;
            }
            try {
                Camera.Parameters params = camera.getParameters();
                List<String> modes = params.getSupportedFlashModes();
                if (modes == null || !modes.contains(mode)) {
                    return false;
                }
                params.setFlashMode(mode);
                camera.setParameters(params);
            } catch (RuntimeException e) {
                AppLogger2.log("facebox", TAG, "[Camera] setFlashMode err " + e);
                return false;
            }
            if (isFrontCamera()) {
                flashOn = mode;
            } else {
                flashOff = mode;
            }
            return true;
        }
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        synchronized (lock) {
            faceDetectionListener = listener;
            if (camera != null) {
                camera.setFaceDetectionListener(listener);
            }
        }
    }

    /** Configures the open camera's preview (size, NV21, focus) and shows it on the texture. */
    public void openPreview(Context context, SurfaceTexture texture) {
        synchronized (lock) {
            if (camera == null) {
                return;
            }
            try {
                Camera.Parameters params = camera.getParameters();
                Camera.Size size = closest(params.getSupportedPreviewSizes());
                if (size != null) {
                    params.setPreviewSize(size.width, size.height);
                }
                params.setPreviewFormat(ImageFormat.NV21);
                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(params);
                camera.setPreviewTexture(texture);
                if (faceDetectionListener != null) {
                    camera.setFaceDetectionListener(faceDetectionListener);
                }
            } catch (Exception e) {
                AppLogger2.log("facebox", TAG, "[Camera] openPreview err " + e);
                notifyError(context, ERROR_CONFIGURE);
            }
        }
    }

    private static Camera.Size closest(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs((long) s.width * s.height - (long) PREVIEW_WIDTH * PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    public Camera.Size getPreviewSize() {
        synchronized (lock) {
            if (camera == null) {
                return null;
            }
            try {
                return camera.getParameters().getPreviewSize();
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public void startPreview() {
        synchronized (lock) {
            if (camera == null) {
                return;
            }
            try {
                camera.startPreview();
                if (faceDetectionListener != null && camera.getParameters().getMaxNumDetectedFaces() > 0) {
                    camera.startFaceDetection();
                }
            } catch (RuntimeException e) {
                AppLogger2.log("facebox", TAG, "[Camera] startPreview err " + e);
            }
        }
    }

    public void releaseCamera() {
        synchronized (lock) {
            Camera c = camera;
            camera = null;
            if (c != null) {
                try {
                    c.setPreviewCallbackWithBuffer(null);
                    c.stopPreview();
                } catch (RuntimeException ignored) {
                    // Already stopped.
                }
                c.release();
            }
        }
    }

    /** Drops a camera left half open by a failed open. */
    public void resetCameraState() {
        releaseCamera();
        cameraRotation = 0;
        displayOrientation = 0;
    }
}
