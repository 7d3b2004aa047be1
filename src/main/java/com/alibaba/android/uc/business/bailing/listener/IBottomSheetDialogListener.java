/*
 * Bottom sheet callbacks: one reports visibility, the other reports collapse and target state.
 */
package com.alibaba.android.uc.business.bailing.listener;

public interface IBottomSheetDialogListener {
    void onBottomSheetDialogVisible(boolean isVisible);

    void onSlideChange(boolean isCollapsed, int toState);
}
