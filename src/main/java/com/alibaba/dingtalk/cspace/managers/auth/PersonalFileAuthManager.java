/*
 * Builds the action keys offered for a dentry in a personal space, and only to its creator.
 * getPersonalFileActions returns an empty list for a null param, a null dentry or a caller who is
 * not the creator. Otherwise it passes one fixed sequence of keys with their CSpaceAuthManager
 * check results to ActionList. It does not branch on isSpaceReadOnly or encryption, and it has no
 * like, comment, invite or parent folder keys.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import java.util.List;

public class PersonalFileAuthManager {
    PersonalFileAuthManager() {
    }

    /**
     * Adds no fields to DentryParam.
     */
    public static class Param extends CSpaceAuthManager.DentryParam {
    }

    List<String> getPersonalFileActions(final Param param) {
        if (null != param && null != param.dentry) {
            // The creator check runs first, so a non-creator gets an empty list whatever the other
            // checks would return.
            if (!com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry)) {
                return ActionList.emptyList();
            }
            // Rename, re_path and delete need no isCreator term here because the early return
            // already requires it.
            return ActionList.create()
                    .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                    .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                    .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                    .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                    .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                    .addAction("action_file_local_edit", CSpaceAuthManager.authLocalEdit(param.dentry))
                    .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                    .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                    .addAction("action_file_share_as_link", CSpaceAuthManager.isCleanLinkDentry(param.dentry))
                    .addAction("action_file_send_as_email", CSpaceAuthManager.isDentryEditable(param.dentry))
                    .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry))
                    .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry))
                    .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                    .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                    .getActions();
        }
        // Reached only when param or its dentry is null.
        return ActionList.emptyList();
    }
}
