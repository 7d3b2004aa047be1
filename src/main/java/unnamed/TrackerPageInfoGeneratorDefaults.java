package unnamed;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;

import java.util.Map;

/**
 * Shared behaviour of the feeds tracker page-info generators (ITrackerPageInfoGenerator), for the
 * generators that keep the common page id and container type.
 */
public final class TrackerPageInfoGeneratorDefaults {

    /** Container type reported for the RecyclerView based feeds list. */
    public static final String CONTAINER_RECYCLER = "recycler";
    /** Container type reported for the other feeds tabs. */
    public static final String CONTAINER_LIST = "list";

    private TrackerPageInfoGeneratorDefaults() {
    }

    /**
     * The page id is the page's class name, so every tab of one kind shares it; tabs are told
     * apart by their unique id.
     */
    public static String generatePageId(ITrackerPageInfoGenerator<?> generator, Object page, String... args) {
        return page == null ? "" : page.getClass().getSimpleName();
    }

    /** Writes which kind of list shows the page, under FEEDS_CONTAINER_TYPE. */
    public static void inflateContainerType(ITrackerPageInfoGenerator<?> generator, Object container,
                                            Map<String, String> bizArg) {
        if (bizArg == null || !(container instanceof AbstractContentTab)) {
            return;
        }
        bizArg.put(ITrackerPageInfoGenerator.FEEDS_CONTAINER_TYPE,
                container instanceof FeedsChannelListView ? CONTAINER_RECYCLER : CONTAINER_LIST);
    }
}
