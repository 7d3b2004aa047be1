/*
 * Keeps the latest step event for a step source and hands it out either as stored or raised to the
 * step count held by SportInitDataManager. setStep stores an incoming event, copies its steps into
 * the calibrated value, and passes it to the trigger only when step or SDK permission is held.
 * getCurrentStep compares the service count against that calibrated value to decide whether to
 * overwrite the steps. Subclasses supply the rest of IStepSources.
 */
package com.alibaba.android.qgsport.step.strategy.sources;

import android.content.Context;

import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.strategy.trigger.ITrigger;
import com.alibaba.android.qgsport.utils.TimeHelper;

public abstract class BaseStepSources implements IStepSources {

    public static final String SENSOR = "sensor";

    /**
     * Step count of -1 marks an event created before any real reading has arrived.
     */
    private static final int INVALIDATE_STEPS = -1;
    protected ITrigger mTrigger;

    protected Context mContext;

    /**
     * Stays null after the trigger-only constructor until startStep or getCurrentStep creates an
     * event.
     */
    protected SensorEventWrapper mCurrentEvent = null;

    public BaseStepSources(ITrigger trigger) {
        this.mTrigger = trigger;
    }

    public BaseStepSources(Context context, ITrigger trigger) {
        this.mContext = context;
        this.mTrigger = trigger;
        mCurrentEvent = new SensorEventWrapper(INVALIDATE_STEPS, TimeHelper.getServiceTime());
    }

    /**
     * 获取矫正后的步数
     */
    @Override
    public int getCurrentCalStep() {
        return mCurrentEvent != null ? (int)mCurrentEvent.getCalSteps() : 0;
    }

    @Override
    public void collectStatistic() {

    }

    /**
     * 不需要矫正的步数
     */
    @Override
    public SensorEventWrapper getCurrentStep() {
        if (SportInitDataManager.getInstance().isServiceStepInfoValide()) {
            int serviceSteps = (int) SportInitDataManager.getInstance().getServiceStepInfo().getSteps();
            // Example: with a calibrated value of 1200 and a service count of 1500, steps become
            // 1500 and the calibrated value stays 1200. A service count of 1000 leaves the event
            // unchanged.
            if (serviceSteps > getCurrentCalStep()) {
                if (mCurrentEvent == null) {
                    mCurrentEvent = new SensorEventWrapper(INVALIDATE_STEPS, TimeHelper.getServiceTime());
                }
                mCurrentEvent.setSteps(serviceSteps);
            }
        } else {
            // When the service data is invalid, any stored event is replaced by a zero-step one,
            // discarding the last setStep result.
            mCurrentEvent = new SensorEventWrapper(0.0f, TimeHelper.getServiceTime());
        }
        return mCurrentEvent;
    }

    @Override
    public void setStep(SensorEventWrapper event, int type) {
        if (event != null) {
            mCurrentEvent = event;
            mCurrentEvent.setType(type);
            // The calibrated value starts equal to the raw steps, and getCurrentStep later
            // compares against it.
            mCurrentEvent.setCalSteps(event.steps);
            if (null == mTrigger) {
                return;
            }
            // The event is still stored without permission; only the trigger call is skipped.
            if (PermissionManager.getInstance().hasStepOrSdkPermission(mContext)) {
                mTrigger.trigger(event);
            }
        }
    }




    /**
     * 开始步数
     */
    @Override
    public boolean startStep() {
        if (mCurrentEvent == null) {
            mCurrentEvent = new SensorEventWrapper(INVALIDATE_STEPS, TimeHelper.getServiceTime());
        }
        return true;
    }

    /**
     * 停止步数
     */
    @Override
    public void stopStep() {

    }




}
