package unnamed;

/** Listener form used by the task-board picker. */
public final class SelectionCallbacks {

    private SelectionCallbacks() {
    }

    /** Told the data of the row the user picked. */
    public interface Listener extends SingleSelectAdapter.OnItemSelectedListener {
    }
}
