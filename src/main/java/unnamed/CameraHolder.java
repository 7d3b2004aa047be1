/*
 * Wraps one android.hardware.Camera for a preview view. CameraDevice opens the back or front
 * camera and works out how far frames must turn for the current display rotation. It also picks
 * the supported preview size nearest the one asked for and sets NV21 with continuous-video focus
 * where offered. The device-driven methods return early or fall back when no camera is open, and
 * every method that touches the device is synchronized on it, so open, release and frame setup
 * from different threads do not interleave.
 */
package unnamed;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera of a preview view ({@link #camera}) and turns a touch on the view into a focus
 * area. The camera device is a host: this opens it through {@link android.hardware.Camera}.
 */
public class CameraHolder {

    public final CameraDevice camera = new CameraDevice();

    /** Focuses (and meters) on the touched point of a view of the given size. */
    public void focusOnTouch(int viewWidth, int viewHeight, float x, float y) {
        camera.focusOn(viewWidth, viewHeight, x, y);
    }

    /** One opened camera with its preview settings. */
    public static class CameraDevice {
        private static final String TAG = "CameraHolder";

        private Camera device;
        /**
         * The size asked for, 1280 by 720 until setPreviewSize changes it; only openCamera reads
         * it, so a change takes effect on the next open.
         */
        private int requestedWidth = 1280;
        private int requestedHeight = 720;
        private boolean front;
        public int previewWidth;
        public int previewHeight;
        /** Degrees the preview frames must turn to stand upright on the display. */
        public int rotation;
        /** Orientation given to {@link Camera#setDisplayOrientation}. */
        public int displayOrientation;

        /** The preview size asked for at the next open. */
        public synchronized void setPreviewSize(int width, int height) {
            requestedWidth = width;
            requestedHeight = height;
        }

        public synchronized boolean isOpened() {
            return device != null;
        }

        /** Opens the back or front camera; 0 on success, -1 when there is none, -2 when it fails. */
        public synchronized int openCamera(Activity activity, boolean backCamera) {
            // Releasing first lets a second open switch cameras without keeping the old device.
            releaseCamera();
            int facing = backCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = -1;
            // Takes the first camera with the wanted facing; id stays -1 if none matches,
            // including when the device reports no cameras.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            if (id < 0) {
                AppLogger2.log("facebox", TAG, "[Camera] no camera facing " + facing);
                return -1;
            }
            try {
                device = Camera.open(id);
                front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                int degrees = displayDegrees(activity);
                // For the front camera the sensor and display angles add, and the display
                // orientation is the opposite turn: sensor 270 with the display at 90 gives
                // rotation 0 and orientation 0.
                if (front) {
                    rotation = (info.orientation + degrees) % 360;
                    displayOrientation = (360 - rotation) % 360;
                } else {
                    // Back camera: sensor 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90
                    // for both values; the +360 keeps the result non-negative.
                    rotation = (info.orientation - degrees + 360) % 360;
                    displayOrientation = rotation;
                }
                device.setDisplayOrientation(displayOrientation);
                Camera.Parameters params = device.getParameters();
                Camera.Size size = closest(params.getSupportedPreviewSizes(), requestedWidth, requestedHeight);
                if (size != null) {
                    params.setPreviewSize(size.width, size.height);
                }
                params.setPreviewFormat(ImageFormat.NV21);
                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                device.setParameters(params);
                // The size is read back from the device, so previewWidth and previewHeight match
                // its actual setting rather than the request.
                Camera.Size actual = device.getParameters().getPreviewSize();
                previewWidth = actual.width;
                previewHeight = actual.height;
                return 0;
            } catch (RuntimeException e) {
                // Any runtime failure during open or setup releases the partly set-up device, so
                // isOpened is false after -2.
                AppLogger2.log("facebox", TAG, "[Camera] open failed " + e);
                releaseCamera();
                return -2;
            }
        }

        private static int displayDegrees(Activity activity) {
            int rotation = activity == null ? Surface.ROTATION_0
                    : activity.getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
                default:
                    return 0;
            }
        }

        private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
            if (sizes == null || sizes.isEmpty()) {
                return null;
            }
            Camera.Size best = sizes.get(0);
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size s : sizes) {
                // Sum of the area gap and the aspect gap (cross products), in long to avoid int
                // overflow. With 1280x720 asked, 1280x960 scores 307200 + 307200 = 614400 and
                // 1920x1080 scores 1152000 + 0, so the nearer area beats the exact aspect.
                long diff = Math.abs((long) s.width * s.height - (long) width * height)
                        + Math.abs((long) s.width * height - (long) s.height * width);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
            return best;
        }

        public synchronized void releaseCamera() {
            if (device != null) {
                try {
                    // The frame callback is detached and the preview stopped before release; a
                    // stop that throws is ignored so that release still runs.
                    device.setPreviewCallbackWithBuffer(null);
                    device.stopPreview();
                } catch (RuntimeException ignored) {
                    // Already stopped.
                }
                device.release();
                device = null;
            }
        }

        public synchronized int getPreviewFormat() {
            // Without a device this reports NV21, the format openCamera sets.
            return device == null ? ImageFormat.NV21 : device.getParameters().getPreviewFormat();
        }

        public synchronized void addCallbackBuffer(byte[] buffer) {
            if (device != null) {
                device.addCallbackBuffer(buffer);
            }
        }

        /** Frames go to the callback through the buffers given to {@link #addCallbackBuffer}. */
        public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
            if (device != null) {
                device.setPreviewCallbackWithBuffer(callback);
            }
        }

        /** Shows the preview on the texture and starts it. */
        public synchronized void setPreviewTexture(SurfaceTexture texture) {
            if (device == null) {
                return;
            }
            try {
                device.setPreviewTexture(texture);
                // A failure here is only logged: the camera stays open without a running preview,
                // and callers get no result.
                device.startPreview();
            } catch (Exception e) {
                AppLogger2.log("facebox", TAG, "[Camera] start preview failed " + e);
            }
        }

        public synchronized void autoFocus(Camera.AutoFocusCallback callback) {
            if (device == null) {
                return;
            }
            try {
                device.autoFocus(callback);
            } catch (RuntimeException e) {
                AppLogger2.log("facebox", TAG, "[Camera] autoFocus failed " + e);
            }
        }

        /** Front camera frames are mirrored. */
        public synchronized boolean isMirror() {
            return front;
        }

        public synchronized void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
            if (device == null) {
                return;
            }
            device.setFaceDetectionListener(listener);
            // Detection starts only when the camera reports it can find at least one face;
            // otherwise only the listener is set.
            if (device.getParameters().getMaxNumDetectedFaces() > 0) {
                try {
                    device.startFaceDetection();
                } catch (RuntimeException e) {
                    AppLogger2.log("facebox", TAG, "[Camera] face detection not started " + e);
                }
            }
        }

        synchronized void focusOn(int viewWidth, int viewHeight, float x, float y) {
            // A zero or negative view size would make the scale matrix singular, so such calls
            // return before the inversion.
            if (device == null || viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            // Camera areas run from -1000 to 1000 across the sensor.
            // Map view coordinates back through the display orientation and mirroring.
            Matrix matrix = new Matrix();
            // Forward map from camera area to view: mirror x for the front camera, turn by the
            // display orientation, scale the 2000-unit range to the view, then move the origin to
            // the view centre.
            matrix.setScale(front ? -1 : 1, 1);
            matrix.postRotate(displayOrientation);
            matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
            matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            // Example: back camera at orientation 90, view 1000 by 2000, touch at (1000, 1000).
            // The centre shift gives (500, 0), unscaling gives (1000, 0), and turning back 90
            // degrees gives (0, -1000).
            int cx = (int) point[0];
            int cy = (int) point[1];
            // A 200-unit square around the point with each edge clamped, so (0, -1000) yields left
            // -100, top -1000, right 100, bottom -900.
            Rect rect = new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
            try {
                Camera.Parameters params = device.getParameters();
                List<Camera.Area> areas = new ArrayList<>();
                // Weight 1000 is the highest a Camera.Area accepts; the same single area is used
                // for focus and for metering, each only where the device supports it.
                areas.add(new Camera.Area(rect, 1000));
                if (params.getMaxNumFocusAreas() > 0) {
                    params.setFocusAreas(areas);
                }
                if (params.getMaxNumMeteringAreas() > 0) {
                    params.setMeteringAreas(areas);
                }
                List<String> modes = params.getSupportedFocusModes();
                // AUTO focus is chosen when offered so the autoFocus call below focuses on the new
                // area; with a null callback no result comes back here.
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                device.setParameters(params);
                device.autoFocus(null);
            } catch (RuntimeException e) {
                AppLogger2.log("facebox", TAG, "[Camera] focus failed " + e);
            }
        }

        private static int clamp(int v) {
            return Math.max(-1000, Math.min(1000, v));
        }
    }
}
