/*
 * Shows a live camera preview on a SurfaceView and passes preview frames to an
 * FDCameraPreviewCallback. Surface events and onResume/onPause drive startCamera and
 * releaseCamera. startCamera opens the camera named by cameraId, sets the display orientation,
 * picks a preview size from cameraConfig, reports that size, and starts the preview with this view
 * receiving frames. onPreviewFrame then forwards every previewCallbackFrequence-th frame. Each
 * method first hands its arguments to $ipChange.ipc$dispatch when AndroidInstantRuntime reports
 * support for its id.
 */
package com.calteno.open.mnnkit.face.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.alrebex.securityapimanager.proxy.XCameraProxy;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FDCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static transient IpChange $ipChange;
    private Camera camera;
    private Camera.Size previewSize;
    private FDCameraPreviewCallback previewCallback;
    private FDCameraConfig cameraConfig = new FDCameraConfig();
    /**
     * Starts at 1, the id that isFrontCamera treats as front; switchCamera toggles it between 1
     * and 0.
     */
    private int cameraId = 1;
    private int frameCount;
    /**
     * Filled by setCameraDisplayOrientation, together with displayDegrees, and passed unchanged to
     * the callback; both stay 0 until the first start.
     */
    private int sensorOrientation;
    private int displayDegrees;

    public FDCameraView(Context context) {
        this(context, (AttributeSet) null);
    }

    public static class CompareSizesByArea implements Comparator<Camera.Size> {
        private static transient IpChange $ipChange;

        CompareSizesByArea() {
        }

        @Override
        public int compare(Camera.Size size, Camera.Size otherSize) {
            if (AndroidInstantRuntime.support($ipChange, "216")) {
                return ((Integer) $ipChange.ipc$dispatch("216", new Object[]{this, size, otherSize})).intValue();
            }
            // The areas are multiplied as long so that large sizes cannot overflow int, and signum
            // reduces the difference to -1, 0 or 1.
            return Long.signum((((long) size.width) * ((long) size.height)) - (((long) otherSize.width) * ((long) otherSize.height)));
        }
    }

    /**
     * Returns the exact width×height match if one is listed, otherwise the smallest-area size
     * whose sides both reach minSize, otherwise the first listed size. With the defaults 600×600
     * and miniPreviewSize 320, minSize is 600, so 640×480 fails (480 < 600) and 800×600 wins over
     * 1280×720.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizeList, int width, int height) {
        if (AndroidInstantRuntime.support($ipChange, "512")) {
            return (Camera.Size) $ipChange.ipc$dispatch("512", new Object[]{this, sizeList, Integer.valueOf(width), Integer.valueOf(height)});
        }
        List<Camera.Size> bigEnough = new ArrayList<>();
        int minSize = Math.max(Math.min(width, height), this.cameraConfig.miniPreviewSize);
        for (Camera.Size size : sizeList) {
            if (size.width == width && size.height == height) {
                return size;
            }
            if (size.height >= minSize && size.width >= minSize) {
                bigEnough.add(size);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        }
        return sizeList.get(0);
    }

    private void startCamera(SurfaceHolder holder) {
        if (AndroidInstantRuntime.support($ipChange, "1029")) {
            $ipChange.ipc$dispatch("1029", new Object[]{this, holder});
            return;
        }
        // Releasing first means only one camera is held, even on a restart or a switch.
        releaseCamera();
        try {
            this.camera = XCameraProxy.open(this.cameraId);
            // getContext() must be an Activity; otherwise the cast throws and the catch below
            // releases the camera.
            setCameraDisplayOrientation((Activity) getContext(), this.cameraId, this.camera);
            Camera.Parameters parameters = this.camera.getParameters();
            this.previewSize = chooseOptimalSize(parameters.getSupportedPreviewSizes(), this.cameraConfig.previewWidth, this.cameraConfig.previewHeight);
            parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
            parameters.setPreviewFormat(this.cameraConfig.previewFormat);
            // Continuous video focus is requested only for camera id 0.
            if (this.cameraId == 0) {
                parameters.setFocusMode("continuous-video");
            }
            this.camera.setParameters(parameters);
            // The callback receives the chosen size and the orientation values that
            // setCameraDisplayOrientation stored.
            if (this.previewCallback != null) {
                this.previewCallback.onPreviewOptimalSize(this.previewSize.width, this.previewSize.height, this.sensorOrientation, this.displayDegrees);
            }
            this.camera.setPreviewDisplay(holder);
            this.camera.setPreviewCallback(this);
            this.camera.startPreview();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            releaseCamera();
        }
    }

    private synchronized void releaseCamera() {
        if (AndroidInstantRuntime.support($ipChange, "1160")) {
            $ipChange.ipc$dispatch("1160", new Object[]{this});
        } else if (this.camera != null) {
            try {
                // The frame callback is detached before the preview stops.
                this.camera.setPreviewCallback((Camera.PreviewCallback) null);
                this.camera.stopPreview();
                this.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is nulled even when release threw, so later calls skip this block.
            this.camera = null;
        }
    }

    public Camera.Size getPreviewSize() {
        if (AndroidInstantRuntime.support($ipChange, "420")) {
            return (Camera.Size) $ipChange.ipc$dispatch("420", new Object[]{this});
        }
        return this.previewSize;
    }

    public boolean isFrontCamera() {
        if (AndroidInstantRuntime.support($ipChange, "708")) {
            return ((Boolean) $ipChange.ipc$dispatch("708", new Object[]{this})).booleanValue();
        }
        return 1 == this.cameraId;
    }

    public void onPause() {
        if (AndroidInstantRuntime.support($ipChange, "745")) {
            $ipChange.ipc$dispatch("745", new Object[]{this});
        } else {
            releaseCamera();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera sourceCamera) {
        if (AndroidInstantRuntime.support($ipChange, "814")) {
            $ipChange.ipc$dispatch("814", new Object[]{this, data, sourceCamera});
            return;
        }
        // previewCallbackFrequence must be at least 1, because 0 makes % throw
        // ArithmeticException. With 3, frames 3, 6, 9… are forwarded and the count restarts after
        // each one.
        int count = this.frameCount + 1;
        this.frameCount = count;
        if (count % this.cameraConfig.previewCallbackFrequence == 0) {
            this.frameCount = 0;
            FDCameraPreviewCallback callback = this.previewCallback;
            if (callback != null) {
                callback.onPreviewFrame(data, this.previewSize.width, this.previewSize.height, this.sensorOrientation);
            }
        }
    }

    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "874")) {
            $ipChange.ipc$dispatch("874", new Object[]{this});
        } else {
            // startCamera releases first, so calling this after surfaceCreated has already opened
            // the camera reopens it instead of opening it twice.
            startCamera(getHolder());
        }
    }

    public void resetCamera() {
        if (AndroidInstantRuntime.support($ipChange, "1315")) {
            $ipChange.ipc$dispatch("1315", new Object[]{this});
            return;
        }
        releaseCamera();
        // The camera stays closed, and id 1 is used at the next onResume or surfaceCreated.
        this.cameraId = 1;
    }

    public void setCameraConfig(FDCameraConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "1391")) {
            $ipChange.ipc$dispatch("1391", new Object[]{this, config});
            return;
        }
        // Preview size and format take effect at the next startCamera; previewCallbackFrequence is
        // read on every frame, so it applies at once.
        this.cameraConfig = config;
    }

    public void setCameraDisplayOrientation(Activity activity, int targetCameraId, Camera targetCamera) {
        if (AndroidInstantRuntime.support($ipChange, "1549")) {
            $ipChange.ipc$dispatch("1549", new Object[]{this, activity, Integer.valueOf(targetCameraId), targetCamera});
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(targetCameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Display rotation values 1, 2 and 3 map to 90, 180 and 270 degrees; any other value
        // leaves 0.
        if (rotation != 1) {
            if (rotation == 2) {
                degrees = 180;
            } else if (rotation == 3) {
                degrees = 270;
            }
        } else {
            degrees = 90;
        }
        // This is stored before the facing-based adjustment below, so callbacks get the raw
        // display rotation.
        this.displayDegrees = degrees;
        this.sensorOrientation = info.orientation;
        // Front camera previews are mirrored, so the rotation is compensated in the opposite direction
        if (info.facing == 1) {
            // Example: sensor 270 with the display at 90 gives (270+90)%360 = 0, then (360-0)%360
            // = 0.
            degrees = (info.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            // Example: sensor 90 with the display at 0 gives (90-0+360)%360 = 90; adding 360 keeps
            // the result non-negative.
            degrees = ((info.orientation - degrees) + 360) % 360;
        }
        targetCamera.setDisplayOrientation(degrees);
    }

    public void setPreviewCallback(FDCameraPreviewCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "1693")) {
            $ipChange.ipc$dispatch("1693", new Object[]{this, callback});
            return;
        }
        this.previewCallback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (AndroidInstantRuntime.support($ipChange, "1990")) {
            $ipChange.ipc$dispatch("1990", new Object[]{this, holder});
            return;
        }
        startCamera(holder);
    }

    public void switchCamera() {
        if (AndroidInstantRuntime.support($ipChange, "2154")) {
            $ipChange.ipc$dispatch("2154", new Object[]{this});
            return;
        }
        this.cameraId = !isFrontCamera() ? 1 : 0;
        startCamera(getHolder());
    }

    public FDCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering as the holder callback makes surface creation start the camera and surface
        // destruction release it.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (AndroidInstantRuntime.support($ipChange, "1739")) {
            // Apart from the hook, surface size changes are ignored, and the preview size stays as
            // it was chosen at start.
            $ipChange.ipc$dispatch("1739", new Object[]{this, holder, Integer.valueOf(format), Integer.valueOf(width), Integer.valueOf(height)});
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (AndroidInstantRuntime.support($ipChange, "2038")) {
            $ipChange.ipc$dispatch("2038", new Object[]{this, holder});
        } else {
            releaseCamera();
        }
    }
}
