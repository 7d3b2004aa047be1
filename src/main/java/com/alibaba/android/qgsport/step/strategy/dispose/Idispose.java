/*
 * Contract for turning a sensor step event into a StepInfoBean, given a request url, with the
 * result delivered through a listener.
 */
package com.alibaba.android.qgsport.step.strategy.dispose;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;

public interface Idispose {
    void requestStep(String url, SensorEventWrapper param, ApiListenenr<StepInfoBean> listenenr);
}
