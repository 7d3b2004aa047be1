package unnamed;

/**
 * Events of the fast check-in popups.
 */
public final class PopupEvents {

    private PopupEvents() {
    }

    /** The user set the popup's check-in aside (its close mark). */
    public interface IgnoreListener {
        void onIgnore();
    }
}
