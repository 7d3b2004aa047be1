/*
 * Callback for a click on an introduction view; it takes no arguments.
 */
package com.alibaba.android.uc.business.liveroom.listener;

public interface OnIntroductionViewClickListener {
    void OnIntroductionViewClick();
}
