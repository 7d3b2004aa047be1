/*
 * Records a click on a recent drive file as the event "cspace_recent_file_click". The tracker from
 * CallbackFactory receives the space id and, when present, the extra info as properties.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Click statistics of the drive's recent files.
 */
public final class StatsCollector {

    private static final StatsCollector INSTANCE = new StatsCollector();

    private StatsCollector() {
    }

    public static StatsCollector getInstance() {
        return INSTANCE;
    }

    public void recordClick(String spaceId, String extraInfo) {
        Map<String, String> properties = new HashMap<>();
        properties.put("spaceId", spaceId);
        // spaceId is put in even when null, while a null extraInfo leaves its key out.
        if (extraInfo != null) {
            properties.put("extraInfo", extraInfo);
        }
        CallbackFactory.getTracker().ctrlClicked("cspace_recent_file_click", properties);
    }
}
