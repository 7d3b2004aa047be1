/*
 * Works out which file action names a user may see on a cooperation file, returned as a list of
 * strings. getAuthActions checks the dentry's space with CSpaceAuthManager.isAclEnabledForSpace
 * and passes the same Param on to one of two delegates. AclAuthManager merges the list
 * SpaceAclUtil generates with its own list of collaborator checks. LegacyAuthManager picks one of
 * three fixed lists by the numeric role. Both delegates are created on first use and kept in
 * fields of the outer instance, and each list built here pairs an action name with a
 * CSpaceAuthManager check on the dentry, the org id or the edit-lock flag.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;

import java.util.ArrayList;
import java.util.List;

public class CooperationFileAuthManager {

    /**
     * Creates the ACL delegate on the first call and returns that same instance on every later
     * call of this outer object.
     */
    private AclAuthManager getAclAuthManager() {
        if (aclAuthManager == null) {
            aclAuthManager = new AclAuthManager();
        }
        return aclAuthManager;
    }

    private AclAuthManager aclAuthManager;

    /**
     * Same lazy creation as getAclAuthManager, here for the role-based delegate.
     */
    private LegacyAuthManager getLegacyAuthManager() {
        if (legacyAuthManager == null) {
            legacyAuthManager = new LegacyAuthManager();
        }
        return legacyAuthManager;
    }

    private LegacyAuthManager legacyAuthManager;

    /**
     * Package-private, so instances can only be created by code in the
     * com.alibaba.dingtalk.cspace.managers.auth package.
     */
    CooperationFileAuthManager() {
    }

    List<String> getAuthActions(Param param) {
        // Guards both delegates: the legacy path reads param.role with no null check of its own,
        // so it depends on this early return.
        if (null == param || null == param.dentry) {
            return ActionList.emptyList();
        }
        // Only the dentry's space id decides the path; the legacy branch then reads param.role,
        // which the ACL branch never looks at.
        if (CSpaceAuthManager.isAclEnabledForSpace(param.dentry.getSpaceId())) {
            return getAclAuthManager().getCooperationActions(param);
        } else {
            return getLegacyAuthManager().getActionsByRole(param);
        }
    }

    /**
     * Its constructor is private, but the outer class can still call it because Java lets an
     * enclosing class use the private members of its nested classes.
     */
    public static class AclAuthManager {

        private AclAuthManager() {
        }

        /**
         * Hands the dentry and org id to the SpaceAclUtil singleton; a null or empty result is
         * tolerated by getCooperationActions.
         */
        private List<String> fetchAclActions(Param param) {

            return SpaceAclUtil
                .getInstance()
                .genActionList(param.dentry, param.orgId);
        }

        /**
         * Covers edit lock, online and local edit and their invites, sending to the assistant,
         * like, comment, saving to drive and the file link; it has no history, download, open,
         * contact, email, rename, re-path or delete entries, so in the ACL path those can come
         * only from the SpaceAclUtil list.
         */
        private List<String> buildCollaboratorActions(Param param) {
            ActionList al = ActionList.create()
                .addAction("action_file_release_edit_lock", CSpaceAuthManager.authReleaseEditLock(param.canReleaseEditLock))
                .addAction("action_file_online_edit", CSpaceAuthManager.isOnlineEditable(param.dentry))
                .addAction("action_file_local_edit", CSpaceAuthManager.authLocalEdit(param.dentry))
                .addAction("action_file_invite_online_edit", CSpaceAuthManager.checkOnlineEdit(param.dentry))
                .addAction("action_file_invite_local_edit", CSpaceAuthManager.checkLocalEdit(param.dentry))
                .addAction("action_file_send_to_assistant", CSpaceAuthManager.isDentryMovable(param.dentry))
                .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry));

            return al.getActions();
        }

        /**
         * Places the ACL actions first and the collaborator actions after them, with no duplicate
         * check, so a name present in both lists appears twice.
         */
        List<String> getCooperationActions(Param param) {
            if (null == param || null == param.dentry) {
                return ActionList.emptyList();
            }

            List<String> aclActions = fetchAclActions(param);
            List<String> cooperationActions = buildCollaboratorActions(param);

            // A fresh list is used so the removals below change only the result and never either
            // source list.
            List<String> finalActions = new ArrayList<>();
            // A null or empty list from either source adds nothing instead of failing.
            if (null != aclActions && !aclActions.isEmpty()) {
                finalActions.addAll(aclActions);
            }
            if (null != cooperationActions && !cooperationActions.isEmpty()) {
                finalActions.addAll(cooperationActions);
            }

            // the local edit invite takes the place of the online edit invite
            if (finalActions.contains("action_file_invite_local_edit")
                && finalActions.contains("action_file_invite_online_edit")) {
                // remove(Object) drops only the first occurrence, so if both sources held the
                // online invite one copy is left: ACL [invite_online, invite_local] plus
                // collaborator [invite_online, invite_local] ends as [invite_local, invite_online,
                // invite_local].
                finalActions.remove("action_file_invite_online_edit");
            }
            // Runs after the merge so it also strips this name from the SpaceAclUtil list, again
            // removing only its first occurrence.
            finalActions.remove("action_folder_acl_view");
            return finalActions;
        }

    }

    /**
     * Its getActionsByRole reads param.role without a null check, so callers must pass a non-null
     * param, as getAuthActions does.
     */
    public static class LegacyAuthManager {

        private LegacyAuthManager() {
        }

        List<String> getActionsByRole(Param param) {
            int role = param.role;
            // Roles 1 and 101 fall through to the same full list, 103 gets the restricted list and
            // 102 the external list; any other value, including the int default 0 when setRole was
            // never called, gets an empty list.
            switch (role) {
                case 1:
                case 101:
                    return buildFullActions(param);
                case 103:
                    return buildRestrictedActions(param);
                case 102:
                    return buildExternalActions(param);
                default:
                    return ActionList.emptyList();
            }
        }

        /**
         * The widest list: rename is checked with isDentryEditable, re-path with isCleanAccessible
         * and delete with isModelPresent.
         */
        private List<String> buildFullActions(Param param) {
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
                .addAction("action_file_send_as_email", CSpaceAuthManager.canSendAsEmail(param.dentry))
                .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", CSpaceAuthManager.isDentryEditable(param.dentry))
                .addAction("action_file_re_path", CSpaceAuthManager.isCleanAccessible(param.dentry))
                .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isModelPresent(param.dentry))
                .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry))
                .getActions();
        }

        /**
         * Same entries as the full list except that it has no rename or re-path entries, and
         * delete is checked with isCreatorDirty instead of isModelPresent.
         */
        private List<String> buildRestrictedActions(Param param) {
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
                .addAction("action_file_send_as_email", CSpaceAuthManager.canSendAsEmail(param.dentry))
                .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isCreatorDirty(param.dentry))
                .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry))
                .getActions();
        }

        /**
         * Same entries as the full list, but the rename and re-path checks are each combined with
         * isCreator, and delete is checked with isCreator alone.
         */
        private List<String> buildExternalActions(Param param) {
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
                .addAction("action_file_send_as_email", CSpaceAuthManager.canSendAsEmail(param.dentry))
                .addAction("action_file_like", CSpaceAuthManager.canReleaseInOrg(param.dentry, param.orgId))
                .addAction("action_file_comment", CSpaceAuthManager.canShareInOrg(param.dentry, param.orgId))
                .addAction("action_file_rename", CSpaceAuthManager.isDentryEditable(param.dentry) && CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_re_path", CSpaceAuthManager.isCleanAccessible(param.dentry) && CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_save_to_ding_drive", CSpaceAuthManager.isDentryAccessible(param.dentry))
                .addAction("action_file_delete", CSpaceAuthManager.isCreator(param.dentry))
                .addAction("action_file_send_file_link", CSpaceAuthManager.authSendFileLink(param.dentry))
                .getActions();
        }

    }

    /**
     * Inherits the dentry, org id and edit-lock flag from CSpaceAuthManager.DentryParam and adds
     * only the role, which only the legacy path uses.
     */
    public static class Param extends CSpaceAuthManager.DentryParam {

        /**
         * Stays 0 unless setRole is called, and 0 matches no case in getActionsByRole.
         */
        protected int role;

        public void setRole(int role) {
            this.role = role;
        }
    }

}
