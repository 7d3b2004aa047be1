/*
 * Exposes one LiveData of STFeedsTemplateEvent that any holder of this ViewModel can post to and
 * observe; the getter defers to the $ipChange hook when it supports the call.
 */
package com.alibaba.android.uc.business.template.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Desc: 事件ViewModel
 * <p>
 */
public class STFeedsTemplateEventViewModel extends ViewModel {
    private static transient IpChange $ipChange;

    private final MutableLiveData<STFeedsTemplateEvent> eventLiveData = new MutableLiveData<>();

    public MutableLiveData<STFeedsTemplateEvent> getEventData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90313")) {
            return (MutableLiveData) ipChange.ipc$dispatch("90313", new Object[]{this});
        }
        return eventLiveData;
    }
}
