/*
 * Single-method callback fired when live info tips are clicked.
 */
package com.alibaba.android.uc.business.bailing.listener;

public interface OnLiveInfoTipsClickListener {
    void onInfoTipsClick();
}
