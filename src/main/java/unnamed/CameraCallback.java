package unnamed;

import android.hardware.Camera;

/**
 * Camera events of the check-in camera view ({@code TPCameraInstance}), on the main thread: the
 * preview was configured (camera and preview size, height first for the upright preview), and the
 * preview started, which is when the camera's flash modes are known.
 */
public interface CameraCallback {

    void onCameraConfigure(Camera camera, int width, int height);

    void onFlashStateChanged();

    default void onPreviewConfigured(Camera camera, int width, int height) {
        onCameraConfigure(camera, width, height);
    }

    default void onCameraReady() {
        onFlashStateChanged();
    }
}
