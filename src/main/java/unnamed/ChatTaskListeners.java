package unnamed;

/**
 * Listener roles of the chat task tip (ChatTaskTipView): the view registers one object per role
 * with ChatTaskManager; the roles carry no callbacks of their own.
 */
public final class ChatTaskListeners {
    private ChatTaskListeners() {
    }

    public interface StateListener {
    }

    public interface DataListener {
    }

    public interface ChangeListener {
    }

    public interface ErrorListener {
    }

    public interface RefreshListener {
    }

    public interface LoadListener {
    }

    public interface ResultListener {
    }

    public interface EventListener {
    }
}
