package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar folders the user sees: his own and those shared with him ({@link #folders}, as the
 * last sync listed them), with their groups. {@link #cacheDirty} is set when the cache was
 * emptied and must be listed again.
 */
public final class FolderManager {

    private static final FolderManager INSTANCE = new FolderManager();

    public final List<FolderObject> folders = new ArrayList<FolderObject>();
    public final List<FolderObject> groups = new ArrayList<FolderObject>();
    public volatile boolean cacheDirty = true;

    private FolderManager() {
    }

    public static FolderManager getInstance() {
        return INSTANCE;
    }
}
