/*
 * Static helpers for a cloud file space: they decide whether a file entry may be edited, shared
 * for editing or administered. They also build cache keys, navigation paths and URLs, and show
 * toasts, loading dialogs, share boxes and update dialogs. Space settings such as read-only,
 * watermark, admin, ACL and template flags are stored in the shared SpaceOrgCache and SpaceAclUtil
 * singletons. They are filled from RPC responses and the putXxxInfoToCache methods, and later read
 * back by the checks, so a cached answer exists only after one of those writers has run for that
 * space. Results from remote calls go to ApiEventListener callbacks, several of them bound to an
 * Activity's lifetime.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aether.api.Aether;
import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ExternalFileUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.dingtalk.cspace.CSpaceCreatorHandler;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultDataModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.DpCoFolderModel;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceService;
import com.alibaba.dingtalk.cspace.managers.auth.CSpaceAuthManager;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.rpc.SpaceRpcUtil;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.space.SpaceCommonViewModel;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.wukong.im.Message;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static and reads or writes the shared caches named
 * above.
 */
public class CSpaceUtils {

    /**
     * Returns true only when both add and download are allowed for the entry's space, starting
     * from "allowed" and narrowing by space kind.
     */
    private static boolean hasFileAuth(DentryModel dentry) {
        boolean canAdd = true;
        boolean canDownload = true;
        boolean readOnlySpace = SpaceOrgCache.getInstance().isReadOnly(dentry.getSpaceId());
        // Read-only clears both flags first, but the public-area, ACL-enabled cooperation and
        // personal branches below overwrite them, so read-only only sticks for other space kinds
        // and for add in a cooperation space whose role matches none of the listed values.
        if(readOnlySpace) { //只读空间
            canAdd = false;
            canDownload = false;
        }
        int spaceType = CSpaceType.getSpaceTypeFromNetType(dentry.getSpaceTypeBelong());
        SpaceAclUtil aclUtil = SpaceAclUtil.getInstance();
        if (CSpaceType.isPublicArea(spaceType)) {
            // In a public area the read-only ACL bit wins over the separate add and download bits,
            // so an entry flagged readOnly is denied even if it also carries addFile and
            // downloadFile.
            if (aclUtil.checkAuth(dentry.getAuthFlag(), "readOnly")) {
                canDownload = false;
                canAdd = false;
            } else {
                canDownload = aclUtil.checkAuth(dentry.getAuthFlag(), "downloadFile");
                canAdd = aclUtil.checkAuth(dentry.getAuthFlag(), "addFile");
            }
        } else if (CSpaceType.isCooperation(spaceType)) {
            //协作空间开启权限后，按权限位判断
            if (aclUtil.aclEnableForSpace(dentry.getSpaceId())) {
                canDownload = aclUtil.checkAuth(dentry.getAuthFlag(), "downloadFile");
                canAdd = aclUtil.checkAuth(dentry.getAuthFlag(), "addFile");
            } else {
                //未开启权限时按空间角色判断能否新建
                int spaceRole = SpaceOrgCache.getInstance().getSpaceRole(dentry.getSpaceId());
                if (spaceRole == 103) {
                    canAdd = false;//禁止新建
                } else if (spaceRole == 101
                        || spaceRole == 1
                        || spaceRole == 102) {
                    canAdd = true;//允许新建
                }
                canDownload = true; //下载权限默认有
            }
        } else if (CSpaceType.isPersonal(spaceType)) {
            canAdd = true;
            canDownload = true;
        }

        return canDownload && canAdd;
    }

    /**
     * Rejects null and the three mapped space types 9, 8 and 11; every other type counts as
     * supported for local editing.
     */
    private static boolean isSpaceTypeSupported(DentryModel model) {
        if (model == null) {
            return false;
        }
        int spaceType = CSpaceType.getSpaceTypeFromNetType(model.getSpaceTypeBelong());
        return spaceType != 9 && spaceType != 8 && spaceType != 11;
    }

    /**
     * Delivers the error synchronously when already on the main looper, otherwise posts it through
     * the main-looper handler, so the listener always runs on the UI thread; a null listener drops
     * the error.
     */
    public static <T> void callbackErrorOnMainThread(final String code, final String message, final ApiEventListener<T> apiListener) {
        if (apiListener == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            apiListener.onException(code, message);
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (apiListener == null) {
                        return;
                    }
                    apiListener.onException(code, message);
                }
            });
        }
    }

    /**
     * With no listener the error is shown to the user as a toast instead of being passed back.
     */
    public static <T> void callbackErrorOrToast(String errorCode, String errorMessage, ApiEventListener<T> listener) {
        if (listener == null) {
            CSpaceUtils.showErrorToast(errorCode, errorMessage);
        } else {
            CSpaceUtils.callbackErrorOnMainThread(errorCode, errorMessage, listener);
        }
    }

    /**
     * Same dispatch rule as the error path: direct call on the main looper, otherwise posted to
     * it.
     */
    public static <T> void callbackSuccessOnMainThread(final T data, final ApiEventListener<T> apiListener) {
        if (apiListener == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            apiListener.onDataReceived(data);
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (apiListener == null) {
                        return;
                    }
                    apiListener.onDataReceived(data);
                }
            });
        }
    }

    /**
     * Local editing must be allowed for the entry itself before the target conversation is checked
     * for invitations.
     */
    public static boolean canInviteLocalEdit(final int sourceType, final String targetId, final DentryModel model) {
        if (!canLocalEdit(model)) {
            return false;
        }

        return isInvitable(sourceType, targetId, model);
    }

    /**
     * Runs the same invitation check as the local-edit variant, but behind canOnlineEdit.
     */
    public static boolean canInviteOnlineEdit(final int sourceType, final String targetId, final DentryModel model) {
        if (!canOnlineEdit(model)) {
            return false;
        }

        return isInvitable(sourceType, targetId, model);
    }

    /**
     * Checks run cheapest-first: null, encrypted, space permissions, file extension, then space
     * type; any failure returns false.
     */
    public static boolean canLocalEdit(final DentryModel model) {
        if (model == null) {
            return false;
        }
        if (model.isCrypt()) {
            return false;
        }
        if (!hasFileAuth(model)) {
            return false;
        }
        if (!MimeUtils.isSupportLocalEdit(model.getExtension())) {
            return false;
        }

        return isSpaceTypeSupported(model);
    }

    public static boolean canOnlineEdit(final DentryModel model) {
        return false;
    }

    /**
     * Delegates to the spaceId overload with the entry's space id; dentryModel must be non-null.
     */
    public static void checkAdmin(final Context context, final DentryModel dentryModel, final String targetScene,
                                  final ApiEventListener<Boolean> resultListener, int spaceType) {
        checkAdmin(context, dentryModel.getSpaceId(), resultListener);
    }

    /**
     * An empty or null org list counts as success. Otherwise orgs are checked in order and the
     * first one whose spaces are not ready stops the loop; only that org is then fetched remotely,
     * and orgs after it are not checked.
     */
    public static void checkOrgSpace(final Activity activity, final List<Long> orgS, final UserProfileExtensionObject userProfileExtensionObject,
                                     final ApiEventListener<Void> callbackListener) {
        if (orgS == null || orgS.size() == 0) {
            if (callbackListener != null) {
                callbackListener.onDataReceived(null);
            }
            return;
        }

        boolean success = true;
        long failedSpace = 0;
        for (Long orgId : orgS) {
            success = CSpaceUtils.isOrgSpaceReady(orgId, userProfileExtensionObject);
            if (!success) {
                failedSpace = orgId;
                break;
            }
        }

        if (success) {
            if (callbackListener != null) {
                callbackListener.onDataReceived(null);
            }
        } else {
            // Anonymous classes can only capture effectively final locals, and failedSpace is
            // reassigned in the loop, hence the copy.
            final long failedSpace2 = failedSpace;//解决匿名内部类作用域问题
            ApiEventListener<UserProfileExtensionObject> listener = new ApiEventListener<UserProfileExtensionObject>() {
                @Override
                public void onDataReceived(final UserProfileExtensionObject data) {
                    // Readiness is checked again for the failed org once the fetch returns; on
                    // success the fetched profile becomes the current one and is persisted off the
                    // main thread before the caller is told.
                    if (CSpaceUtils.isOrgSpaceReady(failedSpace2, data)) {
                        UserEngine.getInstance().setCurrentUserProfileExtensionObject(data);
                        Aether.getThreadPool().start(new Runnable() {
                            @Override
                            public void run() {
                                UserEngine.getInstance().saveUserProfileExtentionObject(data, data.uid);
                            }
                        });
                        if (callbackListener != null) {
                            callbackListener.onDataReceived(null);
                        }
                    } else if (callbackListener != null) {
                        // Distinguishes the two failure codes by membership: "2012" when the
                        // current profile still lists the user in that org, "2020" when it does
                        // not.
                        if (OrgUtil.isOrgUser(failedSpace2, ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject())) {
                            callbackListener.onException("2012", "data error");
                        } else {
                            callbackListener.onException("2020", "access denied");
                        }
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (callbackListener != null) {
                        callbackListener.onException(errorCode, errorMessage);
                    }
                }
            };
            // Wrapping through the event butler ties the callback to the activity, so the inner
            // listener is reached through the returned proxy, not the original object.
            listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, ApiEventListener.class, activity);

            // userProfileExtensionObject must be non-null here, since its uid is read once any org
            // fails the check.
            ContactInterface.getInterfaceImpl().getUserProfileExtension(userProfileExtensionObject.uid, failedSpace, listener);
        }
    }

    /**
     * Answers whether a space is read-only. Empty, non-numeric or zero ids and a missing service
     * all report false instead of an error; for example "abc" fails Long.parseLong and yields
     * false. listener must be non-null, as it is called without a check.
     */
    public static void checkReadOnlyConfig(final String spaceId, boolean useCache, final ApiEventListener<Boolean> listener) {
        if (TextUtils.isEmpty(spaceId)) {
            listener.onDataReceived(false);
            return;
        }
        // When useCache is true and the cache already holds a read-only entry for this id, no RPC
        // is made.
        if(useCache) {
            if (SpaceOrgCache.getInstance().containReadConfig(spaceId)) {
                listener.onDataReceived(SpaceOrgCache.getInstance().isReadOnly(spaceId));
                return;
            }
        }
        final long valueSpaceId;
        try {
            valueSpaceId = Long.parseLong(spaceId);
        } catch (NumberFormatException e) {
            listener.onDataReceived(false);
            return;
        }

        if (valueSpaceId == 0) {
            listener.onDataReceived(false);
            return;
        }

        CSpaceService cSpaceService = ServiceFactory.get(CSpaceService.class);
        if (cSpaceService == null) {
            listener.onDataReceived(false);
            return;
        }

        List<String> spaceIds = new ArrayList<>();
        spaceIds.add(spaceId);
        // Only the first returned item is examined, and only if its id equals the requested one;
        // any missing level of the response reports false.
        cSpaceService.listSpace(SpaceRpcUtil.getSpaceQueryParam(spaceIds, false), new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                if (result != null) {
                    CSpaceResultDataModel dataModel = result.data;
                    if (dataModel != null) {
                        CSpaceSpaceResultModel spaceResultModel = dataModel.spaceModel;
                        if (spaceResultModel != null) {
                            List<CSpaceSpaceModel> spaceItemModel = spaceResultModel.items;
                            if (spaceItemModel != null && !spaceItemModel.isEmpty()) {
                                CSpaceSpaceModel model = spaceItemModel.get(0);
                                if (model == null) {
                                    listener.onDataReceived(false);
                                    return;
                                }
                                if (model.id != null && valueSpaceId == ConvertVoUtil.convertLong(model.id)) {
                                    Map<String, String> extension = model.extension;
                                    if (extension == null) {
                                        listener.onDataReceived(false);
                                        return;
                                    }
                                    // The watermark flag is cached from the same response, so a
                                    // later checkWaterMarkConfig with useCache can answer without
                                    // a second call.
                                    if (TextUtils.equals(extension.get("watermark"), "1")) {
                                        SpaceOrgCache.getInstance().putWaterMarkSpaceId(valueSpaceId, true);
                                    } else {
                                        SpaceOrgCache.getInstance().putWaterMarkSpaceId(valueSpaceId, false);
                                    }
                                    // Only the exact string "1" counts as read-only; absent or any
                                    // other value caches and reports false.
                                    if (TextUtils.equals(model.extension.get("doc_readonly"), "1")) { //只读
                                        SpaceOrgCache.getInstance().putReadOnlySpaceId(valueSpaceId, true);
                                        listener.onDataReceived(true);
                                    } else {
                                        SpaceOrgCache.getInstance().putReadOnlySpaceId(valueSpaceId, false);
                                        listener.onDataReceived(false);
                                    }
                                } else {
                                    listener.onDataReceived(false);
                                }
                                return;
                            }
                        }
                    }
                }

                listener.onDataReceived(false);
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable e) {
                // Remote failures are forwarded as errors and nothing is cached, so the next call
                // tries the server again.
                listener.onException(errorCode, errorMsg);
            }
        });
    }

    /**
     * Mirror of checkReadOnlyConfig that reports the watermark flag instead; the same id
     * validation, cache-first lookup and first-item matching apply.
     */
    public static void checkWaterMarkConfig(final String spaceId, boolean useCache, final ApiEventListener<Boolean> listener) {
        if (TextUtils.isEmpty(spaceId)) {
            listener.onDataReceived(false);
            return;
        }
        if (useCache) {
            if (SpaceOrgCache.getInstance().containWaterMarkConfig(spaceId)) {
                listener.onDataReceived(SpaceOrgCache.getInstance().isWaterMark(spaceId));
                return;
            }
        }
        final long valueSpaceId;
        try {
            valueSpaceId = Long.parseLong(spaceId);
        } catch (NumberFormatException e) {
            listener.onDataReceived(false);
            return;
        }

        if (valueSpaceId == 0) {
            listener.onDataReceived(false);
            return;
        }

        CSpaceService cSpaceService = ServiceFactory.get(CSpaceService.class);
        if (cSpaceService == null) {
            listener.onDataReceived(false);
            return;
        }

        List<String> spaceIds = new ArrayList<>();
        spaceIds.add(spaceId);
        cSpaceService.listSpace(SpaceRpcUtil.getSpaceQueryParam(spaceIds, false), new RequestCallback<CSpaceResultModel>() {
            @Override
            public void onLoadSuccess(CSpaceResultModel result) {
                if (result != null) {
                    CSpaceResultDataModel dataModel = result.data;
                    if (dataModel != null) {
                        CSpaceSpaceResultModel spaceResultModel = dataModel.spaceModel;
                        if (spaceResultModel != null) {
                            List<CSpaceSpaceModel> spaceItemModel = spaceResultModel.items;
                            if (spaceItemModel != null && !spaceItemModel.isEmpty()) {
                                CSpaceSpaceModel model = spaceItemModel.get(0);
                                if (model == null) {
                                    listener.onDataReceived(false);
                                    return;
                                }
                                if (model.id != null && valueSpaceId == ConvertVoUtil.convertLong(model.id)) {
                                    Map<String, String> extension = model.extension;
                                    if (extension == null) {
                                        listener.onDataReceived(false);
                                        return;
                                    }
                                    // The listener is told the watermark result before the
                                    // read-only flag from the same response is cached.
                                    if (TextUtils.equals(extension.get("watermark"), "1")) {
                                        SpaceOrgCache.getInstance().putWaterMarkSpaceId(valueSpaceId, true);
                                        listener.onDataReceived(true);
                                    } else {
                                        SpaceOrgCache.getInstance().putWaterMarkSpaceId(valueSpaceId, false);
                                        listener.onDataReceived(false);
                                    }
                                    if (TextUtils.equals(model.extension.get("doc_readonly"), "1")) { //只读
                                        SpaceOrgCache.getInstance().putReadOnlySpaceId(valueSpaceId, true);
                                    } else {
                                        SpaceOrgCache.getInstance().putReadOnlySpaceId(valueSpaceId, false);
                                    }
                                } else {
                                    listener.onDataReceived(false);
                                }
                                return;
                            }
                        }
                    }
                }

                listener.onDataReceived(false);
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable e) {
                listener.onException(errorCode, errorMsg);
            }
        });
    }

    /**
     * Space type 2 is never invitable; types 1 and 6 are invitable without looking at the
     * conversation; any other type needs a resolvable conversation id that is not a single chat.
     */
    private static boolean isInvitable(final int sourceType, final String targetId, final DentryModel model) {
        int spaceType = CSpaceType.fixSpaceType(model.getSpaceTypeBelong(), sourceType);
        if (spaceType == 2) {
            return false;
        }
        if (spaceType != 1 && spaceType != 6) {
            String chatId = ConversationUtils.fixConversationId(targetId, model);
            if (TextUtils.isEmpty(chatId)) {
                return false;
            }
            if (ConversationUtils.isSingleChat(chatId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the list before handing it to a named background thread, so later changes to the
     * caller's list do not affect which rows are deleted; rows are removed by local id and null
     * entries are skipped.
     */
    public static void deleteDentryFormDb(List<DentryModel> dentrys) {
        if (dentrys == null || dentrys.isEmpty()) {
            return;
        }
        final List<DentryModel> models = new ArrayList<>();
        models.addAll(dentrys);
        AndTools.createThread("space_delete_db_dentry").start(new Runnable() {
            @Override
            public void run() {
                for (DentryModel model : models) {
                    if (model == null) {
                        continue;
                    }
                    DatasourceCenter.getDentryDatasouce().delete(model.getId());
                }
            }
        });
    }

    /**
     * Only acts on a DingtalkBaseActivity that is still active; other contexts and finished
     * activities are ignored.
     */
    public static void dismissLoadingDialog(Context context) {
        if (context != null && context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) context;
            if (AndTools.isActivityActive(dingtalkBaseActivity)) {
                dingtalkBaseActivity.dismissLoadingDialog();
            }
        }
    }

    /**
     * Strings that are not media ids pass through unchanged; a media id that fails to convert
     * yields null after the stack trace is printed.
     */
    private static String toHttpUrlIfMediaId(final String url) {
        if (MediaIdManager.isMediaIdString(url)) {//转化mediaId
            String tempUrl = null;
            try {
                tempUrl = MediaIdManager.transferToHttpUrl(url);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }

            return tempUrl;
        }
        return url;
    }


    /**
     * A non-null delimiter is appended after every item and, if non-empty, the final one is cut
     * off again. For example ["a","b"] with ", ", "[ " and " ]" gives "[ a, b ]", and an empty
     * list gives "[  ]".
     */
    private static <T> String buildJoinedString(List<T> list, String delimiter, String prefix, String suffix) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
        }
        if (list != null && !list.isEmpty()) {
            for (T item : list) {
                sb.append(String.valueOf(item));
                if (delimiter != null) {
                    sb.append(delimiter);
                }
            }

            if (!TextUtils.isEmpty(delimiter)) {
                sb.delete(sb.length() - delimiter.length(), sb.length());
            }
        }
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(suffix);
        }
        return sb.toString();
    }

    /**
     * Ready means the current employee record for the org exists and both the employee space id
     * and the org's space id are non-zero. The org space id is cached against the org id whenever
     * it is positive, even if the result is false.
     */
    private static boolean isOrgSpaceReady(long orgId, UserProfileExtensionObject userProfileExtensionObject) {
        long spaceId = 0;
        long orgSpaceId = 0;
        boolean isSpaceInfo = false;

        //需要确定员工的spaceId和企业的spaceId
        OrgEmployeeExtensionObject employeeExtensionObject = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(orgId);
        if (employeeExtensionObject != null) {
            isSpaceInfo = true;
            spaceId = employeeExtensionObject.spaceId;
            if (employeeExtensionObject.orgDetail != null) {
                orgSpaceId = employeeExtensionObject.orgDetail.spaceId;
                if (orgSpaceId > 0) {
                    SpaceOrgCache.getInstance().put(Long.toString(employeeExtensionObject.orgDetail.spaceId), employeeExtensionObject.orgId);
                }
            }
        }

        return isSpaceInfo && orgSpaceId != 0 && spaceId != 0;
    }

    /**
     * Keys are "spaceId_serverId", and a null model gives "".
     */
    public static String genDentryModelKey(DentryModel model) {
        if (model == null) {
            return "";
        }
        return CSpaceUtils.genDentryModelKey(model.getSpaceId(), model.getServerId());
    }

    /**
     * The uploaded size is part of the key, so the same entry gets a new key each time its
     * progress changes; id 5 with 1024 bytes uploaded gives
     * "UploadDentryCommand:upload:5:uploaded:1024". model must be non-null.
     */
    public static String genUploadCommandUUID(DentryModel model) {
        return StringUtils.getAppendString("UploadDentryCommand:upload:", String.valueOf(model.getId()), ":uploaded:", String.valueOf(model.getUploadedSize()));
    }

    /**
     * Returns the profile's own employee list, or null when there is no current profile.
     */
    public static List<OrgEmployeeExtensionObject> getCooperationOrgs() {
        List<OrgEmployeeExtensionObject> orgs = null;
        UserProfileExtensionObject profileExtensionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileExtensionObject != null) {
            orgs = profileExtensionObject.orgEmployees;
        }
        return orgs;
    }

    /**
     * A null context gives 3. Space types 1, 2 and 6 use the stored preference with default 3,
     * while every other type is fixed at 2, so updateSortType only affects those three types.
     */
    public static int getCurrentSortType(Context context, int spaceType) {
        if (context == null) {
            return 3;
        }

        if (spaceType == 1
                || spaceType == 2
                || spaceType == 6) {
            return PreferenceUtils.getInt(context, "pref_space_sort_type",
                    3);
        } else {
            return 2;
        }
    }


    /**
     * Builds "path_serverId", the same shape getNavPathForRoot produces for the root as "/_0".
     */
    public static String getDentryNavPath(DentryModel model) {
        if (model != null) {
            return StringUtils.getAppendString(model.getPath(), "_", model.getServerId());
        }
        return null;
    }

    public static String getDentryOriginUrl(DentryModel model) {
        return CSpaceUtils.getDentryOriginUrl(model, null);
    }

    /**
     * The token is sent as a cookie header, e.g. "abc" becomes Cookie: token=abc.
     */
    public static HashMap<String, String> getDentryTokenHeader(String token) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Cookie", StringUtils.getAppendString("token=", token));
        return header;
    }

    /**
     * Returns 4 only when the overwrite-protection feature is on and the entry is marked for
     * overwrite; every other case, including null, gives 0.
     */
    public static int getDentryUploadConflictType(DentryModel model) {
        if(!CSpaceAuthManager.isUploadOverrideFeatureEnable()){//防覆盖开关属性
            return 0;
        }

        if(model == null) {
            return 0;
        }

        if(model.isOverWrite()) {
            return 4;
        }

        return 0;
    }

    public static String getNavPathForRoot() {
        return StringUtils.getAppendString("/", "_", "0");
    }

    /**
     * Eml files get the email label and video files the play label; null and all other files get
     * the open-with-another-app label.
     */
    public static String getOpenFileMenuTip(DentryModel model) {
        if (model == null) {
            return CSpaceUtils.getString(R.string.cspace_menu_openbythirdapp);
        }
        if (MimeUtils.isEmlFileByExtension(model.getExtension())) {
            return CSpaceUtils.getString(R.string.cspace_email_open);
        } else if (MimeUtils.isVideoFile(model.getExtension())) {
            return CSpaceUtils.getString(R.string.dt_cspace_menu_audio_play);
        } else {
            return CSpaceUtils.getString(R.string.cspace_menu_openbythirdapp);
        }
    }

    /**
     * Takes the first employee record with a positive space id, in list order; with none, "0" is
     * returned.
     */
    public static String getPersonalSpaceID() {
        String personalSpaceId = "0";
        //取组织员工信息中第一个有效的spaceId作为个人空间ID
        UserProfileExtensionObject profileExtension = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileExtension != null && profileExtension.orgEmployees != null && !profileExtension.orgEmployees.isEmpty()) {
            for (OrgEmployeeExtensionObject employee : profileExtension.orgEmployees) {
                if (employee == null) {
                    continue;
                }
                if (employee.spaceId > 0) {
                    personalSpaceId = String.valueOf(employee.spaceId);
                    break;
                }
            }
        }
        return personalSpaceId;
    }

    /**
     * Returns null for a non-positive org id, for no matching employee, or when the first matching
     * employee has no org detail. A matching record with space id 0 still gives "0".
     */
    public static String getPublicAreaSpaceId(long orgId) {
        if (orgId <= 0) {
            return null;
        }
        String publicAreaSpaceId = null;
        UserProfileExtensionObject profileExtensionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileExtensionObject != null && profileExtensionObject.orgEmployees != null && !profileExtensionObject.orgEmployees.isEmpty()) {
            for (OrgEmployeeExtensionObject object : profileExtensionObject.orgEmployees) {
                if (object != null && object.orgId == orgId) {
                    if (object.orgDetail == null) {
                        return null;
                    }
                    publicAreaSpaceId = String.valueOf(object.orgDetail.spaceId);
                    break;
                }
            }
        }
        return publicAreaSpaceId;
    }

    /**
     * 根据空间信息，生成文件夹名称
     */
    public static String getSpaceName(int spaceType, String spaceId, String defaultName) {
        // Personal and public-area spaces always get their fixed localized names, even when
        // defaultName is set.
        if (CSpaceType.isPersonal(spaceType)) {
            return CSpaceUtils.getString(R.string.org_personal);
        }
		if (CSpaceType.isPublicArea(spaceType)) {
			return CSpaceUtils.getString(R.string.org_public_share);
		}
        if (!TextUtils.isEmpty(defaultName)) {
            return defaultName;
        }
        if (!TextUtils.isEmpty(spaceId)) {
            return SpaceOrgCache.getInstance().getSpaceName(spaceId);
        } else {
            return "";
        }
    }

    /**
     * Synchronized so concurrent callers do not interleave the exists check and mkdirs on the same
     * folder. Returns null when external storage is not mounted or the folder cannot be created.
     */
    public static synchronized String getSpaceTempFileDir() {
        if (!FileUtils.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return null;
        }

        String directory = StringUtils.getAppendString(
                Environment.getExternalStorageDirectory().toString(),
                File.separator,
                AlimeiSDK.getSDKConfig().getSpaceLocation(),
                File.separator,
                "temp");

        File picfile = new File(directory);
        boolean dirExist = picfile.exists();
        if (!dirExist) {
            dirExist = picfile.mkdirs();
        }

        if (dirExist) {
            return directory;
        } else {
            return null;
        }
    }

    public static String getString(int resId) {
        return DingtalkBase.getInstance().getApplication().getString(resId);
    }

    /**
     * With a non-empty selection the key is prefixed by the first entry's space id and path. For
     * example first entry in space "7" at "/a", serverID "s" and spaceId "9" give "7_/a_s_9";
     * without a selection it is "s_9".
     */
    public static String getTransferKey(List<DentryModel> selectDentrys, String serverID, String spaceId) {
        final DDStringBuilder sb = new DDStringBuilder();

        if (selectDentrys != null && selectDentrys.size() > 0) {
            sb.append(selectDentrys.get(0).getSpaceId());
            sb.append("_");
            sb.append(selectDentrys.get(0).getPath());
            sb.append("_");
        }

        sb.append(serverID);
        sb.append("_");
        sb.append(spaceId);

        return sb.toString();
    }

    /**
     * Priority: converted mediaId param, then url, originUrl, bigUrl, and finally smallUrl, which
     * is returned even if empty or null.
     */
    public static String getValidUrlFromPhotoObject(PhotoObject photoObject) {
        if (photoObject == null) {
            return null;
        }
        if (photoObject.urlParams != null && photoObject.urlParams.containsKey("mediaId")) {
            String url = CSpaceUtils.toHttpUrlIfMediaId(photoObject.urlParams.get("mediaId"));
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        if (!TextUtils.isEmpty(photoObject.url)) {
            return photoObject.url;
        } else if (!TextUtils.isEmpty(photoObject.originUrl)) {
            return photoObject.originUrl;
        } else if (!TextUtils.isEmpty(photoObject.bigUrl)) {
            return photoObject.bigUrl;
        } else {
            return photoObject.smallUrl;
        }
    }

    public static boolean isAlbumFolder(DentryModel dentry) {
        if (dentry == null) {
            return false;
        }
        // Only the lowest bit of the feature flag is tested; a flag of 3 is an album folder, 2 is
        // not.
        return (dentry.getFeatureFlag() & 1) == 1;
    }

    public static boolean isCooperationSpaceFile(SpaceDo spaceDo) {
        if (spaceDo == null) {
            return false;
        }

        // Relies on the space type cached in SpaceOrgCache, so an uncached space id gives whatever
        // default that cache returns.
        int spaceType = SpaceOrgCache.getInstance().getSpaceType(spaceDo.spaceId);
        return spaceType == 6;
    }

    /**
     * True when the uid parsed from the entry's creator mail matches the one parsed from
     * creatorUserId, when the entry is dirty, or when it has no creator mail at all; null is never
     * a creator.
     */
    public static boolean isCreator(DentryModel dentry, String creatorUserId) {
        if (dentry != null && dentry.getCreatorEmail() != null && CSpaceCreatorHandler.getUidFromCreatorMail(dentry.getCreatorEmail())
                == CSpaceCreatorHandler.getUidFromCreatorMail(creatorUserId)) {
            return true;
        } else if (dentry != null && dentry.isDirty()) {
            return true;
        } else {
            return dentry != null && TextUtils.isEmpty(dentry.getCreatorEmail());
        }
    }

    public static boolean isFileDownloadFinished(DentryModel dentryModel) {
        if (dentryModel == null) {
            return false;
        }

        String localPath = null;
        // Encrypted entries are stored at their crypt path, so that path is the one checked for
        // existence.
        if (dentryModel.isCrypt()) {
            localPath = dentryModel.getCryptLocalUrl();
        } else {
            localPath = dentryModel.getLocalUrl();
        }

        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        return new File(localPath).exists();
    }

    /**
     * Matches on both org id and employee space id, compared as strings against the SpaceDo
     * fields.
     */
    public static boolean isPersonalSpaceFile(SpaceDo spaceDo) {
        if (spaceDo == null) {
            return false;
        }

        UserProfileExtensionObject profileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileObject == null) {
            return false;
        }
        List<OrgEmployeeExtensionObject> employeeList = profileObject.orgEmployees;
        if (employeeList == null) {
            return false;
        }
        for (OrgEmployeeExtensionObject obj : employeeList) {
            String orgId = Long.toString(obj.orgId);
            if (orgId.equals(spaceDo.orgId)) {
                String spaceId = String.valueOf(obj.spaceId);
                if (spaceId != null && spaceId.equals(spaceDo.spaceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPicSizeOverLimit(DentryModel dentryModel) {
        return dentryModel != null && MimeUtils.isImageFile(dentryModel.getExtension())
                && (isPicSizeOverLimit(dentryModel.getSize()));
    }

    /**
     * Integer division by 1 MiB rounds down, so 20,971,519 bytes gives 19 and passes, while
     * 20,971,520 gives 20 and is over the limit.
     */
    public static boolean isPicSizeOverLimit(long size) {
        return size / 1048576L >= 20L;
    }

    /**
     * Joins with "," and no brackets; ["a","b"] gives "a,b".
     */
    public static <T> String join(List<T> list) {
        return join(list, ",", null, null);
    }

    public static <T> String joinToList(List<T> list) {
        return join(list, ", ", "[ ", " ]");
    }

    /**
     * Returns null unless the message carries a SpaceDo. The model's URL carries the file id,
     * object type 0, space id, org id and file name as query parameters.
     */
    public static SpaceCommonViewModel makeSpaceCommonViewModel(Context context, Message msg) {
        if (msg == null) return null;
        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(msg);
        if (!(thirdPartyDo instanceof SpaceDo)) return null;

        SpaceCommonViewModel model = new SpaceCommonViewModel();
        SpaceDo spaceDo = (SpaceDo) thirdPartyDo;
        model.setTitle(spaceDo.fileName);
        String url = "https://qr.messenger.example/action/messagejump";
        url = UrlUtil.addParam(url, "objectId", spaceDo.fileId);
        url = UrlUtil.addParam(url, "objectType", String.valueOf(0));
        url = UrlUtil.addParam(url, "objectContainer", spaceDo.spaceId);
        url = UrlUtil.addParam(url, "orgId", spaceDo.orgId);
        url = UrlUtil.addParam(url, "name", spaceDo.fileName);
        model.setUrl(url);
        return model;
    }

    /**
     * Nulls sort first: (null, "a") gives -1, ("a", null) gives 1, two nulls give 0, else natural
     * order.
     */
    public static <T extends Comparable<T>> int nullFirstCompare(T left, T right) {
        if ((left == null) ^ (right == null)) {
            return (left == null) ? -1 : 1;      // Null is less than non-null
        } else if (left == null && right == null) {
            return 0;                          // Both are null.
        } else {
            return left.compareTo(right);
        }
    }

    /**
     * Reverse of nullFirstCompare for nulls: non-null sorts before null, so (null, "a") gives 1.
     */
    public static <T extends Comparable<T>> int nullLastCompare(T left, T right) {
        if ((left == null) ^ (right == null)) {
            return (left != null) ? -1 : 1; // Non-null is less than null
        } else if (left == null && right == null) {
            return 0;                         // Both are null.
        } else {
            return left.compareTo(right);
        }
    }

    /**
     * The MIME type is inferred from the file name, not from the path; missing activity or path
     * does nothing.
     */
    public static final void openFileByExternalApp(Activity activity, String fileName, String filePath) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        ExternalFileUtils.openFileByExternalApp(
                activity,
                filePath,
                MimeUtils.inferMimeType(fileName, null),
                activity.getResources().getString(R.string.cspace_open_not_found));
    }

    /**
     * Extension flags are cached only when the extension map exists. The folder auth flag built
     * from the actions is stored under the ACL key for folder "0" in every case with a positive id
     * and a non-null model.
     */
    public static void putPublicAreaInfoToCache(final long spaceId, final CSpaceSpaceModel model) {
        if (spaceId <= 0 || model == null) {
            return;
        }

        if (model.extension != null) {
            boolean isReadOnly = TextUtils.equals(model.extension.get("doc_readonly"), "1");
            boolean isWatermark = TextUtils.equals(model.extension.get("watermark"), "1");

            SpaceOrgCache.getInstance().putReadOnlySpaceId(spaceId, isReadOnly);
            SpaceOrgCache.getInstance().putWaterMarkSpaceId(spaceId, isWatermark);
            //eamAcl,决定空间下是否要检查权限
            SpaceAclUtil.getInstance().putPublicSpaceAclEnableFlagToCache(String.valueOf(spaceId), model.extension.get("eam_acl"));
            //putTemplateCreate, 是否支持空间下模板的创建
            boolean isTmplC = TextUtils.equals(model.extension.get("tmpl_c"), "1");
            SpaceOrgCache.getInstance().putTemplateCreatedSpaceId(spaceId, isTmplC);
        }

        String spaceId2thOrderInfoKey = SpaceAclUtil.getInstance().genAclCacheKey(String.valueOf(spaceId),
                "0");
        SpaceAclUtil.getInstance().putFolderAuthFlagToCache(spaceId2thOrderInfoKey,
                SpaceAclUtil.getInstance().genAuthFlagByActions(model.actions));
    }

    /**
     * Each share folder records its ACL-enabled state as "1" or "0" under its space id; null
     * entries are skipped.
     */
    public static void putShareAreaInfoToCache(List<DpCoFolderModel> models) {
        if (models == null || models.size() <= 0) {
            return;
        }

        for (DpCoFolderModel model : models) {
            if (model == null) {
                continue;
            }
            boolean isEamEnable = ConvertVoUtil.convertBoolean(model.isEam);
            SpaceAclUtil.getInstance().putPublicSpaceAclEnableFlagToCache(String.valueOf(model.spaceId), isEamEnable ? "1" : "0");
        }
    }

    /**
     * Returns false without touching the list when it is empty or the two items are identical or
     * equal. Otherwise only the first index found by equals is replaced.
     */
    public static <T> boolean replaceFirstInList(List<T> list, T srcItem, T targetItem) {
        if (list == null || list.isEmpty() || (srcItem == targetItem) || (srcItem != null && srcItem.equals(targetItem))) {
            return false;
        }

        int index = list.indexOf(srcItem);
        if (index >= 0) {
            list.set(index, targetItem);
            return true;
        }
        return false;
    }

    /**
     * Message priority: the shared text for the error code, then the caller's message, then a
     * generic failure text.
     */
    public static void showErrorToast(final String errorCode, final String errorMsg) {
        String msg = CSpaceRpcError.getErrorMsgCommon(errorCode);

        if (!TextUtils.isEmpty(msg)) {
            AndTools.showErrorToast(errorCode, msg);
            return;
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            AndTools.showErrorToast(errorCode, errorMsg);
            return;
        }

        AndTools.showErrorToast(errorCode, CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
    }

    public static void showLimitToast() {
        AndTools.showToast(R.string.st_im_cspace_upload_picture_size_limit);
    }

    /**
     * Delay 0, while the no-delay-argument overload below passes 500 to the activity's delayed
     * loading dialog.
     */
    public static void showLoadingDialog(Context context) {
        showLoadingDialogDelay(context, 0);
    }

    public static void showLoadingDialogDelay(Context context) {
        showLoadingDialogDelay(context, 500);
    }

    /**
     * Offers six share targets in a fixed order; the card's content is the title, a newline and
     * the formatted file size. The share manager is created before the action box is shown.
     */
    public static void showShareBox(final Activity activity, final String linkUrl, final String title, long fileSize, final String logoUrl) {
        if (activity == null || TextUtils.isEmpty(linkUrl)) {
            return;
        }

        ShareReverseInterface shareService = ShareReverseInterface.getInterfaceImpl();
        List<BaseShareUnit> shareUnits = new ArrayList<>();
        shareUnits.add(shareService.newXueXiFriendShareUnit(activity));
        shareUnits.add(shareService.newWeixinFriendShareUnit(activity));
        shareUnits.add(shareService.newWeixinGroupShareUnit(activity));
        shareUnits.add(shareService.newSinaWeiboShareUnit(activity));
        shareUnits.add(shareService.newSmsShareUnit(activity));
        shareUnits.add(shareService.newOpenInBrowserUnit(activity));

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setLinkUrl(linkUrl);
        shareInfo.setPictureUrl(logoUrl);
        shareInfo.setTitle(activity.getString(R.string.dt_cspace_fileshare_link_card_title));
        shareInfo.setContent(StringUtils.getAppendString(title, "\n", FileUtils.getFileSize(fileSize)));

        ShareReverseInterface.getInterfaceImpl().newShareManager(activity, null);
        ShareReverseInterface.getInterfaceImpl().showShareActionBox(activity, null, "cspace_share_sharetoclick", shareUnits, shareInfo);
    }

    /**
     * Does nothing for non-Activity contexts or destroyed activities. Cancel, close and outside
     * taps only dismiss; the confirm button runs the given listener first, so listener must be
     * non-null once confirm is tapped.
     */
    public static void showWpsSupportUpdateDialog(Context context, int resource, String content, String title, String sure, String cancel, final View.OnClickListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
        List<Bundle> list = new ArrayList<Bundle>();
        Bundle bundle = new Bundle();
        bundle.putInt("resource", resource);
        bundle.putString("title", title);
        bundle.putString("content", content);
        list.add(bundle);
        dialog.setContent(list);
        dialog.setSureText(sure);
        dialog.setCanelText(cancel);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Empty strings are skipped and every kept id is followed by a comma, so ["a","","b"] gives
     * "a,b,"; stringToStringList reads that back as ["a","b"].
     */
    public static String stringListToString(List<String> stringList) {
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (String id : stringList) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            sb.append(id);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Empty input gives null, not an empty list; empty pieces such as those from ",," are dropped.
     */
    public static List<String> stringToStringList(String resultString) {
        if (TextUtils.isEmpty(resultString)) {
            return null;
        }

        String[] members = resultString.split(",");
        List<String> results = new ArrayList<>(members.length);
        for (String member : members) {
            if (TextUtils.isEmpty(member)) {
                continue;
            }
            results.add(member);
        }

        return results;
    }

    public static void updateSortType(Context context, int sortType) {
        if (context == null) {
            return;
        }
        PreferenceUtils.setInt(context, "pref_space_sort_type", sortType);
    }

    /**
     * Order: cached answer first, then by cached space type. Type 1 asks the server whether the
     * user administers the org, and types 4 and 3 ask whether the user owns the space's
     * conversation. Every other type, or a missing org or conversation id, gives false.
     */
    public static void checkAdmin(final Context context, final String spaceId, final ApiEventListener<Boolean> listener) {
        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(spaceId)) {
            listener.onDataReceived(false);
            return;
        }

        if (SpaceOrgCache.getInstance().containAdmin(spaceId)) {
            listener.onDataReceived(SpaceOrgCache.getInstance().getAdmin(spaceId));
            return;
        }

        int spaceType = SpaceOrgCache.getInstance().getSpaceType(spaceId);
        if (spaceType == 1) {
            long orgId = SpaceOrgCache.getInstance().get(spaceId);
            if (orgId == 0) {
                listener.onDataReceived(false);
                return;
            }

            ApiEventListener<Boolean> eventListener = new ApiEventListener<Boolean>() {
                @Override
                public void onDataReceived(Boolean o) {
                    boolean finalOrg = ConvertVoUtil.convertBoolean(o);
                    // Successful answers are cached per space id, so later calls return them
                    // without another request.
                    SpaceOrgCache.getInstance().putAdmin(spaceId, finalOrg);
                    listener.onDataReceived(finalOrg);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Errors are reported as "not admin" and are not cached, so the next call asks
                    // again.
                    listener.onDataReceived(false);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            };
            // Only an Activity context gets its callback bound to the activity's lifetime; other
            // contexts use the listener directly.
            if (context instanceof Activity) {
                eventListener = DoraemonTools.newCallback(eventListener, ApiEventListener.class, (Activity) context);
            }

            SpaceRPC.getInstance().getSpaceAdmin(orgId, eventListener);
        } else if (spaceType == 4 || spaceType == 3) {
            final String conversationId = SpaceOrgCache.getInstance().getConversationId(spaceId);
            if (TextUtils.isEmpty(conversationId)) {
                listener.onDataReceived(false);
                return;
            }

            ApiEventListener<Boolean> eventListener = new ApiEventListener<Boolean>() {
                @Override
                public void onDataReceived(Boolean o) {
                    boolean finalResult = ConvertVoUtil.convertBoolean(o);
                    SpaceOrgCache.getInstance().putAdmin(spaceId, finalResult);
                    listener.onDataReceived(finalResult);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    listener.onDataReceived(false);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            };
            if (context instanceof Activity) {
                eventListener = DoraemonTools.newCallback(eventListener, ApiEventListener.class, (Activity) context);
            }

            ConversationUtils.checkIsConversationOwner(context, conversationId, eventListener);
        } else {
            listener.onDataReceived(false);
        }
    }

    public static String genDentryModelKey(SpaceDo spaceDo) {
        if (spaceDo == null) {
            return "";
        }
        return CSpaceUtils.genDentryModelKey(spaceDo.spaceId, spaceDo.fileId);
    }

    public static String getDentryNavPath(SpaceDo spaceDo) {
        if (spaceDo != null) {
            return StringUtils.getAppendString(spaceDo.path, "_", spaceDo.fileId);
        }
        return null;
    }

    /**
     * Dirty entries, which have no server copy to fetch, return their local file URL. Others get a
     * generated image URL from the space id, the server file id and the extension derived from
     * name and extension.
     */
    public static String getDentryOriginUrl(DentryModel model, String spaceServerId) {
        if (model == null) {
            return null;
        }

        String fileExtension = MimeUtils.getFileExtension(model.getName(), model.getExtension());
        //需要local的图片
        if (model.isDirty()) {
            return model.getLocalUrl();
        }

        String spaceId = model.getSpaceId();
        String fileId = SpaceNavigator.getSpaceServerId(model);
        return RpcUrlHelper.instance().generateDentrySrcImageUrl(null, spaceId, fileId,
                fileExtension, spaceServerId);
    }

    /**
     * Any exception while building the string is printed and turned into an empty result.
     */
    public static <T> String join(List<T> list, String delimiter, String prefix, String suffix) {
        try {
            return buildJoinedString(list, delimiter, prefix, suffix);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void showLoadingDialogDelay(Context context, int delay) {
        if (context != null && context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) context;
            if (AndTools.isActivityActive(dingtalkBaseActivity)) {
                dingtalkBaseActivity.showLoadingDialogDelay(delay);
            }
        }
    }

    /**
     * Either part empty gives ""; "12" and "abc" give "12_abc".
     */
    public static String genDentryModelKey(String spaceId, String id) {
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(id)) {
            return "";
        }
        return StringUtils.getAppendString(spaceId, "_", id);
    }

    /** Pictures saved to the drive above this size (bytes) are compressed unless sent as original. */
    private static final long SAVE_IMAGE_THRESHOLD_BYTES = 2L * 1024 * 1024;
    /** Pictures saved to the drive wider or taller than this (pixels) are compressed unless sent as original. */
    private static final int SAVE_IMAGE_MAX_SIDE = 1920;

    /**
     * Returns the fixed 2 MiB limit, i.e. 2,097,152 bytes.
     */
    public static long getSaveImageThreshold(Context context) {
        return SAVE_IMAGE_THRESHOLD_BYTES;
    }

    /**
     * Returns the fixed 1920-pixel limit for the longer side.
     */
    public static int getSaveMaxWidthOrHeight(Context context) {
        return SAVE_IMAGE_MAX_SIDE;
    }
}
