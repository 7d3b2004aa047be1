package unnamed;

import android.view.ViewGroup;

/**
 * A camera preview view of the face record screen ({@code CameraGLView} with the beauty filter,
 * {@code CameraTextureView} without): the screen inflates one of them and drives it through this.
 * The view opens the camera once it is resumed, previewing and has a surface.
 */
public interface CameraController {

    /** Asks the camera for a preview size; the camera picks the closest it supports. */
    void setPreviewSize(int width, int height);

    void startPreview();

    void stopPreview();

    /** Switches to the back camera (true) or the front camera (false). */
    void switchCamera(boolean backCamera);

    /** Same as {@link #switchCamera}: the camera the preview uses. */
    default void setUseBackCamera(boolean useBackCamera) {
        switchCamera(useBackCamera);
    }

    /** Stops the view's camera thread. */
    void release();

    void setCameraCallback(CameraCallback callback);

    void onResume();

    void onPause();

    // The view's own members the screen uses through this type.

    void setVisibility(int visibility);

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams params);

    /**
     * Camera events of the view, on the camera thread. The view reports an opened camera as the
     * preview started, a failed open as an open error, a closed camera as the preview stopped, and
     * hands on each preview frame.
     */
    interface CameraCallback {
        void onCameraOpenError();

        void onPreviewStarted(int previewWidth, int previewHeight);

        void onPreviewStopped();

        void onFrame(byte[] data, int width, int height, int rotateDegree, boolean isMirrored, int format);

        default void onCameraOpened(int previewWidth, int previewHeight) {
            onPreviewStarted(previewWidth, previewHeight);
        }

        default void onCameraOpenFailed() {
            onCameraOpenError();
        }

        default void onCameraClosed() {
            onPreviewStopped();
        }

        default void onPreviewFrame(byte[] data, int width, int height, int rotateDegree, boolean isMirrored, int format) {
            onFrame(data, width, height, rotateDegree, isMirrored, format);
        }
    }

    /**
     * A camera session on a SurfaceHolder (the certification photo page): opens a camera, shows
     * its preview, runs one auto-focus per preview start and reports it to {@link #callback}.
     */
    class Session {
        /** Display rotations by device model (lower case, no spaces), for cameras mounted turned. */
        public static class Config {
            public java.util.Map<String, Integer> rotations;
        }

        public final Config config = new Config();
        /** Wait before a failed auto-focus is run again, in ms. */
        public long timeoutMs;
        public AutoFocusHelper.Callback callback;
        public volatile android.hardware.Camera camera;

        public Session(android.content.Context context) {
        }

        /** Opens camera id (the default camera for -1). */
        public void openCamera(int id) {
            release();
            camera = id < 0 ? android.hardware.Camera.open() : android.hardware.Camera.open(id);
            String model = android.os.Build.MODEL.toLowerCase(java.util.Locale.US).replace(" ", "");
            if (config.rotations != null && config.rotations.containsKey(model)) {
                camera.setDisplayOrientation(config.rotations.get(model));
            }
        }

        public void setPreviewDisplay(android.view.SurfaceHolder holder) throws java.io.IOException {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        }

        public void startPreview() {
            if (camera == null) {
                return;
            }
            camera.startPreview();
            focus();
        }

        private void focus() {
            final android.hardware.Camera c = camera;
            if (c == null || callback == null) {
                return;
            }
            try {
                c.autoFocus((success, cam) -> {
                    callback.onAutoFocus(success);
                    if (!success && timeoutMs > 0) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                            if (camera == c) {
                                focus();
                            }
                        }, timeoutMs);
                    }
                });
            } catch (RuntimeException e) {
                callback.onAutoFocus(false);
            }
        }

        public void stopPreview() {
            if (camera != null) {
                camera.stopPreview();
            }
        }

        public void release() {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

        public boolean isCameraOpen() {
            return camera != null;
        }
    }
}
