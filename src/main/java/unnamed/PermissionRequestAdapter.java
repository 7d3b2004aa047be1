package unnamed;

/**
 * Hands the answer of a permission request ({@link PermissionUtils}: grant() or onDenied()) to a
 * {@link PermissionRequest.Callback}, as long as the page that asked is still there.
 */
public class PermissionRequestAdapter implements PermissionUtils.Callback {

    private final Object host;
    private final PermissionRequest.Callback callback;

    public PermissionRequestAdapter(Object host, PermissionRequest.Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean granted) {
        finish();
    }

    private void finish() {
        if (callback == null) {
            return;
        }
        if (host instanceof android.app.Activity && ((android.app.Activity) host).isFinishing()) {
            return;
        }
        callback.onFinished();
    }
}
