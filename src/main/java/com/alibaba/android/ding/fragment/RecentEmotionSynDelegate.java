/*
 * Answers the emotion footer's recent-sync request by making the comment input panel's emotion
 * bottom bar visible, doing nothing while the fragment is detached or has no input panel.
 */
package com.alibaba.android.ding.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;

/** Recent-emotion sync of the comment panel: reloads the panel's emotion pages. */
final class RecentEmotionSynDelegate implements EmotionFooterView.RecentSyncDelegate {
    final DingDetailFragment fragment;

    RecentEmotionSynDelegate(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void syncRecent() {
        if (fragment.isAdded() && fragment.inputPanel != null) {
            fragment.inputPanel.setEmotionBottomBarVisible(true);
        }
    }
}
