/*
 * Times one business flow and its named sub-steps for statistics. startStatistics records the
 * flow's start, and startSubFlow and endSubFlow time each step in subFlowMap, keyed by its name.
 * generalSuccessModel or generalFailedModel then fixes the overall result and cost measured from
 * that start. clear resets the instance so it can be reused for another flow.
 */
package com.alibaba.alimei.restfulapi.tracker.fullstatistics.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 具备子业务流程的数据统计Model
 */
public class AlimeiFullFlowUnifyStatisticsModel extends AlimeiUnifyStatisticsModel {

    /**
     * One step's record; result stays empty until endSubFlow sets it, and cost is measured from
     * the step's latest start.
     */
    public class SubFlowStatisticsModel
    {
        public String step = "";
        public String result = "";//Y ，N
        public long cost = 0l;
        public long startTime = 0l;


        public SubFlowStatisticsModel(String step)
        {
            this.step = step;
        }

    }

    public String errorStep = "";

    //子流程统计数据，以步骤名为key
    public Map<String, SubFlowStatisticsModel> subFlowMap = new HashMap<String, SubFlowStatisticsModel>();

    /**
     * 标记为失败
     * */
    public AlimeiFullFlowUnifyStatisticsModel generalFailedModel(String _errorStep,
                                                                 String errorCode, String statusCode)
    {
        result = "N";
        cost = System.currentTimeMillis() - startTime;

        // Null arguments are stored as empty strings; the failing step is then closed with N only
        // if startSubFlow created it.
        errorStep = _errorStep == null ? "" : _errorStep;
        this.errorCode = errorCode == null ? "" : errorCode;
        this.statusCode = statusCode == null ? "" : statusCode;

        endSubFlow(_errorStep, "N");

        return this;
    }


    /**
     *  标记成功
     * */
    public AlimeiFullFlowUnifyStatisticsModel generalSuccessModel()
    {
        result = "Y";

        cost = System.currentTimeMillis() - startTime;

        // A cost of zero or less gives a rate of 0.0 instead of a division by zero; open sub-steps
        // are left as they are.
        rate = (cost <= 0l) ? 0.0 : transferSize / cost;

        return this;
    }


    public void startStatistics(String bizType_, String version_)
    {
        bizType = bizType_;
        version = version_;

        startTime = System.currentTimeMillis();
    }

    public void startSubFlow(String subType_)
    {
        if (TextUtils.isEmpty(subType_))
        {
            return;
        }

        // Starting a step again reuses its record and only resets startTime, so an earlier result
        // and cost remain until the next endSubFlow.
        SubFlowStatisticsModel model = subFlowMap.get(subType_);
        if (model == null)
        {
            model = new SubFlowStatisticsModel(subType_);
            subFlowMap.put(subType_, model);
        }

        model.step = subType_;
        model.startTime = System.currentTimeMillis();

    }

    public void endSubFlow(String subType_, String result_)
    {
        if (TextUtils.isEmpty(subType_))
        {
            return;
        }

        // An empty name or a step that was never started is ignored.
        SubFlowStatisticsModel model = subFlowMap.get(subType_);
        if (model == null)
        {
            return;
        }

        model.result = result_;
        model.cost = System.currentTimeMillis() - model.startTime;
    }

    public SubFlowStatisticsModel getSubStep(String key)
    {
        if (!TextUtils.isEmpty(key))
        {
            return subFlowMap.get(key);
        }

        return null;
    }

    public void clear()
    {
        version = "";
        bizType = "";
        subType = "";
        
        reservation = "";

        startTime = 0l;
        result = "";
        cost = 0l;

        statusCode = "";
        errorCode = "";
        errorStep = "";
        subFlowMap.clear();
    }

}
