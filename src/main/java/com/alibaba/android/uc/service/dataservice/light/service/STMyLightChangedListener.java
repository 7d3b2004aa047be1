/*
 * Single-method callback through which an STMyLightChange is delivered to observers.
 */
package com.alibaba.android.uc.service.dataservice.light.service;

import com.alibaba.android.uc.service.dataservice.light.bean.STMyLightChange;

/**
 * 我的浮窗项目变化监听器
 */
public interface STMyLightChangedListener {

    public void onChanged(STMyLightChange sTMyLightChange);

}
