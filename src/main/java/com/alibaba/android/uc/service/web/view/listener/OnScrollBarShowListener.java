package com.alibaba.android.uc.service.web.view.listener;

/**
 * Callback to notify that the scroll bar should be shown.
 */
public interface OnScrollBarShowListener {
    /**
     * show the scrollbar
     */
    void onShow();
}
