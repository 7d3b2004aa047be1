package unnamed;

/**
 * Removes a widget from the ads manager, on the ads thread.
 */
public class AdsUnregisterTask implements Runnable {

    private final AdsManager manager;
    private final String widgetId;

    public AdsUnregisterTask(AdsManager manager, String widgetId) {
        this.manager = manager;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        manager.unregister(widgetId);
    }
}
