/*
 * Decides which file and folder actions the current user may take in a cloud space, and returns
 * them as a list of action-key strings. A single shared instance routes each request in
 * genActionList to one of six per-space managers, created on first use. The route depends on the
 * request object's class and its space type, with a fallback for any file entry. Request data
 * travels in the Param, SpaceParam and DentryParam classes, filled through setters before the
 * call. The static predicates below combine link, file, dirty, creator, ACL and feature-flag
 * checks into the tests that gate single actions.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "ConstantConditions"})
public class CSpaceAuthManager {

    public static final String ACTION_FOLDER_ACL_VIEW = "action_folder_acl_view";
    public static final String ACTION_FOLDER_ACL_MODIFY = "action_folder_acl_modify";

    public static final String ACTION_FILE_COMMENT = "action_file_comment"; //评论文件
    public static final String ACTION_FILE_DOWNLOAD = "action_file_download"; //下载文件
    public static final String ACTION_FILE_OPEN = "action_file_open"; //打开文件
    public static final String ACTION_FILE_LOCAL_EDIT = "action_file_local_edit"; //本地编辑
    public static final String ACTION_FILE_ONLINE_EDIT = "action_file_online_edit";//在线编辑
    public static final String ACTION_FILE_DELETE = "action_file_delete"; //删除文件
    public static final String ACTION_FILE_RENAME = "action_file_rename";//重命名文件
    public static final String ACTION_FILE_RE_PATH = "action_file_re_path";//重定义文件路径 即：调整文件位置
    public static final String ACTION_FILE_HISTORY = "action_file_history";//文件历史
    public static final String ACTION_FILE_LIKE = "action_file_like";//赞文件
    public static final String ACTION_FILE_SHARE_AS_LINK = "action_file_share_as_link";//分享为链接

    public static final String ACTION_FILE_INVITE_LOCAL_EDIT = "action_file_invite_local_edit";//发起本地编辑投票
    public static final String ACTION_FILE_INVITE_ONLINE_EDIT = "action_file_invite_online_edit";//发起在线编辑投票
    public static final String ACTION_FILE_RELEASE_EDIT_LOCK = "action_file_release_edit_lock";//结束本地编辑锁定
    public static final String ACTION_FILE_ADD_TO_FAVOURITE = "action_file_add_to_favourite";//收藏文件
    public static final String ACTION_FILE_SEND_AS_EMAIL = "action_file_send_as_email";//作为邮件附件发送
    public static final String ACTION_FILE_SEND_TO_FILE_ASSISTANT = "action_file_send_to_assistant";//发送到文件助手
    public static final String ACTION_FILE_SAVE_TO_DING_DRIVE = "action_file_save_to_ding_drive";//保存到叮盘/保存到云盘
    public static final String ACTION_FILE_SEND_TO_CONTACT = "action_file_send_to_contact";//发送给联系人
    public static final String ACTION_FILE_SEND_FILE_LINK = "action_file_send_file_link";//发送文件链接

    public static final String ACTION_LINK_OPEN_PARENT_FOLDER = "action_link_open_parent_folder";//打开父目录

    //单例持有类
    private static class Holder {
        /**
         * The holder class is initialised only when getInstance first reads this field, so by JVM
         * class-initialisation rules the instance is built lazily and once.
         */
        static CSpaceAuthManager instance = new CSpaceAuthManager();
    }

    // Each per-space manager field stays null until its getter below first creates it; the same
    // object then serves every later call.
    private PersonalFile personalFile;
    private GroupFile groupFile;
    private PublicAreaFile publicAreaFile;
    private CooperationFile cooperationFile;
    private SingleChatFile singleChatFile;
    private DefaultFile defaultFile;


    private CSpaceAuthManager() {

    }

    public static CSpaceAuthManager getInstance() {
        return Holder.instance;
    }

    // Checks run in a fixed order and the first match wins. A request must be the right manager's
    // Param subtype and also carry the matching spaceType, so a personal Param whose spaceType is
    // a group type fails the personal test. Any DentryParam that matched no space falls back to
    // the default manager. A null param, a non-SpaceParam, or a SpaceParam that is not a
    // DentryParam and matched nothing yields an empty list.
    public List<String> genActionList(Param param) {
        if (param == null) {
            return ActionList.emptyList();
        }
        if (param instanceof SpaceParam) {
            SpaceParam sp = (SpaceParam) param;
            //个人
            if (param instanceof PersonalFileAuthManager.Param && CSpaceType.isPersonal(sp.spaceType)) {
                return getPersonalFile().getPersonalFileActions((PersonalFileAuthManager.Param) param);
            }
            //群组
            if (param instanceof GroupFileAuthManager.Param && CSpaceType.isGroup(sp.spaceType)) {
                return getGroupFile().getFileActions((GroupFileAuthManager.Param) param);
            }
            //公共区域
            if (param instanceof PublicAreaFileAuthManager.Param && CSpaceType.isPublicArea(sp.spaceType)) {
                return getPublicAreaFile().resolveActions((PublicAreaFileAuthManager.Param) param);
            }
            //协作空间
            if (param instanceof CooperationFileAuthManager.Param && CSpaceType.isCooperation(sp.spaceType)) {
                return getCooperationFile().getAuthActions((CooperationFileAuthManager.Param) param);
            }
            //单聊天
            if (param instanceof SingleChatFileAuthManager.Param && CSpaceType.isSingleChat(sp.spaceType)) {
                return getSingleChatFile().resolveActions((SingleChatFileAuthManager.Param) param);
            }
            //其他单附件...
            if (param instanceof DentryParam) {
                return getDefaultFile().getDefaultActions((DentryParam) param);
            }
        }
        return ActionList.emptyList();
    }

    // Creates the manager on its first request; the other five getters follow the same pattern.
    private PersonalFile getPersonalFile() {
        if (personalFile == null) {
            personalFile = new PersonalFile();
        }
        return personalFile;
    }

    private GroupFile getGroupFile() {
        if (groupFile == null) {
            groupFile = new GroupFile();
        }
        return groupFile;
    }

    private PublicAreaFile getPublicAreaFile() {
        if (publicAreaFile == null) {
            publicAreaFile = new PublicAreaFile();
        }
        return publicAreaFile;
    }

    private CooperationFile getCooperationFile() {
        if (cooperationFile == null) {
            cooperationFile = new CooperationFile();
        }
        return cooperationFile;
    }

    private SingleChatFile getSingleChatFile() {
        if (singleChatFile == null) {
            singleChatFile = new SingleChatFile();
        }
        return singleChatFile;
    }

    private DefaultFile getDefaultFile() {
        if (defaultFile == null) {
            defaultFile = new DefaultFile();
        }
        return defaultFile;
    }

    // Base request data holding the conversation and organisation ids, kept protected so
    // subclasses and code in this package can read the fields directly.
    public static class Param {
        protected String convId;
        protected long orgId;

        public void setConvId(String convId) {
            this.convId = convId;
        }

        public void setOrgId(long orgId) {
            this.orgId = orgId;
        }
    }

    // genActionList tests spaceType with the CSpaceType predicates; a spaceType that is never set
    // stays 0.
    public static class SpaceParam extends Param {
        protected int spaceType;
        protected boolean isSpaceReadOnly;

        public void setSpaceReadOnly(boolean spaceReadOnly) {
            isSpaceReadOnly = spaceReadOnly;
        }

        public void setSpaceType(int spaceType) {
            this.spaceType = spaceType;
        }
    }

    // Adds the file entry and whether the edit lock may be released; only requests of this class
    // can reach the default-manager fallback.
    public static class DentryParam extends SpaceParam {
        protected boolean canReleaseEditLock;
        protected DentryModel dentry;

        public void setCanReleaseEditLock(boolean canReleaseEditLock) {
            this.canReleaseEditLock = canReleaseEditLock;
        }

        public void setDentry(DentryModel dentry) {
            this.dentry = dentry;
        }
    }

    // Private constructors let only the enclosing class create these, which keeps creation in the
    // lazy getters and gives one manager per space kind.
    public static final class PersonalFile extends PersonalFileAuthManager {
        private PersonalFile() {}
    }

    public static final class GroupFile extends GroupFileAuthManager {
        private GroupFile() {}
    }

    public static final class PublicAreaFile extends PublicAreaFileAuthManager {
        private PublicAreaFile() {}
    }

    public static final class CooperationFile extends CooperationFileAuthManager {
        private CooperationFile() {}
    }

    public static final class SingleChatFile extends SingleChatFileAuthManager {
        private SingleChatFile() {}
    }

    public static final class DefaultFile extends DefaultFileAuthManager {
        private DefaultFile() {}
    }

    //当前用户创建的、非脏状态的文件
    public static boolean isMyDentryFileUploaded(DentryModel model) {
        // True only for a clean file whose creator matches the current user's uid.
        return isCreator(model) && isCleanDentryFile(model);
    }

    //未下载完成的文件, 可以下载
    static boolean isNotDownloaded(DentryModel model) {
        // A clean, non-link file whose local download has not finished; a null model fails at
        // isClean.
        return isNotDentryLink(model) && isCleanDentryFile(model) && !isDownloadFinished(model);
    }

    //可以打开
    static boolean isDentryAccessible(DentryModel model) {
        // These four predicates use the identical test of non-link plus clean file, so editing one
        // leaves the others unchanged.
        return isNotDentryLink(model) && isCleanDentryFile(model);
    }

    //可以修改
    static boolean isDentryEditable(DentryModel model) {
        return isNotDentryLink(model) && isCleanDentryFile(model);
    }

    //可以分享
    static boolean isDentryShareable(DentryModel model) {
        return isNotDentryLink(model) && isCleanDentryFile(model);
    }

    //可以移动
    static boolean isDentryMovable(DentryModel model) {
        return isNotDentryLink(model) && isCleanDentryFile(model);
    }

    //可以作为邮件附件发送: 可分享且未加密的文件
    static boolean canSendAsEmail(DentryModel model) {
        // isCrypt is reached only after isDentryShareable has passed, and that includes isClean,
        // so a null model returns false here before any dereference.
        return isDentryShareable(model) && !model.isCrypt();
    }

    //非链接且非脏状态
    static boolean isCleanLinkDentry(DentryModel model) {
        // These three predicates are identical. Unlike isCleanDentryFile, they do not require the
        // entry to be a file, so non-file entries can pass.
        return isNotDentryLink(model) && isClean(model);
    }

    //非链接且已经下载到本地
    static boolean isLocallyDownloaded(DentryModel model) {
        // Unlike isNotDownloaded, this does not require a clean state, so a dirty but fully
        // downloaded entry passes.
        return isNotDentryLink(model) && isDownloadFinished(model);
    }

    //非链接且非脏状态
    static boolean isCleanAccessible(DentryModel model) {
        return isNotDentryLink(model) && isClean(model);
    }

    //非链接且非脏状态
    static boolean isCleanDentry(DentryModel model) {
        return isNotDentryLink(model) && isClean(model);
    }

    //是文件且非脏状态
    static boolean isCleanDentryFile(DentryModel model) {
        return isDentryFile(model) && isClean(model);
    }

    //判断是否文件，是文件就返回true
    static boolean isDentryFile(DentryModel model) {
        return FileUtils.isDentryFile(model);
    }

    //判断是否不是链接，不是链接就返回true
    static boolean isNotDentryLink(DentryModel model) {
        return FileUtils.isNotDentryLink(model);
    }

    //非空且非脏状态
    static boolean isClean(DentryModel model) {
        // The null check comes first so that model.isDirty() is never called on null.
        return isModelPresent(model) && !model.isDirty();
    }

    static boolean isModelPresent(DentryModel model) {
        return model != null;
    }

    static boolean isCreator(DentryModel model) {
        // The current uid is a number, so it is turned into a string to match the string parameter
        // of CSpaceUtils.isCreator.
        return CSpaceUtils.isCreator(model, String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()));
    }

    //当前用户创建且处于脏状态
    static boolean isCreatorDirty(DentryModel model) {
        return isCreator(model) && model.isDirty();
    }

    //是否可以在线编辑
    static boolean isOnlineEditable(DentryModel model) {
        // Repeats the link and clean-file checks before asking CSpaceUtils, so it can be called on
        // its own without the gate in checkOnlineEdit.
        return isNotDentryLink(model) && isCleanDentryFile(model) && CSpaceUtils.canOnlineEdit(model);
    }

    //是否可以本地编辑, 可以在线编辑时不允许本地编辑
    static boolean checkLocalEdit(DentryModel model) {
        // Online editing takes priority: if checkOnlineEdit grants it, local edit is refused even
        // when every later check would pass.
        if (checkOnlineEdit(model)) {
            return false;
        }
        boolean accessible = false;
        //空间启用了acl时, acl管理员或创建者可以修改文件
        if (isModelPresent(model) && isNotDentryLink(model) && isCleanDentryFile(model)) {
            // With ACL on for the model's space, either the ACL-admin flag or being the creator
            // qualifies; with ACL off, only the creator does. In both cases
            // CSpaceUtils.canLocalEdit makes the final decision. Example: with ACL on, a user who
            // is neither admin nor creator leaves accessible false.
            if (isAclEnabledForSpace(model.getSpaceId())) {
                boolean isAclAdmin = SpaceAclUtil.getInstance().isAclAdmin(model.getAuthFlag());
                boolean isCreator = isCreator(model);
                if (isAclAdmin || isCreator) {
                    accessible = CSpaceUtils.canLocalEdit(model);
                }
            } else {
                if (isCreator(model)) {
                    accessible = CSpaceUtils.canLocalEdit(model);
                }
            }
        }
        return accessible;
    }

    /**
     * @param isSpaceReadOnly 空间只读标识
     * @return 是否可以释放编辑锁定。只本地编辑场景才可以释放编辑锁定
     */
    public static boolean authReleaseEditLock(boolean isSpaceReadOnly) {
        // Because isLocalEditFeatureEnable returns false, this returns false whatever the
        // read-only flag is.
        return isLocalEditFeatureEnable() && isSpaceReadOnly;
    }

    public static boolean authLocalEdit(DentryModel model) {
        return false;
    }

    /**
     * @param model 附件
     * @return 是否有文件操作记录权限
     */
    public static boolean authFileHistory(DentryModel model) {
        // With the local-edit feature returning false, the result rests on the link and clean-file
        // checks plus the upload-override switch.
        return isNotDentryLink(model) &&// 不是链接
                isCleanDentryFile(model) &&// 非脏状态的文件
                (isLocalEditFeatureEnable()//本地编辑特性开启
                        || isUploadOverrideFeatureEnable());//能够进行版本覆盖
    }

    public static boolean authOpenParentFolder(DentryModel model) {
        return false;
    }

    public static boolean authSendFileLink(DentryModel model) {
        return false;
    }

    public static boolean isFileLinkFeatureEnable() {
        return false;
    }

    //是否可以在线编辑
    static boolean checkOnlineEdit(DentryModel model) {
        boolean accessible = false;
        // The same gate as in checkLocalEdit; the grant then comes from isOnlineEditable, which
        // re-runs the link and clean-file checks.
        if (isModelPresent(model) && isNotDentryLink(model) && isCleanDentryFile(model)) {
            if (isAclEnabledForSpace(model.getSpaceId())) {
                boolean isAclAdmin = SpaceAclUtil.getInstance().isAclAdmin(model.getAuthFlag());
                boolean isCreator = isCreator(model);
                if (isAclAdmin || isCreator) {
                    accessible = isOnlineEditable(model);
                }
            } else {
                if (isCreator(model)) {
                    accessible = isOnlineEditable(model);
                }
            }
        }
        return accessible;
    }

    static boolean isAclEnabledForSpace(String spaceId) {
        // Callers pass model.getSpaceId() only after isModelPresent has passed, so no null model
        // is dereferenced on the way here.
        return SpaceAclUtil.getInstance().aclEnableForSpace(spaceId);
    }

    static boolean isDownloadFinished(DentryModel model) {
        return CSpaceUtils.isFileDownloadFinished(model);
    }

    //本地编辑特性开启
    public static boolean isLocalEditFeatureEnable() {
        return false;
    }

    //能够进行版本覆盖
    public static boolean isUploadOverrideFeatureEnable() {
        // Reads the flag from the "cs_gray_function" dictionary group, passing Boolean.FALSE as
        // the default argument, and unboxes the result.
        return AguaEntry.getInstance().getDictValue("cs_gray_function", "cspace_upload_override_enable", Boolean.FALSE)
                .booleanValue();
    }

    static boolean isOrgIdValid(long orgId) {
        return false;
    }

    static boolean canShareInOrg(DentryModel model, long orgId) {
        // With isOrgIdValid returning false, both org checks return false for any model and orgId.
        return isNotDentryLink(model) && isClean(model) && isOrgIdValid(orgId);
    }

    static boolean canReleaseInOrg(DentryModel model, long orgId) {
        return isNotDentryLink(model) && isClean(model) && isOrgIdValid(orgId);
    }
}
