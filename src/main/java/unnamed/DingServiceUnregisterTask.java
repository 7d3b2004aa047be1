package unnamed;

/**
 * Unregisters a listener of confirm events on the service executor.
 */
public final class DingServiceUnregisterTask implements Runnable {
    final DingService service;
    final ListenerHolder.Listener<ConfirmStatusObject> listener;

    public DingServiceUnregisterTask(DingService service, ListenerHolder.Listener<ConfirmStatusObject> listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        service.unregisterConfirmStatusListener(listener);
    }
}
