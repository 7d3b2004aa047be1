package unnamed;

/**
 * A runtime permission request; its {@link Callback} is told once the user has answered.
 */
public class PermissionRequest {

    /** Told when the request is over, granted or not. */
    public interface Callback {
        void onFinished();
    }

    private PermissionRequest() {
    }
}
