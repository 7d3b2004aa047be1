package unnamed;

import android.hardware.Camera;

import com.alibaba.dingtalk.facebox.camera.tp.CameraController;

import java.util.List;

/**
 * What the check-in camera screen asks of the shared camera ({@link CameraController}): the flash
 * modes of the open camera, and a listener for the faces the camera finds.
 */
public final class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** Flash modes of the open camera, or null when none is open. */
    public List<String> getSupportedFlashModes() {
        CameraController controller = CameraController.getInstance();
        synchronized (controller.lock) {
            Camera camera = controller.camera;
            if (camera == null) {
                return null;
            }
            try {
                return camera.getParameters().getSupportedFlashModes();
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** Faces found by the camera go to the listener, from the next preview start on. */
    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        CameraController.getInstance().setFaceDetectionListener(listener);
    }
}
