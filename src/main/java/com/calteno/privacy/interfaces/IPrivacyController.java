package com.calteno.privacy.interfaces;

/**
 * 客户端隐私同意交互接口
 */
public interface IPrivacyController {

    /**
     * 是否需要展示隐私弹框
     */
    boolean isNeedShowPrivacyDialog();

    /**
     * 获取 隐私弹框的 Activity class
     */
    Class<?> getPrivacyDialogActivityClass();

    /**
     * 获取默认Main启动Activity
     */
    Class<?> getDefaultMainLaunchClass();

    /**
     * 获取 隐私弹框启动的 Activity class
     */
    Class<?> getPrivacyStartupActivityClass();

    /**
     * 用户同意隐私授权的回调
     */
    void agreePrivacy(int version);
}
