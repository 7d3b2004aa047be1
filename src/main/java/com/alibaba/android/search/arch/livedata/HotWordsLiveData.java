/*
 * Holds HotWordsBean values as a MutableLiveData. Its onActive and onInactive hooks delegate to
 * MutableLiveData unless $ipChange claims the call first.
 */
package com.alibaba.android.search.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.search.model.middlepage.HotWordsBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HotWordsLiveData extends MutableLiveData<HotWordsBean> {
    private static transient IpChange $ipChange;

    @Override
    protected void onActive() {
        // A supported key sends the call to $ipChange.ipc$dispatch with this as the only argument
        // and returns. Otherwise the default hook runs.
        if (AndroidInstantRuntime.support($ipChange, "22028")) {
            $ipChange.ipc$dispatch("22028", new Object[]{this});
            return;
        }
        super.onActive();
    }

    @Override
    protected void onInactive() {
        if (AndroidInstantRuntime.support($ipChange, "22039")) {
            $ipChange.ipc$dispatch("22039", new Object[]{this});
            return;
        }
        super.onInactive();
    }
}
