/*
 * Collects full-flow statistics for many flows at once, each held under a non-empty key, and
 * reports each flow as one record. startStatistics creates or resets a key's
 * FullFlowUnifyStatisticsModel, and the sub-flow methods record steps into it. commitSuccess or
 * commitFailed turns that model into a final one, hands it to commit and drops the key. commit
 * writes the common fields plus up to ten numbered steps under module "unify" and point
 * "full_flow". register declares exactly those names, so commit and register must be changed
 * together.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;
import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * full flow statistics implement for {@link FullFlowUnifyStatistics}
 */
@Deprecated
@SuppressWarnings("deprecation")
public class FullFlowUnifyStatisticsImpl extends UnifyStatisticsImpl implements FullFlowUnifyStatistics {

    private static transient IpChange $ipChange;

    private static final String MODULE = "unify";

    private static final String MONITOR_POINT = "full_flow";

    private static final String DIMENSION_KEY_ERROR_STEP = "err_step";

    /**
     * Steps 1 to 10 each have a result dimension and a cost measure. commit fills pair n from the
     * sub-flow stored under the string key "n", and register declares all twenty names.
     */
    private static final String DIMENSION_KEY_STEP_RESULT_1 = "s_r_1";

    private static final String MEASURE_KEY_STEP_COST_1 = "s_c_1";

    private static final String DIMENSION_KEY_STEP_RESULT_2 = "s_r_2";

    private static final String MEASURE_KEY_STEP_COST_2 = "s_c_2";

    private static final String DIMENSION_KEY_STEP_RESULT_3 = "s_r_3";

    private static final String MEASURE_KEY_STEP_COST_3 = "s_c_3";

    private static final String DIMENSION_KEY_STEP_RESULT_4 = "s_r_4";

    private static final String MEASURE_KEY_STEP_COST_4 = "s_c_4";

    private static final String DIMENSION_KEY_STEP_RESULT_5 = "s_r_5";

    private static final String MEASURE_KEY_STEP_COST_5 = "s_c_5";

    private static final String DIMENSION_KEY_STEP_RESULT_6 = "s_r_6";

    private static final String MEASURE_KEY_STEP_COST_6 = "s_c_6";

    private static final String DIMENSION_KEY_STEP_RESULT_7 = "s_r_7";

    private static final String MEASURE_KEY_STEP_COST_7 = "s_c_7";

    private static final String DIMENSION_KEY_STEP_RESULT_8 = "s_r_8";

    private static final String MEASURE_KEY_STEP_COST_8 = "s_c_8";

    private static final String DIMENSION_KEY_STEP_RESULT_9 = "s_r_9";

    private static final String MEASURE_KEY_STEP_COST_9 = "s_c_9";

    private static final String DIMENSION_KEY_STEP_RESULT_10 = "s_r_10";

    private static final String MEASURE_KEY_STEP_COST_10 = "s_c_10";

    /**
     * key 业务识别（比如URL）， value 统计模型
     */
    private Map<String, FullFlowUnifyStatisticsModel> mStatisticsModelMap =
            new HashMap<String, FullFlowUnifyStatisticsModel>();

    /**
     * 是否已经注册监控点和对应的维度和度量set
     */
    private static boolean sIsRegistered = false;

    /**
     * Registers during construction, which sets the class-wide sIsRegistered flag, so later
     * commits from any instance skip registering.
     */
    public FullFlowUnifyStatisticsImpl(Context context) {
        super(context);

        register();
    }

    /**
     * Null or empty keys are ignored. An open key has clear() called on its existing model, and
     * that same object is reused, so anyone holding it through getUnifyStatisticsModel still sees
     * the live one.
     */
    @Override
    public void startStatistics(String key, String bizType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8836")) {
           change.ipc$dispatch("8836", new Object[]{this, key, bizType});
           return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        FullFlowUnifyStatisticsModel model = null;
        if (mStatisticsModelMap.containsKey(key)) {
            model = mStatisticsModelMap.get(key);
        }

        if (null != model) {
            model.clear();
        } else {
            model = new FullFlowUnifyStatisticsModel();
            mStatisticsModelMap.put(key, model);
        }

        // 记录流程
        model.startStatistics(key, bizType);
    }

    /**
     * Takes effect only after startStatistics for the same key; an unknown or empty key is ignored
     * without error.
     */
    @Override
    public void startSubFlowStatistics(String key, String subFlow) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8898")) {
           change.ipc$dispatch("8898", new Object[]{this, key, subFlow});
           return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(key);
        if (null == model) {
            return;
        }

        model.startSubFlow(subFlow);
    }

    /**
     * Always passes the fixed result "Y" to endSubFlow, so this interface gives no way to end a
     * single step with another result.
     */
    @Override
    public void endSubFlowStatistics(String key, String subFlow) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8607")) {
           change.ipc$dispatch("8607", new Object[]{this, key, subFlow});
           return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(key);
        if (null == model) {
            return;
        }

        model.endSubFlow(subFlow, "Y");
    }

    /**
     * Ignores empty or unknown keys.
     */
    @Override
    public void commitSuccess(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8558")) {
           change.ipc$dispatch("8558", new Object[]{this, key});
           return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(key);

        if (null == model) {
            return;
        }

        // The key is removed after commit runs, even when commit returns early because statistics
        // are disabled, so the flow is discarded either way.
        commit(model.generalSuccessModel());

        // remove
        mStatisticsModelMap.remove(key);
    }

    /**
     * Follows the same sequence as commitSuccess, except that the error code, message and stage go
     * to generalFailedModel.
     */
    @Override
    public void commitFailed(String key, String errCode, String errMsg, String stage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8546")) {
           change.ipc$dispatch("8546", new Object[]{this, key, errCode, errMsg, stage});
           return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(key);

        if (null == model) {
            return;
        }

        commit(model.generalFailedModel(errCode, errMsg, stage));

        // remove
        mStatisticsModelMap.remove(key);
    }

    /**
     * Discards a flow without reporting it.
     */
    @Override
    public void remove(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8777")) {
           change.ipc$dispatch("8777", new Object[]{this, key});
           return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(key);

        if (null == model) {
            return;
        }

        mStatisticsModelMap.remove(key);
    }
    
    /**
     * Returns the stored model itself, not a copy, or null for an empty or unknown key. Changes
     * made to it affect what a later commit sends.
     */
    @Override
    public UnifyStatisticsModel getUnifyStatisticsModel(String key) {
    	IpChange change = $ipChange;
    	if (AndroidInstantRuntime.support(change, "8665")) {
    	   return (UnifyStatisticsModel)change.ipc$dispatch("8665", new Object[]{this, key});
    	}
    	if (TextUtils.isEmpty(key)) {
            return null;
        }

        FullFlowUnifyStatisticsModel model = mStatisticsModelMap.get(key);

        if (null == model) {
            return null;
        }
        
        return model;
	}

    /**
     * Accepts only FullFlowUnifyStatisticsModel; a null model or any other type is dropped without
     * reporting. Nothing is sent while StatisticsImpl.enableStat returns false.
     */
    @Override
    public void commit(UnifyStatisticsModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8521")) {
           change.ipc$dispatch("8521", new Object[]{this, model});
           return;
        }
        if (!StatisticsImpl.enableStat(mContext)) {
            return;
        }

        if (null == model || !(model instanceof FullFlowUnifyStatisticsModel)) {
            return;
        }

        FullFlowUnifyStatisticsModel originModel = (FullFlowUnifyStatisticsModel) model;

        // The flag is static, so one completed register() by any instance satisfies this check for
        // all instances.
        if (!sIsRegistered) {
            register();
        }

        DimensionValueSet dimensions = DimensionValueSet.create();

        // The literal "version" here and "rate" below match the parent's DIMENSION_KEY_VERSION and
        // MEASURE_KEY_RATE, which are the names register declares.
        dimensions.setValue("version", originModel.version);
        dimensions.setValue(DIMENSION_KEY_BIZ_TYPE, originModel.bizType);
        dimensions.setValue(DIMENSION_KEY_SUB_TYPE, originModel.subType);
        dimensions.setValue(DIMENSION_KEY_MIME, originModel.mime);
        dimensions.setValue(DIMENSION_KEY_VIP_FLAG, originModel.vipFlag);
        dimensions.setValue(DIMENSION_KEY_CHANNEL_TYPE, originModel.channelType);
        dimensions.setValue(DIMENSION_KEY_RESULT, originModel.result);
        dimensions.setValue(DIMENSION_KEY_ERROR_CODE, originModel.errorCode);
        dimensions.setValue(DIMENSION_KEY_STATUS_CODE, originModel.statusCode);
        dimensions.setValue(DIMENSION_KEY_ERROR_STEP, originModel.errorStep);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("rate", MeasureValue.create(originModel.rate));
        measureValueSet.setValue(MEASURE_KEY_TOTAL_SIZE, MeasureValue.create(originModel.totalSize));
        measureValueSet.setValue(MEASURE_KEY_TRANSFER_SIZE, MeasureValue.create(originModel.transferSize));
        measureValueSet.setValue(MEASURE_KEY_TOTAL_COST, MeasureValue.create(originModel.cost));

        Map<String, FullFlowUnifyStatisticsModel.SubFlowStatisticsModel> subFlowMap = originModel.subFlowMap;

        // Only the keys "1" to "10" are read. For example, with sub-flows "2" and "11", only s_r_2
        // and s_c_2 are set and step 11 is not reported; steps that are missing leave their pair
        // unset.
        FullFlowUnifyStatisticsModel.SubFlowStatisticsModel subFlow =
                subFlowMap.get("1");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_1, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_1, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("2");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_2, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_2, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("3");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_3, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_3, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("4");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_4, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_4, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("5");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_5, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_5, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("6");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_6, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_6, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("7");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_7, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_7, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("8");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_8, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_8, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("9");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_9, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_9, MeasureValue.create(subFlow.cost));
        }

        subFlow = subFlowMap.get("10");
        if (null != subFlow) {
            dimensions.setValue(DIMENSION_KEY_STEP_RESULT_10, subFlow.result);
            measureValueSet.setValue(MEASURE_KEY_STEP_COST_10, MeasureValue.create(subFlow.cost));
        }

        // Sent through the shared sStatistics under this class's own module and point, not the
        // parent's.
        sStatistics.commit(MODULE, MONITOR_POINT, dimensions, measureValueSet);
    }

    /**
     * Overrides the parent's registration. Any new step or field must be added both here and in
     * commit.
     */
    @Override
    protected void register() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8711")) {
           change.ipc$dispatch("8711", new Object[]{this});
           return;
        }

        DimensionSet dimensions = DimensionSet.create();
        MeasureSet measureSet = MeasureSet.create();

        dimensions.addDimension("version");
        dimensions.addDimension(DIMENSION_KEY_BIZ_TYPE);
        dimensions.addDimension(DIMENSION_KEY_SUB_TYPE);
        dimensions.addDimension(DIMENSION_KEY_VIP_FLAG);
        dimensions.addDimension(DIMENSION_KEY_MIME);
        dimensions.addDimension(DIMENSION_KEY_CHANNEL_TYPE);
        dimensions.addDimension(DIMENSION_KEY_RESULT);
        dimensions.addDimension(DIMENSION_KEY_ERROR_CODE);
        dimensions.addDimension(DIMENSION_KEY_STATUS_CODE);
        dimensions.addDimension(DIMENSION_KEY_ERROR_STEP);

        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_1);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_2);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_3);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_4);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_5);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_6);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_7);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_8);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_9);
        dimensions.addDimension(DIMENSION_KEY_STEP_RESULT_10);

        measureSet.addMeasure("rate");
        measureSet.addMeasure(MEASURE_KEY_TOTAL_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TRANSFER_SIZE);
        measureSet.addMeasure(MEASURE_KEY_TOTAL_COST);

        measureSet.addMeasure(MEASURE_KEY_STEP_COST_1);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_2);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_3);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_4);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_5);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_6);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_7);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_8);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_9);
        measureSet.addMeasure(MEASURE_KEY_STEP_COST_10);

        sStatistics.register(MODULE, MONITOR_POINT, dimensions, measureSet, true);
        // Set only after sStatistics.register returns; the flag is shared by all instances.
        sIsRegistered = true;
    }
}
