package com.alibaba.android.teleconf.refactor.view;

import androidx.annotation.NonNull;

import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;

/**
 * Callbacks from VideoConfMembersV1Panel. The panel checks for a null listener before each call.
 * It calls onUpdateMuteAll only with false, and onRemoveMember only after the kick menu item is
 * tapped.
 */
public interface OnMembersPanelListener {
    /**
     * 控制踢人
     * @param info 踢的人
     */
    void onRemoveMember(@NonNull VideoConfSessionInfo info);

    /**
     * 控制关闭成员列表
     */
    void onPanelClosed();

    /**
     * 点击打开设置
     */
    void onOpenSettingAction();

    /**
     * 控制将member静音
     * @param info 需要控制的人
     */
    void onUpdateMute(@NonNull VideoConfSessionInfo info);

    /**
     * 一键静音
     * @param asMuteAll 是否需要一键静音
     */
    void onUpdateMuteAll(boolean asMuteAll);

    /**
     * 成为主持人
     * @param info member info
     */
    void onUpdateManager(@NonNull VideoConfSessionInfo info);

    /**
     * 查看谁的资料
     * @param info 需要查看的人的信息
     */
    void onGotoUserInfo(@NonNull VideoConfSessionInfo info);

    /**
     * 点击邀请
     */
    void onHandleInvite();

    /**
     * 更新是否可以入会即静音
     */
    void onUpdateIntoMute(boolean boo);

    /**
     * 一键外呼
     */
    void onHandleCallAll();

    void onUpdateSpecialInvite(boolean isChangeInvite);

    /**
     * 外呼
     * @param info 需要外呼的用户信息
     */
    void onHandleCall(@NonNull VideoConfSessionInfo info);
}
