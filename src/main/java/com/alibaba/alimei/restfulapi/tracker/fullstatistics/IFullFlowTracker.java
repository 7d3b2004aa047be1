package com.alibaba.alimei.restfulapi.tracker.fullstatistics;

import com.alibaba.alimei.restfulapi.tracker.fullstatistics.model.AlimeiFullFlowUnifyStatisticsModel;

/**
 * Receives finished full-flow statistics (a flow with its timed sub-steps) for reporting.
 */
public interface IFullFlowTracker {

    void commit(AlimeiFullFlowUnifyStatisticsModel model);
}
