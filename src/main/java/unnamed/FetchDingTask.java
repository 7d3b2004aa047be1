package unnamed;

/**
 * Fetches the current check-in QR code of a meeting ding for its sender.
 */
public final class FetchDingTask implements Runnable {
    final DingService service;
    final long dingId;
    final DataCallback callback;

    public FetchDingTask(DingService service, long dingId, DataCallback callback) {
        this.service = service;
        this.dingId = dingId;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.fetchCheckInCode(dingId, callback);
    }
}
