package com.alibaba.android.qgsport.arch.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.qgsport.step.bean.SettingBean;

/**
 * LiveData of the sport screens holding the current SettingBean.
 */
public class SettingsLiveData extends MutableLiveData<SettingBean> {
}
