package com.alibaba.android.ding.activity;

import com.alibaba.android.ding.widget.DingTabLayoutView;

/**
 * Keeps the send button of the ding create screen in step with its content: sending is possible
 * only while the text or audio tab holds valid content.
 */
final class DingCreateContentChangedListener implements DingTabLayoutView.ContentChangedListener {

    private final DingCreateActivityV2 activity;

    DingCreateContentChangedListener(DingCreateActivityV2 activity) {
        this.activity = activity;
    }

    private void refreshSendState() {
        if (activity.uiView == null || !activity.uiView.isActive() || activity.tabLayoutView == null) {
            return;
        }
        activity.uiView.setSendEnabled(activity.tabLayoutView.hasValidContent());
        activity.uiView.invalidateMenu();
    }

    @Override
    public void onTextChanged() {
        refreshSendState();
    }

    @Override
    public void onVoiceStatusChanged() {
        refreshSendState();
    }

    @Override
    public void onTabSwitched() {
        refreshSendState();
    }

    @Override
    public void onTextTabInitialized() {
        refreshSendState();
    }
}
