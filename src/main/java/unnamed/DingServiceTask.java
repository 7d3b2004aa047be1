package unnamed;

/**
 * Tells the ding lists that a cached ding list changed.
 */
public final class DingServiceTask implements Runnable {
    final DingService service;

    public DingServiceTask(DingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onDataSetChanged();
    }
}
