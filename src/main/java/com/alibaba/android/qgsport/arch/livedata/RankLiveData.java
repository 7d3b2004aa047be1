package com.alibaba.android.qgsport.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.qgsport.step.bean.RankBean;

/**
 * LiveData of the sport screens holding the current RankBean.
 */
public class RankLiveData extends MutableLiveData<RankBean> {
}
