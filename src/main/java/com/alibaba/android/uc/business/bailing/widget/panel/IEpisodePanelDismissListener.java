package com.alibaba.android.uc.business.bailing.widget.panel;

/**
 * @description: 电视剧面板隐藏回调
 */
public interface IEpisodePanelDismissListener {
    /**
     * 当电视剧面板隐藏时触发回调
     */
    void onPanelDissmiss();
}
