package com.alibaba.alimei.restfulapi.tracker.fullstatistics;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.model.AlimeiFullFlowUnifyStatisticsModel;

/**
 * Hands a finished full-flow model to the tracker set on AlimeiResfulApi; does nothing while no
 * tracker is set.
 */
public final class FullFlowUtils {

    private FullFlowUtils() {
    }

    public static void startStatistics(AlimeiFullFlowUnifyStatisticsModel model) {
        if (model == null) {
            return;
        }
        IFullFlowTracker tracker = AlimeiResfulApi.getFullFlowTracker();
        if (tracker != null) {
            tracker.commit(model);
        }
    }
}
