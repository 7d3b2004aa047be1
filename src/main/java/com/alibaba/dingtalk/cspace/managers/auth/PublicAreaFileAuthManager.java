/*
 * Builds the list of action names a user may take on a file in a public area, picking one of two
 * rule sets per request. resolveActions rejects a null param or dentry, then asks
 * CSpaceAuthManager whether the dentry's space has ACL enabled. If it does, AclAuthManager merges
 * ACL-derived actions with a short dentry-based list. If not, LegacyAuthManager picks one of four
 * fixed lists by the read-only and admin flags. Every candidate action is passed to ActionList
 * together with the boolean result of a CSpaceAuthManager check on the dentry, org id or edit-lock
 * flag.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;

import java.util.ArrayList;
import java.util.List;

public class PublicAreaFileAuthManager {

    /**
     * Adds only the admin flag; dentry, orgId, canReleaseEditLock and isSpaceReadOnly come from
     * DentryParam. If setAdmin is never called, isAdmin stays false and the legacy rules build
     * member lists.
     */
    public static class Param extends CSpaceAuthManager.DentryParam {
        protected boolean isAdmin;

        public void setAdmin(boolean admin) {
            isAdmin = admin;
        }
    }

    /**
     * The private constructor means only the enclosing class can create this, through
     * getLegacyAuthManager.
     */
    public static class LegacyAuthManager {
        private LegacyAuthManager() {
        }

        /**
         * The full admin list has 19 candidates: the 14 member candidates plus both invite
         * actions, rename, re_path and delete.
         */
        private List<String> buildAdminActions(Param param) {
            ActionList list = ActionList.create()
                    .addAction("action_file_release_edit_lock",
                            CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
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
                    .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                    .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                    .addAction("action_file_rename", CSpaceAuthManager.isCleanDentry(param.dentry))
                    .addAction("action_file_re_path", CSpaceAuthManager.isCleanAccessible(param.dentry))
                    .addAction("action_file_save_to_ding_drive",
                            CSpaceAuthManager.isDentryAccessible(param.dentry))
                    .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                    .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));
            return list.getActions();
        }

        /**
         * The full member list has 14 candidates, with no invite, rename, re_path or delete
         * entries.
         */
        private List<String> buildMemberActions(Param param) {
            ActionList list = ActionList.create()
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
                    .addAction("action_file_save_to_ding_drive",
                            CSpaceAuthManager.isDentryAccessible(param.dentry))
                    .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));
            return list.getActions();
        }

        /**
         * The read-only admin list keeps 10 of the 19 full admin candidates. It drops download,
         * open, local edit, local-edit invite, both send-to actions, share as link, send as email
         * and save to drive.
         */
        private List<String> buildAdminReadOnlyActions(Param param) {
            ActionList list = ActionList.create()
                    .addAction("action_file_release_edit_lock",
                            CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                    .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                    .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                    .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                    .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                    .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                    .addAction("action_file_rename", CSpaceAuthManager.isCleanDentry(param.dentry))
                    .addAction("action_file_re_path", CSpaceAuthManager.isCleanAccessible(param.dentry))
                    .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                    .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));

            return list.getActions();
        }

        /**
         * The read-only member list keeps 6 candidates: edit lock release, history, online edit,
         * like, comment and send file link.
         */
        private List<String> buildMemberReadOnlyActions(Param param) {
            ActionList list = ActionList.create()
                    .addAction("action_file_release_edit_lock",
                            CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                    .addAction("action_file_history", CSpaceAuthManager.authFileHistory(param.dentry))
                    .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                    .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                    .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                    .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));

            return list.getActions();
        }

        /**
         * Param must be non-null here, because nothing checks it; resolveActions does that check
         * first. Read-only wins over admin: an admin in a read-only space gets the 10-candidate
         * list, not the 19-candidate one.
         */
        List<String> getActions(Param param) {
            if (param.isSpaceReadOnly) {
                return param.isAdmin ? buildAdminReadOnlyActions(param) : buildMemberReadOnlyActions(param);
            }

            return param.isAdmin ? buildAdminActions(param) : buildMemberActions(param);
        }
    }

    /**
     * The private constructor means only the enclosing class creates this, through
     * getAclAuthManager, and only for spaces with ACL enabled.
     */
    public static class AclAuthManager {
        private AclAuthManager() {
        }

        /**
         * Reads the action list from the shared SpaceAclUtil instance for this dentry and org.
         * mergeActions accepts a null or empty result.
         */
        private List<String> fetchAclActions(Param param) {
            return SpaceAclUtil.getInstance().genActionList(param.dentry, param.orgId);
        }

        /**
         * Candidates added on top of the ACL actions in a writable space: 10 entries, including
         * both invite actions.
         */
        private List<String> buildEditableActions(Param param) {
            ActionList actionList = ActionList.create()
                    .addAction("action_file_release_edit_lock",
                            CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                    .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                    .addAction("action_file_local_edit", CSpaceAuthManager.authLocalEdit(param.dentry))
                    .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                    .addAction("action_file_invite_local_edit", CSpaceAuthManager.checkLocalEdit(param.dentry))
                    .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                    .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                    .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                    .addAction("action_file_save_to_ding_drive",
                            CSpaceAuthManager.isDentryAccessible(param.dentry))
                    .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));
            return actionList.getActions();
        }

        /**
         * The read-only list has 7 candidates. Unlike the legacy read-only lists, it keeps both
         * invite actions, including the local-edit invite.
         */
        private List<String> buildReadOnlyActions(Param param) {
            ActionList actionList = ActionList.create()
                    .addAction("action_file_release_edit_lock",
                            CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                    .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                    .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                    .addAction("action_file_invite_local_edit", CSpaceAuthManager.checkLocalEdit(param.dentry))
                    .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                    .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                    .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));
            return actionList.getActions();
        }

        /**
         * Repeats the null guard so it can be called without resolveActions. The ACL list is
         * fetched, then the dentry list is chosen by isSpaceReadOnly and both are concatenated
         * into a new list. A null or empty part just adds nothing.
         */
        List<String> mergeActions(Param param) {
            if (param == null || param.dentry == null) {
                return ActionList.emptyList();
            }

            List<String> aclActions = fetchAclActions(param);
            List<String> dentryActions = param.isSpaceReadOnly ? buildReadOnlyActions(param) : buildEditableActions(
                    param);
            // The order is the ACL actions first, then the dentry actions. No de-duplication is
            // done, so a name returned by both sources appears twice.
            List<String> result = new ArrayList<>();
            if (aclActions != null && !aclActions.isEmpty()) {
                result.addAll(aclActions);
            }
            if (dentryActions != null && !dentryActions.isEmpty()) {
                result.addAll(dentryActions);
            }

            // Local-edit invitation takes precedence over online-edit invitation
            if (result.contains("action_file_invite_local_edit")
                    && result.contains("action_file_invite_online_edit")) {
                // Passing a String selects List.remove(Object), not the index overload. For
                // example, if checkLocalEdit and checkOnlineEdit both pass, both invite names are
                // present and the online one is dropped.
                result.remove("action_file_invite_online_edit");
            }

            return result;
        }
    }

    /**
     * Each is created on first use by its getter and reused by later calls on this instance.
     */
    private AclAuthManager aclAuthManager;
    private LegacyAuthManager legacyAuthManager;

    /**
     * Package-private, so only classes in this package can create the manager.
     */
    PublicAreaFileAuthManager() {

    }

    private AclAuthManager getAclAuthManager() {
        if (aclAuthManager == null) {
            aclAuthManager = new AclAuthManager();
        }
        return aclAuthManager;
    }

    private LegacyAuthManager getLegacyAuthManager() {
        if (legacyAuthManager == null) {
            legacyAuthManager = new LegacyAuthManager();
        }
        return legacyAuthManager;
    }

    /**
     * Returns the shared empty list for a null param or dentry before the space id is read.
     * Otherwise the dentry's space id decides between ACL merging and the legacy admin/read-only
     * lists.
     */
    List<String> resolveActions(Param param) {
        if (param == null || param.dentry == null) {
            return ActionList.emptyList();
        }

        // Spaces with ACL enabled use ACL-based permissions, others the legacy rules
        return CSpaceAuthManager.isAclEnabledForSpace(param.dentry.getSpaceId())
                ? getAclAuthManager().mergeActions(param)
                : getLegacyAuthManager().getActions(param);
    }
}
