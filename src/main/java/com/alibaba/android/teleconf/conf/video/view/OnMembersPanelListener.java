/*
 * Listener contract with three boolean switches, five actions that each take a non-null
 * VideoConfSessionInfo for a single member, and four parameterless actions, one of which reports
 * that the panel has closed.
 */
package com.alibaba.android.teleconf.conf.video.view;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;

public interface OnMembersPanelListener {

    void onUpdateSpecialInvite(boolean open);

    void onUpdateIntoMute(boolean open);

    void onUpdateMuteAll(boolean isMute);

    void onUpdateMute(@NonNull VideoConfSessionInfo info);

    void onUpdateManager(@NonNull VideoConfSessionInfo info);

    void onRemoveMember(@NonNull VideoConfSessionInfo info);

    void onHandleCall(@NonNull VideoConfSessionInfo info);

    void onHandleCallAll();

    void onHandleInvite();

    void onGotoUserInfo(@NonNull VideoConfSessionInfo info);

    void onOpenSettingAction();

    void onPanelClosed();
}
