/*
 * Holds HistroyBean values as a MutableLiveData. Its onActive and onInactive hooks call the
 * superclass unless $ipChange accepts the call for that hook's key.
 */
package com.alibaba.android.search.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.search.model.middlepage.HistroyBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HistroyLiveData extends MutableLiveData<HistroyBean> {
    private static transient IpChange $ipChange;

    @Override
    protected void onActive() {
        // If the handler supports this key, only ipc$dispatch runs and super.onActive is not
        // called. onInactive below works the same way.
        if (AndroidInstantRuntime.support($ipChange, "21954")) {
            $ipChange.ipc$dispatch("21954", new Object[]{this});
            return;
        }
        super.onActive();
    }

    @Override
    protected void onInactive() {
        if (AndroidInstantRuntime.support($ipChange, "21963")) {
            $ipChange.ipc$dispatch("21963", new Object[]{this});
            return;
        }
        super.onInactive();
    }
}
