package unnamed;

/**
 * The chat screen in front: the one whose switch listener is set. A screen is told nothing by the
 * listener itself; it marks which chat the user is looking at.
 */
public final class ChatSwitchHelper {

    /** stands for one open chat screen */
    public interface SwitchListener {
    }

    private static SwitchListener current;

    private ChatSwitchHelper() {
    }

    public static void setCurrent(SwitchListener listener) {
        current = listener;
    }

    /** forgets the screen when it is the one in front */
    public static void clear(SwitchListener listener) {
        if (current == listener) {
            current = null;
        }
    }

    public static SwitchListener getCurrent() {
        return current;
    }
}
