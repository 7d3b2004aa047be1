/*
 * Reports one file transfer to the shared statistics service. commit turns a UnifyStatisticsModel
 * into a dimension value set and a measure value set, then sends them under the module and monitor
 * point the subclass returns. register declares the same ten dimensions and four measures for that
 * pair. commit calls register first whenever mIsRegistered is still false, so callers never
 * register by hand. Both methods read the inherited sStatistics and do nothing while it is null.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;

import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.FileUnifyStatisticsModel;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * File transfer statistics: the unify dimensions and measures plus the organisation id, reported
 * under the module and monitor point each subclass names (upload or download).
 */
public abstract class FileUnifyStatisticsImpl extends UnifyStatisticsImpl {

    /**
     * Declared as a dimension by register for every model, but commit fills it only when the model
     * is a FileUnifyStatisticsModel.
     */
    protected static final String DIMENSION_KEY_ORG_ID = "org_id";

    public FileUnifyStatisticsImpl(Context context) {
        super(context);
    }

    /**
     * Module and monitor point are read again on each register and commit, so a subclass should
     * return fixed values or commits would go to a pair that was never registered.
     */
    public abstract String getModule();

    public abstract String getMonitorPoint();

    @Override
    public void commit(UnifyStatisticsModel model) {
        // Statistics switched off for this context, no model, or no statistics service: the
        // transfer is dropped without a report.
        if (!StatisticsImpl.enableStat(mContext) || null == model || null == sStatistics) {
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
        // orgId is a long turned into text, so a model whose orgId was never set reports "0".
        if (model instanceof FileUnifyStatisticsModel) {
            dimensions.setValue(DIMENSION_KEY_ORG_ID, String.valueOf(((FileUnifyStatisticsModel) model).orgId));
        }

        MeasureValueSet measures = MeasureValueSet.create();
        measures.setValue(MEASURE_KEY_RATE, MeasureValue.create(model.rate));
        measures.setValue(MEASURE_KEY_TOTAL_SIZE, MeasureValue.create(model.totalSize));
        measures.setValue(MEASURE_KEY_TRANSFER_SIZE, MeasureValue.create(model.transferSize));
        measures.setValue(MEASURE_KEY_TOTAL_COST, MeasureValue.create(model.cost));

        sStatistics.commit(getModule(), getMonitorPoint(), dimensions, measures);
    }

    @Override
    protected void register() {
        if (null == sStatistics) {
            return;
        }
        DimensionSet dimensions = DimensionSet.create();
        dimensions.addDimension(DIMENSION_KEY_VERSION);
        dimensions.addDimension(DIMENSION_KEY_BIZ_TYPE);
        dimensions.addDimension(DIMENSION_KEY_SUB_TYPE);
        dimensions.addDimension(DIMENSION_KEY_MIME);
        dimensions.addDimension(DIMENSION_KEY_VIP_FLAG);
        dimensions.addDimension(DIMENSION_KEY_CHANNEL_TYPE);
        dimensions.addDimension(DIMENSION_KEY_RESULT);
        dimensions.addDimension(DIMENSION_KEY_STATUS_CODE);
        dimensions.addDimension(DIMENSION_KEY_ERROR_CODE);
        dimensions.addDimension(DIMENSION_KEY_ORG_ID);

        MeasureSet measures = MeasureSet.create();
        measures.addMeasure(MEASURE_KEY_RATE);
        measures.addMeasure(MEASURE_KEY_TOTAL_SIZE);
        measures.addMeasure(MEASURE_KEY_TRANSFER_SIZE);
        measures.addMeasure(MEASURE_KEY_TOTAL_COST);

        // The last argument is isCommitDetail in the Statistics interface.
        sStatistics.register(getModule(), getMonitorPoint(), dimensions, measures, true);
        // Set after the call returns, so later commits skip register.
        mIsRegistered = true;
    }
}
