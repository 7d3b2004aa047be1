package unnamed;

/**
 * Result of a runtime permission request of the reminder screens: {@link #grant()} runs when the
 * permissions are given; see {@link PermissionResultCallback}.
 */
public abstract class PermissionCallback extends PermissionResultCallback {
}
