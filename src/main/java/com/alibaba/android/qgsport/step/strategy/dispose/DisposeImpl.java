/*
 * Turns a sensor step event into a step info result without using the url: total steps and source
 * are copied from the wrapper, and the listener gets success at once on the calling thread.
 */
package com.alibaba.android.qgsport.step.strategy.dispose;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;
import com.alibaba.android.qgsport.utils.LogDebugUtils;

public class DisposeImpl implements Idispose {

    /**
     * A null listener drops the result silently, and this class never reports a failure.
     */
    private void onResposeOk(StepInfoBean bean, ApiListenenr<StepInfoBean> listenenr) {
        if (listenenr != null) {
            listenenr.onSuccess(bean);
        }
    }

    @Override
    public void requestStep(String url, SensorEventWrapper wrapper, ApiListenenr<StepInfoBean> listenenr) {

        StepInfoBean bean = new StepInfoBean();
        // The wrapper must be non-null, since it is read here before anything else.
        LogDebugUtils.log("DisposeImpl 处理 = " + wrapper.getType());
        bean.setTotalSteps(wrapper.steps);
        bean.setSource(wrapper.getSource());
        onResposeOk(bean, listenenr);
    }
}
