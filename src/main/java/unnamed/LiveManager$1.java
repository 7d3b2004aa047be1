package unnamed;

/** Shows the live's small view once the anchor page has gone to it. */
public final class LiveManager$1 implements Runnable {
    final LiveManager manager;

    public LiveManager$1(LiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.showSmallView();
    }
}
