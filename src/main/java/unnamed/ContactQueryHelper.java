package unnamed;

/**
 * Keeps the state of the cloud contact query: whether one is running and when the last one ended
 * well.
 */
public final class ContactQueryHelper {

    private static final ContactQueryHelper INSTANCE = new ContactQueryHelper();

    private boolean querying;
    private long lastSuccessTime;

    private ContactQueryHelper() {
    }

    public static ContactQueryHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void onQueryStart() {
        querying = true;
    }

    public synchronized void onQueryEnd(boolean success) {
        querying = false;
        if (success) {
            lastSuccessTime = System.currentTimeMillis();
        }
    }

    public synchronized boolean isQuerying() {
        return querying;
    }

    public synchronized long getLastSuccessTime() {
        return lastSuccessTime;
    }
}
