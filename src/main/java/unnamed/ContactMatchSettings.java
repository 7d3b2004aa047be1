package unnamed;

/**
 * Static view of the user's choice to match phone contacts to accounts, kept by
 * {@link ContactMatchManager}.
 */
public final class ContactMatchSettings {

    private ContactMatchSettings() {
    }

    public static boolean isEnabled() {
        return ContactMatchManager.getInstance().isEnabled();
    }

    public static void setEnabled(boolean enabled) {
        ContactMatchManager.getInstance().setEnabled(enabled);
    }
}
