package com.alibaba.dingtalk.cspacebase.space;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.model.SearchResultObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.PermissionCheckResult;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.dingtalk.cspacebase.SpaceDownloadListener;
import com.alibaba.dingtalk.cspacebase.SpaceUploadListener;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicListResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;
import com.alibaba.dingtalk.cspacebase.model.HybridEditSupportModel;
import com.alibaba.dingtalk.cspacebase.model.LocalEditParam;
import com.alibaba.dingtalk.cspacebase.model.MediaFilePreviewInfoObject;
import com.alibaba.dingtalk.cspacebase.model.OnlineEditParticipateParamArgs;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.model.SpaceLinkViewModel;
import com.alibaba.dingtalk.cspacebase.model.UploadCheckResultModel;
import com.alibaba.doraemon.impl.statistics.unify.model.FileUnifyStatisticsModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 钉盘模块的出口
 *
 * @see com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory
 *
 */
public abstract class SpaceInterface extends BaseInterface {

    /**
     * Shared by every instance and checked first by each concrete method that carries an id
     * string. When AndroidInstantRuntime.support accepts this handler for that id, the whole call
     * goes to ipc$dispatch as an Object array holding the receiver followed by the arguments, with
     * primitives boxed. The dispatched result is cast back to the method's return type. Otherwise
     * the method's own default body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * 选择钉盘目录
     */
    public static final String ACTION_CHOOSE_SPACE_DIR = "com.alibaba.dingtalk.cspace.choosespacedir";
    /**
     * 评论数变化
     */
    public static final String ACTION_COMMENT_COUNT_CHANGE = "action_comment_count_change";
    /**
     * 获取转存入参键值
     */
    public static final String INTENT_KEY_SPACE_TRANSTER_SRC = "space_transfer_src";
    /**
     * 数据键
     */
    public static final String DATA_KEY = "data";
    /**
     * 会话空间id键
     */
    public static final String KEY_CONVERSATION_SPACE_ID = "newCSpaceIdIM";
    /**
     * 新版链接分享开关
     */
    public static final String CONFIG_SWITCH_LINK_SHARE_NEW = "cspace_link_new_enable";
    /**
     * 浏览模式
     */
    public static final int MODE_BROWSE = 1;
    /**
     * 编辑模式
     */
    public static final int MODE_EDIT = 2;
    /**
     * 错误码键
     */
    public static final String ERROR_CODE = "errorCode";
    /**
     * Key paired with ERROR_CODE for the readable reason. The codes themselves are strings, as
     * ERROR_CANCEL_CODE and ERROR_CSPACE_UPLOAD_CANCEL show, so compare them with equals rather
     * than as numbers.
     */
    public static final String ERROR_MSG = "errorMsg";
    /**
     * 用户取消
     */
    public static final String ERROR_CANCEL_CODE = "600001";
    /**
     * 上传取消
     */
    public static final String ERROR_CSPACE_UPLOAD_CANCEL = "5000002";
    /**
     * 保存到钉盘
     */
    public static final String ACTION_SAVE_URL_TO_SPACE = "com.alibaba.dingtalk.cspace.savefile2space";
    /**
     * 保存到钉盘失败
     */
    public static final String ACTION_SAVE_URL_TO_SPACE_ERROR = "com.alibaba.dingtalk.cspace.savefile2space.error";
    /**
     * 跳转创建组织，创建完之后再次保存
     */
    public static final String ACTION_CREATE_ORG_SUCESS_FROM_SPACE = "com.alibaba.dingtalk.cspace.createorg.success";
    /**
     * 复制到钉盘
     */
    public static final String ACTION_COPY_TO_SPACE = "com.alibaba.dingtalk.cspace.copy";
    /**
     * 在线编辑结束
     */
    public static final String ACTION_ONLINE_EDIT_FINISH = "com.alibaba.dingtalk.cspace.online.edit.finish";

    /**
     * Another string error code, like DUPLICATE_ERROR_CODE further down. Matching it is a string
     * comparison against the code a callback receives, not a numeric one.
     */
    public static final String ERROR_ONLINE_EDIT_NOT_EDITOR = "13020006";
    /**
     * 编辑文件来源
     */
    public static final String SOURCE_SPACE_ONLINE_EDIT = "source_space_online_edit";
    /**
     * 默认图片格式
     */
    public static final String IMAGE_FORMAT_DEFAULT = "png";

    /**
     * 未知空间类型
     */
    public static final int TYPE_UNKNOWN = -1;
    /**
     * 公共空间
     */
    public static final int TYPE_PUBLIC = 1;
    /**
     * 个人空间
     */
    public static final int TYPE_PERSONAL = 2;
    /**
     * 群空间-企业群
     */
    public static final int TYPE_ORG_GROUP = 3;
    /**
     * 群空间-普通群
     */
    public static final int TYPE_COMMON_GROUP = 4;
    /**
     * 群空间-单聊
     */
    public static final int TYPE_CHAT = 5;
    /**
     * 协作中心
     */
    public static final int TYPE_COOPERATION = 6;

    /**
     * Switch names are looked up by their string value. The _android suffix is part of each key,
     * so renaming any of these three values changes which switch is read.
     */
    public static final String CONFIG_SWITCH_KNOWLEDGE_BASE_ENABLE = "cspace_knowledge_base_enable_android";
    public static final String CONFIG_SWITCH_KNOWLEDGE_BASE_MANAGE_PERMISSION_ENABLE = "cspace_knowledge_base_manage_permission_enable_android";
    public static final String CONFIG_SWITCH_SPACE_SAVE_BATCH_IMAGE_ENABLE = "cspace_batch_save_images_enable_android";

    /**
     * 发送模式
     */
    public static final int MODE_SEND = 3;
    /**
     * 文件重命名，重复
     */
    public static final String DUPLICATE_ERROR_CODE = "2016";
    public static final int SPACE_MAIL_CAPTURE_FILE_TAG = 1;
    /**
     * 选择路径模式
     */
    public static final int MODE_CHOOSER_REPATH = 4;
    /**
     * 选择保存模式
     */
    public static final int MODE_CHOOSER_SAVE = 5;

    /**
     * Built with String.valueOf, so the string forms are "2" and "0", the same numbers as
     * E_SAFE_NET_ENCRYPT_ON_INT and E_SAFE_NET_ENCRYPT_OFF_INT. If one pair changes the other must
     * follow, or string checks and int checks will disagree on the same state.
     */
    public static final String E_SAFE_NET_ENCRYPT_ON_STRING = String.valueOf(2);
    public static final String E_SAFE_NET_ENCRYPT_OFF_STRING = String.valueOf(0);
    public static final int E_SAFE_NET_ENCRYPT_ON_INT = 2;
    public static final int E_SAFE_NET_ENCRYPT_OFF_INT = 0;
    /**
     * Like every INTENT_KEY_ constant, the string value is what sender and receiver must agree on;
     * the Java constant name is only a handle.
     */
    public static final String INTENT_KEY_ENCRYPT_FILE_FORCE_SEND_READ = "intent_key_encrypt_file_force_send_read";

    /**
     * 钉盘配置开关，是否支持图片IM预览
     */
    public static final String CONFIG_SWITCH_SPACE_BUBBLE_IMAGE_ENABLE = "space_bubble_image_enable";
    /**
     * 钉盘配置开关，是否支持视频IM预览
     */
    public static final String CONFIG_SWITCH_SPACE_BUBBLE_VIDEO_ENABLE = "space_bubble_video_enable";

    /**
     * 撤回空间链接时加载框的显示与隐藏
     */
    public static final String PROGRESS_SHOW_LOADING_DIALOG_OF_RECALL_SPACE_LINK = "showLoadingDialogOfRecallSpaceLink";
    /**
     * Counterpart of PROGRESS_SHOW_LOADING_DIALOG_OF_RECALL_SPACE_LINK. Together the two strings
     * name the show and hide steps of that loading dialog, so a listener must know both.
     */
    public static final String PROGRESS_DISMISS_LOADING_DIALOG_OF_RECALL_SPACE_LINK = "dismissLoadingDialogOfRecallSpaceLink";

    /**
     * Conflict-handling codes 0, 2, 3 and 4. No constant here names 1, so a gap in the numbers is
     * not a value this class defines.
     */
    public static final int ADD_DENTRY_CONFLICT_TYPE_RENAME = 0;
    public static final int ADD_DENTRY_CONFLICT_TYPE_RETURN_EXISTED = 2;
    public static final int ADD_DENTRY_CONFLICT_TYPE_NOT_ALLOW = 3;
    public static final int ADD_DENTRY_CONFLICT_TYPE_OVERRIDE_NEW = 4;

    /**
     * 文件类型，文件夹
     */
    public static final String TYPE_FILE = "file";
    /**
     * String dentry kinds, separate from the int TYPE_ space constants above despite the shared
     * prefix. A TYPE_FILE string never equals a TYPE_PUBLIC-style int, so the two families cannot
     * be mixed in one comparison.
     */
    public static final String TYPE_FOLDER = "folder";

    /**
     * 预览入参
     */
    public static final String INTENT_KEY_SPACE_PREVIEW_VERSION = "space_preview_version";
    /**
     * Plain extra names for preview. The SPACE_PREVIEW_TYPE_ values below are lowercase words
     * ("normal", "safe", "restrict", "edit", "revise"), so a match against them is exact and
     * case-sensitive.
     */
    public static final String INTENT_KEY_SPACE_PREVIEW_TYPE = "space_preview_type";
    public static final String INTENT_KEY_SPACE_PREVIEW_WATERMARK = "space_preview_watermark";
    public static final String INTENT_KEY_SPACE_PREVIEW_PATH = "space_preview_path";
    /**
     * 默认预览模式
     */
    public static final String SPACE_PREVIEW_TYPE_NORMAL = "normal";
    /**
     * 加密预览模式
     */
    public static final String SPACE_PREVIEW_TYPE_SAFE = "safe";
    /**
     * 限转模式
     */
    public static final String SPACE_PREVIEW_TYPE_RESTRICT = "restrict";
    /**
     * 编辑模式
     */
    public static final String SPACE_PREVIEW_TYPE_EDIT = "edit";
    /**
     * 修订模式
     */
    public static final String SPACE_PREVIEW_TYPE_REVISE = "revise";
    /**
     * Extra names for a statistics key and for comment, like and reply counts. The constant
     * INTENT_KEY_COMENT_COUNT has a value spelled "intent_key_comment_count", so code reading the
     * extra by literal string must use that value, not the constant's spelling.
     */
    public static final String INTENT_KEY_SPACE_STATISTICS_KEY = "space_statistic_key";
    public static final String INTENT_KEY_COMENT_COUNT = "intent_key_comment_count";
    public static final String INTENT_KEY_COMMENT_LIKE_COUNT = "intent_key_comment_like_count";
    public static final String INTENT_KEY_COMMENT_COMMENT_COUNT = "intent_key_comment_comment_count";



    /**
     * 已弃用
     */
    @Deprecated
    public static final String BIZ_TYPE_COLLECT_FILE = "space_collect_file";
    @Deprecated
    public static final String CONFIG_SWITCH_COLLECT_FILE_ENABLE = "cspace_collect_file_enable";
    @Deprecated
    public static final String KEY_FIRST_CLICK_COLLECT_FILE = "com.alibaba.alimei.space.first_click_collect_file";

    /**
     * 在线编辑未完成的协作者数量
     */
    public static final String KEY_ONLINE_EDIT_COLLABORATOR_UNFINISHED_NUM = "sp_no_editor_num";
    /**
     * 在线编辑协作者总数量
     */
    public static final String KEY_ONLINE_EDIT_COLLABORATOR_TOTAL_NUM = "sp_editor_num";

    /**
     * 最后一个编辑的人
     */
    public static final String KEY_ONLINE_EDIT_LAST_EDITOR = "sp_last_editor";

    /**
     * Display name of the last editor, stored beside KEY_ONLINE_EDIT_LAST_EDITOR. It shares the
     * sp_ prefix with the collaborator counts and the edit time above.
     */
    public static final String KEY_ONLINE_EDIT_LAST_EDITOR_NAME = "sp_last_editor_name";

    /**
     * 最后编辑的时间
     */
    public static final String KEY_ONLINE_EDIT_LAST_EDIT_TIME = "sp_last_edit_time";
    /**
     * intent key:空间类型
     */
    public static final String INTENT_KEY_SPACE_TYPE = "intent_key_space_type";
    /**
     * intent key:文件id
     */
    public static final String INTENT_KEY_FILE_ID = "intent_key_file_id";
    /**
     * intent key:文件名称
     */
    public static final String INTENT_KEY_FILE_NAME = "intent_key_file_name";


    /**
     * 空间id
     */
    public static final String INTENT_KEY_SPACE_ID = "intent_key_space_id";

    public static final String INTENT_KEY_CONVERSATION_TAG = "intent_key_conversation_tag";
    public static final String INTENT_SPACE_CONVERSATION_OWNER_ID = "space_conversation_owner_id";

    /**
     * Mail attachment URLs and mail attachment names travel under two separate extra names rather
     * than one combined structure.
     */
    public static final String INTENT_KEY_MAIL_ATTACH_URLS = "mail_attach_urls";
    public static final String INTENT_KEY_MAIL_ATTACH_NAMES = "mail_attach_names";

    /**
     * Extra names for a space-admin check and for an args object. INTENT_KEY_IS_SPACE_ADMIN
     * further down is a different key ("is_space_admin" versus "check_space_admin"), so the two
     * must not be swapped.
     */
    public static final String INTENT_KEY_CHECK_SPACE_ADMIN = "check_space_admin";
    public static final String INTENT_KEY_ARGS = "intent_key_args";


    /**
     * Extras for the online-edit collaborator list, whether that list is editable, and whether the
     * current user made changes. ACTION_EDIT_ONLINE_COLLABORATOR a few lines down is the related
     * action string.
     */
    public static final String INTENT_KEY_ONLINE_EDIT_COLLABORATOR_LIST = "intent_key_online_edit_collaborator_list";
    public static final String INTENT_KEY_ONLINE_EDIT_COLLABORATOR_LIST_EDITABLE = "intent_key_online_edit_collaborator_list_editable";
    public static final String INTENT_KEY_ONLINE_EDIT_MODIFIED_BY_ME = "intent_key_online_edit_modified_by_me";
    /**
     * "orgGroupSync" is the key and "1" / "0" its values. These match the enable argument of
     * changeConversationFilesToSpaceSyncStatus, whose doc gives 0 for disable and 1 for enable,
     * passed as strings.
     */
    public static final String CONVERSATION_FILES_TO_SPACE_SYNC_STATUS_KEY = "orgGroupSync";
    public static final String CONVERSATION_FILES_TO_SPACE_SYNC_STATUS_ENABLE = "1";
    public static final String CONVERSATION_FILES_TO_SPACE_SYNC_STATUS_DISABLE = "0";
    public static final String ACTION_EDIT_ONLINE_COLLABORATOR = "com.alibaba.dingtalk.cspace.editOnlineCollaborator";
    /**
     * Begins with "&", so it only forms a query parameter when appended to a URL that already has
     * a "?". Appended to a URL without a query, it becomes part of the path instead.
     */
    public static final String TFS_TYPE_APPEND = "&from=tfs";
    public static final String INTENT_KEY_IS_SPACE_ADMIN = "is_space_admin";
    /**
     * The watermark and read-only flags are string-valued. "1" means on for both keys and "0" is
     * read-only off. SPACE_WARTER_MARK_TRUE keeps its name exactly as written, and callers refer
     * to it by that name.
     */
    public static final String SPACE_WATER_MARK_KEY = "watermark";
    public static final String SPACE_WARTER_MARK_TRUE = "1";
    public static final String SPACE_READ_ONLY_KEY = "doc_readonly";
    public static final String SPACE_READ_ONLY_TRUE = "1";
    public static final String SPACE_READ_ONLY_FALSE = "0";

    /**
     * Comment object types are built from COMMENT_OBJECT_TYPE_FILE, giving 0, 1, 3 and 4. No
     * constant here names 2, so these are fixed codes, not a dense index to loop over.
     */
    public static final int COMMENT_OBJECT_TYPE_FILE = 0;
    /**
     * 0 + 1 = 1; the RECORD and DING values use offsets 3 and 4, as their trailing notes say.
     */
    public static final int COMMENT_OBJECT_TYPE_LINK = COMMENT_OBJECT_TYPE_FILE + 1;
    public static final int COMMENT_OBJECT_TYPE_RECORD= COMMENT_OBJECT_TYPE_FILE + 3;//3
    public static final int COMMENT_OBJECT_TYPE_DING = COMMENT_OBJECT_TYPE_FILE + 4;//4

    public static SpaceInterface getInterfaceImpl()  {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12740")) {
            return (SpaceInterface)ipChange.ipc$dispatch("12740", new Object[0]);
        }

        // Without a supported handler, this returns whatever InterfaceFactory holds for
        // SpaceInterface.class. Every caller therefore shares the one registered implementation,
        // and the factory's own behaviour decides the result before anything is registered.
        return InterfaceFactory.getInstance().getInterface(SpaceInterface.class);
    }

    @NonNull
    public HybridEditSupportModel getHybridEditSupportModel(String fileName, boolean firstFlag, boolean secondFlag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12661")) {
            return (HybridEditSupportModel)ipChange.ipc$dispatch("12661", new Object[]{this, fileName, Boolean.valueOf(firstFlag), Boolean.valueOf(secondFlag)});
        }

        return new HybridEditSupportModel(-1, "");
    }

    /**
     * 添加到知识库
     *
     * @param context      context
     * @param conversation 会话
     * @param fileMessage  文件消息
     */
    public void addToKnowledgeBase(Context context, Conversation conversation, Message fileMessage) {
        // A void method of this kind only forwards to the handler. Nothing follows the dispatch,
        // so without a handler or an override, adding to a knowledge base has no effect and no
        // error is raised.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9375")) {
            ipChange.ipc$dispatch("9375", new Object[]{this, context, conversation, fileMessage});
        }
    }

    /**
     * 分享外链
     *
     * @param context
     * @param spaceDo
     * @param listener
     * @deprecated
     */
    @Deprecated
    public void buildShareLink(Context context, SpaceDo spaceDo, ApiEventListener<Object> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9484")) {
            ipChange.ipc$dispatch("9484", new Object[]{this, context, spaceDo, listener});
        }
    }

    public void cancelDownload(SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9498")) {
            ipChange.ipc$dispatch("9498", new Object[]{this, spaceDo});
        }
    }

    /**
     * type is boxed to Integer for dispatch. This default never calls the listener, so a caller
     * that waits on it gets no answer unless a subclass overrides.
     */
    public void cancelLike(String commentId, int type, ApiEventListener<CommentIContentModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9506")) {
            ipChange.ipc$dispatch("9506", new Object[]{this, commentId, Integer.valueOf(type), listener});
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload(Context context, Conversation conversation, String uuid) {
        // Identifies the upload by a uuid within a conversation. cancelUploadFile below identifies
        // a task instead by space id, parent folder id and file name.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9666")) {
            ipChange.ipc$dispatch("9666", new Object[]{this, context, conversation, uuid});
        }
    }

    /**
     * 取消本地上传文件任务
     *
     * @param context       context
     * @param spaceId       空间id
     * @param parentDentryId 文件夹id
     * @param fileName      文件名
     */
    public void cancelUploadFile(Context context, String spaceId, String parentDentryId, String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9772")) {
            ipChange.ipc$dispatch("9772", new Object[]{this, context, spaceId, parentDentryId, fileName});
        }
    }

    /**
     * 改变会话文件同步到空间的状态
     *
     * @param conversation 单聊或者群
     * @param enable       0 - disable , 1 - enable
     * @param listener     回调
     */
    public void changeConversationFilesToSpaceSyncStatus(Conversation conversation, String enable, ApiEventListener<Boolean> listener) {
        // enable is a string, "1" or "0", matching CONVERSATION_FILES_TO_SPACE_SYNC_STATUS_ENABLE
        // and _DISABLE. The Boolean listener gets nothing from this default.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9807")) {
            ipChange.ipc$dispatch("9807", new Object[]{this, conversation, enable, listener});
        }
    }

    /**
     * 检查账号是否登陆
     *
     * @param listener
     */
    public void checkAccountLogin(AlimeiApiListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9857")) {
            ipChange.ipc$dispatch("9857", new Object[]{this, listener});
        }
    }

    /**
     * totalSize travels as a boxed Long beside the string list. They are separate arguments, and
     * this default computes nothing from either of them.
     */
    public void checkBeforeUpload(Conversation conversation, List<String> list, long totalSize, ApiEventListener<UploadCheckResultModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9930")) {
            ipChange.ipc$dispatch("9930", new Object[]{this, conversation, list, Long.valueOf(totalSize), listener});
        }
    }

    /**
     * There are two cache-clearing entry points: one returns at once, the other reports through a
     * Void listener. Both are left entirely to the subclass.
     */
    public abstract void clearDiskCache();

    public abstract void clearDiskCache(ApiEventListener<Void> listener);

    public abstract void deleteSpaceDoList(String spaceId, List<SpaceDo> spaceDos);

    public abstract void forwordSpaceMessage(Context context, SpaceDo spaceDo);

    /**
     * 转发钉盘文件消息
     *
     * @param context  context
     * @param spaceDo  目标文件
     * @param intenter 扩展参数
     */
    public void forwordSpaceMessage(Context context, SpaceDo spaceDo, Bundle intenter) {
        // The two-argument forwordSpaceMessage is abstract, while this Bundle form only dispatches
        // and does not fall back to it. A subclass that wants the extras honoured must override
        // this overload too.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11772")) {
            ipChange.ipc$dispatch("11772", new Object[]{this, context, spaceDo, intenter});
        }
    }

    /**
     * A deprecated org-specific form. The no-argument getClientId further down is concrete and
     * returns "" by default.
     */
    @Deprecated
    public abstract String getClientId(long orgId);

    public abstract long getConversationOid(Conversation conversation);

    public abstract String getDownloadUrl(String spaceId, String dentryId, String versionId);

    public abstract ApiEventListener<Void> getEventListener();

    /**
     * getOrgId and getOrgIdBySpaceId both map a space id to a long. getSpaceOwnerId below relies
     * on getOrgId for any text that is not a plain number.
     */
    public abstract long getOrgId(String spaceId);

    public abstract long getOrgIdBySpaceId(String spaceId);

    /**
     * The owner (org) id of the space a file belongs to, from the org id a mail attachment keeps:
     * a decimal id as it is, a space-style id ("space_12345") through getOrgId; 0 (the user's own
     * space) when it names none.
     */
    public long getSpaceOwnerId(String orgId) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches parseLong and
        // both give 0.
        if (android.text.TextUtils.isEmpty(orgId)) {
            return 0;
        }
        // The text is trimmed first, so " 42 " gives 42. A signed value such as "-7" parses too
        // and comes back negative.
        try {
            return Long.parseLong(orgId.trim());
        } catch (NumberFormatException e) {
            // Reached for any text Long.parseLong rejects. This includes digit strings beyond the
            // long range, such as twenty nines, as well as prefixed ids like "space_12345".
            // Whatever getOrgId returns is passed back unchanged.
            return getOrgId(orgId);
        }
    }

    public abstract String getSearchDesc(String searchKey, String spaceName, String dentryName);

    public abstract void getSearchSpaceList(Activity activity, ApiEventListener<List<String>> listener);

    public abstract List<SpaceDo> getSpaceDoCache(String dentryId);

    public abstract boolean hasSpaceEntrance();

    /**
     * forceRefresh is autoboxed into the argument array here. The default performs no
     * initialisation, so isSDKInit's answer is unaffected by calling it.
     */
    public void init(boolean forceRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13473")) {
            ipChange.ipc$dispatch("13473", new Object[]{this, forceRefresh});
        }
    }

    /**
     * 初始化邮件
     *
     * @param force 是否强制
     */
    public abstract void initMail(boolean force);

    /**
     * 初始化mail数据库
     */
    public abstract void initMailDb();

    public abstract boolean isOrgSpace(Conversation conversation);

    @Deprecated
    public int getFileIconByFileNameAndMineType(String fileName, String mimeType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12426")) {
            return ((Integer)ipChange.ipc$dispatch("12426", new Object[]{this, fileName, mimeType})).intValue();
        }

        // 0 is the default for every icon lookup in this class. Android treats 0 as no resource,
        // so callers must handle it or rely on an override.
        return 0;
    }

    /**
     * 文件图标获取
     */
    public int getFileIconByFileNameAndMineType(String fileName, String mimeType, String extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12456")) {
            return ((Integer)ipChange.ipc$dispatch("12456", new Object[]{this, fileName, mimeType, extension})).intValue();
        }

        return 0;
    }

    public int getFileIconForOnlineEdit(String fileName, String mimeType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12540")) {
            return ((Integer)ipChange.ipc$dispatch("12540", new Object[]{this, fileName, mimeType})).intValue();
        }

        return 0;
    }

    public int getFileResIcon(String fileName, String mimeType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12589")) {
            return ((Integer)ipChange.ipc$dispatch("12589", new Object[]{this, fileName, mimeType})).intValue();
        }

        return 0;
    }

    public void infoMediaInfo(long spaceId, long dentryId, ApiEventListener<SpaceMediaInfoModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13412")) {
            ipChange.ipc$dispatch("13412", new Object[]{this, Long.valueOf(spaceId), Long.valueOf(dentryId), listener});
        }
    }

    public void infoTopic(String objectId, int objectType, ApiEventListener<CommentITopicModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13461")) {
            ipChange.ipc$dispatch("13461", new Object[]{this, objectId, Integer.valueOf(objectType), listener});
        }
    }

    /**
     * 是否图片文件
     */
    public boolean isImageFile(String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13482")) {
            return ((Boolean)ipChange.ipc$dispatch("13482", new Object[]{this, fileName})).booleanValue();
        }

        // The isSupport… and isImageFile probes all default to false whatever the file name or
        // SpaceDo. Any feature gated on them stays off until a subclass overrides that specific
        // probe.
        return false;
    }

    public boolean isSDKInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13523")) {
            return ((Boolean)ipChange.ipc$dispatch("13523", new Object[]{this})).booleanValue();
        }
        // Unlike the other boolean probes, this one defaults to true, so without an override the
        // SDK is reported as initialised.
        return true;
    }

    public boolean isSupportImBubbleImage(String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13566")) {
            return ((Boolean)ipChange.ipc$dispatch("13566", new Object[]{this, fileName})).booleanValue();
        }

        return false;
    }

    public boolean isSupportImBubbleVideo(String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13644")) {
            return ((Boolean)ipChange.ipc$dispatch("13644", new Object[]{this, fileName})).booleanValue();
        }

        return false;
    }

    /**
     * 是否支持本地编辑
     *
     * @param fileName
     * @return
     */
    public boolean isSupportLocalEdit(String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13711")) {
            return ((Boolean)ipChange.ipc$dispatch("13711", new Object[]{this, fileName})).booleanValue();
        }

        return false;
    }

    public boolean isSupportOnlineEdit(String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13750")) {
            return ((Boolean)ipChange.ipc$dispatch("13750", new Object[]{this, fileName})).booleanValue();
        }

        return false;
    }

    public boolean isSupportOnlinePreviewAudio(SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13779")) {
            return ((Boolean)ipChange.ipc$dispatch("13779", new Object[]{this, spaceDo})).booleanValue();
        }

        return false;
    }

    public boolean isSupportOnlinePreviewVideo(SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13806")) {
            return ((Boolean)ipChange.ipc$dispatch("13806", new Object[]{this, spaceDo})).booleanValue();
        }

        return false;
    }

    public boolean isSupportPreviewOnline(String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13845")) {
            return ((Boolean)ipChange.ipc$dispatch("13845", new Object[]{this, fileName})).booleanValue();
        }

        return false;
    }

    public boolean isSupportPrint(String fileName, String mimeType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13887")) {
            return ((Boolean)ipChange.ipc$dispatch("13887", new Object[]{this, fileName, mimeType})).booleanValue();
        }

        return false;
    }

    /**
     * The three-argument print check does not fall back to the two-argument one, and neither calls
     * the other. Overriding only one leaves the other answering false.
     */
    public boolean isSupportPrint(String fileName, String mimeType, boolean needWatermark) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13925")) {
            return ((Boolean)ipChange.ipc$dispatch("13925", new Object[]{this, fileName, mimeType, Boolean.valueOf(needWatermark)})).booleanValue();
        }

        return false;
    }

    /**
     * The source and target message lists pass through unchanged to the handler. The default saves
     * nothing and gives no callback.
     */
    public void saveBatchImageMessage2Space(Context context, Conversation conversation, List<Message> sourceList, List<Message> targetList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16113")) {
            ipChange.ipc$dispatch("16113", new Object[]{this, context, conversation, sourceList, targetList});
        }
    }

    public abstract void saveMessage2Space(Context context, Conversation conversation, Message message, ApiEventListener listener);

    public abstract void saveUrl2Space(Context context, Conversation conversation, String url, String fileName, ApiEventListener listener);

    public abstract void searchSpaceFile(Activity activity, String keyword, int page, int limit, ApiEventListener<SearchResultObject> listener);

    public abstract void sendSpace2IM(Context context, Conversation conversation, SpaceDo spaceDo, ApiEventListener listener);

    /**
     * 会话消息转发
     */
    public abstract void sendSpaceList2Im(Context context, Conversation conversation, LinkedList<SpaceDo> spaceDos, ApiEventListener listener);

    /**
     * These two deprecated uploads stay abstract. The concrete uploadFile2Space overloads near the
     * end are separate methods, and none of them calls these.
     */
    @Deprecated
    public abstract void uploadFile2Space(Context context, Conversation conversation, String localPath, ApiEventListener listener);

    @Deprecated
    public abstract void uploadFile2Space(Context context, String spaceId, String filePath, ApiEventListener<SpaceDo> listener);

    public void checkPermissionForSpaceLink(SpaceLinkDo spaceLinkDo, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9970")) {
            ipChange.ipc$dispatch("9970", new Object[]{this, spaceLinkDo, conversation});
        }
    }

    public void checkSpaceAdmin(Activity activity, String spaceId, ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10006")) {
            ipChange.ipc$dispatch("10006", new Object[]{this, activity, spaceId, listener});
        }
    }

    /**
     * A PermissionCheckResult can only arrive through the listener; nothing is returned. With this
     * default the listener is never called.
     */
    public void checkSpaceFilesForwardCrossOrgSupport(Activity activity, List<Message> message, List<MessageRecipientDataObject> object, ApiEventListener<PermissionCheckResult> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10134")) {
            ipChange.ipc$dispatch("10134", new Object[]{this, activity, message, object, listener});
        }
    }

    public void clearSpaceCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10158")) {
            ipChange.ipc$dispatch("10158", new Object[]{this});
        }
    }

    /**
     * 清空钉盘 token
     */
    public void clearSpaceToken() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10176")) {
            ipChange.ipc$dispatch("10176", new Object[]{this});
        }
    }

    public int convertSpaceTypeFromServerToLocal(String spaceType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10183")) {
            return ((Integer)ipChange.ipc$dispatch("10183", new Object[]{this, spaceType})).intValue();
        }

        // Defaults to TYPE_UNKNOWN (-1) for any input, including null. A check for -1 as
        // unrecognised therefore behaves the same with or without an override.
        return TYPE_UNKNOWN;
    }

    /**
     * 创建上报信息
     */
    public FileUnifyStatisticsModel createFileUnifyStatisticsModel(String bizType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10242")) {
            return (FileUnifyStatisticsModel)ipChange.ipc$dispatch("10242", new Object[]{this, bizType});
        }

        // null by default, so code that fills in statistics must check for null before using the
        // model.
        return null;
    }

    /**
     * 创建文件夹
     *
     * @param spaceId      空间Id
     * @param dentryId     父文件夹id
     * @param name         子文件夹名字
     * @param failStrategy 失败策略
     * @param listener     回调
     */
    public void createFolder(String spaceId, String dentryId, String name, int failStrategy, ApiEventListener<SpaceDo> listener) {
        // failStrategy is a raw int, boxed for dispatch. Of the int codes, only the
        // ADD_DENTRY_CONFLICT_TYPE_ constants describe conflict handling.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10283")) {
            ipChange.ipc$dispatch("10283", new Object[]{this, spaceId, dentryId, name, Integer.valueOf(failStrategy), listener});
        }
    }

    /**
     * 创建评论
     *
     * @param objectId    对象id
     * @param objectType  对象类型
     * @param content     评论内容
     * @param replyUserId @人id
     * @param at          at信息
     * @param spaceId     空间id
     * @param listener
     */
    public void createNewComment(String objectId, int objectType, String content, long replyUserId, Map<Long, String> at, String spaceId, ApiEventListener<CommentIContentModel> listener) {
        // replyUserId is boxed to Long, and the at map is passed as the same object, not a copy of
        // its entries. The default creates nothing.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10400")) {
            ipChange.ipc$dispatch("10400", new Object[]{this, objectId, Integer.valueOf(objectType), content, Long.valueOf(replyUserId), at, spaceId, listener});
        }
    }

    /**
     * 创建评论
     *
     * @param objectId       对象id
     * @param objectType     对象类型
     * @param content        评论内容
     * @param replyUserId    @人id
     * @param at             at信息
     * @param spaceId        空间id
     * @param conversationId 会话id
     * @param listener
     */
    public void createNewCommentWithMsgId(String objectId, int objectType, String content, long replyUserId, Map<Long, String> at, String spaceId, String conversationId, ApiEventListener<CommentIContentModel> listener) {
        // The three comment-creation forms differ only by the trailing conversationId and then
        // messageId. Each dispatches under its own id and none delegates to a shorter form, so an
        // override of one leaves the others doing nothing.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10678")) {
            ipChange.ipc$dispatch("10678", new Object[]{this, objectId, Integer.valueOf(objectType), content, Long.valueOf(replyUserId), at, spaceId, conversationId, listener});
        }
    }

    /**
     * 创建评论
     *
     * @param objectId       对象id
     * @param objectType     对象类型
     * @param content        评论内容
     * @param replyUserId    @人id
     * @param at             at信息
     * @param spaceId        空间id
     * @param conversationId 会话id
     * @param messageId      消息id
     * @param listener
     */
    public void createNewCommentWithMsgId(String objectId, int objectType, String content, long replyUserId, Map<Long, String> at, String spaceId, String conversationId, String messageId, ApiEventListener<CommentIContentModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10750")) {
            ipChange.ipc$dispatch("10750", new Object[]{this, objectId, Integer.valueOf(objectType), content, Long.valueOf(replyUserId), at, spaceId, conversationId, messageId, listener});
        }
    }

    /**
     * 创建点赞
     *
     * @param objectId  对象id
     * @param entryType 对象类型
     * @param listener
     */
    public void createNewLike(String objectId, int entryType, String spaceId, ApiEventListener<CommentIContentModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10919")) {
            ipChange.ipc$dispatch("10919", new Object[]{this, objectId, Integer.valueOf(entryType), spaceId, listener});
        }
    }

    /**
     * 创建点赞
     *
     * @param objectId  对象id
     * @param entryType 对象类型
     * @param listener
     */
    public void createNewLikeWithMsgId(String objectId, int entryType, String spaceId, String messageId, ApiEventListener<CommentIContentModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11050")) {
            ipChange.ipc$dispatch("11050", new Object[]{this, objectId, Integer.valueOf(entryType), spaceId, messageId, listener});
        }
    }

    /**
     * 创建点赞
     *
     * @param objectId  对象id
     * @param entryType 对象类型
     * @param listener
     */
    public void createNewLikeWithMsgId(String objectId, int entryType, String spaceId, String messageId, String conversationId, ApiEventListener<CommentIContentModel> listener) {
        // Here messageId comes before conversationId, the reverse of createNewCommentWithMsgId.
        // Both are Strings, so passing them in the wrong order compiles without warning.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11157")) {
            ipChange.ipc$dispatch("11157", new Object[]{this, objectId, Integer.valueOf(entryType), spaceId, messageId, conversationId, listener});
        }
    }

    @Deprecated
    public void createSpaceLink(Activity activity, SpaceLinkDo spaceLinkDo, Conversation conversation, ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11199")) {
            ipChange.ipc$dispatch("11199", new Object[]{this, activity, spaceLinkDo, conversation, listener});
        }
    }

    /**
     * The deprecated createSpaceLink reports a Boolean, while this V2 form hands back a
     * SpaceLinkDo. Callers moving between them must change the listener type.
     */
    public void createSpaceLinkV2(Activity activity, SpaceLinkDo spaceLinkDo, Conversation conversation, ApiEventListener<SpaceLinkDo> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11257")) {
            ipChange.ipc$dispatch("11257", new Object[]{this, activity, spaceLinkDo, conversation, listener});
        }
    }

    /**
     * 删除本地缓存
     *
     * @param spaceId  空间
     * @param dentryId 空间文件
     */
    public void deleteLocalCache(String spaceId, String dentryId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11347")) {
            ipChange.ipc$dispatch("11347", new Object[]{this, spaceId, dentryId});
        }
    }

    /**
     * 下载文件
     *
     * @param file
     * @param listener
     * @deprecated
     */
    @Deprecated
    public void downLoadFile(SpaceDo file, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11359")) {
            ipChange.ipc$dispatch("11359", new Object[]{this, file, listener});

        }
    }

    /**
     * 下载文件
     *
     * @param file
     * @param force
     * @param listener
     * @deprecated
     *
     */
    @Deprecated
    public void downLoadFile(SpaceDo file, boolean force, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11370")) {
            ipChange.ipc$dispatch("11370", new Object[]{this, file, Boolean.valueOf(force), listener});

        }
    }

    /**
     * 下载文件
     *
     * @param file
     * @param isHighResolution
     * @param listener
     */
    public void downloadFile(SpaceDo file, boolean isHighResolution, SpaceDownloadListener listener) {
        // downloadEncryptFile and downloadAndDecrypt both go through this method. Without an
        // override or a handler, neither of their callbacks ever fires.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11385")) {
            ipChange.ipc$dispatch("11385", new Object[]{this, file, Boolean.valueOf(isHighResolution), listener});
        }
    }

    /**
     * Downloads an encrypted space file (an encrypted chat image, say) and hands its local path
     * to the callback, or the error code and reason.
     */
    public void downloadEncryptFile(SpaceDo spaceDo, final unnamed.DataCallback<String> callback) {
        // Passes false as the second argument and leaves onProgress empty, so only the final path
        // or the error reaches the caller.
        downloadFile(spaceDo, false, new SpaceDownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                // A null callback is tolerated in both branches; the event is simply dropped.
                if (callback != null) {
                    callback.onDataReceived(filePath);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int status, long received, long total) {
            }
        });
    }

    /**
     * Downloads an encrypted space file for its detail page: the progress goes to the callback as
     * the file model with the bytes received so far, then as a {@link CryptionDo} once the file is
     * being decrypted; the local path or the error code and reason end it.
     */
    public void downloadAndDecrypt(SpaceDo spaceDo, boolean notifyProgress, final unnamed.DataCallback<String> callback) {
        downloadFile(spaceDo, notifyProgress, new SpaceDownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                // Unlike downloadEncryptFile, this method has no null check, so callback must be
                // non-null before the first event arrives.
                callback.onDataReceived(filePath);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }

            @Override
            public void onProgress(int status, long received, long total) {
                // The product is computed in long arithmetic before the int cast, so large sizes
                // do not overflow. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. A total
                // of 0 or less yields 0 instead of dividing by zero.
                int percent = total > 0 ? (int) (received * 100 / total) : 0;
                // Status 1 sends a new DentryModel whose only set value is the received byte
                // count. Status 2 sends an empty CryptionDo. Any other status is dropped, and both
                // sent branches carry the same percent.
                if (status == 1) {
                    DentryModel dentry = new DentryModel();
                    dentry.setDownloadedSize(received);
                    callback.onProgress(dentry, percent);
                } else if (status == 2) {
                    callback.onProgress(new CryptionDo(), percent);
                }
            }
        });
    }

    /** Opens a local file (its name, its file URL) in an app that handles its type. */
    public void openFile(Activity activity, String fileName, String url) {
        openFileByExternalApp(activity, android.net.Uri.parse(url).getPath(),
                java.net.URLConnection.guessContentTypeFromName(fileName));
    }

    /** Sends a file (its name, its download URL) to the chat the user picks. */
    public void sendToContact(Activity activity, String fileName, String url, Bundle params) {
        // Wraps the URL in a new SpaceDo as its mediaId, next to the file name. No other field of
        // the SpaceDo is set here.
        SpaceDo spaceDo = new SpaceDo();
        spaceDo.fileName = fileName;
        spaceDo.mediaId = url;
        java.util.ArrayList<SpaceDo> files = new java.util.ArrayList<>();
        files.add(spaceDo);
        // A caller-supplied Bundle is reused, not copied, so the caller's own Bundle ends up
        // holding the list under "data", the same string as DATA_KEY.
        Bundle extras = params == null ? new Bundle() : params;
        // putParcelableArrayList requires an ArrayList of Parcelable items, which is why the list
        // is built as an ArrayList and why only Parcelable SpaceDo objects fit.
        extras.putParcelableArrayList("data", files);
        // Hands off to the abstract navToSendChat(Context, Bundle). What happens next is up to
        // that subclass method.
        navToSendChat(activity, extras);
    }

    /** Saves a file (a local path or its download URL) into the user's own space. */
    public void saveToSpace(Activity activity, long uid, Bundle params, String url) {
        // Passes org id 0 with the given URL to navForSaveLocalUrl every time; uid and params play
        // no part. getSpaceOwnerId's doc also uses 0 for the user's own space.
        navForSaveLocalUrl(activity, 0L, url);
    }

    /** Saves a file (a local path or its download URL) into the user's space, in the folder named. */
    public void saveToSpace(Activity activity, String folder, Bundle params, String url) {
        // Delegates to the uid overload with 0L, so both saveToSpace forms end in
        // navForSaveLocalUrl(activity, 0L, url).
        saveToSpace(activity, 0L, params, url);
    }

    /** The mail-framework account the space files are fetched with (the default account). */
    public String getAccountName() {
        // Read on every call from the account API's default account; nothing is cached in this
        // class.
        return unnamed.AccountProvider.getAccountApi().getDefaultAccountName();
    }

    /** Whether the space actions (save, forward...) are offered in a file's menu. */
    public boolean isSpaceMenuEnabled() {
        // A constant true unless a subclass overrides it.
        return true;
    }

    /** Opens the space (files) of a conversation from the chat's space micro app (by its numeric id). */
    public void openConversationSpace(Activity activity, long appId, Conversation conversation) {
        // String.valueOf turns, for example, 30 into "30" before deferring to the String overload,
        // so both forms behave the same.
        openConversationSpace(activity, String.valueOf(appId), conversation);
    }

    /** Opens the space (files) of a conversation from the chat's space micro app entry. */
    public void openConversationSpace(Activity activity, String appId, Conversation conversation) {
        // appId goes no further; only the activity and conversation reach the abstract
        // navForConversation.
        navForConversation(activity, conversation);
    }

    /**
     * 文件名过滤非法字符
     *
     * @param file
     * @return
     */
    public String filterInvalidCharactersInFileName(String file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11515")) {
            return (String)ipChange.ipc$dispatch("11515", new Object[]{this, file});
        }

        // The default returns the name unchanged, including null, so without an override no
        // characters are filtered.
        return file;
    }

    /**
     * 文件名过滤非法字符
     *
     * @param file
     * @param newName
     * @return
     */
    public String filterInvalidCharactersInFileName(String file, CharSequence newName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11565")) {
            return (String)ipChange.ipc$dispatch("11565", new Object[]{this, file, newName});
        }

        // The two-argument form also returns file unchanged; newName has no effect in the default.
        return file;
    }

    /**
     * 获取格式化时间
     *
     * @param msgTime 时间
     * @return format time with space
     */
    public String formatTimeWithSpace(long msgTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11692")) {
            return (String)ipChange.ipc$dispatch("11692", new Object[]{this, Long.valueOf(msgTime)});
        }

        // null by default, so UI code showing this text must handle null.
        return null;
    }

    /**
     * 转发钉盘文件列表
     *
     * @param context
     * @param conversation       来源会话
     * @param targetConversation 目标会话
     * @param spaceDos           文件列表
     * @param listener           回调
     */
    public void forwordSpaceMessageList(Context context, Conversation conversation, Conversation targetConversation, List<SpaceDo> spaceDos, ApiEventListener<List<SpaceDo>> listener) {
        // The source and target conversations are arguments of the same type, so swapping them
        // compiles. The listener is typed for the forwarded SpaceDo list.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11811")) {
            ipChange.ipc$dispatch("11811", new Object[]{this, context, conversation, targetConversation, spaceDos, listener});
        }
    }

    /**
     * 生成本地文件的dentry
     */
    public SpaceDo genLocalFileSpaceDo(String localPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11903")) {
            return (SpaceDo)ipChange.ipc$dispatch("11903", new Object[]{this, localPath});
        }

        return null;
    }

    /**
     * The print URL helpers come in pairs: one form returns a String, null by default, and a
     * Preview form delivers through a listener. Each member of a pair dispatches under its own id
     * and does not call the other.
     */
    public String genPrintUrlForImage(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11914")) {
            return (String)ipChange.ipc$dispatch("11914", new Object[]{this, filePath});
        }

        return null;
    }

    public void genPrintUrlForImagePreview(String filePath, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11960")) {
            ipChange.ipc$dispatch("11960", new Object[]{this, filePath, listener});
        }
    }

    public String genPrintUrlForSpaceFile(String spaceId, String dentryId, boolean flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12037")) {
            return (String)ipChange.ipc$dispatch("12037", new Object[]{this, spaceId, dentryId, Boolean.valueOf(flag)});
        }

        return null;
    }

    public void genPrintUrlForSpaceFilePreview(String spaceId, String dentryId, boolean flag, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12212")) {
            ipChange.ipc$dispatch("12212", new Object[]{this, spaceId, dentryId, Boolean.valueOf(flag), listener});
        }
    }

    /**
     * 生成音视频url
     */
    public String genSpaceAuthMediaUrl(String spaceId, String dentryId, String downloadType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12251")) {
            return (String)ipChange.ipc$dispatch("12251", new Object[]{this, spaceId, dentryId, downloadType});
        }

        return null;
    }

    /**
     * 由空间链接生成 SpaceDo
     */
    public SpaceDo genSpaceDoBySpaceLinkDo(SpaceLinkDo spaceLinkDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12292")) {
            return (SpaceDo)ipChange.ipc$dispatch("12292", new Object[]{this, spaceLinkDo});
        }

        return null;
    }

    public String genUrlForPrintTaskList(String first, String second) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12352")) {
            return (String)ipChange.ipc$dispatch("12352", new Object[]{this, first, second});
        }

        return null;
    }

    public String getClientId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12359")) {
            return (String)ipChange.ipc$dispatch("12359", new Object[]{this});
        }

        // Returns "" rather than null by default, unlike most String getters here.
        return "";
    }

    /**
     * 获得文件的扩展名
     *
     * @param nameParma 文件名
     * @param typeParma 类型
     * @return 文件的扩展名
     */
    public String getFileExtension(String nameParma, String typeParma) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12369")) {
            return (String)ipChange.ipc$dispatch("12369", new Object[]{this, nameParma, typeParma});
        }

        return null;
    }

    public void getLocalPathByServerInfo(String spaceId, String dentryId, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12745")) {
            ipChange.ipc$dispatch("12745", new Object[]{this, spaceId, dentryId, listener});
        }
    }

    public void getMediaFilePlayUrl(String spaceId, String dentryId, String type, ApiEventListener<MediaFilePreviewInfoObject> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12787")) {
            ipChange.ipc$dispatch("12787", new Object[]{this, spaceId, dentryId, type, listener});
        }
    }

    public String getPersonalSpaceId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12848")) {
            return (String)ipChange.ipc$dispatch("12848", new Object[]{this});
        }

        // null by default; callers needing the personal space id must check for it.
        return null;
    }

    /**
     * 保存时间格式化文本
     *
     * @return date
     */
    public String getSaveFormatTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12860")) {
            return (String)ipChange.ipc$dispatch("12860", new Object[]{this});
        }

        return null;
    }

    /**
     * 获取小尺寸文件图标
     */
    @Deprecated
    public int getSmallFileIconByFileNameAndMineType(String name, String type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12885")) {
            return ((Integer)ipChange.ipc$dispatch("12885", new Object[]{this, name, type})).intValue();
        }

        return 0;
    }

    public int getSmallFileIconByFileNameAndMineType(String fileName, String mimeType, String extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12932")) {
            // ipc$dispatch returns Object. The cast to Integer is unboxed to int on return, which
            // has the same effect as the explicit intValue() in the sibling icon methods.
            return (Integer)ipChange.ipc$dispatch("12932", new Object[]{this, fileName, mimeType, extension});
        }

        return 0;
    }

    public void getSpaceIdFromConversation(Conversation conversation, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13045")) {
            ipChange.ipc$dispatch("13045", new Object[]{this, conversation, listener});
        }
    }

    /**
     * 返回空间卡片
     *
     * @param spaceLinkDo
     * @return
     */
    public SpaceLinkViewModel getSpaceLinkViewModel(SpaceLinkDo spaceLinkDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13125")) {
            return (SpaceLinkViewModel)ipChange.ipc$dispatch("13125", new Object[]{this, spaceLinkDo});
        }

        return null;
    }

    /**
     * 获取空间类型
     */
    public int getSpaceType(String serverSpaceType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13211")) {
            return ((Integer)ipChange.ipc$dispatch("13211", new Object[]{this, serverSpaceType})).intValue();
        }

        // Falls back to 0, which no TYPE_ space constant uses. convertSpaceTypeFromServerToLocal
        // and getSpaceTypeForConversation fall back to TYPE_UNKNOWN instead.
        return 0;
    }

    public int getSpaceTypeForConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13252")) {
            return ((Integer)ipChange.ipc$dispatch("13252", new Object[]{this, conversation})).intValue();
        }

        // TYPE_UNKNOWN by default, for any conversation, including null.
        return TYPE_UNKNOWN;
    }

    public void getTempSpace(ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13295")) {
            ipChange.ipc$dispatch("13295", new Object[]{this, listener});
        }
    }

    public String hanziToPinyin(String pinyin) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13399")) {
            return (String)ipChange.ipc$dispatch("13399", new Object[]{this, pinyin});
        }

        // Echoes its input by default, so without an override the text comes back as given, with
        // no conversion.
        return pinyin;
    }

    /**
     * objectType comes first here, but infoTopic takes objectId first. Because one is an int and
     * the other a String, the compiler rejects a swap. offset and size are boxed ints.
     */
    public void listTopic(int objectType, String objectId, String spaceId, int offset, int size, ApiEventListener<CommentITopicListResultModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14005")) {
            ipChange.ipc$dispatch("14005", new Object[]{this, Integer.valueOf(objectType), objectId, spaceId, Integer.valueOf(offset), Integer.valueOf(size), listener});
        }
    }

    public SpaceCommonViewModel makeSpaceCommonViewModel(Context context, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14077")) {
            return (SpaceCommonViewModel)ipChange.ipc$dispatch("14077", new Object[]{this, context, message});
        }

        // null by default, so a message view built on this must handle a missing model.
        return null;
    }

    /**
     * 空间详情页
     *
     * @param activity
     * @param space    文件
     * @param orgId    org
     * @param type     空间类型
     * @param dentryId file id 可空
     */
    public abstract void nav2SpaceDetail(Activity activity, SpaceDo space, long orgId, long type, String dentryId);

    /**
     * This Bundle form is not routed to the abstract five-argument nav2SpaceDetail. The extras
     * only take effect if this overload is overridden.
     */
    public void nav2SpaceDetail(Activity activity, SpaceDo space, long orgId, long type, String dentryId, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14191")) {
            ipChange.ipc$dispatch("14191", new Object[]{this, activity, space, Long.valueOf(orgId), Long.valueOf(type), dentryId, bundle});
        }
    }

    public void nav2TeamAlbum(Activity activity, long orgId, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14199")) {
            ipChange.ipc$dispatch("14199", new Object[]{this, activity, Long.valueOf(orgId), listener});
        }
    }

    /**
     * The String-typed navForBrowse below does not call this abstract one, so its type argument is
     * only seen if that overload is overridden.
     */
    public abstract void navForBrowse(Context context, long orgId, ApiEventListener<Void> listener);

    /**
     * 浏览空间
     *
     * @param context  context
     * @param orgId    org
     * @param type     类型
     * @param listener 回调
     */
    public void navForBrowse(Context context, long orgId, String type, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14235")) {
            ipChange.ipc$dispatch("14235", new Object[]{this, context, Long.valueOf(orgId), type, listener});
        }
    }

    /**
     * @param activity
     * @param url
     * @param title
     * @param spaceId
     * @param downUrl
     * @param listener
     */
    public void navForBrowser(Activity activity, String url, String title, String spaceId, String downUrl, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14286")) {
            ipChange.ipc$dispatch("14286", new Object[]{this, activity, url, title, spaceId, downUrl, listener});
        }
    }

    /**
     * 跳转到选择钉盘文件夹界面
     *
     * @param context
     * @param orgId
     */
    public void navForChooseSpaceDir(Context context, long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14329")) {
            ipChange.ipc$dispatch("14329", new Object[]{this, context, Long.valueOf(orgId)});
        }
    }

    /**
     * Both openConversationSpace overloads above end here.
     */
    public abstract void navForConversation(Activity activity, Conversation conversation);

    public void navForCooperationFolders(Context context, long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14366")) {
            ipChange.ipc$dispatch("14366", new Object[]{this, context, Long.valueOf(orgId)});
        }
    }

    public abstract void navForDetail(Context context, Bundle intenter, long resultCode, ApiEventListener<Void> listener);

    public abstract void navForHomeBrowser(Context context, UserProfileExtensionObject userProfileObject);

    public void navForSave(Context context, long orgId, String sendType, String destType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14466")) {
            ipChange.ipc$dispatch("14466", new Object[]{this, context, Long.valueOf(orgId), sendType, destType});
        }
    }

    /**
     * 保存到钉盘
     *
     * @param intent      要保存的内容
     * @param sourceScene 来源场景
     */
    public abstract void navForSave(Context context, long orgId, Bundle intent, String sourceScene, ApiEventListener<Void> listener);

    /**
     * 来自于联系人
     *
     * @param userProfileExtensionObject 用户资料
     * @param bundle
     */
    public abstract void navForSave(Context context, UserProfileExtensionObject userProfileExtensionObject, Bundle bundle, String spaceId);

    public void navForSave(Context context, SpaceDo file, long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14404")) {
            ipChange.ipc$dispatch("14404", new Object[]{this, context, file, Long.valueOf(orgId)});
        }
    }

    /**
     * saveToSpace always reaches this method with org id 0. The default does nothing unless
     * dispatched.
     */
    public void navForSaveLocalUrl(Context context, long orgId, String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14497")) {
            ipChange.ipc$dispatch("14497", new Object[]{this, context, Long.valueOf(orgId), path});
        }
    }

    public abstract void navForSearchFolder(Context context, SpaceDo fold);

    /**
     * @param activity
     * @param orgId               orgid
     * @param defaultConversation 默认会话
     */
    public abstract void navForSend(Activity activity, long orgId, Conversation defaultConversation);

    /**
     * 从联系人跳转到空间
     *
     * @param ownerId 用户资料
     * @param orgId
     */
    public abstract void navForSend(DingtalkBaseActivity activity, UserProfileExtensionObject ownerId, String selectedFile, long orgId);

    /**
     * The abstract form takes orgId before selectedFile, while the concrete form below takes
     * selectedFile first. Because the types differ, a positional mix-up fails to compile rather
     * than misbehaving.
     */
    public abstract void navForSendContainCopy(Activity activity, long orgId, String selectedFile, boolean showSend, int extraBundle);

    public void navForSendContainCopy(Activity activity, SpaceFileSendParam param) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14574")) {
            ipChange.ipc$dispatch("14574", new Object[]{this, activity, param});
        }
    }

    /**
     * Adds rootDentryId, but it does not call the abstract form above, so those arguments only
     * matter if this overload is overridden.
     */
    public void navForSendContainCopy(Activity activity, String selectedFile, long orgId, String rootDentryId, boolean showSend, int extraBundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14560")) {
            ipChange.ipc$dispatch("14560", new Object[]{this, activity, selectedFile, Long.valueOf(orgId), rootDentryId, Boolean.valueOf(showSend), Integer.valueOf(extraBundle)});
        }
    }

    /**
     * 分享空间内容
     *
     * @param activity
     * @param spaceId
     * @param listener
     */
    public void navForShareSpace(Activity activity, String spaceId, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14624")) {
            ipChange.ipc$dispatch("14624", new Object[]{this, activity, spaceId, listener});
        }
    }

    /**
     * 分享空间内容设置界面
     *
     * @param activity
     * @param spaceId
     * @param listener
     */
    public void navForShareSpaceSetting(Activity activity, String spaceId, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14658")) {
            ipChange.ipc$dispatch("14658", new Object[]{this, activity, spaceId, listener});
        }
    }

    public abstract void navForWebDetail(Context context, Bundle intenter, long orgId, ApiEventListener<Void> listener);

    public void navToBuildShareLinkPage(Context context, SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14774")) {
            ipChange.ipc$dispatch("14774", new Object[]{this, context, spaceDo});
        }
    }

    /**
     * 跳转评论页
     *
     * @param context    context
     * @param spaceId    空间id
     * @param dentryId   文件id
     * @param objectType 对象类型
     * @param title      标题
     */
    public void navToCommentPage(Context context, String spaceId, String dentryId, int objectType, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14786")) {
            ipChange.ipc$dispatch("14786", new Object[]{this, context, spaceId, dentryId, Integer.valueOf(objectType), title});
        }
    }

    /**
     * The four navToCommentPage forms each add one trailing argument: contentType, then version,
     * then a Bundle. None calls a shorter form, so each default is an independent no-op.
     */
    public void navToCommentPage(Context context, String spaceId, String dentryId, int objectType, String title, String contentType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14857")) {
            ipChange.ipc$dispatch("14857", new Object[]{this, context, spaceId, dentryId, Integer.valueOf(objectType), title, contentType});
        }
    }

    /**
     * 跳转评论页
     *
     * @param context    context
     * @param spaceId    空间id
     * @param dentryId   文件id
     * @param objectType 对象类型
     */
    public void navToCommentPage(Context context, String spaceId, String dentryId, int objectType, String title, String contentType, String version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14965")) {
            ipChange.ipc$dispatch("14965", new Object[]{this, context, spaceId, dentryId, Integer.valueOf(objectType), title, contentType, version});
        }
    }

    /**
     * 跳转评论页
     *
     * @param bundle 评论扩展参数
     */
    public void navToCommentPage(Context context, String spaceId, String dentryId, int objectType, String title, String contentType, String version, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15074")) {
            ipChange.ipc$dispatch("15074", new Object[]{this, context, spaceId, dentryId, Integer.valueOf(objectType), title, contentType, version, bundle});
        }
    }

    /**
     * 创建作业
     *
     * @param context
     * @param conversation
     */
    @Deprecated
    public void navToCreateHomework(Context context, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15195")) {
            ipChange.ipc$dispatch("15195", new Object[]{this, context, conversation});
        }
    }

    /**
     * 分享
     *
     * @param context
     * @param spaceId
     * @param dentryId
     * @param listener
     */
    public void navToCreateShare(Context context, String spaceId, String dentryId, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15209")) {
            ipChange.ipc$dispatch("15209", new Object[]{this, context, spaceId, dentryId, listener});
        }
    }

    /**
     * 钉盘介绍页
     *
     * @param context
     */
    public void navToDingDriveIntroPage(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15297")) {
            ipChange.ipc$dispatch("15297", new Object[]{this, context});
        }
    }

    public void navToEditOnlineCollaborator(Context context, EditOnlineCollaboratorArgs args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15326")) {
            ipChange.ipc$dispatch("15326", new Object[]{this, context, args});
        }
    }

    /**
     * 本地编辑
     *
     * @param activity activity
     * @param param    本地编辑参数
     */
    public void navToLocalEdit(Activity activity, LocalEditParam param) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15366")) {
            ipChange.ipc$dispatch("15366", new Object[]{this, activity, param});
        }
    }

    /**
     * 在线编辑统计
     *
     * @param context
     * @param statisticArgs
     */
    public void navToOnlineEditStatistic(Context context, OnlineEditStatisticArgs statisticArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15396")) {
            ipChange.ipc$dispatch("15396", new Object[]{this, context, statisticArgs});
        }
    }

    /**
     * 设置权限
     *
     * @param context
     * @param spaceId
     * @param dentryId
     * @param listener
     */
    public void navToPermissionSetting(Context context, String spaceId, String dentryId, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15463")) {
            ipChange.ipc$dispatch("15463", new Object[]{this, context, spaceId, dentryId, listener});
        }
    }

    public abstract void navToRename(Context context, long orgId, Bundle intent, ApiEventListener<Void> listener);

    public abstract void navToSendChat(Context context, long orgId, List<SpaceDo> list);

    /**
     * Extends the abstract (Context, long, List) form with a Bundle but does not call it; the
     * default only dispatches.
     */
    public void navToSendChat(Context context, long orgId, List<SpaceDo> sourceList, Bundle destFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15541")) {
            ipChange.ipc$dispatch("15541", new Object[]{this, context, Long.valueOf(orgId), sourceList, destFile});
        }
    }

    public abstract void navToSendChat(Context context, Bundle results);

    public abstract void navToSendChat(Context context, String spaceId, String dentryId);

    /**
     * resultCode is a Bundle here, whatever its name says. This is the Bundle-extended twin of the
     * abstract (Context, String, String) form and does not call it.
     */
    public void navToSendChat(Context context, String ownerId, String dentryId, Bundle resultCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15506")) {
            ipChange.ipc$dispatch("15506", new Object[]{this, context, ownerId, dentryId, resultCode});
        }
    }

    /**
     * 跳转空间
     *
     * @param context  context
     * @param orgId    组织id
     * @param mode     模式
     * @param spaceId  空间id
     * @param title    自定义标题
     * @param listener 回调
     */
    public abstract void navToSpace(Context context, long orgId, int mode, String spaceId, String dentryId, String title, List<SpaceDo> list, String extra, boolean firstFlag, boolean secondFlag, String str, ApiEventListener<Void> listener, int requestCode, boolean thirdFlag);

    public void navToSpaceLink(Activity activity, SpaceLinkDo spaceLinkDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15593")) {
            ipChange.ipc$dispatch("15593", new Object[]{this, activity, spaceLinkDo});
        }
    }

    /**
     * 跳转到空间链接的上一级目录
     *
     * @param activity
     * @param spaceLinkDo
     */
    public void navToSpaceLinkParent(Activity activity, SpaceLinkDo spaceLinkDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15602")) {
            ipChange.ipc$dispatch("15602", new Object[]{this, activity, spaceLinkDo});
        }
    }

    /**
     * openFile above ends here. With no override and no handler, nothing opens and nothing reports
     * failure.
     */
    public void openFileByExternalApp(Activity activity, String path, String mimeType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15639")) {
            ipChange.ipc$dispatch("15639", new Object[]{this, activity, path, mimeType});
        }
    }

    /**
     * 打开文件夹
     *
     * @param context  context
     * @param orgId    组织id
     * @param spaceId  空间id
     * @param dentryId 文件夹id
     * @param type     类型
     */
    public void openFolder(Context context, long orgId, String spaceId, String dentryId, String type, int returnSpaceDo, boolean returnSpaceCik) {
        // returnSpaceDo is an int and returnSpaceCik a boolean, both boxed for dispatch alongside
        // the long orgId.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15748")) {
            ipChange.ipc$dispatch("15748", new Object[]{this, context, Long.valueOf(orgId), spaceId, dentryId, type, Integer.valueOf(returnSpaceDo), Boolean.valueOf(returnSpaceCik)});
        }
    }

    public void openShareLink(Context context, String url, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15845")) {
            ipChange.ipc$dispatch("15845", new Object[]{this, context, url, listener});
        }
    }

    /**
     * 参与在线文档协作
     *
     * @param activity      context
     * @param editInfoModel 参与参数
     * @param listener      回调
     */
    public void participateOnlineDoc(Activity activity, OnlineEditParticipateParamArgs editInfoModel, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15932")) {
            ipChange.ipc$dispatch("15932", new Object[]{this, activity, editInfoModel, listener});
        }
    }

    public void processPreviewFullFlowH5Log(String log) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15958")) {
            ipChange.ipc$dispatch("15958", new Object[]{this, log});
        }
    }

    public void recallPermissionForSpaceLink(Activity activity, SpaceLinkDo spaceLinkDo, Conversation conversation, ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15999")) {
            ipChange.ipc$dispatch("15999", new Object[]{this, activity, spaceLinkDo, conversation, listener});
        }
    }

    /**
     * 重命名钉盘文件
     *
     * @param file
     * @param newName
     * @param listener
     * @deprecated
     */
    @Deprecated
    public void renameSpaceFile(SpaceDo file, String newName, ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16069")) {
            ipChange.ipc$dispatch("16069", new Object[]{this, file, newName, listener});
        }
    }

    /**
     * 保存在线文档
     *
     * @param bundle 参数
     */
    public void saveOnlineDoc(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16214")) {
            ipChange.ipc$dispatch("16214", new Object[]{this, bundle});
        }
    }

    /**
     * 设置host
     *
     * @param key   host key
     * @param value host value
     */
    public void setHostUrl(String key, String value) {
        // Only dispatches. It does not touch the fields read by getDentryServerUrl and
        // getPreviewServerUrl; only setServerUrls writes those.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16226")) {
            ipChange.ipc$dispatch("16226", new Object[]{this, key, value});
        }
    }
    /**
     * 申请编辑权限
     *
     * @param activity 上下文
     * @param orgId    组织id
     */
    public void showApplyOnlineEditPermissionDialog(Activity activity, long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16274")) {
            ipChange.ipc$dispatch("16274", new Object[]{this, activity, Long.valueOf(orgId)});
        }
    }

    /**
     * Both collaborator dialogs take the same RemindOnlineCollaboratorArgs type but dispatch under
     * different ids, so overriding one does not affect the other.
     */
    public void showApplyOnlineCollaboratorDialog(Activity activity, RemindOnlineCollaboratorArgs remindOnlineCollaboratorArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16252")) {
            ipChange.ipc$dispatch("16252", new Object[]{this, activity, remindOnlineCollaboratorArgs});
        }
    }

    public void showRemindOnlineCollaboratorDialog(Activity activity, RemindOnlineCollaboratorArgs remindOnlineCollaboratorArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16337")) {
            ipChange.ipc$dispatch("16337", new Object[]{this, activity, remindOnlineCollaboratorArgs});
        }
    }

    /**
     * 上传文件到im服务器
     *
     * @param context
     * @param conversation 会话
     * @param localPath    文件地址
     * @param listener     回调
     */
    public void uploadFile2IM(Context context, Conversation conversation, String localPath, ApiEventListener<UploadFileModel> listener) {
        // The default uploads nothing and never calls the listener.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16436")) {
            ipChange.ipc$dispatch("16436", new Object[]{this, context, conversation, localPath, listener});
        }
    }

    /**
     * 上传文件
     *
     * @param context
     * @param args
     * @param listener
     */
    public void uploadFile2Space(Context context, SpaceFileUploadParam args, SpaceUploadListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16473")) {
            ipChange.ipc$dispatch("16473", new Object[]{this, context, args, listener});
        }
    }

    /**
     * 上传文件
     *
     * @param context    context
     * @param spaceId    空间id
     * @param dentryId   文件夹id
     * @param filePath   本地文件
     * @param listener   回调监听
     */
    @Deprecated
    public void uploadFile2Space(Context context, String spaceId, String dentryId, String filePath, ApiEventListener<SpaceDo> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16447")) {
            ipChange.ipc$dispatch("16447", new Object[]{this, context, spaceId, dentryId, filePath, listener});
        }
    }

    /**
     * 上传文件
     *
     * @param context        上下文
     * @param conversation
     * @param localPath      本地文件
     * @param forceUpload
     * @param listener       回调
     */
    public void uploadFile2Space(Context context, Conversation conversation, String localPath, boolean forceUpload, ApiEventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16516")) {
            ipChange.ipc$dispatch("16516", new Object[]{this, context, conversation, localPath, Boolean.valueOf(forceUpload), listener});
        }
    }

    /**
     * 上传文件
     *
     * @param context     context
     * @param spaceId     空间id
     * @param localPath   本地文件
     * @param listener    listener
     */
    public void uploadFile2Space(Context context, String spaceId, String localPath, SpaceUploadListener listener) {
        // This overload and the abstract deprecated (Context, String, String,
        // ApiEventListener<SpaceDo>) form differ only in the listener's type. The compiler picks
        // between them by that last argument.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16618")) {
            ipChange.ipc$dispatch("16618", new Object[]{this, context, spaceId, localPath, listener});
        }
    }

    /**
     * Static and volatile: one value for the whole process, written through any instance and
     * visible to other threads once written. The two fields are written one after the other, so a
     * reader in between may see the new file server with the old preview server.
     */
    private static volatile String sDentryServerUrl;
    private static volatile String sPreviewServerUrl;

    /**
     * Points the drive at another file (dentry) server and online preview server, as the dev
     * settings do when an environment is chosen. Null or empty keeps the built-in address.
     */
    public void setServerUrls(String dentryUrl, String previewUrl) {
        // Stored exactly as given: an empty string is kept and returned as "", not turned into
        // null. Callers of the getters must treat both null and "" as "use the built-in address".
        sDentryServerUrl = dentryUrl;
        sPreviewServerUrl = previewUrl;
    }

    /** The file server set by setServerUrls, or null for the built-in one. */
    public static String getDentryServerUrl() {
        // Static, so it can be read without getInterfaceImpl. It returns null until setServerUrls
        // has run.
        return sDentryServerUrl;
    }

    /** The preview server set by setServerUrls, or null for the built-in one. */
    public static String getPreviewServerUrl() {
        // Same rules as getDentryServerUrl: static, and null until set, or "" if an empty string
        // was stored.
        return sPreviewServerUrl;
    }
}
