package unnamed;

/**
 * Drops the cached dings and counts (sign-out, account switch).
 */
public final class DingService$22 implements Runnable {
    final DingService service;

    public DingService$22(DingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.clearCacheNow();
    }
}
