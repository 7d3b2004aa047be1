/*
 * Builds a baseline action list for a file from eight CSpaceAuthManager checks on the dentry and
 * org id, and returns an empty list for a null param or dentry.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import java.util.List;

public class DefaultFileAuthManager {

    DefaultFileAuthManager() {}

    /**
     * Unlike the cooperation lists it has no edit, edit-lock, invite, rename, re-path, delete,
     * history or file-link entries.
     */
    List<String> getDefaultActions(CSpaceAuthManager.DentryParam param) {
        if (null == param || null == param.dentry) {
            return ActionList.emptyList();
        }
        return ActionList.create()
            .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
            .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
            .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
            .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
            .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
            .addAction("action_file_send_as_email", CSpaceAuthManager.canSendAsEmail(param.dentry))
            .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
            .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
            .getActions();
    }

    /**
     * Declares nothing of its own; getDefaultActions takes the base DentryParam, so this type is
     * not needed to call it.
     */
    public static class Param extends CSpaceAuthManager.DentryParam {

    }
}
