/*
 * Answers whether the immersive window is resumed by returning the window's resume status, or
 * false when there is no window. The returned boolean is the answer itself, not a handled flag.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;

public class QueryWindowResumeStateStrategy<T extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, T, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, T window, EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63501")) {
            return ((Boolean) ipChange.ipc$dispatch("63501", new Object[]{this, presenter, window, params})).booleanValue();
        } else if (window == null) {
            return false;
        } else {
            return window.getResumeStatus();
        }
    }
}
