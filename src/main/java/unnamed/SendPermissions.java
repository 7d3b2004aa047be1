package unnamed;

/**
 * Whether a file of an org group's space may be sent on. This version keeps no send rule for such
 * files (the file menu offers send for them too), so every file may be sent.
 */
public final class SendPermissions {

    private SendPermissions() {
    }

    public static void refresh() {
    }

    public static boolean isSendAllowed(String dentryId) {
        return true;
    }
}
