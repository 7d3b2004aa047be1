/*
 * Records the timing and outcome of a whole flow and its named sub-steps. startStatistics stamps
 * the flow start, and startSubFlow and endSubFlow time each step, keyed by step name in
 * subFlowMap. generalSuccessModel or generalFailedModel then sets result to Y or N and computes
 * cost from startTime. The failed path also closes the sub-step named by errorStep.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FullFlowUnifyStatisticsModel extends UnifyStatisticsModel {

    public String errorStep = "";

    /**
     * clear leaves this map alone, so a reused model keeps its earlier steps.
     */
    public Map<String, SubFlowStatisticsModel> subFlowMap = new HashMap<String, SubFlowStatisticsModel>();

    /**
     * Resets the base text fields and times, but not rate, sizes, channelType, vipFlag or
     * subFlowMap. statusCode and errorCode become empty rather than their initial "0".
     */
    public void clear() {
        version = "";
        bizType = "";
        subType = "";
        mime = "";
        startTime = 0;
        result = "";
        cost = 0;
        statusCode = "";
        errorCode = "";
        errorStep = "";
    }

    public void endSubFlow(String step, final String result) {
        if (TextUtils.isEmpty(step))
            return;
        SubFlowStatisticsModel model = subFlowMap.get(step);
        if (model == null)
            return;
        model.result = result;
        model.cost = System.currentTimeMillis() - model.startTime;
    }

    public FullFlowUnifyStatisticsModel generalFailedModel(String errorStep,
                                                           String errorCode, String statusCode) {
        this.result = "N";
        this.cost = System.currentTimeMillis() - startTime;

        this.errorStep = errorStep == null ? "" : errorStep;
        this.errorCode = errorCode == null ? "" : errorCode;
        this.statusCode = statusCode == null ? "" : statusCode;
        // The raw argument is passed on, so a null or empty errorStep is skipped by endSubFlow's
        // empty check.
        endSubFlow(errorStep, "N");
        return this;
    }

    public FullFlowUnifyStatisticsModel generalSuccessModel() {
        this.result = "Y";
        this.cost = System.currentTimeMillis() - startTime;
        // Uses long division before widening, so 1500 bytes over 1000 ms gives 1.0, not 1.5. A
        // zero or negative cost yields 0 instead of dividing by zero.
        this.rate = cost <= 0 ? 0 : transferSize / cost;
        return this;
    }

    public void startStatistics(String bizType, String version) {
        this.bizType = bizType;
        this.version = version;
        this.startTime = System.currentTimeMillis();
    }

    public void startSubFlow(String step) {
        if (TextUtils.isEmpty(step))
            return;
        SubFlowStatisticsModel model = subFlowMap.get(step);
        // Starting an existing step restarts its timer and keeps its last result until endSubFlow
        // overwrites it.
        if (model == null) {
            model = new SubFlowStatisticsModel(step);
            subFlowMap.put(step, model);
        }
        model.step = step;
        model.startTime = System.currentTimeMillis();
    }

    public class SubFlowStatisticsModel {

        public SubFlowStatisticsModel(String step) {
            this.step = step;
        }

        public String step;

        public String result = "";

        public long startTime;

        public long cost = 0;
    }

}
