/*
 * Builds the bottom-menu entries for a space file or folder. genDentryMenuActionList copies a
 * Param into a space-specific auth param and asks CSpaceAuthManager for the permitted action
 * names. It then sorts them by the fixed order for the page tag. fillMenuItems maps those names to
 * numeric menu ids through the page tag's id table and adds each id to a SpaceMenuBottomView.
 * create(int, ...) turns one id into an icon and label, and the gen*Menu helpers each add a single
 * entry after their own checks. Only page tags 1 and 2 have order and id tables.
 */
package com.alibaba.dingtalk.cspace.menus;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager;
import com.alibaba.dingtalk.cspace.managers.auth.CooperationFileAuthManager;
import com.alibaba.dingtalk.cspace.managers.auth.DefaultFileAuthManager;
import com.alibaba.dingtalk.cspace.managers.auth.GroupFileAuthManager;
import com.alibaba.dingtalk.cspace.managers.auth.PersonalFileAuthManager;
import com.alibaba.dingtalk.cspace.managers.auth.PublicAreaFileAuthManager;
import com.alibaba.dingtalk.cspace.managers.auth.SingleChatFileAuthManager;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceMenuObjectFactory {
    /**
     * Read at the start of every method: when AndroidInstantRuntime.support accepts the method's
     * key, the call goes to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Display order for page tag 1, used by sortActionList; it lists action_file_download and
     * action_file_open but not action_link_open_parent_folder, so that action would be appended
     * after these on this page.
     */
    private static final List<String> actionOrderMode1 = Arrays.asList(
            "action_file_online_edit",
            "action_file_local_edit",
            "action_file_download",
            "action_file_open",
            "action_file_send_file_link",
            "action_file_send_to_contact",
            "action_file_comment",
            "action_file_release_edit_lock",
            "action_file_history",
            "action_file_invite_online_edit",
            "action_file_invite_local_edit",
            "action_file_save_to_ding_drive",
            "action_file_send_to_assistant",
            "action_file_share_as_link",
            "action_file_send_as_email",
            "action_file_like",
            "action_file_rename",
            "action_file_re_path",
            "action_file_delete",
            "action_file_add_to_favourite",
            "action_folder_acl_view",
            "action_folder_acl_modify");

    /**
     * Display order for page tag 2; it has no entry for download or open, so those actions end up
     * after all listed ones when sorted for this page.
     */
    private static final List<String> actionOrderMode2 = Arrays.asList(
            "action_file_release_edit_lock",
            "action_file_history",
            "action_file_online_edit",
            "action_file_local_edit",
            "action_file_send_file_link",
            "action_link_open_parent_folder",
            "action_folder_acl_view",
            "action_folder_acl_modify",
            "action_file_invite_online_edit",
            "action_file_invite_local_edit",
            "action_file_send_to_contact",
            "action_file_save_to_ding_drive",
            "action_file_send_to_assistant",
            "action_file_share_as_link",
            "action_file_send_as_email",
            "action_file_like",
            "action_file_comment",
            "action_file_rename",
            "action_file_re_path",
            "action_file_delete",
            "action_file_add_to_favourite");

    /**
     * Action name to menu id for page tag 1, built as an anonymous HashMap subclass with an
     * instance initializer; the same action can map to a different id than on page tag 2 (online
     * edit is 3 here, 110 there), and create(int, ...) builds a different label for some of these
     * pairs (like 250 vs 230).
     */
    private static final Map<String, Integer> menuIdMode1 = new HashMap<String, Integer>() {
        {
            put("action_file_download", 10);
            put("action_file_open", 30);
            put("action_file_online_edit", 3);
            put("action_file_local_edit", 6);
            put("action_file_invite_online_edit", 130);
            put("action_file_invite_local_edit", 140);

            put("action_file_like", 250);
            put("action_file_comment", 80);
            put("action_file_rename", 270);
            put("action_file_re_path", 280);
            put("action_file_delete", 330);
            put("action_file_send_to_contact", 60);
            put("action_file_send_to_assistant", 180);
            put("action_file_share_as_link", 200);
            put("action_file_send_as_email", 220);
            put("action_file_save_to_ding_drive", 290);
            put("action_file_add_to_favourite", 310);
            put("action_file_release_edit_lock", 90);
            put("action_file_history", 100);

            // Ids of 0 mean the action has no menu on this page: create(String, ...) returns null
            // for them, though genDentryMenuIdList still passes the 0 through.
            Integer zero = 0;
            put("action_folder_acl_view", zero);
            put("action_folder_acl_modify", zero);
            put("action_file_send_file_link", 35);
            put("action_link_open_parent_folder", 37);

        }
    };

    /**
     * Action name to menu id for page tag 2; download, open and add-to-favourite map to 0 here,
     * while the two folder ACL actions get real ids 340 and 350.
     */
    private static final Map<String, Integer> menuIdMode2 = new HashMap<String, Integer>() {
        {
            Integer zero = 0;
            put("action_file_download", zero);
            put("action_file_open", zero);
            put("action_file_online_edit", 110);
            put("action_file_local_edit", 120);
            put("action_file_invite_online_edit", 130);
            put("action_file_invite_local_edit", 140);

            put("action_file_like", 230);
            put("action_file_comment", 240);
            put("action_file_rename", 270);
            put("action_file_re_path", 280);
            put("action_file_delete", 330);
            put("action_file_send_to_contact", 160);
            put("action_file_send_to_assistant", 180);
            put("action_file_share_as_link", 200);
            put("action_file_send_as_email", 220);
            put("action_file_save_to_ding_drive", 290);
            put("action_file_add_to_favourite", zero);
            put("action_file_release_edit_lock", 90);
            put("action_file_history", 100);
            put("action_folder_acl_view", 340);
            put("action_folder_acl_modify", 350);
            put("action_file_send_file_link", 35);
            put("action_link_open_parent_folder", 37);

        }
    };

    /**
     * Ids for which isMenuObjectNotReusable returns true; create gives each of them a label or red
     * dot that depends on the dentry or a user preference, and 300 is reached only by id since no
     * action maps to it.
     */
    private static final List<Integer> nonReusableMenuIds = Arrays.asList(
            10, 30,
            250, 80,
            110, 3
            , 290,
            300);

    /**
     * Input to genDentryMenuActionList and fillMenuItems; isAdmin is read only for group spaces
     * (as group owner) and public areas, cooperationRole only for cooperation spaces, and pageTag
     * only for sorting and id lookup, never copied into the auth param.
     */
    public static class Param {
        public int spaceType;
        public long orgId;
        public String convId;
        public boolean isReadOnly;
        public DentryModel dentry;

        public boolean isAdmin;
        public boolean canReleaseEditLock;
        public int cooperationRole;
        public int pageTag;
    }

    /**
     * Copies the fields every auth param shares and returns the same object, typed as the caller's
     * subclass so space-specific setters can be chained after it; if either argument is null
     * nothing is copied and authParam is returned as given.
     */
    private static <T extends CSpaceAuthManager.DentryParam> T applyParamToAuthParam(T authParam, Param param) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61456")) {
            return (T) change.ipc$dispatch("61456", new Object[]{authParam, param});
        }
        if (authParam == null || param == null) {
            return authParam;
        }
        authParam.setSpaceType(param.spaceType);
        authParam.setOrgId(param.orgId);
        authParam.setConvId(param.convId);
        authParam.setSpaceReadOnly(param.isReadOnly);
        authParam.setDentry(param.dentry);
        authParam.setCanReleaseEditLock(param.canReleaseEditLock);
        return authParam;
    }

    /**
     * Returns null for any page tag other than 1 or 2, which every caller treats as no mapping (id
     * 0 or null result).
     */
    private static Map<String, Integer> getMenuIdMap(final int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61513")) {
            return (Map<String, Integer>) change.ipc$dispatch("61513", new Object[]{pageTag});
        }
        if (pageTag == 1) {
            return menuIdMode1;
        } else if (pageTag == 2) {
            return menuIdMode2;
        }
        return null;
    }

    /**
     * Looks the action up in the page tag's id table and delegates to create(int, ...); a value
     * that ConvertVoUtil.convertInteger turns into zero or less yields null, so
     * create("action_folder_acl_view", 1, d) gives null while create("action_file_history", 2, d)
     * resolves to 100 and builds the history entry.
     */
    public static SpaceMenuObject create(String action, int pageTag, DentryModel dentry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61437")) {
            return (SpaceMenuObject) change.ipc$dispatch("61437", new Object[]{action, pageTag, dentry});
        }
        Map<String, Integer> map = getMenuIdMap(pageTag);
        if (map == null) {
            return null;
        }
        int menuId = ConvertVoUtil.convertInteger(map.get(action));
        if (menuId <= 0) {
            return null;
        }
        return create(menuId, pageTag, dentry);
    }

    /**
     * Resolves the text through the application from DingtalkBase, so labels follow the app's
     * current resources rather than any activity.
     */
    private static String getStringById(int resId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61517")) {
            return (String) change.ipc$dispatch("61517", new Object[]{resId});
        }
        return DingtalkBase.getInstance().getApplication().getString(resId);
    }

    /**
     * Chains action names to ids to view entries; a null or empty action list yields a null id
     * list, and the view is then returned unchanged.
     */
    public static SpaceMenuBottomView fillMenuItemByActionList(List<String> actionList,
                                                               SpaceMenuBottomView view, int pageTag, DentryModel dentry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61458")) {
            return (SpaceMenuBottomView) change.ipc$dispatch("61458", new Object[]{actionList, view, pageTag, dentry});
        }
        return fillMenuItemByMenuIdList(genDentryMenuIdList(actionList, pageTag), view, pageTag, dentry);
    }

    public static SpaceMenuBottomView fillMenuItemByMenuIdList(List<Integer> menuIdList,
                                                               SpaceMenuBottomView view,
                                                               int pageTag,
                                                               DentryModel dentry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61461")) {
            return (SpaceMenuBottomView) change.ipc$dispatch("61461", new Object[]{menuIdList, view, pageTag, dentry});
        }
        // A null view is returned as null and nothing is added; an empty list leaves the view as
        // it was.
        if (menuIdList == null || menuIdList.isEmpty() || view == null) {
            return view;
        }
        // Ids are added in list order with duplicates kept; only null entries are skipped, so an
        // id of 0 from an unmapped action still reaches addMenuObject.
        for (Integer id : menuIdList) {
            if (id == null) {
                continue;
            }
            view.addMenuObject(id, pageTag, dentry);
        }
        return view;
    }

    /**
     * param must be non-null, because its pageTag and dentry are read after the action list is
     * built even though genDentryMenuActionList itself tolerates null.
     */
    public static SpaceMenuBottomView fillMenuItems(SpaceMenuBottomView menuBottomView, Param param) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61467")) {
            return (SpaceMenuBottomView) change.ipc$dispatch("61467", new Object[]{menuBottomView, param});
        }

        List<String> actionList = genDentryMenuActionList(param);

        return fillMenuItemByActionList(actionList, menuBottomView, param.pageTag, param.dentry);

    }

    /**
     * Only the first matching CSpaceType check is used, so the order of these branches decides
     * which auth rules apply when a type satisfies more than one; any type matching none falls to
     * DefaultFileAuthManager.
     */
    public static List<String> genDentryMenuActionList(Param param) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61471")) {
            return (List<String>) change.ipc$dispatch("61471", new Object[]{param});
        }
        if (param == null) {
            return null;
        }
        List<String> actionList;
        if (CSpaceType.isPersonal(param.spaceType)) {
            PersonalFileAuthManager.Param authParam = applyParamToAuthParam(new PersonalFileAuthManager.Param(), param);
            actionList = CSpaceAuthManager.getInstance().genActionList(authParam);
        } else if (CSpaceType.isGroup(param.spaceType)) {
            GroupFileAuthManager.Param groupParam = applyParamToAuthParam(new GroupFileAuthManager.Param(), param);
            groupParam.setGroupOwner(param.isAdmin);
            actionList = CSpaceAuthManager.getInstance().genActionList(groupParam);
        } else if (CSpaceType.isPublicArea(param.spaceType)) {
            PublicAreaFileAuthManager.Param publicParam = applyParamToAuthParam(new PublicAreaFileAuthManager.Param(), param);
            publicParam.setAdmin(param.isAdmin);
            actionList = CSpaceAuthManager.getInstance().genActionList(publicParam);
        } else if (CSpaceType.isCooperation(param.spaceType)) {
            CooperationFileAuthManager.Param coParam = applyParamToAuthParam(new CooperationFileAuthManager.Param(), param);
            coParam.setRole(param.cooperationRole);
            actionList = CSpaceAuthManager.getInstance().genActionList(coParam);
        } else if (CSpaceType.isSingleChat(param.spaceType)) {
            SingleChatFileAuthManager.Param chatParam = applyParamToAuthParam(new SingleChatFileAuthManager.Param(), param);
            actionList = CSpaceAuthManager.getInstance().genActionList(chatParam);

        } else {
            DefaultFileAuthManager.Param commonParam = applyParamToAuthParam(new DefaultFileAuthManager.Param(), param);
            actionList = CSpaceAuthManager.getInstance().genActionList(commonParam);
        }
        // Returns null when the auth manager gives a null or empty list, since sortActionList does
        // so.
        return sortActionList(actionList, param.pageTag);
    }

    /**
     * Returns 0 for an empty action, an unsupported page tag or an action absent from the table,
     * and also passes through ids stored as 0, so callers cannot tell these cases apart.
     */
    public static int genDentryMenuId(String action, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61476")) {
            return (Integer) change.ipc$dispatch("61476", new Object[]{action, pageTag});
        }
        if (TextUtils.isEmpty(action)) {
            return 0;
        }
        Map<String, Integer> map = getMenuIdMap(pageTag);
        if (map == null) {
            return 0;
        }
        Integer value = map.get(action);
        if (value == null) {
            return 0;
        }
        return value;
    }

    /**
     * The result has the same size and order as the input, with 0 in place of any action that has
     * no id; a null or empty input gives null rather than an empty list.
     */
    public static List<Integer> genDentryMenuIdList(List<String> actionList, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61482")) {
            return (List<Integer>) change.ipc$dispatch("61482", new Object[]{actionList, pageTag});
        }
        if (actionList == null || actionList.isEmpty()) {
            return null;
        }
        List<Integer> menuIdList = new ArrayList<>(actionList.size());
        for (String action : actionList) {
            int menuId = genDentryMenuId(action, pageTag);
            menuIdList.add(menuId);
        }
        return menuIdList;
    }

    /**
     * Adds the history entry (id 100) only when CSpaceAuthManager.authFileHistory accepts the
     * dentry and the dentry's space type is one of the listed values.
     */
    public static void genFileHistoryMenu(SpaceMenuBottomView menuBottomView, DentryModel dentry, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61486")) {
            change.ipc$dispatch("61486", new Object[]{menuBottomView, dentry, pageTag});
            return;
        }
        if (menuBottomView == null || dentry == null) {
            return;
        }

        if (!CSpaceAuthManager.authFileHistory(dentry)) {
            return;
        }

        // Derived only from the dentry's net type; unlike createSaveMenuObject there is no
        // SpaceOrgCache fallback, so an unmapped net type makes the list check fail and no entry
        // is added.
        int spaceType = CSpaceType.getSpaceTypeFromNetType(dentry.getSpaceTypeBelong());
        List<Integer> spaceTypeList = Arrays.asList(2, 5, 4, 3, 1, 6);

        if (!spaceTypeList.contains(spaceType)) {
            return;
        }
        menuBottomView.addMenuObject(100, pageTag, dentry);
    }

    /**
     * Adds the invite-local-edit entry (id 140) when the dentry is a file uploaded by the current
     * user and CSpaceUtils allows local-edit invites for this space and conversation; dentry is
     * not null-checked here but passed straight to those checks.
     */
    public static void genInviteLocalEditMenu(SpaceMenuBottomView menuBottomView, int spaceType, String conversationId,
                                              DentryModel dentry, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61491")) {
            change.ipc$dispatch("61491", new Object[]{menuBottomView, spaceType, conversationId, dentry, pageTag});
            return;
        }
        if (menuBottomView == null) {
            return;
        }
        if (!CSpaceAuthManager.isMyDentryFileUploaded(dentry)) {
            return;
        }
        if (!CSpaceUtils.canInviteLocalEdit(spaceType, conversationId, dentry)) {
            return;
        }
        menuBottomView.addMenuObject(140, pageTag, dentry);
    }

    /**
     * Same gating as genInviteLocalEditMenu but with the online-edit invite check, adding id 130.
     */
    public static void genInviteOnlineEditMenu(SpaceMenuBottomView menuBottomView, int spaceType, String conversationId,
                                               DentryModel dentry, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61494")) {
            change.ipc$dispatch("61494", new Object[]{menuBottomView, spaceType, conversationId, dentry, pageTag});
            return;
        }
        if (menuBottomView == null) {
            return;
        }
        if (!CSpaceAuthManager.isMyDentryFileUploaded(dentry)) {
            return;
        }
        if (!CSpaceUtils.canInviteOnlineEdit(spaceType, conversationId, dentry)) {
            return;
        }
        menuBottomView.addMenuObject(130, pageTag, dentry);
    }

    /**
     * Picks the local-edit id by page tag, 120 for tag 2 and 6 for tag 1, matching the two id
     * tables; any other tag leaves the id at 0 and nothing is added.
     */
    public static void genLocalEditMenu(SpaceMenuBottomView menuBottomView, DentryModel dentry, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61496")) {
            change.ipc$dispatch("61496", new Object[]{menuBottomView, dentry, pageTag});
            return;
        }
        if (menuBottomView == null) {
            return;
        }
        if (!CSpaceAuthManager.authLocalEdit(dentry)) {
            return;
        }
        int menuId = 0;
        if (pageTag == 2) {
            menuId = 120;
        } else if (pageTag == 1) {
            menuId = 6;
        }

        if (menuId == 0) {
            return;
        }
        menuBottomView.addMenuObject(menuId, pageTag, dentry);
    }

    /**
     * Adds the release-lock entry (id 90) when the dentry is present and authReleaseEditLock
     * accepts the flag the caller computed.
     */
    public static void genReleaseEditLockMenu(SpaceMenuBottomView menuBottomView, boolean canReleaseEditLock,
                                              DentryModel dentry, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61501")) {
            change.ipc$dispatch("61501", new Object[]{menuBottomView, canReleaseEditLock, dentry, pageTag});
            return;
        }
        if (menuBottomView == null) {
            return;
        }
        if (dentry == null) {
            return;
        }
        if (!CSpaceAuthManager.authReleaseEditLock(canReleaseEditLock)) {
            return;
        }
        menuBottomView.addMenuObject(90, pageTag, dentry);
    }

    public static void genSendFileLinkMenu(SpaceMenuBottomView menuBottomView, int authCode, DentryModel dentry, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61507")) {
            change.ipc$dispatch("61507", new Object[]{menuBottomView, authCode, dentry, pageTag});
            return;
        }
        if (menuBottomView == null) {
            return;
        }
        CSpaceAuthManager.authSendFileLink(dentry);
    }

    /**
     * Gray switch for the unified file permission handling, enabled by default.
     */
    public static boolean isFilePermissionUnifyEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61521")) {
            return (Boolean) change.ipc$dispatch("61521", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue("cs_gray_function",
                "cspace_file_permission_unify_enable_android", Boolean.TRUE).booleanValue();
    }

    /**
     * Uses List.contains on boxed values, so e.g. 10 (download) returns true and 270 (rename)
     * returns false.
     */
    public static boolean isMenuObjectNotReusable(int menuId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61525")) {
            return (Boolean) change.ipc$dispatch("61525", new Object[]{menuId});
        }
        return nonReusableMenuIds.contains(menuId);
    }

    /**
     * Keeps the known actions in the page's fixed order and appends the rest; for tag 1,
     * [action_file_delete, custom_x, action_file_rename] becomes [action_file_rename,
     * action_file_delete, custom_x]. Known actions appear at most once in the result, while
     * repeated unknown ones are kept. Other tags get the input list itself back, and null or empty
     * input gives null.
     */
    public static List<String> sortActionList(List<String> actionList, int pageTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61529")) {
            return (List<String>) change.ipc$dispatch("61529", new Object[]{actionList, pageTag});
        }
        if (actionList == null || actionList.isEmpty()) {
            return null;
        }
        List<String> sortedActionOrder;
        if (pageTag == 1) {
            sortedActionOrder = actionOrderMode1;
        } else if (pageTag == 2) {
            sortedActionOrder = actionOrderMode2;
        } else {
            return actionList;
        }
        // A copy is required: Arrays.asList lists are fixed-size, so retainAll on the shared order
        // list would fail, and the copy also leaves the static order intact.
        List<String> sortedResultList = new ArrayList<>(sortedActionOrder);
        sortedResultList.retainAll(actionList);
        // actions without a defined position are appended in their original order
        List<String> unknownActions = new ArrayList<String>(actionList);
        // removeAll drops every action that has a position in the order, leaving only those the
        // order list does not mention.
        unknownActions.removeAll(sortedActionOrder);
        if (!unknownActions.isEmpty()) {
            sortedResultList.addAll(unknownActions);
        }
        return sortedResultList;
    }

    /**
     * Maps one menu id to an icon resource and label; any id not in the switch returns null, and
     * ids 290 and 300 are delegated to createSaveMenuObject. Several ids share a look, such as
     * 6/120, 3/110 and the forward ids 60, 70, 160 and 170.
     */
    public static SpaceMenuObject create(int menuId, int mode, DentryModel dentry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61441")) {
            return (SpaceMenuObject) change.ipc$dispatch("61441", new Object[]{menuId, mode, dentry});
        }
        int iconResId = 0;
        String stringRes = null;
        switch (menuId) {
            case 10:
                iconResId = R.string.icon_download;
                stringRes = getStringById(R.string.cspace_menu_download);
                // With a dentry, the formatted file size from FileUtils.getFileSize is appended in
                // parentheses to the download label; without one the plain label is used.
                if (dentry != null) {
                    stringRes = StringUtils.getAppendString(stringRes, "(", FileUtils.getFileSize(dentry.getSize()), ")");
                }
                break;
            case 30:
                iconResId = R.string.icon_otherapp;
                stringRes = CSpaceUtils.getOpenFileMenuTip(dentry);
                break;
            case 6:
            case 120:
                iconResId = R.string.icon_online_editing;
                stringRes = getStringById(R.string.dt_cspace_local_edit_tip);
                break;
            case 3:
            case 110:
                iconResId = R.string.icon_online_editing;
                stringRes = getStringById(R.string.dt_cspace_online_document_edit);
                break;

            case 340:
                iconResId = R.string.icon_task;
                stringRes = getStringById(R.string.dt_external_contact_view_permission);
                break;
            case 350:
                iconResId = R.string.icon_task;
                stringRes = getStringById(R.string.and_setting_rights);
                break;
            case 280:

                iconResId = R.string.icon_move;
                stringRes = getStringById(R.string.dt_cspace_move_to);
                break;
            case 90:
                iconResId = R.string.icon_unlock;
                stringRes = getStringById(R.string.dt_cspace_release_lock);
                break;
            case 290:
            case 300:
                return createSaveMenuObject(menuId, dentry);
            case 100:
                iconResId = R.string.icon_historyfile;
                stringRes = getStringById(R.string.dt_cspace_file_history_title);
                break;
            case 140:
                iconResId = R.string.icon_addperson;
                stringRes = getStringById(R.string.dt_space_auth_setting);
                break;
            case 130:
                iconResId = R.string.icon_addperson;
                stringRes = getStringById(R.string.dt_space_auth_setting);
                break;
            case 37:

                iconResId = R.string.icon_file;
                stringRes = getStringById(R.string.dt_cspace_open_folder);

                break;
            case 80:
                String temp = null;
                // The comment count is formatted into the label even when it is 0; only a missing
                // dentry falls back to the plain comments label.
                if (dentry != null) {
                    long commentCount = dentry.getCommentCount();
                    temp = String.format(getStringById(R.string.dt_cspace_detail_filecomment_count),
                            String.valueOf(commentCount));
                } else {
                    temp = getStringById(R.string.dt_common_comments);
                }
                iconResId = R.string.icon_message;
                stringRes = temp;
                break;
            case 70:
                iconResId = R.string.icon_transpond;
                stringRes = getStringById(R.string.forward_action);
                break;
            case 170:
                iconResId = R.string.icon_transpond;
                stringRes = getStringById(R.string.forward_action);

                break;
            case 250:
                String tips = null;
                // Unlike the comment entry, the like count is shown only when it is above 0; a
                // zero count or missing dentry gives the plain like title.
                if (dentry != null && dentry.getLikeCount() > 0) {
                    long likeCount = dentry.getLikeCount();
                    tips = String.format(getStringById(R.string.dt_comment_like_count),
                            String.valueOf(likeCount));
                } else {
                    tips = getStringById(R.string.dt_space_file_comment_like_title);
                }

                iconResId = R.string.icon_likegood;
                stringRes = tips;
                break;
            case 230:
                iconResId = R.string.icon_likegood;
                stringRes = getStringById(R.string.dt_space_file_comment_like_title);
                break;
            case 60:
                iconResId = R.string.icon_transpond;
                stringRes = getStringById(R.string.forward_action);
                break;
            case 160:
                iconResId = R.string.icon_transpond;
                stringRes = getStringById(R.string.forward_action);
                break;
            case 50:
                iconResId = R.string.icon_mobilephone;
                stringRes = getStringById(R.string.save_to_phone);
                break;
            case 240:
                // This entry is created with no icon, only the comments label.
                iconResId = 0;
                stringRes = getStringById(R.string.dt_common_comments);
                break;
            case 270:
                iconResId = R.string.icon_compile;
                stringRes = getStringById(R.string.space_file_rename);

                break;
            case 330:
                iconResId = R.string.icon_delete;
                stringRes = getStringById(R.string.space_file_delete);
                break;
            case 310:
                iconResId = R.string.icon_star;
                stringRes = getStringById(R.string.favorite_add);
                break;
            default:
                return null;
        }

        SpaceMenuObject spaceMenuObject = new SpaceMenuObject(menuId, iconResId, stringRes);

        // Only the online-edit ids 3 and 110 get a red dot, read from the user preference with
        // true as the default when the key is unset.
        if (menuId == 3 || menuId == 110) {
            spaceMenuObject.mIsRedDot = PreferenceUtils.getUserBoolean(
                    "pref_key_space_online_edit", true);
        }

        return spaceMenuObject;
    }

    /**
     * Builds the save entry for ids 290 and 300, returning null for any other id; the label
     * defaults to save-to-space and becomes copy-to when the dentry belongs to an org group,
     * personal, public-area or cooperation space.
     */
    private static SpaceMenuObject createSaveMenuObject(int menuId, DentryModel dentry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61451")) {
            return (SpaceMenuObject) change.ipc$dispatch("61451", new Object[]{menuId, dentry});
        }
        if (menuId != 290
                && menuId != 300) {
            return null;
        }

        int iconResId = R.string.icon_cloudup;
        int stringResId = R.string.alm_cmail_save_to_space;

        if (dentry != null) {
            int spaceType = CSpaceType.getSpaceTypeFromNetType(dentry.getSpaceTypeBelong());
            // fall back to the cached space type when the net type is unknown
            if (spaceType == -1) {
                spaceType = SpaceOrgCache.getInstance().getSpaceType(dentry.getSpaceId());
            }

            // A dentry whose space type is still unresolved after the cache lookup matches none of
            // these checks and keeps the save-to-space label.
            if (CSpaceType.isOrgGroup(spaceType)
                    || CSpaceType.isPersonal(spaceType)
                    || CSpaceType.isPublicArea(spaceType)
                    || CSpaceType.isCooperation(spaceType)) {
                stringResId = R.string.dt_cspace_copy_to;
            }
        }
        return new SpaceMenuObject(menuId, iconResId, getStringById(stringResId));
    }
}
