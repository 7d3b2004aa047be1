package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

/**
 * Registers performance monitor points with the STATISTICS artifact of Doraemon.
 */
public class MonitorManager {

    private static final MonitorManager INSTANCE = new MonitorManager();

    private MonitorManager() {
    }

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    /** Reports an alarm (module, code, message, parameters) through the alarm reporter. */
    public void commitAlarm(AlarmObject alarm) {
        AlarmReporter.getInstance().report(alarm);
    }

    /** Registers the measures of a monitor point; does nothing while no statistics artifact exists. */
    public void register(String module, String monitorPoint, MeasureSet measureSet) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.register(module, monitorPoint, measureSet);
        }
    }
}
