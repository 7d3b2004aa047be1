/*
 * Decides which file action keys a caller is offered for one dentry in a group space, split by
 * whether the caller is the group owner. getFileActions is the only entry point. It rejects a
 * missing param or dentry, then picks one of eight private builders from three flags: whether the
 * space is read-only, whether the dentry is encrypted, and whether the caller owns the group. Each
 * builder passes a fixed sequence of action keys to ActionList, pairing every key with the result
 * of a static CSpaceAuthManager check, and returns getActions. Builders take all per-call input
 * from the Param, so the caller fills dentry, orgId, canReleaseEditLock, isSpaceReadOnly and the
 * owner flag before calling.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import java.util.List;

public class GroupFileAuthManager {
    /**
     * The class holds no fields, so one instance can serve any number of calls; the
     * package-private constructor limits creation to code in this package.
     */
    GroupFileAuthManager() {
    }

    /**
     * Request object for getFileActions: dentry, orgId, canReleaseEditLock and isSpaceReadOnly are
     * inherited from DentryParam, and this subclass adds only the owner flag.
     */
    public static class Param extends CSpaceAuthManager.DentryParam {
        /**
         * Starts false, so a Param whose setter is never called is routed to the member builders,
         * where action_file_rename, action_file_re_path and action_file_delete all depend on
         * isCreator.
         */
        protected boolean isGroupOwner;

        /**
         * Call before getFileActions when the caller owns the group, since the flag is read only
         * while choosing a builder.
         */
        public void setGroupOwner(boolean groupOwner) {
            isGroupOwner = groupOwner;
        }
    }

    /**
     * Chooses the builder by nesting read-only first, then encryption, then ownership, giving
     * eight combinations. For example, a read-only space, an encrypted dentry and isGroupOwner
     * false lead to buildReadOnlyEncryptedMemberActions.
     */
    List<String> getFileActions(final Param param) {
        // Both null cases fall through to the empty list at the end; dentry must be non-null
        // because isCrypt and every builder dereference it.
        if (null != param && null != param.dentry) {
            // Read-only is tested before encryption, so an encrypted dentry in a read-only space
            // gets a read-only encrypted set, never a writable encrypted one.
            if (param.isSpaceReadOnly) {
                // Encryption is asked of the dentry itself rather than taken from a Param flag.
                if (param.dentry.isCrypt()) {
                    return param.isGroupOwner ? buildReadOnlyEncryptedOwnerActions(param) : buildReadOnlyEncryptedMemberActions(param);
                } else {
                    return param.isGroupOwner ? buildReadOnlyOwnerActions(param) : buildReadOnlyMemberActions(param);
                }
            } else {
                // The writable branch mirrors the read-only one: encryption first, then ownership.
                if (param.dentry.isCrypt()) {
                    return param.isGroupOwner ? buildEncryptedOwnerActions(param) : buildEncryptedMemberActions(param);
                } else {
                    return param.isGroupOwner ? buildOwnerFileActions(param) : buildMemberFileActions(param);
                }
            }
        }
        // Reached only when param or its dentry is null, because every inner branch returns.
        return ActionList.emptyList();
    }

    /**
     * Owner set for a writable space and an unencrypted dentry, and the widest list here: every
     * key used in this class appears in it. Rename, re_path and delete depend on dentry checks
     * alone, with no creator check.
     */
    private List<String> buildOwnerFileActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                .addAction("action_file_local_edit", CSpaceAuthManager.authLocalEdit(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_invite_local_edit", CSpaceAuthManager.checkLocalEdit(param.dentry))
                .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                .addAction("action_file_share_as_link", CSpaceAuthManager.isCleanLinkDentry(param.dentry))
                .addAction("action_file_send_as_email", CSpaceAuthManager.isDentryEditable(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry))
                .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * Same keys in the same order as buildOwnerFileActions, with three differences:
     * action_file_rename and action_file_re_path also require isCreator, and action_file_delete is
     * decided by isCreator alone instead of isModelPresent. Example: for a dentry where
     * isCleanDentry is true but isCreator is false, rename gets false here, while the owner
     * builder passes true.
     */
    private List<String> buildMemberFileActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                .addAction("action_file_local_edit", CSpaceAuthManager.authLocalEdit(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_invite_local_edit", CSpaceAuthManager.checkLocalEdit(param.dentry))
                .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                .addAction("action_file_share_as_link", CSpaceAuthManager.isCleanLinkDentry(param.dentry))
                .addAction("action_file_send_as_email", CSpaceAuthManager.isDentryEditable(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_delete", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * The read-only owner set drops download, open, local edit, invite local edit, send to contact
     * or assistant, share as link, send as email and save to ding drive. It keeps online edit and
     * invite online edit, alongside history, like, comment, rename, re_path, delete and the parent
     * folder link.
     */
    private List<String> buildReadOnlyOwnerActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * Read-only member counterpart of buildReadOnlyOwnerActions, with the same creator rule as
     * buildMemberFileActions: rename and re_path add isCreator, and delete uses isCreator alone.
     */
    private List<String> buildReadOnlyMemberActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_delete", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * The encrypted owner set keeps download, open, invite online edit and send to contact or
     * assistant. It drops online and local edit, invite local edit, share as link, send as email
     * and save to ding drive; rename, re_path and delete keep the owner checks.
     */
    private List<String> buildEncryptedOwnerActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * Member version of the encrypted set: rename and re_path are additionally gated on isCreator,
     * and delete on isCreator alone.
     */
    private List<String> buildEncryptedMemberActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_send_to_contact", CSpaceAuthManager.isDentryShareable(param.dentry))
                .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_delete", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * Read-only encrypted owner set; unlike the plain read-only set it keeps download and open,
     * but it has no online edit, no invite keys and no sending or sharing keys.
     */
    private List<String> buildReadOnlyEncryptedOwnerActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }

    /**
     * Member counterpart of buildReadOnlyEncryptedOwnerActions, reached for a non-owner in a
     * read-only space with an encrypted dentry; delete depends on isCreator alone.
     */
    private List<String> buildReadOnlyEncryptedMemberActions(final Param param) {
        return ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                .addAction("action_file_download", CSpaceAuthManager.isNotDownloaded(param.dentry))
                .addAction("action_file_open", CSpaceAuthManager.isLocallyDownloaded(param.dentry))
                .addAction("action_file_like", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanDentry(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_re_path", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCleanAccessible(param.dentry) && com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_delete", com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_link_open_parent_folder", CSpaceAuthManager.authOpenParentFolder(param.dentry))
                .getActions();
    }
}
