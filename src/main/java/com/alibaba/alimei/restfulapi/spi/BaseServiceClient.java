/*
 * Base for service clients that records statistics for one call in two phases: sub-flow "1" covers
 * the network call and sub-flow "2" covers the handling of its response. The expected order is
 * startStatics, then endNetStatics or setRpcError, then endHandleStatics or setHandleError, and
 * finally commitStatics. The two maps, the full-flow model, mStartMillis and mSuccess are the
 * state these steps share. commitStatics sends the maps to RpcTrackerWriter under "CMail" and
 * hands the model to FullFlowUtils.
 */
package com.alibaba.alimei.restfulapi.spi;

import com.alibaba.alimei.restfulapi.tracker.RpcTrackerWriter;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.FullFlowUtils;
import com.alibaba.alimei.restfulapi.tracker.fullstatistics.model.AlimeiFullFlowUnifyStatisticsModel;
import com.alibaba.alimei.restfulapi.utils.CommonUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;

import java.util.HashMap;

public abstract class BaseServiceClient implements ServiceClient {
    /**
     * Start of the phase being timed. endNetStatics resets it, so handle_cost counts only the time
     * after the network phase ended.
     */
    protected long mStartMillis;

    /**
     * Starts true and is cleared only by the two error setters. commitStatics turns it into a
     * success_count of 1 or 0.
     */
    protected boolean mSuccess = true;

    protected HashMap<String, String> mDimensionMap;

    protected HashMap<String, Double> mMeasureMap;

    protected AlimeiFullFlowUnifyStatisticsModel mFullFlowModel;

    protected BaseServiceClient() {
        mDimensionMap = new HashMap<String, String>(5);
        mMeasureMap = new HashMap<String, Double>(5);
        mFullFlowModel = new AlimeiFullFlowUnifyStatisticsModel();
    }

    protected void commitStatics() {
        mMeasureMap.put("success_count", (double)(mSuccess ? 1 : 0));
        if (mSuccess) {
            mDimensionMap.put("content_length", CommonUtils.getSizeRange(getContentLenth()));
            mFullFlowModel.totalSize = getContentLenth();
            mFullFlowModel.transferSize = mFullFlowModel.totalSize;
            AlimeiFullFlowUnifyStatisticsModel.SubFlowStatisticsModel net = mFullFlowModel.getSubStep("1");
            if (net != null) {
                // Transferred size per unit of the network sub-flow's cost. For example, 2048 over
                // a cost of 512 gives 4.0. A cost of 0 or less yields 0 instead of being divided
                // by.
                mFullFlowModel.rate = net.cost <= 0 ? 0 : mFullFlowModel.transferSize * 1.0 / net.cost;
                System.out.println("rate: " + mFullFlowModel.rate);
            }
        }
        RpcTrackerWriter.commit("CMail", getMp(), mDimensionMap, mMeasureMap);
        FullFlowUtils.startStatistics(mFullFlowModel);
    }

    protected void endHandleStatics() {
        mMeasureMap.put("handle_cost", (double) (System.currentTimeMillis() - mStartMillis));
        mFullFlowModel.endSubFlow("2", "Y");
        mFullFlowModel.generalSuccessModel();
    }

    protected void endNetStatics() {
        mMeasureMap.put("rpc_cost", (double) (System.currentTimeMillis() - mStartMillis));
        mFullFlowModel.endSubFlow("1", "Y");
        // Opens the handling sub-flow as soon as the network one closes, so endHandleStatics and
        // setHandleError find a sub-flow "2" to close.
        mFullFlowModel.startSubFlow("2");
        mStartMillis = System.currentTimeMillis();
    }

    protected abstract long getContentLenth();

    protected abstract String getMethod();

    protected abstract String getMp();

    protected abstract String getPath();

    protected void setHandleError(String errCode, String errMsg) {
        mMeasureMap.put("handle_cost", (double) (System.currentTimeMillis() - mStartMillis));
        mDimensionMap.put("errCode", errCode);
        mDimensionMap.put("errMsg", errMsg);
        mFullFlowModel.endSubFlow("2", "N");
        mFullFlowModel.generalFailedModel("2", errCode, "0");
        mSuccess = false;
    }

    protected void setRpcError(String errCode, String errMsg) {
        mMeasureMap.put("rpc_cost", (double) (System.currentTimeMillis() - mStartMillis));
        mDimensionMap.put("errCode", errCode);
        mDimensionMap.put("errMsg", errMsg);
        mFullFlowModel.endSubFlow("1", "N");
        mFullFlowModel.generalFailedModel("1", errCode, "0");
        mSuccess = false;
    }

    protected void startStatics() {
        mStartMillis = System.currentTimeMillis();
        // Preset to 0 so that rpc_cost is present in the measure map even if neither endNetStatics
        // nor setRpcError runs.
        mMeasureMap.put("rpc_cost", 0.0);
        mDimensionMap.put("path", getPath());
        mFullFlowModel.startStatistics("cmail_rpc", "4.5.10");
        mFullFlowModel.startSubFlow("1");
        mFullFlowModel.reservation = StringUtils.getAppendString(getPath(), ":", getMethod());
        mFullFlowModel.channelType = getMp();
    }
}
