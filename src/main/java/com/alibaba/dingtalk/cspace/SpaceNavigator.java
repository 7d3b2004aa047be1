/*
 * Static entry points that open the file-space screens, forward files to chat, and start or cancel
 * uploads to a space. Many of them go through checkAccountLogin, which checks the space token on a
 * worker thread and then either posts success to the main looper or hands the listener to the
 * token refresh helper. On success they report to the caller's callback and then build an Intent
 * through the Navigator, with an IntentRewriter adding the extras. Overloads of navToTab,
 * navToSpace and navToSendChat fill in defaults and converge on one full-parameter version.
 * navForSend and navForSendContainCopy write the shared sendMode, currentOrgId and
 * currentConversation, which checkOrgVisible and isSupportEncryptFileSend read later. Methods that
 * start from a conversation first resolve a space id through ConversationUtils, and several cache
 * per-space org, role and flag data in SpaceOrgCache.
 */
package com.alibaba.dingtalk.cspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDelayProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspace.data.CsDentryLoader;
import com.alibaba.dingtalk.cspace.functions.editname.SpaceCreateFileArgs;
import com.alibaba.dingtalk.cspace.functions.editname.SpaceCreateFolderArgs;
import com.alibaba.dingtalk.cspace.functions.editname.SpaceRenameDentryArgs;
import com.alibaba.dingtalk.cspace.idl.exception.DentryException;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.managers.SpaceUploadManager;
import com.alibaba.dingtalk.cspace.model.CsDentry;
import com.alibaba.dingtalk.cspace.model.DentryListPageArgs;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.proxy.CSpaceListener;
import com.alibaba.dingtalk.cspace.proxy.CSpaceProxy;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.task.SpaceTaskParam;
import com.alibaba.dingtalk.cspace.task.UploadProxy;
import com.alibaba.dingtalk.cspace.utils.CSpaceTokenRefreshUtil;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.OrgUtil;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.dingtalk.cspacebase.space.UploadFileModel;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航相关
 */
public class SpaceNavigator {
    public static HashMap<String, String> mCNameMap = new HashMap<>();
    /**
     * Org chosen for the current send flow. navForSendContainCopy copies it from the send param,
     * and navForSend resets it to 0. While sendMode is 3, checkOrgVisible reports an org as
     * visible only when it equals this value.
     */
    private static long currentOrgId = 0;
    /**
     * Conversation of the current send flow. navForSend stores its argument here, and
     * navForSendContainCopy clears it. checkOrgVisible reads it in the branch where sendMode is
     * neither 1, 3 nor 4, and it answers false when this is null.
     */
    private static Conversation currentConversation = null;
    /**
     * Shared send scene, which starts at 0. navForSend writes 1 when there is no conversation, 4
     * for a file-helper conversation and 2 for any other conversation. navForSendContainCopy
     * writes 3 or 1. checkOrgVisible and isSupportEncryptFileSend branch on it, and each write
     * replaces the value, so the send flow started most recently decides their answers.
     */
    private static int sendMode;
    public static long mLastTime = 0;
    public static final long CLICK_INTERVAL = 300;
    public static final String TAG = SpaceNavigator.class.getSimpleName();

    /**
     * Default listener for entry points that have no caller callback. Success and progress are
     * ignored, and only failures produce visible output.
     */
    public static final ApiEventListener<Void> mCommonListener = new ApiEventListener<Void>() {
        @Override
        public void onDataReceived(Void data) {

        }

        @Override
        public void onException(String errorCode, String errorMessage) {
            // An empty or null code also reaches the toast, because it is not equal to "2016".
            // Only that one code is kept silent.
            if (TextUtils.isEmpty(errorCode) || !"2016".equals(errorCode)) {
                AndTools.showErrorToast(errorCode, errorMessage);
            }
        }

        @Override
        public void onProgress(Object data, int progress) {

        }
    };

    /**
     * Uses the current user's uid as a decimal string. checkAccountLogin passes it to the token
     * refresh helper, and every CSpaceProxy.newInstance call in the upload path uses it as the
     * client id.
     */
    public static String getClientId() {
        return String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
    }

    /**
     * 拼接文件名下载
     */
    public static String getDownloadUrl(String url, String fileName, String deviceId) {
        // Appends "&filename=" and the name only when the name is non-empty. The deviceId is then
        // appended as-is with no separator, so the caller must supply its own. Example: url
        // "base?id=1", fileName "a.pdf" and deviceId "&did=7" give
        // "base?id=1&filename=a.pdf&did=7". An empty fileName gives "base?id=1&did=7".
        StringBuffer sb = new StringBuffer(url);
        if (!TextUtils.isEmpty(fileName)) {
            sb.append("&filename=");
            sb.append(fileName);
        }
        sb.append(deviceId);

        return sb.toString();
    }

    /**
     * 获取最后一次进入文件列表的org id，如果找不到，默认返回0，表示最近使用
     */
    public static long getLastOrgId(Context context) {
        // A null context skips the preference read and yields 0, the same value as a key that was
        // never written. This pairs with setLastOrgId, which writes under the same preference key.
        long result = 0;
        if (context != null) {
            result = PreferenceUtils.getLong(context, "pref_space_default_org", 0);
        }

        return result;
    }

    /**
     * 保存最后一次进入文件列表的org id
     */
    public static void setLastOrgId(Context context, long orgId) {
        // With a null context nothing is stored, so a later getLastOrgId keeps returning the
        // previous value.
        if (context != null) {
            PreferenceUtils.setLong(context, "pref_space_default_org", orgId);
        }
    }

    /**
     * 通过spaceId获取org id，如果找不到则默认返回0
     */
    public static long getOrgIdBySpaceId(String spaceId) {
        // Reads the spaceId-to-org mapping that navForDetail and navToReadOnlyChoosePage fill
        // through SpaceOrgCache.put.
        return SpaceOrgCache.getInstance().get(spaceId);
    }

    /**
     * Supplied as the target package to the Navigator.to calls in this class that pass one.
     */
    public static String getPackageName() {
        return DingtalkBase.getInstance().getApplication().getPackageName();
    }

    /**
     * 新建文件
     */
    public static void navToCreateFile(Context context, SpaceCreateFileArgs args, ApiEventListener<Void> callback) {
        // Creating a file and creating a folder differ only in the Parcelable args type handed to
        // navToEditName, which forwards it unchanged under intent_key_args.
        navToEditName(context, args, callback);
    }

    /**
     * 新建文件夹
     */
    public static void navToCreateFolder(Context context, SpaceCreateFolderArgs args, ApiEventListener<Void> callback) {
        navToEditName(context, args, callback);
    }

    /**
     * 重命名文件
     */
    public static void navToRenameDentry(Context context, DentryModel dentry, ApiEventListener<Void> callback) {
        // Records the rename click before the login check runs, so the click is counted even if
        // navigation later fails.
        DoraemonTools.getStatistics().ctrlClicked("space_file_more_rename");
        SpaceRenameDentryArgs args = new SpaceRenameDentryArgs();
        args.dentry = dentry;
        navToEditName(context, args, callback);
    }

    /**
     * 通过机构进入文件浏览页面
     */
    public static void navForBrowser(Context context, long orgId, String sourceFrom, ApiEventListener<Void> callback, boolean showRecent) {
        // Picks the starting tab from the org. Example: orgId 0 opens tab index 0, and orgId 12345
        // opens tab index 2. In both cases the screen is opened in mode 1 through navToTab.
        navForBrowser(context, orgId, callback, showRecent, orgId == 0 ? 0 : 2, sourceFrom);
    }

    /**
     * 通过会话进入文件浏览页面
     */
    public static void navForConversation(final Activity activity, final Conversation conversation, final String sourceFrom, final ApiEventListener<Void> callback) {
        // The space type is computed before the branch but is used only on the non-org path, where
        // it becomes the spaceType of the list page.
        final int conversationType = ConversationUtils.getSpaceTypeByConversation(conversation);
        if (ConversationUtils.isOrgConversation(conversation)) {
            if (conversation != null && conversation.extension() != null) {
                // The extension flags count as set only when their value is exactly "1". Any other
                // value, or a missing key, gives false.
                boolean isReadOnly = TextUtils.equals("1", conversation.extension("doc_readonly"));
                boolean isSupportWaterMark = TextUtils.equals("1", conversation.extension("watermark"));
                String cspaceId = conversation.extension().get("newCSpaceIdIM");
                // The read-only and watermark flags are cached only when the conversation
                // extension carries a space id, because SpaceOrgCache keys them by that id.
                if (!TextUtils.isEmpty(cspaceId)) {
                    SpaceOrgCache.getInstance().putReadOnlySpaceId(cspaceId, isReadOnly);
                    SpaceOrgCache.getInstance().putWaterMarkSpaceId(cspaceId, isSupportWaterMark);
                }
            }
            OrgConversationModel model = new OrgConversationModel();
            if (conversation != null) {
                model.cid = conversation.conversationId();
                model.extension = conversation.extension();
                model.cname = conversation.title();
            }
            // The org path builds an OrgConversationModel and lets the navToSpace overload for
            // conversation models resolve the space id. That overload then opens the list with
            // spaceType 3 and fromConversation true. Here showType is 1, conversationType is null
            // and needCreate is true.
            SpaceNavigator.navToSpace(activity, model, ConversationUtils.getConversationOid(conversation),
                    1, null, conversation.title(), null, callback, true, null, null);
        } else {
            // The non-org path first asks ConversationUtils.checkNormalConversationSpace for the
            // space id. Its result listener is wrapped by the event butler's newCallback together
            // with the activity.
            ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String spaceId) {
                    TraceUtils.trace("CSpace", TAG, "checkNormalConversationSpace success spaceId:" + spaceId + " spaceType:" + conversationType
                            + " src:" + sourceFrom);
                    // Opens the list in mode 1 with orgId 0, the conversation title as its name,
                    // no admin rights, the conversation's own space type and fromConversation
                    // true.
                    SpaceNavigator.navToSpace(activity, 0L, 1, spaceId, null, null, null, conversation.title(), false, false,
                            callback, conversationType, false, true, null, null);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    // A failure to resolve the space shows an error toast and is also passed on to
                    // the caller's callback, when there is one.
                    AndTools.showErrorToast(errorCode, errorMessage);
                    if (callback != null) {
                        callback.onException(errorCode, errorMessage);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            }, ApiEventListener.class, activity);

            ConversationUtils.checkNormalConversationSpace(conversation, listener);
        }
    }

    /**
     * 进入到文件空间
     */
    public static void navForHomeBrowser(Context context, UserProfileExtensionObject profileExtensionObject) {
        // Opens the main space page with no org, the recent list enabled and tab index 1. Errors
        // go to mCommonListener, which toasts them.
        navForBrowser(context, 0, mCommonListener, true, 1, null);
    }

    /**
     * 进入到文件详情页
     */
    public static void navForDetail(Context context, SpaceDo dentry, long orgId, Bundle extras, ApiEventListener<Void> callback) {
        // A detail page opened without a message uses message id 0 and a null conversation id.
        navForDetail(context, dentry, orgId, 0, null, extras, callback);
    }

    /**
     * 保存本方文件
     */
    public static void navForSave(Context context, UserProfileExtensionObject profileExtensionObject, DentryModel dentry, String localPath, String sourceFrom) {
        if (context == null) {
            return;
        }

        // Saving always starts from org 0, and errors are reported through mCommonListener.
        long orgId = 0;
        navForSave(context, orgId, dentry, localPath, sourceFrom, mCommonListener);
    }

    /**
     * 保存三方文件
     */
    public static void navForSaveLocalUrl(Context context, long orgId, String localUrl) {
        if (context == null) {
            return;
        }

        // Only a non-empty local URL reaches the save screen, in mode 5 with source "other". A
        // remote or empty URL shows a "file not exist" toast instead.
        if (!TextUtils.isEmpty(localUrl) && FileUtil.isLocalUrl(localUrl)) {
            SpaceNavigator.navToTab(context, orgId, 5, localUrl, null, mCommonListener, true, false, null, "other");
        } else {
            AndTools.showToast(R.string.cspace_file_not_exist);
        }
    }

    /**
     * 搜索结果文件
     */
    public static void navForSearchResultFile(Context context, SpaceDo dentry, String spaceName) {
        if (context == null || dentry == null) {
            return;
        }

        SpaceInterface impl = SpaceInterface.getInterfaceImpl();

        // The type stored on the dentry wins when CSpaceType.validateType accepts it. Otherwise
        // the type is looked up in SpaceOrgCache by the dentry's space id.
        int spaceType = dentry.spaceType;
        if (!CSpaceType.validateType(spaceType, false)) {
            spaceType = SpaceOrgCache.getInstance().getSpaceType(dentry.spaceId);
        }

        // Folders go to the folder navigation, which also needs the space name. Files go to the
        // detail page with the dentry stored under "data".
        if (FileUtils.isSpaceDoFolder(dentry)) {
            navForSearchResultFolder(context, dentry, spaceName);
        } else {
            Bundle extras = new Bundle();
            extras.putParcelable("data", dentry);

            // A non-cooperation file opens its detail page directly. A cooperation file opens it
            // only when a role for its space is already cached, so that the admin flag can be
            // decided from that role.
            if (!CSpaceType.isCooperation(spaceType)) {
                impl.navForDetail(context, extras, 0, null);
            } else {
                // 协作空间
                if (SpaceOrgCache.getInstance().isSpaceRoleCacheExist(dentry.spaceId)) {
                    // A cached role of 1 or 101 marks the user as space admin for the detail page.
                    // Any other role leaves the flag unset.
                    int spaceRole = SpaceOrgCache.getInstance().getSpaceRole(dentry.spaceId);
                    if (spaceRole == 1 || spaceRole == 101) {
                        extras.putBoolean("is_space_admin", true);
                    }

                    impl.navForDetail(context, extras, 0, null);
                }
            }
        }
    }

    /**
     * 搜索结果文件夹
     */
    public static void navForSearchResultFolder(Context context, SpaceDo dentry) {
        // The org name comes from SpaceOrgCache using the dentry's orgId converted by
        // ConvertVoUtil.toLong. A null dentry gives a null name and is passed on unchanged.
        navForSearchResultFolder(context, dentry, dentry == null ? null : SpaceOrgCache.getInstance().getOrgName(ConvertVoUtil.toLong(dentry.orgId)));
    }

    /**
     * 从外部转发消息进入时，增加二次回调
     */
    public static void navForSend(DingtalkBaseActivity activity, UserProfileExtensionObject profileExtensionObject, String action, long orgId) {
        navForSend(activity, profileExtensionObject, action, orgId, null);
    }

    /**
     * 从外部转发消息进入时，增加二次回调
     */
    public static void navForSend(DingtalkBaseActivity activity, UserProfileExtensionObject profileExtensionObject, String action, long orgId, Conversation conversation) {
        // All three inputs are required: without the activity, the profile or its employee list
        // there is nothing to filter, so the method returns silently.
        if (activity == null || profileExtensionObject == null || profileExtensionObject.orgEmployees == null) {
            return;
        }

        // Keeps only the non-null employees that have an org name and whose org OrgUtil reports as
        // a gray space org. The filtered list is used only to require at least one such org.
        List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjects = new ArrayList<OrgEmployeeExtensionObject>(profileExtensionObject.orgEmployees.size());
        for (OrgEmployeeExtensionObject emp : profileExtensionObject.orgEmployees) {
            if (emp != null && emp.orgName != null && OrgUtil.getInstance().isGraySpaceOrg(emp.orgId)) {
                orgEmployeeExtensionObjects.add(emp);
            }
        }

        // With no qualifying org the send flow is not started, and a "data error" toast with code
        // "2012" is shown.
        if (orgEmployeeExtensionObjects.size() < 1) {
            AndTools.showErrorToast("2012", "data error");
            return;
        }

        // The org id passed on comes from the conversation only when it is an org conversation.
        // Otherwise it is 0.
        long orgIdLocal = 0;
        if (ConversationUtils.isOrgConversation(conversation)) {
            orgIdLocal = ConversationUtils.getConversationOid(conversation);
        }

        sendWithLoading(activity, orgIdLocal, profileExtensionObject, action, orgId, conversation);
    }

    private static void sendWithLoading(DingtalkBaseActivity activity, final long orgId, final UserProfileExtensionObject profileExtensionObject, final String action, final long creatOrgId, Conversation conversation) {
        if (activity == null || profileExtensionObject == null) {
            return;
        }

        // The loading dialog is shown before the send flow starts. Each callback below dismisses
        // it, on success as well as on failure.
        activity.showLoadingDialog();
        if ("com.workapp.msg.send".equals(action)) {

            // Both outcomes dismiss the dialog, and failures also show an error toast. The
            // callback is wrapped by the event butler's newCallback together with the activity.
            SpaceNavigator.navForSend(activity, orgId, action, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Void>() {
                @Override
                public void onDataReceived(Void data) {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    activity.dismissLoadingDialog();
                    AndTools.showErrorToast(errorCode, errorMessage);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            }, ApiEventListener.class, activity), conversation);
        } else {
            SpaceNavigator.navForSend(activity, orgId, action, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Void>() {
                @Override
                public void onDataReceived(Void data) {
                    activity.dismissLoadingDialog();
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    activity.dismissLoadingDialog();
                    AndTools.showErrorToast(errorCode, errorMessage);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            }, ApiEventListener.class, activity), conversation);

        }

    }

    /**
     * 导出到聊天界面
     */
    public static void navToSendChat(Context context, long orgId, List<DentryModel> dentries, final String sourceFrom, String statisticKey, Message imMessage) {
        // Convenience overload that sends without tip text, and the next overload adds a null
        // message type and a new Bundle. Both end in the nine-argument navToSendChat.
        navToSendChat(context, orgId, dentries, null, sourceFrom, statisticKey, imMessage);
    }

    public static void navToSendChat(Context context, long orgId, List<DentryModel> dentries, String tipText, String sourceFrom, String statisticKey, Message imMessage) {
        navToSendChat(context, orgId, dentries, tipText, sourceFrom, statisticKey, imMessage, null, null);
    }

    /**
     * Maps the send mode to a statistics source, using a separate table for chat and space
     * origins. Example: (true, 4) gives "chatgroup" and (false, 4) gives null. Mode 3 maps to
     * "chatorg" from chat and "spaceorg" from space. Unlisted modes give null.
     */
    public static String getSpaceStatisticSrc(boolean fromChat, int sendMode2) {
        String src;
        if (fromChat) {
            if (sendMode2 == 5) {
                src = "chatsingle";
            } else if (sendMode2 == 4) {
                src = "chatgroup";
            } else if (sendMode2 == 3) {
                src = "chatorg";
            } else {
                src = null;
            }
        } else {
            if (sendMode2 == 2) {
                src = "spaceprofile";
            } else if (sendMode2 == 1) {
                src = "spacepublic";
            } else if (sendMode2 == 3) {
                src = "spaceorg";
            } else {
                src = null;
            }
        }
        return src;
    }

    /**
     * 导出到聊天界面
     */
    public static void navToSendChat(Context context, long orgId, List<DentryModel> dentries, String tipText, String sourceFrom, String statisticKey, Message imMessage, String messageType, Bundle oldParams) {
        // A null context or an empty or null list returns without recording the click or opening
        // the forward page.
        if (context == null || dentries == null || dentries.size() == 0) {
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("space_file_more_sendcontact");

        // Each dentry is converted to a SpaceDo and stamped with the caller's org as a decimal
        // string. Example: org 88 sets orgId to "88" on every entry.
        ArrayList<SpaceDo> spaceDoList = new ArrayList<SpaceDo>(dentries.size());
        for (DentryModel dentry : dentries) {
            SpaceDo sd = ModelConvertTools.getSpaceDo(dentry);
            sd.orgId = Long.toString(orgId);
            spaceDoList.add(sd);
        }

        // When the caller passes oldParams, that Bundle itself is filled and handed to the forward
        // page, so keys it already holds survive unless they are overwritten below.
        Bundle parms = oldParams != null ? oldParams : new Bundle();
        parms.putParcelableArrayList("msg_entity_list", spaceDoList);
        if (!TextUtils.isEmpty(tipText)) {
            parms.putString("ding_text_content", tipText);
        }
        parms.putString("space_transfer_src", sourceFrom);
        parms.putString("space_statistic_key", statisticKey);
        parms.putBoolean("need_space_copy", true);
        if (imMessage != null) {
            parms.putSerializable("message", imMessage);
        }
        // An empty message type falls back to "cspace", the same value the list-only navToSendChat
        // overload always sets.
        parms.putString("im_navigator_from", TextUtils.isEmpty(messageType) ? "cspace" : messageType);

        // The forward page receives the bundle through IMInterface, with no conversation
        // preselected.
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, null, parms);
    }

    /**
     * 多文件保存到空间
     */
    public static void navForSave(Context context, long orgId, ArrayList<GeneralFileModel> files, String sourceFrom, ApiEventListener<Void> callback) {
        // A multi-file save uses mode 5 with tab index 0 and no local path or repath list. The
        // files travel as batch_save_file_list.
        navToTab(context, orgId, 5, null, null, callback, true, false, null, 0, sourceFrom, null, files);
    }

    /**
     * 单文件保存到空间
     */
    public static void navForSave(Context context, long orgId, DentryModel dentry, String localPath, String sourceFrom, ApiEventListener<Void> callback) {
        // A null dentry leaves the repath list null rather than empty, and the local path alone is
        // handed to mode 5.
        ArrayList<DentryModel> dentries = null;
        if (dentry != null) {
            dentries = new ArrayList<DentryModel>(1);
            dentries.add(dentry);
        }
        navToTab(context, orgId, 5, localPath, dentries, callback, true, false, null, sourceFrom);
    }

    /**
     * 保存文件
     */
    public static void navForSave(Context context, long orgId, String fileUrl, String fileName) {
        if (context == null) {
            return;
        }
        // An empty URL or file name shows a parameter-error toast. Without a file name the save
        // screen would receive no filename part.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(fileName)) {
            AndTools.showToast(context.getString(R.string.space_save_param_error));
            return;
        }

        // The URL is combined with the filename and "&from=isv" pieces through
        // StringUtils.getAppendString and passed as the local path. The source is "app" and errors
        // go to mCommonListener.
        SpaceNavigator.navToTab(context, orgId, 5, StringUtils.getAppendString(fileUrl, "&filename=", fileName, "&from=isv"),
                null, mCommonListener, true, false, null, "app");
    }

    /**
     * 消息转发到聊天界面
     */
    public static void navForSend(Activity activity, long orgId, String action, ApiEventListener<Void> callback, Conversation conversation) {
        // Sets the shared send state before navigating, so that checkOrgVisible and
        // isSupportEncryptFileSend, called later from the opened screens, see this conversation
        // and mode.
        currentConversation = conversation;
        if (conversation == null) {
            sendMode = 1;
        } else {
            if (ConversationUtils.isFileHelper(conversation)) {
                sendMode = 4;
            } else {
                sendMode = 2;

            }
        }
        // Resetting the org to 0 means a leftover value from an earlier navForSendContainCopy
        // cannot affect this flow. checkOrgVisible compares the org only while sendMode is 3,
        // which this method never sets.
        currentOrgId = 0;

        // The statistics source is derived from the conversation. The intent action travels inside
        // a SpaceFileSendParam, and the main screen is opened in mode 3.
        String sendSrc = SpaceStatisticsConsts.getStatisticSrc(conversation);

        SpaceFileSendParam sendParam = new SpaceFileSendParam();
        sendParam.setIntentAction(action);
        navToTab(activity, orgId, 3, null, null, callback, true, false, sendParam, sendSrc);
    }

    public static void navForSendContainCopy(final Activity activity, final SpaceFileSendParam sendParam) {
        if (activity == null || sendParam == null) {
            AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
            return;
        }

        // The send param's org becomes the one checkOrgVisible accepts when the mode below
        // resolves to 3. The conversation is cleared because this flow has none.
        currentOrgId = sendParam.getOrgId();

        currentConversation = null;
        // && binds tighter than ||. So mode 3 is chosen either for a copy into a non-empty target
        // space, or for the choose-space action alone. Example: isCopy true with an empty target
        // and any other action gives mode 1.
        if (!TextUtils.isEmpty(sendParam.getTargetSpaceId()) && sendParam.isCopy()
                || "com.alibaba.ligthapp.choose.space".equals(sendParam.getIntentAction())) {
            sendMode = 3;
        } else {
            sendMode = 1;
        }

        // The shared state above is already set when the SDK is not ready, and in that case the
        // method returns with no page and no message.
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            return;
        }

        // A missing action defaults to the send action, so the opened screen always receives a
        // non-empty action in the send param.
        if (TextUtils.isEmpty(sendParam.getIntentAction())) {
            sendParam.setIntentAction("com.workapp.msg.send");
        }
        // Uses the delayed progress dialog with a delay argument of 600, and dismisses it on both
        // login outcomes.
        final DDDelayProgressDialog progressDialog = DDDelayProgressDialog.show(activity, null,
                activity.getString(R.string.loading), 600);
        progressDialog.show();
        // Starts the "space.main.enter" perf measurement. Success ends it just before navigating,
        // and failure removes it so no open measurement is left behind.
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace", "space.main.enter");
        checkAccountLogin(new AlimeiApiListener() {

            @Override
            public void onDataReceived(Void data) {
                progressDialog.dismiss();
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace", "space.main.enter");
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(activity)
                        .to("https://qr.dingtalk.com/space/main_tab.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // Always opens the main tab route in mode 3 with org
                                        // sharing visible, passing the org and the whole send
                                        // param.
                                        intent.putExtra("space_mode", 3);
                                        intent.putExtra("org_id", sendParam.getOrgId());
                                        intent.putExtra("space_org_share_visible", true);
                                        intent.putExtra("intent_key_send_param", sendParam);
                                        return intent;
                                    }
                                });

            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Login failure dismisses the dialog, shows an error toast and drops the perf
                // measurement. No page is opened.
                progressDialog.dismiss();
                AndTools.showErrorToast(errorCode, errorMessage);
                PerfWriter.removeStatistics(MonitorPriority.High, "CSpace", "space.main.enter");
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, activity);

    }

    /**
     * 选择钉盘目录
     */
    public static void navForChooseSpaceDir(Context context, long orgId) {
        // Directory choosing uses mode 7 with source "app". Errors go to mCommonListener.
        navToTab(context, orgId, 7, null, null, mCommonListener, true, false, null, "app");
    }

    /**
     * 进入到文件详情页
     */
    public static void navForDetail(Context context, SpaceDo dentry, long orgId, long msgId, String conversationId, Bundle extras, final ApiEventListener<Void> callback) {
        // Unlike several other entry points, invalid input is reported to the callback with code
        // "2012" and message "data error".
        if (context == null || dentry == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }

        if (extras == null) {
            extras = new Bundle();
        }

        long oOrgId = 0;
        // The dentry's org string decides the route. Example: "" and "abc" both give 0, the second
        // through the caught parse exception, and "1024" gives 1024.
        try {
            oOrgId = !TextUtils.isEmpty(dentry.orgId) ? Long.parseLong(dentry.orgId) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            oOrgId = 0;
        }

        // A dentry without an org goes to navForWebDetail, which uses preview menu mode 3 instead
        // of 2 and opens no no-auth page on login failure.
        if (oOrgId == 0) {
            navForWebDetail(context, dentry, orgId, msgId, conversationId, extras, callback);
            return;
        }

        // The org is cached under the space id before login, so later lookups by space id can find
        // it even if login fails.
        SpaceOrgCache.getInstance().put(dentry.spaceId, oOrgId);

        final Bundle extrasFinal = extras;
        final long oOrgIdFinal = oOrgId;
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {

            @Override
            public void onDataReceived(Void data) {
                // The callback hears success before the page is chosen, so it fires even if the
                // local picture preview takes over.
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                final DentryModel dentryFinal = ModelConvertTools.getDentryFromSpaceDo(dentry);
                String fileType = dentry.fileType;
                // The file kind is taken from the icon resource that MimeUtils picks from the name
                // and MIME type. Only the picture icon gets special handling.
                int type = MimeUtils.getFileIconByFileNameAndMineType(dentry.fileName, fileType);

                String previewType = extrasFinal.getString("space_preview_type", "normal");

                // Pictures use the picture preview route unless the dentry is encrypted (isEncrypt
                // equals 1). Encrypted pictures fall through to the folder check and then the
                // generic preview.
                if (type == R.drawable.file_pic && dentry.isEncrypt != 1) {
                    // A picture with a local URL is shown through the main module's picture
                    // preview first. If previewLocalPicture handles it, the remote preview is
                    // skipped.
                    if (FileUtil.isLocalUrl(dentryFinal.getLocalUrl())) {
                        if (previewLocalPicture((Activity) context, dentryFinal)) {
                            return;
                        }
                    }

                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(context)
                            .to("https://qr.dingtalk.com/space/pic_preview.html", SpaceNavigator.getPackageName(),
                                    new IntentRewriter() {

                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            intent.putExtra("dentry_model", dentryFinal);
                                            // Detail pages reached with an org use preview menu
                                            // mode 2, and the caller's extras are copied onto the
                                            // intent last.
                                            intent.putExtra("preview_menu_mode", 2);
                                            intent.putExtra("org_id", orgId);
                                            intent.putExtra("message_id", msgId);
                                            intent.putExtra("conversation_id", conversationId);
                                            intent.putExtras(extrasFinal);

                                            return intent;
                                        }
                                    });
                } else if (TextUtils.equals(dentry.type, "folder")) {
                    // A folder opens the file list instead of a preview. The path comes from the
                    // "space_preview_path" extra and falls back to the dentry's own path.
                    String path = extrasFinal.getString("space_preview_path");
                    if (TextUtils.isEmpty(path)) {
                        path = dentry.path;
                    }
                    // Example: the preview type "restrict" selects space mode 6. "normal", "edit"
                    // or a missing value selects mode 1.
                    int spaceMode;
                    if (TextUtils.equals(previewType, "restrict")) {
                        spaceMode = 6;
                    } else {
                        spaceMode = 1;
                    }
                    // The user counts as admin when the extras say so, or when the preview type is
                    // "edit".
                    boolean isSpaceAdmin = extrasFinal.getBoolean("is_space_admin") || TextUtils.equals(previewType, "edit");

                    // The dentry's type is used when it is valid. Otherwise an admin gets type 2
                    // and anyone else gets -1. Example: preview type "edit" with an invalid dentry
                    // type gives admin true and spaceType 2.
                    int spaceType = -1;
                    if (CSpaceType.validateType(dentry.spaceType, false)) {
                        spaceType = dentry.spaceType;
                    } else if (isSpaceAdmin) {
                        spaceType = 2;
                    }

                    // The folder's server id is joined to the path with an underscore through
                    // StringUtils.getAppendString. An empty path is first replaced by "".
                    path = StringUtils.getAppendString(TextUtils.isEmpty(path) ? "" : path, "_", dentryFinal.getServerId());

                    // The folder list uses the org parsed from the dentry, not the caller's orgId
                    // argument, and passes the folder name as the conversation name.
                    SpaceNavigator.navToSpace(context, oOrgIdFinal, spaceMode, dentryFinal.getSpaceId(),
                            path, null, null, dentryFinal.getName(), false, isSpaceAdmin, null, null, spaceType, false);
                } else {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(context)
                            .to("https://qr.dingtalk.com/space/preview.html", SpaceNavigator.getPackageName(),
                                    new IntentRewriter() {

                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            intent.putExtra("dentry_model", dentryFinal);
                                            intent.putExtra("preview_menu_mode", 2);
                                            intent.putExtra("org_id", orgId);
                                            intent.putExtra("message_id", msgId);
                                            intent.putExtra("conversation_id", conversationId);
                                            intent.putExtras(extrasFinal);

                                            return intent;
                                        }
                                    });
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Login failure is reported to the callback, and the no-auth page is opened
                // showing the file name.
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to("https://qr.dingtalk.com/space/no_auth.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {

                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("file_name", dentry.fileName);
                                        return intent;
                                    }
                                });
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, context);
    }

    /**
     * 进入到文件详情页（无组织信息）
     */
    public static void navForWebDetail(final Context context, final SpaceDo dentry, final long orgId, final long msgId, final String conversationId, final Bundle extras, final ApiEventListener<Void> callback) {
        if (context == null || dentry == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }

        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {

            @Override
            public void onDataReceived(Void data) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                // The org is cleared on the caller's SpaceDo itself before conversion, so the
                // DentryModel carries no org and the caller's object is modified.
                dentry.orgId = null;
                final DentryModel dentryFinal = ModelConvertTools.getDentryFromSpaceDo(dentry);
                String fileType = dentry.fileType;
                int type = MimeUtils.getFileIconByFileNameAndMineType(dentry.fileName, fileType);


                // Same picture rule as navForDetail: an unencrypted picture tries the local
                // preview first and then the picture preview route.
                if (type == R.drawable.file_pic && dentry.isEncrypt != 1) {
                    if (FileUtil.isLocalUrl(dentryFinal.getLocalUrl())) {
                        if (previewLocalPicture((Activity) context, dentryFinal)) {
                            return;
                        }
                    }

                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(context)
                            .to("https://qr.dingtalk.com/space/pic_preview.html", SpaceNavigator.getPackageName(),
                                    new IntentRewriter() {

                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            intent.putExtra("dentry_model", dentryFinal);
                                            // Pages reached without an org use preview menu mode
                                            // 3.
                                            intent.putExtra("preview_menu_mode", 3);
                                            intent.putExtra("org_id", orgId);
                                            intent.putExtra("message_id", msgId);
                                            intent.putExtras(extras);
                                            intent.putExtra("conversation_id", conversationId);

                                            return intent;
                                        }
                                    });
                } else if (TextUtils.equals(dentry.type, "folder")) {
                    String path = null;
                    int spaceType = -1;
                    boolean isSpaceAdmin;
                    int spaceMode;
                    // Here extras may be null. In that case the folder opens in mode 1, without
                    // admin rights, with type -1 and the dentry's own path.
                    if (extras != null) {
                        String previewType = extras.getString("space_preview_type", "normal");
                        spaceMode = TextUtils.equals(previewType, "restrict") ? 6 : 1;
                        isSpaceAdmin = extras.getBoolean("is_space_admin") || TextUtils.equals(previewType, "edit");
                        if (CSpaceType.validateType(dentry.spaceType, false)) {
                            spaceType = dentry.spaceType;
                        } else if (isSpaceAdmin) {
                            spaceType = 2;
                        }
                        path = extras.getString("space_preview_path");
                    } else {
                        spaceMode = 1;
                        isSpaceAdmin = false;
                        spaceType = -1;
                    }
                    if (TextUtils.isEmpty(path)) {
                        path = dentry.path;
                    }
                    path = StringUtils.getAppendString(TextUtils.isEmpty(path) ? "" : path, "_", dentryFinal.getServerId());
                    // The folder list is always opened with org 0, matching the cleared orgId on
                    // the dentry.
                    SpaceNavigator.navToSpace(context, 0L, spaceMode, dentryFinal.getSpaceId(), path, null, null,
                            dentryFinal.getName(), false, isSpaceAdmin, null, null, spaceType, false);
                } else {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(context)
                            .to("https://qr.dingtalk.com/space/preview.html", SpaceNavigator.getPackageName(),
                                    new IntentRewriter() {

                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            intent.putExtra("dentry_model", dentryFinal);
                                            intent.putExtra("preview_menu_mode", 3);
                                            intent.putExtra("org_id", orgId);
                                            intent.putExtra("message_id", msgId);
                                            intent.putExtra("conversation_id", conversationId);
                                            intent.putExtras(extras);

                                            return intent;
                                        }
                                    });
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Unlike navForDetail, a login failure here only reaches the callback, and no
                // no-auth page is shown.
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, context);
    }

    /**
     * 进入钉盘主页面
     */
    public static void navToTab(Context context, long orgId, int sendMode2, String localPath, ArrayList<DentryModel> repathList, ApiEventListener<Void> callback,
                                boolean orgShareVisible, boolean showRecent, SpaceFileSendParam sendParam, int tabIndex, String sourceFrom, String lastMsgTip, ArrayList<GeneralFileModel> localSaveFiles) {
        // When the SDK is not ready, the callback is told onDataReceived and no page opens.
        // Invalid input, by contrast, reports "2012".
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }

        // The progress dialog cannot be cancelled, so it stays up until one of the login callbacks
        // dismisses it.
        final DDProgressDialog progressDialog = DDProgressDialog.show(context, null,
                context.getString(R.string.loading), true, true);

        progressDialog.setCancelable(false);
        progressDialog.show();
        RimetLog.d(TAG, "check login");
        // Perf "space.main.enter" starts here. Success ends it before navigation, and failure
        // removes it.
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace", "space.main.enter");
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {

            @Override
            public void onDataReceived(Void data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The callback hears success before the Navigator call is made.
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                RimetLog.d(TAG, "navigator");
                PerfWriter.endStatistics(MonitorPriority.High, "CSpace", "space.main.enter");

                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to(sendMode2 == 1 ? "https://qr.dingtalk.com/space/main_new_version.html" : "https://qr.dingtalk.com/space/main_tab.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {

                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // Mode 1 opens the main new-version route, and any other
                                        // mode opens the main tab route. The same extras are sent
                                        // on both routes, including the nulls.
                                        intent.putExtra("space_mode", sendMode2);
                                        intent.putExtra("org_id", orgId);
                                        intent.putExtra("local_path", localPath);
                                        intent.putParcelableArrayListExtra("repath_list", repathList);
                                        intent.putExtra("space_org_share_visible", orgShareVisible);
                                        intent.putExtra("space_tab_show_recent", showRecent);
                                        intent.putExtra("intent_key_send_param", sendParam);
                                        intent.putExtra("space_show_tab_index", tabIndex);
                                        intent.putExtra("space_transfer_src", sourceFrom);
                                        intent.putExtra("last_msg_tip", lastMsgTip);
                                        intent.putParcelableArrayListExtra("batch_save_file_list", localSaveFiles);
                                        return intent;
                                    }
                                });
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Failure dismisses the dialog, drops the perf measurement and reports to the
                // callback, with no toast here.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                PerfWriter.removeStatistics(MonitorPriority.High, "CSpace", "space.main.enter");

                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, context);
    }

    /**
     * 进入钉盘主页面
     */
    public static void navToTab(Context context, long orgId, int sendMode2, String localPath, ArrayList<DentryModel> repathList, ApiEventListener<Void> callback,
                                boolean orgShareVisible, boolean showRecent, SpaceFileSendParam sendParam, String sourceFrom) {
        // Defaults for the short form: tab index 0, no last message tip and no batch save files.
        navToTab(context, orgId, sendMode2, localPath, repathList, callback, orgShareVisible, showRecent, sendParam, 0, sourceFrom, null, null);
    }

    /**
     * 进入文件浏览页面
     */
    public static void navForBrowser(Context context, long orgId, ApiEventListener<Void> callback, boolean showRecent, int showTabIndex, String sourceFrom) {
        // The local sendMode shadows the shared field, and the shared send state is left
        // untouched. Mode 1 selects the main new-version route in navToTab.
        int sendMode = 1;
        navToTab(context, orgId, sendMode, null, null, callback, true, showRecent, null, showTabIndex, sourceFrom, null, null);
    }

    /**
     * 进入文件夹列表页面
     */
    public static void navToFoldersPage(Context context, int folderType, long orgId, String orgName, long publicSpaceId, long capacityUsed,
                                        long modifiedTime, boolean isSpaceAdmin, int fromFlag) {
        // A null context returns silently. Otherwise all arguments go to the folder route
        // unchanged, with no login check.
        if (context == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to("https://qr.dingtalk.com/space/folder.html", getPackageName(), new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("space_org_id", orgId);
                        intent.putExtra("space_folder_type_key", folderType);
                        intent.putExtra("space_org_name", orgName);
                        intent.putExtra("public_space_id", publicSpaceId);
                        intent.putExtra("space_capacity_used", capacityUsed);
                        intent.putExtra("is_space_admin", isSpaceAdmin);
                        intent.putExtra("space_folder_modified_time", modifiedTime);
                        intent.putExtra("space_from_falg", fromFlag);
                        return intent;
                    }
                });
    }

    /**
     * 进入组织协作文件夹列表
     */
    public static void navToOrgCooperationFolders(Context context, long orgId, int fromFlag) {
        // Organization cooperation folders use folder type 100, with no org name, no space id,
        // zero capacity and modification time, and no admin rights.
        navToFoldersPage(context, 100, orgId, null, 0L, 0L, 0L, false, fromFlag);
    }

    /**
     * 只读开关设置页面
     */
    public static void navToReadOnlyChoosePage(final Context context, final DpOrgConversationModel dpOrgConversationModel, final long orgId, final long cspaceId) {
        if (null == dpOrgConversationModel) {
            return;
        }
        // The read-only and watermark flags are read as "1" from the model's extension before any
        // space id exists, so they can be cached once one is generated.
        final boolean isPCReadOnly = TextUtils.equals(dpOrgConversationModel.extension.get("doc_readonly"), "1");
        final boolean supportWaterMark = TextUtils.equals(dpOrgConversationModel.extension.get("watermark"), "1");
        // A space id of 0 or less asks the server to generate one for the conversation, with type
        // argument 2. A positive id opens the settings page directly.
        if (cspaceId <= 0) {
            SpaceRPC.getInstance().generateConversationSpaceId(dpOrgConversationModel.conversationId, 2, new ApiEventListener<Long>() {
                @Override
                public void onDataReceived(Long data) {
                    // A null result is treated as 0, which falls into the server-busy toast below.
                    long generateSpaceId = null == data ? 0 : data;
                    if (generateSpaceId > 0) {
                        // The new id is cached with the read-only and watermark flags, the admin
                        // state from the model's ownId and the org. It is also written into the
                        // model extension under "cSpaceId", so later code sees the space as
                        // existing.
                        SpaceOrgCache.getInstance().putReadOnlySpaceId(Long.valueOf(generateSpaceId), isPCReadOnly);
                        SpaceOrgCache.getInstance().putWaterMarkSpaceId(Long.valueOf(generateSpaceId), supportWaterMark);
                        SpaceOrgCache.getInstance().putAdmin(String.valueOf(generateSpaceId), ConversationUtils.isAdmin(dpOrgConversationModel.ownId));
                        SpaceOrgCache.getInstance().put(String.valueOf(generateSpaceId), orgId);
                        dpOrgConversationModel.extension.put("cSpaceId", String.valueOf(generateSpaceId));
                        final long finalSpaceId = generateSpaceId;
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                                .to("https://qr.dingtalk.com/space/read_only_setting.html", SpaceNavigator.getPackageName(), new IntentRewriter() {

                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("space_id", finalSpaceId);
                                        return intent;
                                    }
                                });
                    } else {
                        // A non-positive id and an RPC failure both produce the same server-busy
                        // toast, and each requires a non-null context.
                        if (null != context) {
                            AndTools.showToast(context.getString(R.string.dt_cspace_server_busy_respone_error));
                        }
                    }
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    RimetLog.d("generate space id error code " + errorCode, "des is :" + errorMessage);
                    if (null != context) {
                        AndTools.showToast(context.getString(R.string.dt_cspace_server_busy_respone_error));
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            });
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                    .to("https://qr.dingtalk.com/space/read_only_setting.html", getPackageName(), new IntentRewriter() {

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The existing id is sent as a long under "space_id", the same key the
                            // generated-id path uses.
                            intent.putExtra("space_id", cspaceId);
                            return intent;
                        }
                    });
        }
    }

    private static void navToEditName(final Context context, final Parcelable args, final ApiEventListener<Void> callback) {
        // Shared by create file, create folder and rename. Invalid input reports "2012" without a
        // login check.
        if (context == null || args == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }

        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onDataReceived(Void data) {
                // The base AlimeiApiListener handlers are called first in each override, and only
                // then the caller's callback.
                super.onDataReceived(data);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to("https://qr.dingtalk.com/space/edit/name.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // The edit page receives the args unchanged, and their
                                        // concrete Parcelable type is all that separates the three
                                        // operations.
                                        intent.putExtra("intent_key_args", args);

                                        return intent;
                                    }
                                });
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                super.onException(errorCode, errorMessage);
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                super.onProgress(data, progress);
            }
        }, context);
    }

    private static void navToDentryListPage(final Context context, final DentryListPageArgs args, final ApiEventListener<Void> callback) {
        // Opens the list route with DentryListPageArgs after login. By then navToDentryList has
        // already attached the loaded dentry when one was needed.
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onDataReceived(Void data) {
                super.onDataReceived(data);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to("https://qr.dingtalk.com/space/list.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("intent_key_args", args);

                                        return intent;
                                    }
                                });
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                super.onException(errorCode, errorMessage);
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                } else {
                    // Without a callback the failure is still surfaced, as a CSpaceUtils error
                    // toast.
                    CSpaceUtils.showErrorToast(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                super.onProgress(data, progress);
            }
        }, context);
    }

    /**
     * 跳转到文件列表页面
     */
    public static void navToDentryList(final Context context, DentryListPageArgs args, boolean needLoadDentry, final ApiEventListener<Void> callback) {
        // Early exits post to the main looper instead of calling back directly, so the callback
        // always runs later on the main thread, even when nothing is opened.
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            if (callback != null) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataReceived(null);
                    }
                });
            }
            return;
        }

        if (context == null || args == null) {
            if (callback != null) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException("2012", "data error");
                    }
                });
            }
            return;
        }

        // Mode 4 records the move click before any loading, the same statistic that navToSpace
        // records.
        if (args.getMode() == 4) {
            DoraemonTools.getStatistics().ctrlClicked("space_file_more_move");
        }

        // The dentry is loaded only when the caller asks for it and the args do not already carry
        // one. Otherwise the page opens at once with the args as given.
        if (needLoadDentry && args.getCsDentry() == null) {
            CSpaceUtils.showLoadingDialogDelay(context);
            // The request skips the cache and asks for space, org and legacy co-folder space info,
            // so the list page receives a fresh, complete dentry.
            CsDentryLoader.loadDentry(CsDentryLoader.Request.create()
                    .setSpaceId(args.getSpaceId())
                    .setDentryId(args.getDentryId())
                    .setWithLegacyCoFolderSpaceInfo(true)
                    .setWithSpaceInfo(true)
                    .setWithOrgInfo(true)
                    .setUseCache(false), new ApiEventListener<CsDentry>() {

                @Override
                public void onDataReceived(CsDentry data) {
                    CSpaceUtils.dismissLoadingDialog(context);
                    if (data == null) {
                        // A null dentry goes through this listener's own onException with the
                        // generic failure text, so the dialog and reporting follow the same path
                        // as a real error.
                        onException("null result", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                        return;
                    }
                    args.setCsDentry(data);
                    navToDentryListPage(context, args, callback);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    CSpaceUtils.dismissLoadingDialog(context);
                    if (callback != null) {
                        callback.onException(errorCode, errorMessage);
                    } else {
                        CSpaceUtils.showErrorToast(errorCode, errorMessage);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            });
        } else {
            navToDentryListPage(context, args, callback);
        }
    }

    /**
     * 进入文件统计页面
     */
    public static void navToStatistic(Context context, DentryModel model, int spaceType, long orgId) {
        if (context == null || model == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to("https://qr.dingtalk.com/space/statistic.html", getPackageName(), new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The dentry, space type and org are packed in one Bundle and merged onto
                        // the intent. A null context or model opens nothing.
                        Bundle extras = new Bundle();
                        extras.putParcelable("dentry_model", model);
                        extras.putInt("space_type", spaceType);
                        extras.putLong("space_org_id", orgId);

                        intent.putExtras(extras);
                        return intent;
                    }
                });
    }

    /**
     * 携带文件名和文件地址的数据进行转发
     */
    public static void navToSendChat(Context context, String name, String fileUrl) {
        navToSendChat(context, name, fileUrl, null);
    }

    /**
     * 携带文件名和文件地址的数据进行转发
     */
    public static void navToSendChat(Context context, String name, String fileUrl, final Bundle extras) {
        // Both the name and the URL are required, and without them nothing is forwarded and no
        // click is recorded.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(fileUrl)) {
            return;
        }

        // A local URL is sent as a file stream. Any other URL is sent by name and address, with
        // need_space_copy set.
        final boolean isLocal = FileUtil.isLocalUrl(fileUrl);
        final Uri localUri = isLocal ? Uri.parse(fileUrl) : null;

        DoraemonTools.getStatistics().ctrlClicked("space_file_more_sendcontact");

        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context)
                .to("https://qr.dingtalk.com/im/forward.html", getPackageName(), new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (isLocal && localUri != null) {
                            // The local case turns the intent into an ACTION_SEND with a generic
                            // binary MIME type and the parsed Uri as EXTRA_STREAM.
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("application/octet-stream");
                            intent.putExtra(Intent.EXTRA_STREAM, localUri);
                        } else {
                            intent.putExtra("file_name", name);
                            intent.putExtra("file_url", fileUrl);
                            intent.putExtra("need_space_copy", true);
                        }

                        String sendSrc = null;
                        String statisticKey = null;
                        String messageType = null;

                        if (extras != null) {
                            sendSrc = extras.getString("space_transfer_src");
                            statisticKey = extras.getString("space_statistic_key");
                            messageType = extras.getString("im_navigator_from");

                        }

                        // Missing extras fall back to the default statistic key and the source
                        // "other". The message type is passed even when it is null.
                        statisticKey = TextUtils.isEmpty(statisticKey) ? "space_detail_send_contact_success" : statisticKey;
                        sendSrc = TextUtils.isEmpty(sendSrc) ? "other" : sendSrc;
                        intent.putExtra("space_statistic_key", statisticKey);
                        intent.putExtra("space_transfer_src", sendSrc);
                        intent.putExtra("im_navigator_from", messageType);

                        return intent;
                    }
                });
    }

    /**
     * 仅生成 SpaceDo 列表，不做跳转
     */
    public static void navToSendMail(Context context, long orgId, List<DentryModel> msgModel) {
        if (msgModel == null) {
            return;
        }

        ArrayList<SpaceDo> emailModels = new ArrayList<SpaceDo>(msgModel.size());
        for (DentryModel e : msgModel) {
            SpaceDo em = ModelConvertTools.getSpaceDo(e);
            em.orgId = Long.toString(orgId);
            emailModels.add(em);
        }
    }

    /**
     * 仅生成 SpaceDo 列表，不做跳转
     */
    public static void navToSendMail(Context context, long orgId, CSpaceRecentFileModel msgModel) {
        if (context == null || msgModel == null) {
            return;
        }

        List<SpaceDo> emailModels = new ArrayList<SpaceDo>();
        SpaceDo e = ModelConvertTools.getSpaceDo(msgModel);
        e.orgId = String.valueOf(orgId);
        emailModels.add(e);
    }

    /**
     * 最近文件转发到聊天界面
     */
    public static void navToSendChat(Context context, long orgId, CSpaceRecentFileModel msgModel, String sourceFrom, String biz, String statisticKey, Message imMessage) {
        if (context == null || msgModel == null) {
            return;
        }

        ArrayList<SpaceDo> entityList = new ArrayList<SpaceDo>();
        SpaceDo e = ModelConvertTools.getSpaceDo(msgModel);
        e.orgId = String.valueOf(orgId);
        entityList.add(e);
        Bundle parms = new Bundle();
        parms.putParcelableArrayList("msg_entity_list", entityList);
        // sourceFrom, when non-empty, becomes the ding_text_content text, while biz is stored as
        // the transfer source. No im_navigator_from is set on this path.
        if (!TextUtils.isEmpty(sourceFrom)) {
            parms.putString("ding_text_content", sourceFrom);
        }
        parms.putString("space_transfer_src", biz);
        parms.putString("space_statistic_key", statisticKey);
        parms.putBoolean("need_space_copy", true);
        if (imMessage != null) {
            parms.putSerializable("message", imMessage);
        }

        IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, null, parms);
    }

    /**
     * 先获取消息，再转发到聊天界面
     */
    public static void navToSendChat(final Context context, final List<DentryModel> reList, String sendSrc, String statisticKey,
                                     String cid, long imMsgId) {
        if (context == null || reList == null || reList.size() == 0) {
            return;
        }

        ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("space_file_more_sendcontact");
        // With a conversation id and a positive message id, the message is fetched first and
        // attached to the forward. Otherwise the files are forwarded without a message.
        if (!TextUtils.isEmpty(cid) && imMsgId > 0) {
            IMInterface.getInterfaceImpl().getMessageById(cid, imMsgId, DoraemonTools.getEventButler().newCallback(new ApiEventListener<Message>() {
                @Override
                public void onDataReceived(Message message) {
                    navToSendChat(context, reList, sendSrc, statisticKey, message);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("navToSendChat getMessage errorCode:", errorCode, " errorMsg:", errorMessage));
                    // A failed message lookup is only traced, and the files are still forwarded
                    // without the message.
                    navToSendChat(context, reList, sendSrc, statisticKey, (Message) null);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            }, ApiEventListener.class, (Activity) context));
        } else {
            navToSendChat(context, reList, sendSrc, statisticKey, (Message) null);
        }
    }

    /**
     * 先获取消息，再转发到聊天界面
     */
    public static void navToSendChat(final Context context, long orgId, final List<DentryModel> reList, String sendSrc, String statisticKey,
                                     String cid, long imMsgId) {
        // Same flow with an org: whether or not the message arrives, the nine-argument overload
        // runs with null tip text and, in the end, stamps every entry with this org.
        if (!TextUtils.isEmpty(cid) && imMsgId > 0) {
            IMInterface.getInterfaceImpl().getMessageById(cid, imMsgId, DoraemonTools.getEventButler().newCallback(new ApiEventListener<Message>() {
                @Override
                public void onDataReceived(Message message) {
                    navToSendChat(context, orgId, reList, null, sendSrc, statisticKey, message);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("navToSendChat org getMessage errorCode:", errorCode, " errorMsg:", errorMessage));
                    navToSendChat(context, orgId, reList, null, sendSrc, statisticKey, (Message) null);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            }, ApiEventListener.class, (Activity) context));
            return;
        }
        navToSendChat(context, orgId, reList, null, sendSrc, statisticKey, (Message) null);
    }

    /**
     * 先获取消息，再转发到聊天界面
     */
    public static void navToSendChat(final Context context, long orgId, final List<DentryModel> reList, String tipText, String sendSrc, String statisticKey,
                                     String cid, String imMsgId) {
        // The message id arrives as a string and is converted with Utils.toLong. The fetch happens
        // only for a positive result and a non-empty conversation id.
        long msgId = Utils.toLong(imMsgId);
        if (!TextUtils.isEmpty(cid) && msgId > 0) {
            IMInterface.getInterfaceImpl().getMessageById(cid, msgId, DoraemonTools.getEventButler().newCallback(new ApiEventListener<Message>() {
                @Override
                public void onDataReceived(Message message) {
                    navToSendChat(context, orgId, reList, tipText, sendSrc, statisticKey, message);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("navToSendChat orgSend getMessage errorCode:", errorCode, " errorMsg:", errorMessage));
                    navToSendChat(context, orgId, reList, tipText, sendSrc, statisticKey, (Message) null);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            }, ApiEventListener.class, (Activity) context));
        } else {
            navToSendChat(context, orgId, reList, tipText, sendSrc, statisticKey, (Message) null);
        }
    }

    /**
     * 跳转到成员列表
     */
    public static void navToConversationMember(Context context, final String cid, final long exceptUserId) {
        if (context == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(context)
                .to("https://qr.dingtalk.com/group_chat_member.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", cid);
                        // The member picker gets Integer.MAX_VALUE as its count limit, does not
                        // filter out the current user, and receives exceptUserId under the at-seed
                        // key.
                        intent.putExtra("count_limit", Integer.MAX_VALUE);
                        intent.putExtra("filter_myself", false);
                        intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_AT");

                        intent.putExtra("intent_key_at_seed", exceptUserId);

                        return intent;
                    }
                });
    }

    /**
     * 文件转发到聊天界面
     */
    public static void navToSendChat(Context context, final List<DentryModel> reList, String sendSrc, String statisticKey,
                                     Message imMessage) {

        // Empty input returns before the click statistic is recorded.
        if (context == null || reList == null || reList.size() == 0) {
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("space_file_more_sendcontact");

        ArrayList<SpaceDo> imMessageModels = new ArrayList<SpaceDo>();
        for (DentryModel e : reList) {
            // Null entries are skipped. Unlike the org overloads, no org is stamped on the
            // converted entries.
            if (e == null) {
                continue;
            }
            SpaceDo im = ModelConvertTools.getSpaceDo(e);
            imMessageModels.add(im);
        }
        Bundle parms = new Bundle();
        parms.putParcelableArrayList("msg_entity_list", imMessageModels);
        parms.putString("space_transfer_src", sendSrc);
        parms.putString("space_statistic_key", statisticKey);
        parms.putBoolean("need_space_copy", true);
        if (imMessage != null) {
            parms.putSerializable("message", imMessage);
        }
        // This overload always marks the navigation source as "cspace" and takes no tip text.
        parms.putString("im_navigator_from", "cspace");

        IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, null, parms);
    }

    /**
     * 检查钉盘登录态，token无效时重新获取
     */
    public static void checkAccountLogin(final AlimeiApiListener apiListener, final Context context) {
        // When the SDK is not ready, the listener fails at once with code "0000" and the
        // init-in-progress text, and no thread is started.
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            if (apiListener != null) {
                apiListener.onException("0000", DingtalkBase.getInstance().getApplication().getString(R.string.dt_alimei_init_processing_notify));
            }
            return;
        }
        // The token check runs on a separate "checkSpaceToken" thread, so a slow check never holds
        // up the caller's thread.
        AndTools.createThread("checkSpaceToken").start(new Runnable() {
            @Override
            public void run() {
                if (CSpaceTokenRefreshUtil.checkTokenValid()) {
                    // A valid token is reported by posting to the main looper, so success
                    // callbacks that open pages or dismiss dialogs run on the main thread.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (apiListener != null) {
                                apiListener.onDataReceived(null);
                            }
                        }
                    });
                } else {
                    // An invalid token hands the client id and the same listener to
                    // CSpaceTokenRefreshUtil.getTokenFromThroughLwp, which reports the outcome to
                    // that listener.
                    CSpaceTokenRefreshUtil.getTokenFromThroughLwp(getClientId(), apiListener);
                }
            }
        });
    }

    /**
     * 根据当前发送场景和传入的组织，判断是否可见
     */
    public static void checkOrgVisible(Activity context, long orgId, ApiEventListener<Boolean> callback) {
        // Mode 3 accepts only the org stored by navForSendContainCopy. Example: with currentOrgId
        // 42, org 42 gives true and org 7 gives false.
        if (sendMode == 3) {
            if (callback != null) {
                callback.onDataReceived(currentOrgId == orgId);
            }
        } else if (sendMode == 1) {
            // Mode 1 (no conversation) hides every org, and mode 4 (file helper) shows every org.
            if (callback != null) {
                callback.onDataReceived(false);
            }
        } else if (sendMode == 4) {
            if (callback != null) {
                callback.onDataReceived(true);
            }
        } else {
            // The remaining modes, 2 and the initial 0, need the stored conversation. Without one
            // the answer is false.
            if (currentConversation == null) {
                if (callback != null) {
                    callback.onDataReceived(false);
                }
                return;
            }

            // In a single chat, the peer's uid is read from the conversation id and looked up as
            // an employee of the queried org.
            if (currentConversation.type() == 1) {
                long uid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(currentConversation.conversationId());
                ApiEventListener checkVisible = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserEmployeeInfoModel>() {
                    @Override
                    public void onDataReceived(UserEmployeeInfoModel data) {
                        if (callback != null) {
                            // The org is visible only when the lookup returns data with an
                            // employee base model. A null result and a lookup failure both give
                            // false.
                            callback.onDataReceived(!(data == null || data.employeeBaseModel == null));
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onDataReceived(false);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                }, ApiEventListener.class, context);

                ContactInterface.getInterfaceImpl().getUserEmployeeInfo(uid, orgId, checkVisible);
            } else if (currentConversation.type() == 2) {
                // In a group, only an org conversation whose org id equals the queried org is
                // visible.
                if (ConversationUtils.isOrgConversation(currentConversation)) {
                    if (ConversationUtils.getConversationOid(currentConversation) == orgId) {
                        if (callback != null) {
                            callback.onDataReceived(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onDataReceived(false);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onDataReceived(false);
                    }
                }
            }
        }
    }

    /**
     * 获取文件的服务端标识，没有时使用路径
     */
    public static String getSpaceServerId(DentryModel dentry) {
        if (dentry == null) {
            return null;
        }

        // The server id is preferred and the path is the fallback. Example: server id "" with path
        // "/a/b" gives "/a/b".
        return TextUtils.isEmpty(dentry.getServerId()) ? dentry.getPath() : dentry.getServerId();
    }

    /**
     * 获取文件的服务端标识，没有时使用路径
     */
    public static String getSpaceServerId(String spaceServiceId, String path) {
        // Example: ("", "/x") gives "/x", and ("s1", "/x") gives "s1".
        return TextUtils.isEmpty(spaceServiceId) ? path : spaceServiceId;
    }

    /**
     * 判断当前会话是否支持文件加密发送
     */
    public static boolean isSupportEncryptFileSend(DentryModel curDentry) {
        // Unencrypted files can always be sent. An encrypted file can be sent only while sendMode
        // is 2, so modes 1, 3 and 4 refuse it.
        if (!curDentry.isCrypt()) return true;

        if (sendMode == 3) {
            return false;
        } else if (sendMode == 4) {
            return false;
        } else if (sendMode == 1) {
            return false;
        } else {
            return sendMode == 2;
        }
    }

    /**
     * Returns true only when the dentry has a local URL, after opening the main module's picture
     * preview with that single photo and its SpaceDo under "dentry_list". The callers then skip
     * their remote preview.
     */
    private static boolean previewLocalPicture(final Activity context, final DentryModel dentryFinal) {
        if (dentryFinal == null) {
            return false;
        }

        if (FileUtil.isLocalUrl(dentryFinal.getLocalUrl())) {
            PhotoObject[] photos = new PhotoObject[1];
            ArrayList<SpaceDo> dentries = new ArrayList<SpaceDo>();
            dentries.add(ModelConvertTools.getSpaceDo(dentryFinal));
            photos[0] = ModelConvertTools.getPhotoFromDentryModel(dentryFinal, null);
            Bundle extras = new Bundle();
            extras.putParcelableArrayList("dentry_list", dentries);

            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(context, extras, true, true, photos);
            return true;
        }

        return false;
    }

    public static void navForSearchResultFolder(final Context context, final SpaceDo dentry, String orgName) {
        // The org comes from the dentry. A value of 0 or less falls back to the org cached for the
        // space id.
        long orgId = ConvertVoUtil.toLong(dentry.orgId);
        if (orgId <= 0) {
            orgId = SpaceOrgCache.getInstance().get(dentry.spaceId);
        }

        final long orgIdFinal = orgId;
        int spaceType = dentry.spaceType;
        if (!CSpaceType.validateType(spaceType, false)) {
            spaceType = SpaceOrgCache.getInstance().getSpaceType(dentry.spaceId);
        }

        final int spaceTypeFinal = spaceType;

        // Type 2 opens the folder with admin rights. Type 1 goes through the authorization flag
        // lookup, type 3 asks who owns the group, and any other type opens without admin rights.
        if (spaceTypeFinal == 2) {
            SpaceNavigator.navToSpace(context, orgIdFinal, 1, dentry.spaceId,
                    CSpaceUtils.getDentryNavPath(dentry), null, null, null, false, true, null, null, spaceTypeFinal, false, false, false, null, 0);
        } else if (spaceTypeFinal == 1) {
            navToFolderWithAuth(context, dentry, orgName);
        } else if (spaceTypeFinal == 3) {
            // 群空间，群主可管理
            String conversationId = SpaceOrgCache.getInstance().getConversationId(dentry.spaceId);
            // For a group space, the conversation id is read from SpaceOrgCache and its owner is
            // fetched. The listener is wrapped together with the context cast to
            // DingtalkBaseActivity.
            ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Long>() {
                @Override
                public void onDataReceived(Long data) {
                    // A null owner becomes 0. Admin rights are granted only when the owner equals
                    // the current user's uid.
                    long uid = null == data ? 0 : data;
                    SpaceNavigator.navToSpace(context, orgIdFinal, 1, dentry.spaceId,
                            CSpaceUtils.getDentryNavPath(dentry), null, null, null, false,
                            uid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), null, null, spaceTypeFinal, false, false, false, null, 0);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    // When the owner cannot be fetched, the folder still opens, without admin
                    // rights.
                    SpaceNavigator.navToSpace(context, orgIdFinal, 1, dentry.spaceId,
                            CSpaceUtils.getDentryNavPath(dentry), null, null, null, false, false, null, null, spaceTypeFinal, false, false, false, null, 0);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            }, ApiEventListener.class, (DingtalkBaseActivity) context);
            IMInterface.getInterfaceImpl().getConversationOwner(conversationId, listener);
        } else {
            // All four branches open the list in mode 1 with the dentry's navigation path from
            // CSpaceUtils.getDentryNavPath.
            SpaceNavigator.navToSpace(context, orgIdFinal, 1, dentry.spaceId,
                    CSpaceUtils.getDentryNavPath(dentry), null, null, null, false, false, null, null, spaceTypeFinal, false, false, false, null, 0);
        }
    }

    public static void navToSpace(Context context, final OrgConversationModel cModel, final long orgId, final int showType, final String conversationType, final String conversationName,
                                  final ArrayList<DentryModel> repathList, final ApiEventListener<Void> callback, final boolean needCreate,
                                  final SpaceFileSendParam sendParam, final ArrayList<GeneralFileModel> localSaveFiles) {
        // The conversation model is required here, because the space id is resolved from it.
        if (context == null || cModel == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }

        // The resolved id opens the list with spaceType 3 and fromConversation true.
        // conversationType is passed in the spacePath position, and needCreate is passed as
        // showDialog.
        ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String spaceId) {
                navToSpace(context, orgId, showType, spaceId, conversationType, null, repathList, conversationName, needCreate, false,
                        callback, 3, false, true, sendParam, localSaveFiles);
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, (Activity) context);

        // The callback registered above does the navigation. Failures only reach the caller's
        // callback.
        ConversationUtils.checkConversationSpace(cModel, listener);
    }

    public static void navToSpace(Context context, long orgId, int spaceMode, String spaceId, String spacePath, String localPath,
                                  ArrayList<DentryModel> repathList, String convName, boolean showDialog, boolean isSpaceAdmin, String intentAction,
                                  ApiEventListener<Void> callback, int spaceType, boolean fromConversation) {
        // Adds a null batch-save list.
        navToSpace(context, orgId, spaceMode, spaceId, spacePath, localPath, repathList, convName, showDialog, isSpaceAdmin, intentAction,
                callback, spaceType, fromConversation, null);
    }

    public static void navToSpace(Context context, long orgId, int spaceMode, String spaceId, String spacePath, String localPath,
                                  ArrayList<DentryModel> repathList, String convName, boolean showDialog, boolean isSpaceAdmin, String intentAction,
                                  ApiEventListener<Void> callback, int spaceType, boolean fromConversation, ArrayList<GeneralFileModel> localSaveFiles) {
        // Wraps the intent action in a fresh SpaceFileSendParam and marks the space as not public.
        SpaceFileSendParam sendParam = new SpaceFileSendParam();
        sendParam.setIntentAction(intentAction);
        navToSpace(context, orgId, spaceMode, spaceId, spacePath, localPath, repathList, convName, showDialog, isSpaceAdmin, callback,
                spaceType, false, fromConversation, sendParam, localSaveFiles);
    }

    public static void navToSpace(Context context, long orgId, int spaceMode, String spaceId, String spacePath, String localPath,
                                  ArrayList<DentryModel> repathList, String convName, boolean showDialog, boolean isSpaceAdmin, String intentAction,
                                  ApiEventListener<Void> callback, int spaceType, boolean isPublic, boolean fromConversation, boolean isCopy,
                                  String targetSpaceId, int max) {
        // Builds the send param from the action, the copy flag, the target space and max, with no
        // batch-save files.
        SpaceFileSendParam sendParam = new SpaceFileSendParam();
        sendParam.setIntentAction(intentAction);
        sendParam.setCopy(isCopy);
        sendParam.setTargetSpaceId(targetSpaceId);
        sendParam.setMax(max);
        navToSpace(context, orgId, spaceMode, spaceId, spacePath, localPath, repathList, convName, showDialog, isSpaceAdmin, callback,
                spaceType, isPublic, fromConversation, sendParam, null);
    }

    public static void navToSpace(Context context, long orgId, int spaceMode, String spaceId, String spacePath, String localPath,
                                  ArrayList<DentryModel> repathList, String convName, boolean showDialog, boolean isSpaceAdmin,
                                  ApiEventListener<Void> callback, int spaceType, boolean isPublic, boolean fromConversation,
                                  SpaceFileSendParam sendParam, ArrayList<GeneralFileModel> localSaveFiles) {
        // Adds a null auth flag.
        navToSpace(context, orgId, spaceMode, spaceId, spacePath, localPath, repathList, convName, showDialog, isSpaceAdmin, callback,
                spaceType, isPublic, fromConversation, sendParam, null, localSaveFiles);
    }

    public static void navToSpace(Context context, long orgId, int spaceMode, String spaceId, String spacePath, String localPath,
                                  ArrayList<DentryModel> repathList, String convName, boolean showDialog, boolean isSpaceAdmin,
                                  ApiEventListener<Void> callback, int spaceType, boolean isPublic, boolean fromConversation,
                                  SpaceFileSendParam sendParam, String authFlag, ArrayList<GeneralFileModel> localSaveFiles) {
        // Fills the two ignored parameters with false and 0 and passes a null dentry.
        navToSpace(context, orgId, spaceMode, spaceId, spacePath, localPath, repathList, convName, showDialog, isSpaceAdmin, callback,
                spaceType, isPublic, fromConversation, sendParam, authFlag, false, 0L, localSaveFiles, null);
    }

    /**
     * 进入文件列表页面
     */
    public static void navToSpace(final Context context, final long orgId, final int spaceMode, final String spaceId, final String spacePath,
                                  final String localPath, final ArrayList<DentryModel> repathList, final String convName, final boolean showDialog,
                                  final boolean isSpaceAdmin, final ApiEventListener<Void> callback, final int spaceType, final boolean isPublic,
                                  final boolean fromConversation, final SpaceFileSendParam sendParam, final String authFlag, boolean ignoredFlag,
                                  long ignoredId, final ArrayList<GeneralFileModel> localSaveFiles, final DentryModel dentry) {
        // When the SDK is not ready, the callback is told onDataReceived and no page opens. A null
        // context reports "2012".
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }
        // Mode 4 records the move click before the login check.
        if (spaceMode == 4) {
            DoraemonTools.getStatistics().ctrlClicked("space_file_more_move");
        }
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onException(String errorCode, String errorMessage) {
                super.onException(errorCode, errorMessage);
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                super.onProgress(data, progress);
            }

            @Override
            public void onDataReceived(Void data) {
                // The callback hears success before the list route is opened.
                super.onDataReceived(data);
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to("https://qr.dingtalk.com/space/list.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        // Every argument, null ones included, is put on the
                                        // intent. The ignoredFlag and ignoredId parameters are not
                                        // sent.
                                        intent.putExtra("space_mode", spaceMode);
                                        intent.putExtra("org_id", orgId);
                                        intent.putExtra("space_id", spaceId);
                                        intent.putExtra("space_path", spacePath);
                                        intent.putExtra("local_path", localPath);
                                        intent.putParcelableArrayListExtra("repath_list", repathList);
                                        intent.putExtra("conv_name", convName);
                                        intent.putExtra("show_dialog", showDialog);
                                        intent.putExtra("is_space_admin", isSpaceAdmin);
                                        intent.putExtra("space_type", spaceType);
                                        intent.putExtra("is_public", isPublic);
                                        intent.putExtra("from_conversation", fromConversation);
                                        intent.putExtra("intent_key_send_param", sendParam);
                                        intent.putExtra("intent_key_auth_flag", authFlag);
                                        intent.putParcelableArrayListExtra("batch_save_file_list", localSaveFiles);
                                        intent.putExtra("dentry_model", dentry);
                                        return intent;
                                    }
                                });
            }
        }, context);
    }

    /**
     * 引用链接进入文件详情页
     */
    public static void navToSpaceLink(Activity activity, SpaceLinkDo spaceLinkDo) {
        if (activity == null || spaceLinkDo == null) {
            TraceUtils.trace("CSpace", TAG, "navToSpaceLink: invalid param, activity or spaceLinkDo is null:");
            AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
            return;
        }

        // A missing file id is replaced with "0" on the caller's link object before conversion, so
        // the converted SpaceDo always carries a file id.
        if (TextUtils.isEmpty(spaceLinkDo.fileId)) {
            spaceLinkDo.fileId = "0";
        }

        // The link is handled as a search result, so files and folders follow
        // navForSearchResultFile's rules, using the org name from the link.
        SpaceDo spaceDo = ModelConvertTools.genSpaceDoBySpaceLinkDo(spaceLinkDo);
        navForSearchResultFile(activity, spaceDo, spaceLinkDo.orgName);
    }

    /**
     * Opens the generic preview with menu mode 1 after login, passing the admin flag, the source,
     * the previous page's space type and the org.
     */
    public static void navForDetail(final Activity context, final DentryModel dentry, final boolean isAdmin, ApiEventListener<Void> callback,
                                    String sourceFrom, int spaceTypeFromPreviousPage, long orgId) {
        if (context == null || dentry == null) {
            if (callback != null) {
                callback.onException("2012", "data error");
            }
            return;
        }

        final boolean isAdminFinal = isAdmin;
        final ApiEventListener<Void> callbackFinal = callback;
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {

            @Override
            public void onDataReceived(Void data) {
                if (callbackFinal != null) {
                    callbackFinal.onDataReceived(null);
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context)
                        .to("https://qr.dingtalk.com/space/preview.html", SpaceNavigator.getPackageName(),
                                new IntentRewriter() {

                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("dentry_model", dentry);
                                        intent.putExtra("preview_menu_mode", 1);
                                        intent.putExtra("is_space_admin", isAdminFinal);
                                        intent.putExtra("space_transfer_src", sourceFrom);
                                        intent.putExtra("space_type", spaceTypeFromPreviousPage);
                                        intent.putExtra("org_id", orgId);

                                        return intent;
                                    }
                                });
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                if (callbackFinal != null) {
                    callbackFinal.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, context);
    }

    /**
     * 进入文件夹，携带鉴权信息
     */
    private static void navToFolderWithAuth(final Context context, final SpaceDo dentry, String orgName) {
        if (context == null || dentry == null) {
            return;
        }

        // A missing file id is treated as the space root. The caller's dentry gets file id "0" and
        // path "/".
        if (TextUtils.isEmpty(dentry.fileId)) {
            dentry.fileId = "0";
            dentry.path = "/";
        }

        // The ACL cache is keyed by space and file id, and a cached flag skips both server calls.
        String key = SpaceAclUtil.getInstance().genAclCacheKey(dentry.spaceId, dentry.fileId);
        String authFlag = SpaceAclUtil.getInstance().getFolderAuthFlagFromCache(key);
        final String finalOrgName = TextUtils.isEmpty(orgName) ? SpaceOrgCache.getInstance().getOrgName(ConvertVoUtil.toLong(dentry.orgId)) : orgName;

        // The org name passed in wins. An empty one falls back to SpaceOrgCache, using the
        // dentry's org.
        if (!TextUtils.isEmpty(authFlag)) {
            navToSpaceWithFlag(context, dentry, authFlag, finalOrgName);
        } else {
            // A root folder takes its flag from the space info, and any other folder takes it from
            // the dentry info.
            if (FileUtils.isRootFolder(dentry)) {
                ApiEventListener<CSpaceSpaceModel> spaceModelCallback = new ApiEventListener<CSpaceSpaceModel>() {
                    @Override
                    public void onDataReceived(CSpaceSpaceModel data) {
                        // A null space result goes through onException, which opens the folder
                        // without a flag.
                        if (data == null) {
                            onException("null", "(result is null)");
                            return;
                        }

                        // The space info is cached first, and the flag is then read back from the
                        // ACL cache under the same key.
                        CSpaceUtils.putPublicAreaInfoToCache(ConvertVoUtil.toLong(dentry.spaceId), data);
                        String authFlag = SpaceAclUtil.getInstance().getFolderAuthFlagFromCache(SpaceAclUtil.getInstance().genAclCacheKey(dentry.spaceId, dentry.fileId));
                        navToSpaceWithFlag(context, dentry, authFlag, finalOrgName);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        // Every failure still opens the folder, just without an auth flag.
                        navToSpaceWithFlag(context, dentry, null, finalOrgName);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                };

                // The callback is wrapped with the activity only when the context is one. Other
                // contexts get the plain listener.
                if (context instanceof Activity) {
                    spaceModelCallback = DoraemonTools.newCallback(spaceModelCallback, ApiEventListener.class, (Activity) context);
                }
                SpaceRPC.getInstance().infoSpace(dentry.spaceId, false, spaceModelCallback);
            } else {
                ApiEventListener<DentryModel> dentryModelCallback = new ApiEventListener<DentryModel>() {
                    @Override
                    public void onDataReceived(DentryModel data) {
                        // A null dentry result gives a null flag, and the folder still opens.
                        String authFlag = data == null ? null : data.getAuthFlag();
                        navToSpaceWithFlag(context, dentry, authFlag, finalOrgName);
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        navToSpaceWithFlag(context, dentry, null, finalOrgName);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                };

                if (context instanceof Activity) {
                    dentryModelCallback = DoraemonTools.newCallback(dentryModelCallback, ApiEventListener.class, (Activity) context);
                }
                SpaceRPC.getInstance().infoDentry(dentry.spaceId, dentry.fileId, dentryModelCallback);
            }
        }
    }

    /**
     * 携带鉴权标识进入文件夹
     */
    private static void navToSpaceWithFlag(final Context context, final SpaceDo dentry, String authFlag, String orgName) {
        if (context == null || dentry == null) {
            return;
        }

        // Opens in mode 1 without admin rights, using the dentry's org, space type and navigation
        // path and the resolved flag.
        SpaceNavigator.navToSpace(context, ConvertVoUtil.toLong(dentry.orgId), 1, dentry.spaceId,
                CSpaceUtils.getDentryNavPath(dentry), null, null, orgName, false, false, null, dentry.spaceType, false, false, null,
                authFlag, null);
    }

    public static void uploadFile2IM(Context context, Conversation conversation, String localPath, ApiEventListener<UploadFileModel> callback) {
        // The space id is resolved through checkConversationSpace for org conversations, or
        // through checkNormalConversationSpace otherwise, and then the upload starts. A failure to
        // resolve goes to the callback.
        if (ConversationUtils.isOrgConversation(conversation)) {
            OrgConversationModel model = new OrgConversationModel();
            if (conversation != null) {
                model.cid = conversation.conversationId();
                model.extension = conversation.extension();
                model.cname = conversation.title();
            }
            ConversationUtils.checkConversationSpace(model, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String spaceId) {
                    uploadFile2IM(context, spaceId, localPath, callback);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onException(errorCode, errorMessage);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } else {
            ConversationUtils.checkNormalConversationSpace(conversation, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String spaceId) {
                    uploadFile2IM(context, spaceId, localPath, callback);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onException(errorCode, errorMessage);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        }
    }

    public static void uploadFile2IM(final Context context, String spaceId, final String localPath, final ApiEventListener<UploadFileModel> callback) {
        // A callback is required. Without one nothing is reported, and with one, missing input
        // fails with an empty code and the text " param error".
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(localPath) || callback == null) {
            if (callback != null) {
                callback.onException("", " param error");
            }
            return;
        }

        checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onDataReceived(Void data) {
                // After login the upload is handed to SpaceUploadManager, which reports to the
                // same callback.
                SpaceUploadManager.getInstance(context).startUpload(spaceId, localPath, callback);
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // A login failure reaches the callback and is also traced with CSpaceStatistics'
                // description of the error.
                callback.onException(errorCode, errorMessage);
                TraceUtils.trace("CSpace", TAG, CSpaceStatistics.getTraceDescription("uploadFile2Space check login", errorCode, errorMessage, null));
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, context);
    }

    /**
     * 上传文件到空间，空间id缺失时先根据目标会话获取
     */
    public static void uploadFile2Space(CryptionDo cryptionDo, final SpaceFileUploadParam uploadParam, final UploadProxy.FileProgressListener progressListener,
                                        final Context context) {
        if (uploadParam == null) {
            if (progressListener != null) {
                progressListener.updateStatus(-1L, null, null);
            }
            TraceUtils.trace("CSpace", TAG, "uploadFile2Space param is null");
            return;
        }

        // An encryption record supplies the space id and overrides any id already in the param.
        if (cryptionDo != null) {
            uploadParam.setSpaceId(cryptionDo.spaceId);
            uploadFile2Space(context, uploadParam, cryptionDo, progressListener);
            return;
        }

        // An id already present skips the conversation lookup.
        if (!TextUtils.isEmpty(uploadParam.getSpaceId())) {
            uploadFile2Space(context, uploadParam, null, progressListener);
            return;
        }

        // Otherwise the id is resolved from the target conversation, using the org or normal check
        // in the same way as uploadFile2IM.
        final Conversation targetConversation = uploadParam.getTargetConversation();
        if (ConversationUtils.isOrgConversation(targetConversation)) {
            final OrgConversationModel model = new OrgConversationModel();
            if (targetConversation != null) {
                model.cid = targetConversation.conversationId();
                model.extension = targetConversation.extension();
                model.cname = targetConversation.title();
            }
            ConversationUtils.checkConversationSpace(model, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String spaceId) {
                    uploadParam.setSpaceId(spaceId);
                    uploadFile2Space(context, uploadParam, null, progressListener);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (progressListener != null) {
                        // Failure is reported as status -1 with nulls, and the conversation id is
                        // traced.
                        progressListener.updateStatus(-1L, null, null);
                    }
                    TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("uploadFile2Space checkOrgSpace onException code:", errorCode,
                            " reason:", errorMessage, " cid:", model != null ? model.cid : "null"));
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } else {
            ConversationUtils.checkNormalConversationSpace(targetConversation, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String spaceId) {
                    uploadParam.setSpaceId(spaceId);
                    uploadFile2Space(context, uploadParam, null, progressListener);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (progressListener != null) {
                        progressListener.updateStatus(-1L, null, null);
                    }
                    TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("uploadFile2Space checkNormalSpace onException code:", errorCode,
                            " reason:", errorMessage, " cid:", targetConversation != null ? targetConversation.conversationId() : "null"));
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        }
    }

    /**
     * 上传文件到指定空间
     */
    public static void uploadFile2Space(Context context, final SpaceFileUploadParam uploadParam, final CryptionDo cryptionDo,
                                        final UploadProxy.FileProgressListener progressListener) {
        // Without a listener there is nowhere to report results, so nothing is uploaded.
        if (progressListener == null) {
            return;
        }

        if (uploadParam == null) {
            // A null param fails with a DentryException carrying the invalid-parameter text.
            progressListener.updateStatus(-1L, null, new DentryException("20170720",
                    DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_invalid_param_tip)));
            return;
        }

        checkAccountLogin(new AlimeiApiListener() {
            @Override
            public void onDataReceived(Void data) {
                // When the param does not ask for a database save, a dentry list is generated
                // without saving. An empty parent path defaults to "/".
                if (!uploadParam.isSaveToDb()) {
                    String parentPath = !TextUtils.isEmpty(uploadParam.getParentPath()) ? uploadParam.getParentPath() : "/";
                    List<DentryModel> dentries;
                    // Encrypted files build their dentries from the encryption record. Plain files
                    // build them from the local path.
                    if (cryptionDo != null) {
                        dentries = CSpaceProxy.newInstance(SpaceNavigator.getClientId())
                                .generateEncryptDentryList(uploadParam.getSpaceId(), parentPath, cryptionDo, false, null, true);
                    } else {
                        dentries = CSpaceProxy.newInstance(SpaceNavigator.getClientId())
                                .generateDentryList(uploadParam.getLocalPath(), uploadParam.getSpaceId(), parentPath, false, null, true);
                    }
                    // Only the first generated dentry is uploaded.
                    if (dentries != null && dentries.size() > 0 && dentries.get(0) != null) {
                        uploadDentry(dentries.get(0));
                    } else {
                        TraceUtils.trace("CSpace", TAG, "uploadFile2Space generate dentry list error");
                        DentryModel failed = new DentryModel();
                        // A failure is reported as a new DentryModel with uploadStatus 3 and
                        // progress 0, instead of the -1 used for login errors.
                        failed.uploadStatus = 3;
                        progressListener.updateStatus(0L, failed);
                    }
                    return;
                }

                // Encrypted files are saved or updated in the database, and the first saved dentry
                // is then uploaded.
                if (cryptionDo != null) {
                    CSpaceProxy.newInstance(SpaceNavigator.getClientId())
                            .saveOrUpdateEncryptFile2DB(uploadParam.getSpaceId(), cryptionDo, new CSpaceListener() {
                                @Override
                                public void saveDentry2DBComplete(List<DentryModel> saved) {
                                    super.saveDentry2DBComplete(saved);
                                    TraceUtils.trace("CSpace", TAG, "uploadFile2Space savedb success");
                                    if (saved != null && saved.size() > 0 && saved.get(0) != null) {
                                        uploadDentry(saved.get(0));
                                    } else {
                                        TraceUtils.trace("CSpace", TAG, "uploadFile2Space savedb error");
                                        DentryModel failed = new DentryModel();
                                        failed.uploadStatus = 3;
                                        progressListener.updateStatus(0L, failed);
                                    }
                                }
                            });
                    return;
                }

                // Shared by both plain database saves: the first saved dentry is uploaded, and an
                // empty or null result is reported as uploadStatus 3.
                CSpaceListener saveListener = new CSpaceListener() {
                    @Override
                    public void saveDentry2DBComplete(List<DentryModel> saved) {
                        super.saveDentry2DBComplete(saved);
                        TraceUtils.trace("CSpace", TAG, "uploadFile2Space savedb success");
                        if (saved != null && saved.size() > 0 && saved.get(0) != null) {
                            uploadDentry(saved.get(0));
                        } else {
                            TraceUtils.trace("CSpace", TAG, "uploadFile2Space savedb error");
                            DentryModel failed = new DentryModel();
                            failed.uploadStatus = 3;
                            progressListener.updateStatus(0L, failed);
                        }
                    }
                };
                String parentPath = !TextUtils.isEmpty(uploadParam.getParentPath()) ? uploadParam.getParentPath() : "/";
                // When the param asks for a new entry where the file already exists, save is used.
                // Otherwise saveOrUpdateFile2DB is used.
                if (uploadParam.isNeedCreateNewWhenExisted()) {
                    CSpaceProxy.newInstance(SpaceNavigator.getClientId())
                            .save(uploadParam.getSpaceId(), parentPath, uploadParam.getLocalPath(), null, saveListener);
                } else {
                    CSpaceProxy.newInstance(SpaceNavigator.getClientId())
                            .saveOrUpdateFile2DB(uploadParam.getSpaceId(), parentPath, uploadParam.getLocalPath(), null, saveListener);
                }
            }

            // The param's parent id, when non-empty, overrides the dentry's parent. The Wi-Fi-only
            // setting comes from the dentry, and the server and thumbnail options come from the
            // param.
            private void uploadDentry(DentryModel dentry) {
                if (dentry == null) {
                    return;
                }
                if (!TextUtils.isEmpty(uploadParam.getParentId())) {
                    dentry.setParentId(uploadParam.getParentId());
                }
                SpaceTaskParam param = new SpaceTaskParam();
                param.data = dentry;
                param.wifiOnly = dentry.isWifiOnly();
                param.isAddToServer = uploadParam.isUpdateToServer();
                param.needThumbnail = uploadParam.isNeedThumbnail();
                // Every upload started here uses fromFlag 2.
                param.fromFlag = 2;
                // Extended listeners receive the dentry through onInit before UploadProxy starts
                // the upload.
                if (progressListener instanceof UploadProxy.FileProgressExListener) {
                    ((UploadProxy.FileProgressExListener) progressListener).onInit(dentry);
                }
                UploadProxy.instance().upload(param, progressListener);
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // A login failure reports status -1 through the two-argument updateStatus and is
                // traced.
                progressListener.updateStatus(-1L, null);
                TraceUtils.trace("CSpace", TAG, CSpaceStatistics.getTraceDescription("uploadFile2Space", errorCode, errorMessage, null));
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        }, context);
    }

    /**
     * The space id is resolved from the conversation in the same way as for uploads, then the
     * upload with uploadId is cancelled there. A failure to resolve shows an error toast.
     */
    public static void cancelUpload(final Context context, Conversation conversation, final String uploadId) {
        if (ConversationUtils.isOrgConversation(conversation)) {
            OrgConversationModel model = new OrgConversationModel();
            if (conversation != null) {
                model.cid = conversation.conversationId();
                model.extension = conversation.extension();
                model.cname = conversation.title();
            }
            ConversationUtils.checkConversationSpace(model, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String data) {
                    SpaceUploadManager.getInstance(context).cancelUpload(data, uploadId);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    AndTools.showErrorToast(errorCode, errorMessage);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } else {
            ConversationUtils.checkNormalConversationSpace(conversation, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String data) {
                    SpaceUploadManager.getInstance(context).cancelUpload(data, uploadId);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    AndTools.showErrorToast(errorCode, errorMessage);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        }
    }

    public static boolean hasSpaceEntrance() {
        boolean result = false;
        UserProfileExtensionObject userProfileExtensionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();

        // The entrance is shown only when the current user's profile lists at least one org
        // employee record. A missing profile or an empty list gives false.
        if (userProfileExtensionObject != null
                && userProfileExtensionObject.orgEmployees != null
                && !userProfileExtensionObject.orgEmployees.isEmpty()) {
            return true;
        }

        return result;
    }
}
