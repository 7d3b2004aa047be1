package com.alibaba.android.qgsport.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.qgsport.arch.EventBean;

/**
 * LiveData of the sport screens holding the current EventBean.
 */
public class EventLiveData extends MutableLiveData<EventBean> {
}
