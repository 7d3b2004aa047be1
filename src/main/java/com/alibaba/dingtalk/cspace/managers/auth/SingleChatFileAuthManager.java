/*
 * Builds the action names allowed on a file in a one-to-one chat. resolveActions guards against a
 * null param or dentry, then chooses a list by whether the dentry is encrypted. Each candidate
 * action is handed to ActionList with the boolean from a CSpaceAuthManager check. Rename and
 * delete both depend on isCreator.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import java.util.List;

public class SingleChatFileAuthManager {

    /**
     * Adds no fields; the dentry, orgId and canReleaseEditLock used below are inherited from
     * DentryParam.
     */
    public static class Param extends CSpaceAuthManager.DentryParam {

    }

    /**
     * Package-private, so only classes in this package can create the manager.
     */
    SingleChatFileAuthManager() {
    }

    /**
     * The encrypted list has 10 candidates. Rename needs isCleanDentry and isCreator, and because
     * of && short-circuiting, isCreator is not called when isCleanDentry is false. Delete needs
     * only isCreator.
     */
    private List<String> buildEncryptedActions(Param param) {
        ActionList actionList = ActionList.create()
                .addAction("action_file_release_edit_lock",
                        CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename",
                        CSpaceAuthManager.isCleanDentry(param.dentry) && CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_link_open_parent_folder",
                        CSpaceAuthManager.authOpenParentFolder(param.dentry));

        return actionList.getActions();
    }

    /**
     * The plain list has 16 candidates: the encrypted 10 plus online edit, local edit, send to
     * assistant, share as link, send as email and save to drive. The rename and delete rules are
     * the same as in the encrypted list.
     */
    private List<String> buildPlainActions(Param param) {
        ActionList actionList = ActionList.create()
                .addAction("action_file_release_edit_lock",
                        CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                .addAction("action_file_local_edit", CSpaceAuthManager.authLocalEdit(param.dentry))
                .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                .addAction("action_file_share_as_link", CSpaceAuthManager.isCleanLinkDentry(param.dentry))
                .addAction("action_file_send_as_email", CSpaceAuthManager.isDentryEditable(param.dentry))
                .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename",
                        CSpaceAuthManager.isCleanDentry(param.dentry) && CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_save_to_ding_drive",
                        CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_link_open_parent_folder",
                        CSpaceAuthManager.authOpenParentFolder(param.dentry));

        return actionList.getActions();
    }

    /**
     * A null param or dentry yields the empty list before isCrypt is called. Otherwise encrypted
     * dentries get the shorter list.
     */
    List<String> resolveActions(Param param) {
        if (param == null || param.dentry == null) {
            return ActionList.emptyList();
        }

        return param.dentry.isCrypt() ? buildEncryptedActions(param) : buildPlainActions(param);
    }
}
