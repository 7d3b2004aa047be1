package unnamed;

/**
 * Loads the older dings the ding tab's task and meeting filters need, once per tab life; the
 * tab's first page comes from {@link DingService#sync()}. {@link #clear()} lets the next tab
 * load again.
 */
public final class DingDataManager {

    private static volatile DingDataManager sInstance;

    private boolean loading;
    private boolean loaded;

    private DingDataManager() {
    }

    public static DingDataManager getInstance() {
        if (sInstance == null) {
            synchronized (DingDataManager.class) {
                if (sInstance == null) {
                    sInstance = new DingDataManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        DingService.getInstance().loadTaskAndMeetingDingsToCache(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                finish(true);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                finish(false);
            }
        });
    }

    private synchronized void finish(boolean ok) {
        loading = false;
        loaded = ok;
    }

    /** Forgets the loaded state, so the next {@link #load()} asks the server again. */
    public static synchronized void clear() {
        if (sInstance != null) {
            synchronized (sInstance) {
                sInstance.loaded = false;
                sInstance.loading = false;
            }
        }
    }
}
