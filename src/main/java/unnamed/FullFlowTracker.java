package unnamed;

import com.alibaba.alimei.restfulapi.tracker.fullstatistics.model.AlimeiFullFlowUnifyStatisticsModel;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.IFullFlowTracker;

/** Commits the mail API's full-flow statistics to the app's trace log. */
public class FullFlowTracker implements IFullFlowTracker {

    @Override
    public void commit(AlimeiFullFlowUnifyStatisticsModel model) {
        if (model != null) {
            AppLogger.log("FullFlowTracker", String.valueOf(model));
        }
    }
}
