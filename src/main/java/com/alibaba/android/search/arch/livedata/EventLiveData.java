/*
 * Holds EventBean values as a MutableLiveData. Its two lifecycle hooks fall through to the
 * MutableLiveData behaviour unless the static $ipChange handler accepts the call.
 */
package com.alibaba.android.search.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.search.model.middlepage.EventBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EventLiveData extends MutableLiveData<EventBean> {
    private static transient IpChange $ipChange;

    @Override
    protected void onActive() {
        // When support returns true for this key, the call goes to $ipChange.ipc$dispatch and the
        // superclass hook is skipped. The same happens in onInactive.
        if (AndroidInstantRuntime.support($ipChange, "21897")) {
            $ipChange.ipc$dispatch("21897", new Object[]{this});
            return;
        }
        super.onActive();
    }

    @Override
    protected void onInactive() {
        if (AndroidInstantRuntime.support($ipChange, "21904")) {
            $ipChange.ipc$dispatch("21904", new Object[]{this});
            return;
        }
        super.onInactive();
    }
}
