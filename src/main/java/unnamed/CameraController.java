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
}
