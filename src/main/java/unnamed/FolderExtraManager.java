package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-folder display settings of the calendar (folder id to its settings), kept while signed in. */
public final class FolderExtraManager {

    private static final FolderExtraManager INSTANCE = new FolderExtraManager();

    public final Map<String, Object> extras = new ConcurrentHashMap<String, Object>();

    private FolderExtraManager() {
    }

    public static FolderExtraManager getInstance() {
        return INSTANCE;
    }
}
