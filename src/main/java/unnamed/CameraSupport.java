package unnamed;

import android.hardware.Camera;

/**
 * Whether the device has a camera the check-in camera can open.
 */
public final class CameraSupport {

    private CameraSupport() {
    }

    public static boolean isAvailable() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
