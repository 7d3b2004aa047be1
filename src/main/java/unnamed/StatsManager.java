package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * The app's statistics artifact, for code that records clicks through {@code StatsManager.get()}.
 */
public final class StatsManager {

    private StatsManager() {
    }

    public static Statistics get() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }
}
