package com.alibaba.android.uc.business.bailing.widget.panel;

/**
 * @description: 状态改变回调
 */
public interface IVisibleChangeListener {
    /**
     * 面板状态改变回调
     * @param status 实际改变的状态
     */
    void onVisibleChange(int status);
}
