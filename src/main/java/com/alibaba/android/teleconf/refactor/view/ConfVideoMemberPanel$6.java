/*
 * Confirmation listener for the kick-member menu built in
 * ConfVideoMemberPanel.showKickMemberDialog. It keeps the panel and the chosen member's session
 * info from construction and, on click, asks the panel's presenter to remove that member with
 * ACTION_KICK_MEM.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.IpChange;

import unnamed.VideoSessionInfo;

public final class ConfVideoMemberPanel$6 implements DialogInterface.OnClickListener {
    public static transient volatile IpChange $ipChange;
    public final ConfVideoMemberPanel val$panel;
    public final VideoSessionInfo val$sessionInfo;

    public ConfVideoMemberPanel$6(ConfVideoMemberPanel panel, VideoSessionInfo sessionInfo) {
        val$panel = panel;
        val$sessionInfo = sessionInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which index is ignored, since the menu holds a single item; if no presenter has been
        // bound yet, the click does nothing.
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V",
                    new Object[]{this, dialog, new Integer(which)});
        } else if (ConfVideoMemberPanel.getPresenter(val$panel) != null) {
            ConfVideoMemberPanel.getPresenter(val$panel).handleMemberAction(val$sessionInfo, VoipConfContract.ConfAction.ACTION_KICK_MEM);
        }
    }
}
