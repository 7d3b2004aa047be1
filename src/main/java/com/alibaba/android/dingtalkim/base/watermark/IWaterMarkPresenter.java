/*
 * Contract for a presenter that shows a watermark when one exists.
 */
package com.alibaba.android.dingtalkim.base.watermark;

public interface IWaterMarkPresenter {

    public void showWaterMarkIfHas();
}
