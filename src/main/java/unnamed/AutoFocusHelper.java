package unnamed;

/**
 * Auto-focus of a camera session ({@link CameraController.Session}).
 */
public final class AutoFocusHelper {

    private AutoFocusHelper() {
    }

    /** The result of one auto-focus run. */
    public interface Callback {
        void onAutoFocus(boolean success);
    }
}
