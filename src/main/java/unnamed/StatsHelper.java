/*
 * Passes conference screen clicks to the statistics artifact looked up from Doraemon on each call.
 * When no artifact is registered, the click is dropped.
 */
package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;

/**
 * Click statistics of the conference screens, handed to the Doraemon STATISTICS artifact.
 */
public final class StatsHelper {

    private static final StatsHelper INSTANCE = new StatsHelper();

    private StatsHelper() {
    }

    public static StatsHelper getInstance() {
        return INSTANCE;
    }

    public void ctrlClicked(String page, String buttonName, Map<String, String> properties) {
        // Looked up per call, not cached, so a later-registered artifact is picked up.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.ctrlClicked(page, buttonName, properties);
        }
    }
}
