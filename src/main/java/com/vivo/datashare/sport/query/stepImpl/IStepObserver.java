/*
 * Contract for following the phone's live step count through an OnStepChangeListener.
 */
package com.vivo.datashare.sport.query.stepImpl;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public interface IStepObserver {
    /**
     * 注册监听手机实时步数变化
     */
    boolean registerStepChange(OnStepChangeListener onStepChangeListener);

    /**
     * Takes no listener, unlike registration, so callers cannot name which listener to remove.
     */
    void unRegisterStepChange();

}
