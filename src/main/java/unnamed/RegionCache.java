package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per calendar folder, the span already expanded into stored occurrences (see
 * {@link FolderRegion}). Kept in memory: after a restart the span is empty, so occurrences are
 * expanded again on the first query.
 */
public class RegionCache {

    private static final RegionCache INSTANCE = new RegionCache();

    private final Map<String, FolderRegion> regions = new ConcurrentHashMap<String, FolderRegion>();

    public static RegionCache getInstance() {
        return INSTANCE;
    }

    /** The folder's region, or null when nothing was expanded for it yet. */
    public FolderRegion getRegion(String folderId) {
        return folderId == null ? null : regions.get(folderId);
    }

    public synchronized void setRegionStart(String folderId, long start) {
        if (folderId != null) {
            obtain(folderId).regionStart = start;
        }
    }

    public synchronized void setRegionEnd(String folderId, long end) {
        if (folderId != null) {
            obtain(folderId).regionEnd = end;
        }
    }

    public void removeRegion(String folderId) {
        if (folderId != null) {
            regions.remove(folderId);
        }
    }

    public void clear() {
        regions.clear();
    }

    private FolderRegion obtain(String folderId) {
        FolderRegion region = regions.get(folderId);
        if (region == null) {
            region = new FolderRegion(folderId);
            regions.put(folderId, region);
        }
        return region;
    }
}
