package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The Wi-Fi names of the user's organisations, by corpId, as last fetched from the server
 * (kept in {@link SsidStorage}).
 */
public class CorpSsidManager {

    private static final CorpSsidManager INSTANCE = new CorpSsidManager();

    private CorpSsidManager() {
    }

    public static CorpSsidManager getInstance() {
        return INSTANCE;
    }

    public Map<String, List<String>> getCorpSsids() {
        return SsidStorage.getInstance().ssidMap;
    }
}
