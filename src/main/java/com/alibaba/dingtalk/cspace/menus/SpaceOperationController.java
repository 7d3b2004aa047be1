/*
 * Builds bottom-sheet operation menus for cloud-space entries and shows them through
 * SpaceMenuWrapper. For a single entry, the caller first sets the activity, dentry, conversation
 * id and edit-lock info through the setters, then calls showOperationMenu. That method tries the
 * unified permission actions, then the read-only actions, and finally ACL or role-based default
 * menus plus edit and link items; the first two paths show the menu themselves and stop there. The
 * group-root, public-area-root and file-list methods build their own SpaceMenuBottomView and read
 * no fields.
 */
package com.alibaba.dingtalk.cspace.menus;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;

import java.util.List;

/**
 * 云盘操作菜单
 */

public class SpaceOperationController {
    /**
     * 上级界面类别
     */
    private int mode;
    /**
     * 空间类别
     */
    private int spaceType;

    /**
     * orgId
     */
    private long orgId;

    /**
     * 是否管理员
     */
    private boolean isAdmin;

    /**
     * 是否为协作空间
     */
    private boolean isCooperation;

    /**
     * 是否公共区域
     */
    private boolean isFromPublicArea;

    /**
     * 是否在管理员设置的只读名单
     */
    private boolean isReadOnly;

    /**
     * Host for the menu view and wrapper built by showOperationMenu; it must be set through
     * setActivity before showing.
     */
    private DingtalkBaseActivity activity;
    private String conversationId;
    private DentryModel dentry;
    /**
     * Recreated on every showOperationMenu call, so items from an earlier call are not carried
     * over.
     */
    private SpaceMenuBottomView menuView;
    /**
     * 持有编辑锁的用户
     */
    private long editorId;
    /**
     * 是否可以解锁
     */
    private boolean canReleaseEditLock;

    private ApiEventListener<Boolean> deleteListener;
    private String spaceId;

    /**
     * The read-only flag is read from SpaceOrgCache for spaceId at construction; setReadOnly can
     * replace it later.
     */
    public SpaceOperationController(int spaceType, int mode, boolean isAdmin, boolean isCooperation,
                                    String spaceId, long orgId, boolean isFromPublicArea) {
        this.spaceType = spaceType;
        this.mode = mode;
        this.isAdmin = isAdmin;
        this.isCooperation = isCooperation;
        this.spaceId = spaceId;
        this.orgId = orgId;
        this.isFromPublicArea = isFromPublicArea;
        this.isReadOnly = SpaceOrgCache.getInstance().isReadOnly(this.spaceId);

    }

    /**
     * Leaves every field at its default, including mode 0, so showOperationMenu returns at once;
     * the root and file-list methods still work because they read no fields.
     */
    public SpaceOperationController() {
    }

    /**
     * 统一添加权限菜单
     * @param pageTag 页面类型
     * @return 是否添加成功
     */
    private boolean addPermissionMenus(int pageTag) {
        // Returns false so that showOperationMenu falls back in three cases: unified permissions
        // are off, no actions come back, or the filled view still holds no item.
        if (!SpaceMenuObjectFactory.isFilePermissionUnifyEnable()) {
            return false;
        }
        //统一权限，生成菜单action
        SpaceMenuObjectFactory.Param param = new SpaceMenuObjectFactory.Param();
        param.spaceType = spaceType;
        param.orgId = orgId;
        param.convId = conversationId;
        param.isAdmin = isAdmin;
        param.isReadOnly = this.isReadOnly;
        // Unlike addReadOnlyMenus, the cooperation role comes from the cache and the read-only
        // flag from the field.
        param.cooperationRole = SpaceOrgCache.getInstance().getSpaceRole(this.spaceId);
        param.dentry = dentry;
        param.pageTag = pageTag;
        param.canReleaseEditLock = canReleaseEditLock;
        List<String> actions = SpaceMenuObjectFactory.genDentryMenuActionList(param);
        if (null != actions && !actions.isEmpty()) {
            removeUnsupportedActions(actions);
            SpaceMenuObjectFactory.fillMenuItemByActionList(actions, menuView, pageTag, dentry);
            boolean canShowMenu = menuView.getAllMenuCount() > 0;
            if (canShowMenu) {
                menuView.setForceDisableSortMenuItem(true);
                showSpaceMenu(pageTag);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 显示空间菜单
     * @param pageTag 页面类型
     */
    private void showSpaceMenu(int pageTag) {
        SpaceMenuParamModel paramModel = new SpaceMenuParamModel();
        paramModel.dentryModel = dentry;
        paramModel.orgId = this.orgId;
        paramModel.spaceType = this.spaceType;
        paramModel.isAdmin = this.isAdmin;
        paramModel.pageTag = pageTag;
        paramModel.editor = this.editorId;

        // Each call builds a fresh wrapper, which registers itself as the click listener of
        // menuView.
        SpaceMenuWrapper  mSpaceMenuWrapper = new SpaceMenuWrapper(activity, paramModel, menuView);
        mSpaceMenuWrapper.showMenu();
    }

    /**
     * 文件列表集团根目录操作菜单
     */
    public void showGroupRootOperationMenus(DpOrgConversationModel dpOrgConvModel, boolean isAdmin, long orgId, Context context) {
        // Any null argument, or a null generated dentry, means no menu is shown.
        DentryModel dentryModel = ModelConvertTools.genGroupRootDentry(dpOrgConvModel);
        if (null == dpOrgConvModel || null == context || null == dentryModel) {
            return;
        }
        if (!isAdmin) {
            //普通成员没有菜单
            return;
        }
        SpaceMenuBottomView menuBottomView = new SpaceMenuBottomView(context);
        menuBottomView.setDentryModel(dentryModel);
        menuBottomView.setBottomMenuMax(0);
        menuBottomView.setTitleName(dentryModel.getName());

        //管理员添加权限设置菜单
        menuBottomView.addMenuObject(new SpaceMenuObject(4010, 0,
                getString2(R.string.dt_space_auth_setting)));


        // Only this menu sets orgConvModel; the orgId used here is the argument, which shadows the
        // field.
        SpaceMenuParamModel paramModel = new SpaceMenuParamModel();
        paramModel.orgConvModel = dpOrgConvModel;
        paramModel.dentryModel = dentryModel;
        paramModel.orgId = orgId;

        final SpaceMenuWrapper menuWrapper = new SpaceMenuWrapper(context, paramModel, menuBottomView);
        menuWrapper.showMenu();
    }

    public void showFileListOperationMenus(Context context) {
        SpaceMenuBottomView menuBottomView = new SpaceMenuBottomView(context);
        // Icons are shown in the dialog for the upload and create-folder items.
        menuBottomView.setShowMenuItemIconInDialog(true);
        menuBottomView.setBottomMenuMax(0);

        SpaceMenuObject menuObj =  SpaceMenuObject.createWithIconFont(5060, getString2(R.string.space_upload), R.string.icon_cloudup);
        menuBottomView.addMenuObject(menuObj);

        menuObj =  SpaceMenuObject.createWithIconFont(5070, getString2(R.string.space_op_create_folder), R.string.icon_folder_add);
        menuBottomView.addMenuObject(menuObj);

        // The param model is left empty, so its dentryModel is null and SpaceMenuWrapper hands
        // each tap straight to its handler without a message check.
        SpaceMenuParamModel paramModel = new SpaceMenuParamModel();
        SpaceMenuWrapper menuWrapper = new SpaceMenuWrapper(context, paramModel, menuBottomView);
        menuWrapper.showMenu();
    }

    /**
     * 公共区域root操作菜单
     */
    public void showPublicAreaRootOperationMenus(long createTime, long orgId, long rootId, boolean isAdmin,
                                                 boolean canEdit, Context context) {
        // createTime is converted to a string to build the root dentry; a null dentry or context
        // shows nothing.
        DentryModel dentryModel = ModelConvertTools.genPublicAreaRootDentry(String.valueOf(createTime), rootId);
        if (null == dentryModel || null == context) {
            return;
        }
        SpaceMenuBottomView menuBottomView = new SpaceMenuBottomView(context);
        menuBottomView.setDentryModel(dentryModel);
        menuBottomView.setBottomMenuMax(0);
        // No items are added here, and the title is the public share string rather than a dentry
        // name.
        menuBottomView.setTitleName(getString2(R.string.org_public_share));

        SpaceMenuParamModel paramModel = new SpaceMenuParamModel();
        paramModel.dentryModel = dentryModel;
        paramModel.orgId = orgId;
        SpaceMenuWrapper menuWrapper = new SpaceMenuWrapper(context, paramModel, menuBottomView);
        menuWrapper.showMenu();
    }

    /**
     * 显示操作菜单
     */
    public void showOperationMenu() {
        // Uses page tag 2.
        showOperationMenu(2);
    }

    /**
     * 显示操作菜单
     * @param pageTag 页面类型
     */
    public void showOperationMenu(int pageTag) {
        // Only modes 1 and 6 get a menu, and only when a dentry has been set.
        if (null == dentry || (mode != 1
                && mode != 6)) {
            return;
        }
        menuView = new SpaceMenuBottomView(activity);
        menuView.setBottomMenuMax(0);
        menuView.setDentryModel(dentry);
        menuView.setTitleName(dentry.getName());

        // The permission path shows the menu itself when it produced items, so returning here
        // avoids a second wrapper.
        if (addPermissionMenus(pageTag)) {
            return;
        }

        // This test uses the cache for the dentry's own space, not the isReadOnly field; if no
        // items result, the ACL or default menus are built on the same view.
        if (SpaceOrgCache.getInstance().isReadOnly(dentry.getSpaceId())) {
            if (addReadOnlyMenus(pageTag)) {
                return;
            }
        }

        //空间开启ACL时按ACL生成菜单
        if (spaceType == 1 && SpaceAclUtil.getInstance().aclEnableForSpace(dentry.getSpaceId())) {
            // Reached only for space type 1 with ACL on for the dentry's space; every other case
            // uses addDefaultMenus.
            SpaceAclUtil.getInstance().genMenusUnderAcl(dentry, menuView, false, 1, orgId);
        } else {
            addDefaultMenus();
        }

        // 增加在线文档
        if (CSpaceUtils.canOnlineEdit(dentry)) {
            SpaceMenuObject docMenuObject = new SpaceMenuObject(110, 0,
                    getString2(R.string.dt_cspace_online_document_edit));
            // The red dot follows the user preference pref_key_space_online_edit and is on when
            // the preference is unset.
            docMenuObject.mIsRedDot = PreferenceUtils.getUserBoolean(
                    "pref_key_space_online_edit", true);
            menuView.addMenuObject(docMenuObject);
        }
        //邀请在线编辑
        SpaceMenuObjectFactory.genInviteOnlineEditMenu(menuView, spaceType, conversationId, dentry, pageTag);
        //本地编辑
        SpaceMenuObjectFactory.genLocalEditMenu(menuView, dentry, 2);
        //释放编辑锁
        SpaceMenuObjectFactory.genReleaseEditLockMenu(menuView, canReleaseEditLock, dentry, 2);
        //发送公共链接
        SpaceMenuObjectFactory.genSendFileLinkMenu(menuView, spaceType, dentry, 2);

        // As on the action-based paths, mode 6 strips items afterward, here by menu id, including
        // delete 330, rename 270 and move 280 as added by addDefaultMenus.
        if (mode == 6) {
            menuView.removeMenusByMenuID(
                    new int[]{
                            330,
                            270,
                            280,
                            190,
                            240,
                            230,
                    });
        }

        // Reached only when neither action-based path showed the menu, so one wrapper is created
        // per call.
        showSpaceMenu(pageTag);
    }

    /**
     * 添加默认菜单
     */
    private void addDefaultMenus() {
        //显示不同的菜单
        if ((isAdmin || isCooperation) && (isAdmin || !isCooperation || spaceType != 1)) {
            // This branch is entered for an admin, or for a non-admin cooperation member in a
            // space type other than 1; for example, isAdmin false and isCooperation true enters
            // with spaceType 6 but falls to the member menus with spaceType 1.
            if ("file".equals(dentry.getType())) {
                //文件处于dirty状态只能删除
                if (dentry.isDirty()) {
                    menuView.addMenuObject(new SpaceMenuObject(330, 0,
                            getString2(R.string.space_file_delete)));
                } else {
                    menuView.addMenuObject(new SpaceMenuObject(160, 0,
                            getString2(R.string.dt_cspace_send_copy)));
                    menuView.addMenuObject(new SpaceMenuObject(330, 0,
                            getString2(R.string.space_file_delete)));

                    // Move and rename are withheld only from non-admin cooperation members in
                    // space type 6.
                    if (spaceType != 6 || isAdmin || !isCooperation) {
                        menuView.addMenuObject(new SpaceMenuObject(280, 0,
                                getString2(R.string.dt_cspace_move_to)));
                        menuView.addMenuObject(new SpaceMenuObject(270, 0,
                                getString2(R.string.space_file_rename)));
                    }

                    if (spaceType == 6) {
                        SpaceMenuObject menuObject = SpaceMenuObjectFactory.create(290, 2, dentry);
                        menuView.addMenuObject(menuObject);
                    }
                }
            } else {
                //目录菜单
                if (spaceType != 6 || !isCooperation) {
                    // For folders this test ignores isAdmin, so in space type 6 a cooperation
                    // admin also gets no move or rename.
                    menuView.addMenuObject(new SpaceMenuObject(280, 0,
                            getString2(R.string.dt_cspace_move_to)));
                    menuView.addMenuObject(new SpaceMenuObject(270, 0,
                            getString2(R.string.space_file_rename)));
                }

                // Every folder reaching this branch gets delete.
                menuView.addMenuObject(new SpaceMenuObject(330, 0,
                        getString2(R.string.space_file_delete)));
            }


        } else {

            // Members get items only for files; a folder gets none here and is left with whatever
            // the share and factory calls below add.
            if ("file".equals(dentry.getType())) {
                //普通成员看见的菜单
                menuView.addMenuObject(new SpaceMenuObject(160, 0,
                        getString2(R.string.dt_cspace_send_copy)));

                // For members the 290 item also needs a space entrance, while the admin branch
                // adds it for space type 6 without that test.
                if (spaceType == 6 && SpaceNavigator.hasSpaceEntrance()) {
                    SpaceMenuObject menuObject = SpaceMenuObjectFactory.create(290, 2, dentry);
                    menuView.addMenuObject(menuObject);
                }
            }
        }

        // A share link is never offered in space type 6.
        if (spaceType != 6 && !dentry.isCrypt() && !dentry.isDirty()) {
            //密文与草稿状态，不支持分享
            menuView.addMenuObject(new SpaceMenuObject(210, 0,
                    getString2(R.string.dt_cspace_get_share_link)));
        }
        SpaceMenuObjectFactory.genInviteLocalEditMenu(menuView, spaceType, conversationId, dentry, 2);
        SpaceMenuObjectFactory.genFileHistoryMenu(menuView, dentry, 2);
    }

    /**
     * 添加只读文件夹菜单
     */
    private boolean addReadOnlyMenus(int pageTag) {
        // Forces read-only and cooperation role 0 regardless of the field and cache; otherwise it
        // mirrors addPermissionMenus, including its false returns.
        SpaceMenuObjectFactory.Param param = new SpaceMenuObjectFactory.Param();
        param.spaceType = spaceType;
        param.orgId = orgId;
        param.convId = conversationId;
        param.isAdmin = isAdmin;
        param.isReadOnly = true;
        param.cooperationRole = 0;
        param.dentry = dentry;
        param.pageTag = pageTag;
        param.canReleaseEditLock = canReleaseEditLock;
        List<String> actions = SpaceMenuObjectFactory.genDentryMenuActionList(param);
        if (null != actions && !actions.isEmpty()) {
            removeUnsupportedActions(actions);
            SpaceMenuObjectFactory.fillMenuItemByActionList(actions, menuView, pageTag, dentry);
            boolean canShowMenu = menuView.getAllMenuCount() > 0;
            if (canShowMenu) {
                menuView.setForceDisableSortMenuItem(true);
                showSpaceMenu(pageTag);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private String getString2(int resId) {
        // Strings are resolved through the application, so this works without an activity set.
        return DingtalkBase.getInstance().getApplication().getString(resId);
    }

    private void removeUnsupportedActions(List<String> actions) {
        if (null == actions || actions.isEmpty()) {
            return;
        }

        // Only mode 6 drops actions; List.remove(Object) removes the first equal string and leaves
        // the list unchanged when it is absent.
        if (mode == 6) {
            actions.remove("action_file_delete");
            actions.remove("action_file_rename");
            actions.remove("action_file_re_path");
            actions.remove("action_file_comment");
            actions.remove("action_file_like");
        }
    }


    public void setActivity(DingtalkBaseActivity activity) {
        this.activity = activity;
    }

    public void setConversationId(String cid) {
        this.conversationId = cid;
    }

    /**
     * 删除监听器
     * @param deleteListener 删除回调
     */
    public void setDeleteListener(ApiEventListener<Boolean> deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setDentryModel(DentryModel dentry) {
        this.dentry = dentry;
    }

    /**
     * 设置编辑锁相关信息
     * @param editor 持有编辑锁的用户
     * @param hasEditLock 是否拥有编辑锁
     */
    public void setEditLockInfo(long editor, boolean hasEditLock) {
        this.editorId = editor;
        // Release is allowed only when the user holds the lock and editor is not 11669249; for
        // example, editor 5 with hasEditLock true gives true, while editor 11669249 always gives
        // false.
        this.canReleaseEditLock = editor != 11669249l && hasEditLock;

    }

    /**
     * 是否只读文件夹
     */
    public void setReadOnly(boolean readOnly) {
        // Overrides the value read from SpaceOrgCache in the constructor; it feeds
        // addPermissionMenus, not the cache-based read-only test in showOperationMenu.
        this.isReadOnly = readOnly;
    }
}
