package unnamed;

import java.util.List;

/**
 * In-memory calendar state of the signed-in user: the month view's data store and updater
 * (created on demand by the month pager for {@link #uid}), and the expanded spans of the stored
 * calendar folders kept by {@link RegionCache}.
 */
public class CalendarCache {

    private static final CalendarCache INSTANCE = new CalendarCache();

    /** Uid the month data below belongs to. */
    public String uid;
    public CalendarDataStore dataStore;
    public CalendarUpdater updater;

    public static CalendarCache getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets what was expanded for the folders, so their occurrences are expanded again from the
     * stored calendars on the next query.
     */
    public void clearFolderCache(List<String> folderIds) {
        if (folderIds == null) {
            return;
        }
        for (String folderId : folderIds) {
            RegionCache.getInstance().removeRegion(folderId);
        }
    }

    /** Forgets the expanded spans of every folder (the stored tables were emptied). */
    public void clearAll() {
        RegionCache.getInstance().clear();
    }

    /** Drops all cached state, for example when the account signs out. */
    public synchronized void clear() {
        clearAll();
        uid = null;
        dataStore = null;
        updater = null;
    }
}
