/*
 * Single shared front for system health step sources: it holds a list of candidates, picks one
 * during init, and forwards step, permission, history and event calls to it. When the degrade flag
 * is set, or no source was picked, calls get neutral answers instead: zero steps, an empty
 * history, a default or granted permission status, or nothing at all. Until init has run, every
 * call takes this fallback path.
 */
package com.alibaba.android.qgsport.step.strategy.sources;

import androidx.annotation.NonNull;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorStepSource;
import com.alibaba.android.qgsport.step.strategy.sources.honor.ISystemStepSource;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.SensorSystemStepService;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统类步数
 */

public class SystemHealthStepManager implements ISystemStepSource {

    /**
     * Null until init finds a supported source, and null selects the fallback branch in each
     * forwarding method.
     */
    private ISystemStepSource mCurrentSystemSource;

    private List<ISystemStepSource> mSysHealthSources = new ArrayList<>();

    public SystemHealthStepManager() {
        // HonorStepSource is the only registered candidate, so it is the only source init can
        // choose.
        mSysHealthSources.add(new HonorStepSource());
    }

    private static class Holder {
        /**
         * Created on the first getInstance call through holder-class initialization, which the JVM
         * runs once.
         */
        static SystemHealthStepManager sInstance = new SystemHealthStepManager();
    }

    public static SystemHealthStepManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * When true, every call bypasses the chosen source: isSupport reports false while
     * hasPermission reports permission granted.
     */
    private boolean isDegrade = false;

    @Override
    public void getCurrentStep(ApiListenenr<SensorEventWrapper> listenenr) {
        if (isDegrade) {
            if (listenenr != null) {
                listenenr.onSuccess(new SensorEventWrapper(0.0f, System.currentTimeMillis()));
            }
            return;
        }
        if (mCurrentSystemSource != null) {
            mCurrentSystemSource.getCurrentStep(listenenr);
        } else {
            if (listenenr != null) {
                listenenr.onSuccess(new SensorEventWrapper(0.0f, System.currentTimeMillis()));
            }
        }
    }

    @Override
    public void hasPermission(IStepSources.sdkStatusCallback callback) {
        if (isDegrade) {
            SdkStatus sdkStatus = new SdkStatus();
            sdkStatus.setPermission(true);
            // The callback is used without a null check, unlike the listeners elsewhere, so
            // callers must pass one.
            callback.sdkStatus(sdkStatus);
            return;
        }
        if (mCurrentSystemSource != null) {
            mCurrentSystemSource.hasPermission(callback);
        } else {
            // Without a chosen source the caller receives the shared SdkStatus.DEFAULT.
            callback.sdkStatus(SdkStatus.DEFAULT);
        }
    }

    @Override
    public void init() {
        // Each supported source is initialized and traced, and the last supported one in list
        // order becomes current.
        for (ISystemStepSource source : mSysHealthSources) {
            if (source.isSupport()) {
                source.init();
                SportTrace.process("honor system health is support:" + source.getClass().getSimpleName());
                mCurrentSystemSource = source;
            }
        }
        // The sensor step service is initialized whether or not a system source was supported or
        // degrade is set.
        SensorSystemStepService.INSTANCE.init();
    }

    public boolean isDegrade() {
        return isDegrade;
    }

    @Override
    public boolean isSupport() {
        if (isDegrade) {
            return false;
        }
        // Asks the chosen source again instead of remembering the answer from init.
        return mCurrentSystemSource != null ? mCurrentSystemSource.isSupport() : false;
    }

    @Override
    public void onEventHappen(String msg) {
        if (isDegrade) {
            return;
        }
        if (mCurrentSystemSource != null) {
            mCurrentSystemSource.onEventHappen(msg);
        }
    }

    @Override
    public void readHistoryStep(@NonNull ApiListenenr<List<StepSource>> listenenr) {
        if (isDegrade) {
            if (listenenr != null) {
                listenenr.onSuccess(new ArrayList<>());
            }
            return;
        }
        if (mCurrentSystemSource != null) {
            mCurrentSystemSource.readHistoryStep(listenenr);
        } else {
            if (listenenr != null) {
                listenenr.onSuccess(new ArrayList<>());
            }
        }
    }

    @Override
    public void requestPermission() {
        if (isDegrade) {
            return;
        }
        if (mCurrentSystemSource != null) {
            mCurrentSystemSource.requestPermission();
        }
    }

    public void setDegrade(boolean degrade) {
        // The warning is logged on every call, including when degrade is being turned off.
        SportTrace.warn("honor degrade source");
        isDegrade = degrade;
    }
}
