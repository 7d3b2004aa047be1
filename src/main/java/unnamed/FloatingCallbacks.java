package unnamed;

/**
 * Callbacks of a call's floating window (ConfFloatingController): a tap on it brings the call's
 * screen back.
 */
public final class FloatingCallbacks {

    private FloatingCallbacks() {
    }

    public interface Listener {
        void onFloatingClicked();
    }
}
