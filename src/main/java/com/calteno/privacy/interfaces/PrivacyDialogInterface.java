package com.calteno.privacy.interfaces;

/**
 * 隐私弹框信息接口定义
 */
public interface PrivacyDialogInterface {

    /**
     * 展示隐私对话框
     */
    void show(PrivacyDialogActionListener actionListener);

    /**
     * 隐藏隐私对话框
     */
    void hide();
}
