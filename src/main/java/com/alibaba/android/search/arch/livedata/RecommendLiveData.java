/*
 * Holds RecommendUiBean values as a MutableLiveData. Both lifecycle hooks forward to the
 * superclass unless $ipChange takes over the call.
 */
package com.alibaba.android.search.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.search.model.middlepage.RecommendUiBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RecommendLiveData extends MutableLiveData<RecommendUiBean> {
    private static transient IpChange $ipChange;

    @Override
    protected void onActive() {
        // If support accepts this key, the call is dispatched through $ipChange and the superclass
        // hook never runs. The same holds for onInactive.
        if (AndroidInstantRuntime.support($ipChange, "22054")) {
            $ipChange.ipc$dispatch("22054", new Object[]{this});
            return;
        }
        super.onActive();
    }

    @Override
    protected void onInactive() {
        if (AndroidInstantRuntime.support($ipChange, "22061")) {
            $ipChange.ipc$dispatch("22061", new Object[]{this});
            return;
        }
        super.onInactive();
    }
}
