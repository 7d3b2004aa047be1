package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The work tab's market upgrade notice: per org a title and its items (a title and the page to
 * open each). Kept in memory; no server call of this tree carries a notice, so no org has one
 * until one is put, and the common page shows no upgrade dialog.
 */
public final class UpgradeInfoManager {

    private static final UpgradeInfoManager INSTANCE = new UpgradeInfoManager();

    private final Map<Long, String> titles = new HashMap<>();
    private final Map<Long, List<Item>> notices = new HashMap<>();
    private String title;
    private List<Item> items = new ArrayList<>();

    public static UpgradeInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasUpgrade(long orgId) {
        List<Item> orgItems = notices.get(orgId);
        return orgItems != null && !orgItems.isEmpty();
    }

    /** Takes the current org's notice as the one to show. */
    public synchronized void refresh() {
        long orgId = AppContextHolder.getInstance().getCurrentOrgId();
        title = titles.get(orgId);
        List<Item> orgItems = notices.get(orgId);
        items = orgItems == null ? new ArrayList<Item>() : new ArrayList<>(orgItems);
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized List<Item> getItems() {
        return items;
    }

    public static final class Item {
        public String title;
        public String url;
    }
}
