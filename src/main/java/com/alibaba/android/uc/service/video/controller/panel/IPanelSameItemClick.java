/*
 * Callback fired by CommonPanelView when its already-selected row is clicked again.
 */
package com.alibaba.android.uc.service.video.controller.panel;

public interface IPanelSameItemClick {
     void onSameItemClick();
}
