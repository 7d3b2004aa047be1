/*
 * Wraps another step source and forwards each call to it, adding debug or sport log lines around
 * permission, start, stop, step-setting and current-step calls. The wrapped source is assigned
 * only by the two-argument constructor, so every method except readHistoryStep needs an instance
 * built that way. startStep adds its own gate: it asks PermissionManager, using the context held
 * by the base class, whether step or SDK permission is held, and returns false without touching
 * the wrapped source when it is not.
 */
package com.alibaba.android.qgsport.step.strategy.sources.proxy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.strategy.sources.BaseStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource;
import com.alibaba.android.qgsport.step.strategy.trigger.ITrigger;
import com.alibaba.android.qgsport.utils.LogDebugUtils;

import java.util.List;

public class StepSourcesPorxy extends BaseStepSources {
    /**
     * Delegate that receives every call; stays null when the one-argument constructor is used.
     */
    private IStepSources mSources;

    public StepSourcesPorxy(ITrigger trigger) {
        super(trigger);
    }

    /**
     * Passes a null trigger to the base class, so the proxy itself carries no trigger and relies
     * on the wrapped source for all behaviour.
     */
    public StepSourcesPorxy(Context context, IStepSources source) {
        super(context, null);
        this.mSources = source;
        // Must follow the assignment above, because getSourceType reads from mSources.
        logUpload("StepSourcesPorxy  " + getSourceType());
    }

    private void logStart(String msg) {
        LogDebugUtils.log(msg);
    }

    private void logUpload(String msg) {
        LogDebugUtils.logSport(msg);
    }

    @Override
    public void checkPermission(IStepSources.sdkStatusCallback callback) {
        mSources.checkPermission(callback);
    }

    @Override
    public SensorEventWrapper getCurrentStep() {
        // The wrapped source must return a non-null wrapper, since its step count is read for the
        // log line before it is returned.
        SensorEventWrapper stepInfo = mSources.getCurrentStep();
        logUpload("StepSourcesPorxy getCurrentStep steps:" + stepInfo.getSteps() + " type = " + getSourceType());
        return stepInfo;
    }

    @Override
    public String getSource() {
        return mSources.getSource();
    }

    @Override
    public int getSourceType() {
        return mSources.getSourceType();
    }

    @Override
    public boolean isNeedPermission() {
        return mSources.isNeedPermission();
    }

    @Override
    public boolean isPermissionAcquired() {
        // Reads the result first and logs afterwards, so logging never changes what is returned.
        boolean isPermm = mSources.isPermissionAcquired();
        logStart("StepSourcesPorxy isPermissionAcquired type = " + getSourceType());
        return isPermm;
    }

    @Override
    public void queryStep(ApiListenenr<SensorEventWrapper> listener) {
        mSources.queryStep(listener);
    }

    @Override
    public void readHistoryStep(@NonNull ApiListenenr<List<StepSource>> listener) {
        // Only method that tolerates a missing delegate; in that case the listener is simply never
        // called.
        if (mSources != null) {
            mSources.readHistoryStep(listener);
        }
    }

    @Override
    public void requestPermission() {
        logStart("StepSourcesPorxy requestPermission type = " + getSourceType());
        mSources.requestPermission();
    }

    @Override
    public void resetContext(Context context) {
        mSources.resetContext(context);
    }

    @NonNull
    @Override
    public SdkStatus sdkStatus() {
        return mSources.sdkStatus();
    }

    @Override
    public void setStep(SensorEventWrapper stepInfo, int currentstep) {
        logStart("StepSourcesPorxy setStep type = " + getSourceType());
        mSources.setStep(stepInfo, currentstep);
    }

    @Override
    public boolean startStep() {
        logStart("StepSourcesPorxy startStep type = " + getSourceType());
        // Permission check happens before delegation; on false the wrapped source's startStep is
        // not invoked at all.
        if (!PermissionManager.getInstance().hasStepOrSdkPermission(mContext)) {
            return false;
        }
        boolean startm = mSources.startStep();
        return startm;
    }

    @Override
    public void stopStep() {
        logStart("StepSourcesPorxy stopStep type = " + getSourceType());
        mSources.stopStep();
    }
}
