/*
 * Reports one generic metric record per committed UnifyStatisticsModel. Records go through the
 * object that Doraemon.getArtifact returns for "STATISTICS", fetched once when the class loads.
 * commit copies nine model fields into dimension values and four into measure values under module
 * "DDLOG" and point "ALLIN", and register declares the same names. Registration is lazy: each
 * instance registers on its first commit that gets past the checks. Subclasses reuse the key
 * constants and sStatistics and replace both commit and register.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * unify statistics implement
 */
@Deprecated
public class UnifyStatisticsImpl implements UnifyStatistics {

    private static transient IpChange $ipChange;

    private static final String MODULE = "DDLOG";

    private static final String MONITOR_POINT = "ALLIN";

    /**
     * These names are shared with subclasses; commit and register must use the same set.
     */
    public static final String DIMENSION_KEY_VERSION = "version";
    protected static final String DIMENSION_KEY_BIZ_TYPE = "biztype";
    protected static final String DIMENSION_KEY_SUB_TYPE = "subtype";
    protected static final String DIMENSION_KEY_MIME = "mime";
    protected static final String DIMENSION_KEY_VIP_FLAG = "vip_flag";
    protected static final String DIMENSION_KEY_CHANNEL_TYPE = "channel_type";
    protected static final String DIMENSION_KEY_RESULT = "result";
    protected static final String DIMENSION_KEY_ERROR_CODE = "err_code";
    protected static final String DIMENSION_KEY_STATUS_CODE = "statuscode";
    protected static final String MEASURE_KEY_RATE = "rate";
    protected static final String MEASURE_KEY_TOTAL_SIZE = "total_size";
    protected static final String MEASURE_KEY_TRANSFER_SIZE = "transfer_size";
    public static final String MEASURE_KEY_TOTAL_COST = "cost";

    /**
     * Static, so every instance and subclass sends through the same object, resolved once when the
     * class is initialised.
     */
    protected static Statistics sStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");

    protected Context mContext;

    /**
     * This flag is per instance, unlike the static flag in the full-flow subclass, so each new
     * instance registers again on its first commit.
     */
    protected boolean mIsRegistered = false;

    public UnifyStatisticsImpl(Context context) {
        mContext = context;
    }

    @Override
    public void commit(UnifyStatisticsModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8943")) {
           change.ipc$dispatch("8943", new Object[]{this, model});
           return;
        }
        // Returns without sending when statistics are disabled or the model is null, and in both
        // cases registration is skipped as well.
        if (!StatisticsImpl.enableStat(mContext)) {
            return;
        }

        if (null == model) {
            return;
        }

        if (!mIsRegistered) {
            register();
        }

        DimensionValueSet dimensions = DimensionValueSet.create();

        dimensions.setValue(DIMENSION_KEY_VERSION, model.version);
        dimensions.setValue(DIMENSION_KEY_BIZ_TYPE, model.bizType);
        dimensions.setValue(DIMENSION_KEY_SUB_TYPE, model.subType);
        dimensions.setValue(DIMENSION_KEY_MIME, model.mime);
        dimensions.setValue(DIMENSION_KEY_VIP_FLAG, model.vipFlag);
        dimensions.setValue(DIMENSION_KEY_CHANNEL_TYPE, model.channelType);
        dimensions.setValue(DIMENSION_KEY_RESULT, model.result);
        dimensions.setValue(DIMENSION_KEY_STATUS_CODE, model.statusCode);
        dimensions.setValue(DIMENSION_KEY_ERROR_CODE, model.errorCode);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_KEY_RATE, MeasureValue.create(model.rate));
        measureValueSet.setValue(MEASURE_KEY_TOTAL_SIZE, MeasureValue.create(model.totalSize));
        measureValueSet.setValue(MEASURE_KEY_TRANSFER_SIZE, MeasureValue.create(model.transferSize));
        measureValueSet.setValue(MEASURE_KEY_TOTAL_COST, MeasureValue.create(model.cost));

        // Dimension and measure names must match those declared in register for the same module
        // and point.
        sStatistics.commit(MODULE, MONITOR_POINT, dimensions, measureValueSet);

        return;
    }

    /**
     * 注册监控点和对应的维度和度量set
     */
    protected void register() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9005")) {
           change.ipc$dispatch("9005", new Object[]{this});
           return;
        }
        DimensionSet dimensions = DimensionSet.create();
        MeasureSet measureSet = MeasureSet.create();

        dimensions.addDimension(DIMENSION_KEY_VERSION);
        dimensions.addDimension(DIMENSION_KEY_BIZ_TYPE);
        dimensions.addDimension(DIMENSION_KEY_SUB_TYPE);
        dimensions.addDimension(DIMENSION_KEY_MIME);
        dimensions.addDimension(DIMENSION_KEY_VIP_FLAG);
        dimensions.addDimension(DIMENSION_KEY_CHANNEL_TYPE);
        dimensions.addDimension(DIMENSION_KEY_RESULT);
        dimensions.addDimension(DIMENSION_KEY_STATUS_CODE);
        dimensions.addDimension(DIMENSION_KEY_ERROR_CODE);

        measureSet.addMeasure(MEASURE_KEY_RATE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TRANSFER_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_COST);

        sStatistics.register(MODULE, MONITOR_POINT, dimensions, measureSet, true);

        // Set only after the register call above. When the dispatch branch handles register
        // instead, the flag stays false and the next commit registers again.
        mIsRegistered = true;
    }

}
