package unnamed;

/**
 * Answer of a runtime permission request made through {@link PermissionUtils}: {@link #grant()}
 * when every permission was granted, else {@link #onDenied()}. {@link #onNeverAsk()} is for a
 * denial with "don't ask again"; by default it counts as a denial.
 */
public abstract class PermissionResultCallback implements PermissionUtils.PermissionResultCallback {

    public abstract void grant();

    public void onDenied() {
    }

    public void onNeverAsk() {
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            grant();
        } else {
            onDenied();
        }
    }
}
