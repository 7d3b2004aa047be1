/*
 * Contract for a step data source. It holds current raw and compensated counts, starts and stops
 * counting, queries steps through a listener, and reports permission state both directly through
 * sdkStatus and through a callback. It also inherits the history-reading contract of
 * HistorySportStep.IReadHistoryStep.
 */
package com.alibaba.android.qgsport.step.strategy.sources;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;

public interface IStepSources extends HistorySportStep.IReadHistoryStep {

    /**
     * Negative codes for health permission failures: unsupported, null and wrong-type cases.
     */
    @interface HEALTH_PERMISSION {
        int NOT_SUPPORT = -1001;
        int ILLEGAL_NULL = -1002;
        int ILLEGAL_TYPE = -1003;
    }

    int TYPE_ALIPAY = 2;

    void resetContext(Context context);

    /**
     * already compensate count
     */
    int getCurrentCalStep();

    /**
     * real count
     */
    SensorEventWrapper getCurrentStep();


    void setStep(SensorEventWrapper event, int type);

    void queryStep(ApiListenenr<SensorEventWrapper> listenenr);


    boolean startStep();

    void stopStep();

    int getSourceType();

    String getSource();

    void collectStatistic();

    void requestPermission();

    /**
     *  check permission
     */
    void checkPermission(sdkStatusCallback callback);


    boolean isPermissionAcquired();

    boolean isNeedPermission();

    /**
     * 数据源授权状态
     */
    @NonNull
    SdkStatus sdkStatus();


    interface sdkStatusCallback{

        void sdkStatus(@NonNull SdkStatus sdkStatus);
    }


}
