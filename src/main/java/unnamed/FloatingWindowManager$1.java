package unnamed;

/**
 * Refreshes the showing floating window with the manager's new info.
 */
public final class FloatingWindowManager$1 implements Runnable {
    private final FloatingWindowManager manager;

    public FloatingWindowManager$1(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.bind();
    }
}
