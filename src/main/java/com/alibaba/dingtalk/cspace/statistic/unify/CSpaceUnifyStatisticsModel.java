/*
 * Per-flow record that adds four free-form dimensions to the unify model and computes a run's
 * result, cost and rate. startStatistics stamps the start time, and the general*Model methods read
 * it at commit time and return this, so their result can go straight to commit.
 */
package com.alibaba.dingtalk.cspace.statistic.unify;

import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

public class CSpaceUnifyStatisticsModel extends UnifyStatisticsModel {

    /**
     * The VIP flag is read once here; clear does not reset it, so a reused record keeps it.
     */
    public CSpaceUnifyStatisticsModel() {
        vipFlag = CSpaceStatistics.isVIP() ? "1" : "0";
    }

    /**
     * Fields not listed here, such as vipFlag, channelType and the size measures, keep their
     * previous values.
     */
    public void clear() {
        version = "";
        bizType = "";
        subType = "";
        mime = "";
        startTime = 0;
        result = "";
        cost = 0;
        statusCode = "0";
        errorCode = "0";
        res1 = "";
        res2 = "";
        res3 = "";
        res4 = "";
    }

    public CSpaceUnifyStatisticsModel generalFailedModel(String errorCode, String statusCode){
        result = "N";
        // Cost is wall-clock time since startStatistics; a record started at 1000 ms that fails at
        // 1500 ms gets 500.
        cost = System.currentTimeMillis() - startTime;
        this.errorCode = errorCode == null ? "": errorCode;
        this.statusCode = statusCode == null ? "": statusCode;

        return this;
    }

    public CSpaceUnifyStatisticsModel generalSuccessModel() {
        result = "Y";
        cost = System.currentTimeMillis() - startTime;
        // A cost of zero or less gives rate 0.0 instead of dividing by it; a transfer of 2000 over
        // a cost of 500 gives 4.
        rate = cost <= 0 ? 0.0 : transferSize / cost;

        return this;
    }

    public void startStatistics(String bizType, String version) {
        this.bizType = bizType;
        this.version = version;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 额外维度1
     */
    public String res1 = "";
    /**
     * 额外维度2
     */
    public String res2 = "";
    /**
     * 额外维度3
     */
    public String res3 = "";
    /**
     * 额外维度4
     */
    public String res4 = "";

}
