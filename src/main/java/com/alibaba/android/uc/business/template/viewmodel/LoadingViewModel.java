/*
 * Holds two integer LiveData channels, one for a loading state and one for reload requests, so
 * every holder of the same ViewModel instance observes and posts through shared objects. Each
 * getter first asks AndroidInstantRuntime whether the static $ipChange handles the call, and if so
 * returns its dispatch result instead of the field.
 */
package com.alibaba.android.uc.business.template.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Desc: 加载ViewModel
 * <p>
 */
public class LoadingViewModel extends ViewModel {
    private static transient IpChange $ipChange;

    /**
     * Both LiveData objects are final and start with no value, so observers receive nothing until
     * a value is set or posted.
     */
    private final MutableLiveData<Integer> loadingStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> reloadLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getLoadingStateLiveData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90302")) {
            return (MutableLiveData) ipChange.ipc$dispatch("90302", new Object[]{this});
        }
        return loadingStateLiveData;
    }

    public MutableLiveData<Integer> getReloadLiveData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90303")) {
            return (MutableLiveData) ipChange.ipc$dispatch("90303", new Object[]{this});
        }
        return reloadLiveData;
    }
}
