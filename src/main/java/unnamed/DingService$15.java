package unnamed;

/**
 * Works out the ding state between the current user and one other user from the cache.
 */
public final class DingService$15 implements Runnable {
    final DingService service;
    final long receiverUid;
    final DataCallback<ReceiverDingStatus> callback;

    public DingService$15(DingService service, long receiverUid, DataCallback<ReceiverDingStatus> callback) {
        this.service = service;
        this.receiverUid = receiverUid;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onDataReceived(service.receiverStatus(receiverUid));
        }
    }
}
