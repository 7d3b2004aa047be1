package unnamed;

/**
 * What follows the user's grant on the contact-match permission page
 * (TeleConfPermissionGrantActivity): with the grant recorded, matching phone contacts to
 * accounts is turned on.
 */
public final class PermissionGrantHelper {

    private PermissionGrantHelper() {
    }

    public static void onGranted() {
        ContactMatchManager.getInstance().setMatchEnabled(true);
    }
}
