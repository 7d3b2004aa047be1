/*
 * Reports cspace transfer metrics through the app monitor as one record per business type, with
 * thirteen text dimensions and four numeric measures. startStatistics creates or resets the record
 * for a biz type and stamps its start time. Callers then fill the record through
 * getUnifyStatisticsModel, and commitSuccess or commitFailed computes the outcome, sends it
 * through commit and drops the record from the map. The metric schema is registered in the
 * constructor, and again in commit whenever mIsRegistered is false. A commit for a biz type with
 * no started record is skipped without a report.
 */
package com.alibaba.dingtalk.cspace.statistic.unify;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.UnifyStatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class CSpaceUnifyStatistics extends UnifyStatisticsImpl {

    /**
     * 维度 - 版本
     */
    public static final String DIMENSION_KEY_VERSION = "dp_ver";
    /**
     * 维度 - 业务类型
     */
    protected static final String DIMENSION_KEY_BIZ_TYPE = "dp_biztype";
    /**
     * 维度 - 子类型
     */
    protected static final String DIMENSION_KEY_SUB_TYPE = "dp_subtype";
    /**
     * 维度 - mimeType
     */
    protected static final String DIMENSION_KEY_MIME = "dp_mime";
    /**
     * 维度 - vip标识
     */
    protected static final String DIMENSION_KEY_VIP_FLAG = "dp_vip";
    /**
     * 维度 - 渠道类型
     */
    protected static final String DIMENSION_KEY_CHANNEL_TYPE = "dp_channel";
    /**
     * 维度 - 结果<br/>
     * <ul>
     *     <li>Y-成功</li>
     *     <li>N-失败</li>
     * </ul>
     */
    protected static final String DIMENSION_KEY_RESULT = "dp_result";
    /**
     * 维度 - 错误码
     */
    protected static final String DIMENSION_KEY_ERROR_CODE = "dp_err_code";
    /**
     * 维度 - 状态码
     */
    protected static final String DIMENSION_KEY_STATUS_CODE = "dp_stat_code";
    /**
     * 维度 - 附加维度1
     */
    protected static final String DIMENSION_KEY_RES1 = "dp_res1";
    /**
     * 维度 - 附加维度2
     */
    protected static final String DIMENSION_KEY_RES2 = "dp_res2";
    /**
     * 维度 - 附加维度3
     */
    protected static final String DIMENSION_KEY_RES3 = "dp_res3";
    /**
     * 维度 - 附加维度4
     */
    protected static final String DIMENSION_KEY_RES4 = "dp_res4";

    /**
     * 数值 - 总耗时
     */
    public static final String MEASURE_KEY_TOTAL_COST = "dp_cost";
    /**
     * 数值 - 总传输大小
     */
    protected static final String MEASURE_KEY_TRANSFER_SIZE = "dp_xfer_size";
    /**
     * 数值 - 总大小
     */
    protected static final String MEASURE_KEY_TOTAL_SIZE = "dp_total_size";
    /**
     * 数值 - 传输速率
     */
    protected static final String MEASURE_KEY_RATE = "dp_rate";
    /**
     * instance
     */
    private static volatile CSpaceUnifyStatistics instance;

    /**
     * Holds at most one in-flight record per biz type; starting the same type again reuses and
     * resets the existing record instead of adding one.
     */
    protected Map<String, CSpaceUnifyStatisticsModel> mStatisticsModelMap = new HashMap<>();

    /**
     * Registers the schema at once, so the first commit does not have to.
     */
    public CSpaceUnifyStatistics(Context context) {
        super(context);
        register();
    }

    /**
     * Lazily creates one shared instance on the application context; the volatile field and the
     * second null check inside the lock keep two threads from each building one.
     */
    public static CSpaceUnifyStatistics getStatistics() {
        if (instance == null) {
            synchronized(CSpaceUnifyStatistics.class) {
                if (instance == null) {
                    instance = new CSpaceUnifyStatistics(DingtalkBase.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    @Override
    public void commit(UnifyStatisticsModel model) {
        // Nothing is sent while statistics are disabled for this context. Models of any other
        // class are dropped, because only CSpaceUnifyStatisticsModel carries res1 to res4.
        if (!StatisticsImpl.enableStat(mContext)) {
            return;
        }

        if (model == null || !(model instanceof CSpaceUnifyStatisticsModel)) {
            return;
        }

        CSpaceUnifyStatisticsModel statisticsModel = (CSpaceUnifyStatisticsModel)model;

        // Registers again if the flag is false, so the schema exists before the first send.
        if (!mIsRegistered) {
            register();
        }

        // These are the same thirteen dimension keys that register declares, each filled from the
        // model field of the same name.
        DimensionValueSet dimensionValue = DimensionValueSet.create();
        dimensionValue.setValue(DIMENSION_KEY_VERSION, statisticsModel.version);
        dimensionValue.setValue(DIMENSION_KEY_BIZ_TYPE, statisticsModel.bizType);
        dimensionValue.setValue(DIMENSION_KEY_SUB_TYPE, statisticsModel.subType);
        dimensionValue.setValue(DIMENSION_KEY_MIME, statisticsModel.mime);
        dimensionValue.setValue(DIMENSION_KEY_VIP_FLAG, statisticsModel.vipFlag);
        dimensionValue.setValue(DIMENSION_KEY_CHANNEL_TYPE, statisticsModel.channelType);
        dimensionValue.setValue(DIMENSION_KEY_RESULT, statisticsModel.result);
        dimensionValue.setValue(DIMENSION_KEY_ERROR_CODE, statisticsModel.errorCode);
        dimensionValue.setValue(DIMENSION_KEY_STATUS_CODE, statisticsModel.statusCode);
        dimensionValue.setValue(DIMENSION_KEY_RES1, statisticsModel.res1);
        dimensionValue.setValue(DIMENSION_KEY_RES2, statisticsModel.res2);
        dimensionValue.setValue(DIMENSION_KEY_RES3, statisticsModel.res3);
        dimensionValue.setValue(DIMENSION_KEY_RES4, statisticsModel.res4);

        // The four measures likewise match register. Rate keeps the model's earlier value on the
        // failure path, since only generalSuccessModel sets it.
        MeasureValueSet measureValue = MeasureValueSet.create();
        measureValue.setValue(MEASURE_KEY_RATE, MeasureValue.create(statisticsModel.rate));
        measureValue.setValue(MEASURE_KEY_TOTAL_SIZE, MeasureValue.create(statisticsModel.totalSize));
        measureValue.setValue(MEASURE_KEY_TRANSFER_SIZE, MeasureValue.create(statisticsModel.transferSize));
        measureValue.setValue(MEASURE_KEY_TOTAL_COST, MeasureValue.create(statisticsModel.cost));

        // Sent under module unify and point cspace, the same pair that register uses.
        UnifyStatisticsImpl.sStatistics.commit("unify", "cspace", dimensionValue, measureValue);
    }

    /**
     * Marks the record as failed, sends it and removes it, so a second commit for the same biz
     * type is ignored until startStatistics runs again. A null errorCode or statusCode is sent as
     * an empty string.
     */
    public void commitFailed(String bizType, String errorCode, String statusCode) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }

        CSpaceUnifyStatisticsModel statistics = mStatisticsModelMap.get(bizType);
        if (statistics == null) {
            return;
        }

        commit(statistics.generalFailedModel(errorCode, statusCode));
        mStatisticsModelMap.remove(bizType);
    }

    /**
     * Works like commitFailed, but marks the record successful and computes its rate from the
     * transferred size and the elapsed time.
     */
    public void commitSuccess(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }

        CSpaceUnifyStatisticsModel statistics = mStatisticsModelMap.get(bizType);
        if (statistics == null) {
            return;
        }

        commit(statistics.generalSuccessModel());
        mStatisticsModelMap.remove(bizType);
    }

    /**
     * Returns the live record from the map, so fields set on it go into the later commit; it is
     * null before startStatistics or after a commit.
     */
    public CSpaceUnifyStatisticsModel getUnifyStatisticsModel(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return null;
        }
        return mStatisticsModelMap.get(bizType);
    }


    /**
     * Declares the dimension and measure names for unify/cspace and sets mIsRegistered, so commit
     * skips registering again.
     */
    @Override
    protected void register() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_KEY_VERSION);
        dimensionSet.addDimension(DIMENSION_KEY_BIZ_TYPE);
        dimensionSet.addDimension(DIMENSION_KEY_SUB_TYPE);
        dimensionSet.addDimension(DIMENSION_KEY_VIP_FLAG);
        dimensionSet.addDimension(DIMENSION_KEY_MIME);
        dimensionSet.addDimension(DIMENSION_KEY_CHANNEL_TYPE);
        dimensionSet.addDimension(DIMENSION_KEY_RESULT);
        dimensionSet.addDimension(DIMENSION_KEY_ERROR_CODE);
        dimensionSet.addDimension(DIMENSION_KEY_STATUS_CODE);
        dimensionSet.addDimension(DIMENSION_KEY_RES1);
        dimensionSet.addDimension(DIMENSION_KEY_RES2);
        dimensionSet.addDimension(DIMENSION_KEY_RES3);
        dimensionSet.addDimension(DIMENSION_KEY_RES4);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_KEY_RATE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TRANSFER_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_COST);

        UnifyStatisticsImpl.sStatistics.register("unify",
                        "cspace",
                        dimensionSet,
                        measureSet,
                        true);

        mIsRegistered = true;
    }

    /**
     * Discards a record without sending anything.
     */
    public void remove(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }

        CSpaceUnifyStatisticsModel model = mStatisticsModelMap.get(bizType);
        if (model == null) {
            return ;
        }
        mStatisticsModelMap.remove(bizType);
    }

    /**
     * Starting again for a running biz type resets its record with clear and restamps it, so the
     * earlier run is dropped without a report. For example, two starts 3 seconds apart commit a
     * cost measured from the second start.
     */
    public void startStatistics(String bizType, String version) {
        if (TextUtils.isEmpty(bizType)) {
            return ;
        }

        CSpaceUnifyStatisticsModel model = null;
        if (mStatisticsModelMap.containsKey(bizType)) {
            model = mStatisticsModelMap.get(bizType);
        }

        if (model != null) {
            model.clear();
        } else {
            model = new CSpaceUnifyStatisticsModel();
            mStatisticsModelMap.put(bizType, model);
        }

        model.startStatistics(bizType, version);
    }
}
