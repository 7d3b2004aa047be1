/*
 * Exposes user-center operations as named service methods that a service hub routes by name. Each
 * method takes an argument map and a ServiceCallback, and replies through callback.onSuccess;
 * failures go through onExceptionCallBack, which still uses onSuccess but with an empty map,
 * either as a map object or as its JSON text. getOrganizationInfo fills mOrganizationInfoList and
 * mCurrentOrganizationInfo from the user-center data, and saveOrganizationInfo and openPage read
 * that state, so getOrganizationInfo is expected to run first. init creates the receiver helper
 * that onPageInit and onPageDispose use, and the page-opening methods navigate from the current
 * top activity.
 */
package com.alibaba.android.user.settings.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.api.impl.MokeyAPIImpl;
import com.alibaba.android.user.idl.models.CloudCustomerEncryptUserInfo;
import com.alibaba.android.user.settings.bean.OrganizationInfo;
import com.alibaba.android.user.settings.manager.UserCenterModelManager;
import com.alibaba.android.user.settings.model.IUserCenterDataListener;
import com.alibaba.android.user.settings.receiver.UserCenterChannelReceiverHelper;
import com.alibaba.android.user.xuexi.model.LwpNoneParam;
import com.alibaba.android.user.xuexi.model.UserCenterScoreModel;
import com.alibaba.android.user.xuexi.serviceinterface.ScoreOuterLwpService;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.Marshal;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.base.service.ILocationService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Channel service of usercenter.
 */
@Route(group = "user", path = "/internal/usercenter")
public class UserCenterChannelService implements IService {

    /**
     * Argument key that saveOrganizationInfo reads from the incoming args; its value must be a
     * String holding the numeric organization id.
     */
    public static final String ORGANIZATION_ID = "organizationId";
    public static String TAG = "UserCenterChannelService";

    /**
     * Placeholder tokens for the feedback branch of openPage. When a url holds both, each is
     * swapped for %s and filled by getFeedbackFinalUrl with the encrypted cinfo and key.
     */
    private static final String CONSULT_CINFO_TAG_ONE = "$CONSULT_CINFO$";
    private static final String CONSULT_CINFO_TAG_TWO = "$KEY$";
    private static final int OPEN_PAGE_ERROR_CODE = 1;

    /**
     * Created in init and used by onPageInit and onPageDispose, so init must run before either
     * page callback.
     */
    public UserCenterChannelReceiverHelper mUserCenterChannelReceiverHelper;
    /**
     * Rebuilt from the profile's org employees on every successful getOrganizationInfo;
     * saveOrganizationInfo searches it for the chosen id.
     */
    private List<OrganizationInfo> mOrganizationInfoList;
    /**
     * Selected organization, set by getOrganizationInfo (stored or first entry) and
     * saveOrganizationInfo; openPage reads its corpid for the $CORPID$ substitution.
     */
    private OrganizationInfo mCurrentOrganizationInfo;

    @Override
    public void init(Context context) {
        mUserCenterChannelReceiverHelper = new UserCenterChannelReceiverHelper();
    }

    /**
     * 获得目标 FEEDBACK_URL
     */
    private String getFeedbackFinalUrl(String targetUrl, Marshal marshal) {
        // Empty result is returned when formatting throws, for example when the url carries other
        // % sequences that String.format cannot parse.
        String res = "";
        try {
            // Only an encrypted info object supplies values; null or any other Marshal fills both
            // %s slots with empty strings, so "a?c=%s&k=%s" becomes "a?c=&k=".
            if (marshal instanceof CloudCustomerEncryptUserInfo) {
                CloudCustomerEncryptUserInfo encryptUserInfo = (CloudCustomerEncryptUserInfo) marshal;
                // Slots are filled by position: the first %s in the url gets the cinfo and the
                // second gets the key, whichever token originally stood there.
                res = String.format(targetUrl, encryptUserInfo.getCinfo(), encryptUserInfo.getKey());
            } else {
                res = String.format(targetUrl, "", "");
            }
        } catch (Exception e) {
            TraceUtils.trace(TAG, TAG, e.toString());
        }
        return res;
    }

    /**
     * Maps employee records to OrganizationInfo in input order, skipping null entries and entries
     * without orgDetail; null or empty input yields an empty list, never null.
     */
    private List getOrganizationInfoList(List<OrgEmployeeExtensionObject> orgEmployees) {
        List organizationInfoList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(orgEmployees)) {
            for (OrgEmployeeExtensionObject orgEmployee : orgEmployees) {
                if (orgEmployee != null && orgEmployee.orgDetail != null) {
                    OrgInfoObject orgInfoObject = orgEmployee.orgDetail;
                    // orgId is turned into its decimal string, which is why later lookups compare
                    // ids as strings.
                    OrganizationInfo orgInfo = new OrganizationInfo(orgInfoObject.orgName,
                            String.valueOf(orgInfoObject.orgId), orgInfoObject.corpId
                    );
                    organizationInfoList.add(orgInfo);
                }
            }
        }
        return organizationInfoList;
    }

    /**
     * Failures are reported through onSuccess with the given fallback object, so callers on the
     * hub never see an error channel; with a null callback the error is only traced.
     */
    final void onExceptionCallBack(ServiceCallback callback, String errorMsg, Object object) {
        TraceUtils.trace(TAG, TAG, errorMsg);
        if (callback != null) {
            callback.onSuccess(Response.newInstance(object));
        }
    }

    /**
     * getCurrentUserCommonOrgList
     */
    @Method(name = "getCurrentUserCommonOrgList")
    public void getCurrentUserCommonOrgList(Map<String, Object> args, final ServiceCallback callback) {
        // The args map is ignored. The contact interface result is converted into a map from
        // string keys to lists of long ids.
        JSONObject jsonObject = ContactInterface.getInterfaceImpl().getCurrentUserCommonOrgList();
        Map<String, List<Long>> result = new HashMap<>();
        // A missing JSON object answers with the serialized empty map rather than an error.
        if (jsonObject == null) {
            callback.onSuccess(Response.newInstance(GsonUtil.toJson(result)));
            return;
        }
        try {
            // When Gson parsing throws, result keeps the empty HashMap assigned above, so the
            // reply is still an empty JSON object.
            result = DingtalkBase.getInstance().getBaseDDContext().getGson()
                    .fromJson(jsonObject.toString(), new TypeToken<HashMap<String, List<Long>>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSuccess(Response.newInstance(GsonUtil.toJson(result)));
    }

    /**
     * getOrganizationInfo
     */
    @Method(name = "getOrganizationInfo")
    public void getOrganizationInfo(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "getOrganizationInfo: args " + args.toString());
        // The listener fires asynchronously, and the shared organization fields are updated inside
        // it, not before this method returns.
        UserCenterModelManager.newInstance().requestUserCenterData(new IUserCenterDataListener() {
            @Override
            public void onSuccess(Object o) {
                // Any payload other than a user profile extension object is treated as failure and
                // answered with an empty JSON object.
                if (!(o instanceof UserProfileExtensionObject)) {
                    onExceptionCallBack(callback, "getOrganizationInfo: onFailure data is fail",
                            GsonUtil.toJson(new HashMap<>(1)));
                    return;
                }

                UserProfileExtensionObject extensionObject = (UserProfileExtensionObject) o;
                List<OrgEmployeeExtensionObject> orgEmployee = extensionObject.orgEmployees;
                // The cached list and current selection are reset on every successful reply so
                // that an organization the user has left cannot remain selected.
                mOrganizationInfoList = getOrganizationInfoList(orgEmployee);
                mCurrentOrganizationInfo = null;
                Map<String, Object> result = new HashMap<>(10);
                if (!CollectionUtil.isEmpty(mOrganizationInfoList)) {

                    // 设置当前企业信息
                    long currentOrgIdKey = PreferenceUtils.getUserLong(
                            UserConstants.SP_KEY_CURRENT_ORG_ID_KEY, -1);
                    if (currentOrgIdKey != -1) {
                        for (OrganizationInfo organizationInfo : mOrganizationInfoList) {
                            if (organizationInfo == null) {
                                continue;
                            }
                            // The stored long is compared as a string because
                            // getOrganizationInfoList stores ids as strings; the first match wins.
                            if (String.valueOf(currentOrgIdKey).equals(organizationInfo.organizationId)) {
                                result.put("organizationName", organizationInfo.organizationName);
                                result.put("organizationId", organizationInfo.organizationId);
                                mCurrentOrganizationInfo = organizationInfo;
                                break;
                            }
                        }
                    }
                    // Without a stored id or match, the first non-null organization is chosen and
                    // persisted. Example: stored 42 with organizations 7 and 9 selects 7 and
                    // writes 7, so the next call finds it directly.
                    if (mCurrentOrganizationInfo == null) {
                        for (OrganizationInfo organizationInfo : mOrganizationInfoList) {
                            if (organizationInfo == null) {
                                continue;
                            }
                            result.put("organizationName", organizationInfo.organizationName);
                            result.put("organizationId", organizationInfo.organizationId);
                            PreferenceUtils.setUserLong(UserConstants.SP_KEY_CURRENT_ORG_ID_KEY,
                                    StringUtils.parseLong(organizationInfo.organizationId));
                            mCurrentOrganizationInfo = organizationInfo;
                            break;
                        }
                    }

                    // The full list is sent only when it is non-empty, so a user without
                    // organizations receives an empty JSON object with no name or id keys.
                    result.put("allOrganizationInfos", mOrganizationInfoList);
                }
                Logger.d(TAG, "getOrganizationInfo: " + GsonUtil.toJson(result));
                callback.onSuccess(Response.newInstance(GsonUtil.toJson(result)));
            }

            @Override
            public void onFailure(Object o) {
                onExceptionCallBack(callback, "getOrganizationInfo: onFailure " +
                        (o == null ? "null" : o.toString()), GsonUtil.toJson(new HashMap<>(1)));
            }
        });
    }

    /**
     * getRedDotInfo
     */
    @Method(name = "getRedDotInfo")
    public void getRedDotInfo(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "getRedDotInfo: args " + args.toString());

        // Offline calls are answered at once with a raw empty map (not JSON text) instead of
        // asking for the emergency status.
        if (!NetworkUtil.isNetworkConnected()) {
            onExceptionCallBack(callback, "getStudyScoreInfo: onFailure no Network Connected", new HashMap<>(1));
            return;
        }

        AccountInterface.getInterfaceImpl().getEmergencyStatus(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String errCode, String reason) {
                onExceptionCallBack(callback, "getRedDotInfo: onFailure " + reason, new HashMap<>(1));
            }

            @Override
            public void onDataReceived(Boolean result) {
                Map<String, Boolean> ret = new HashMap<>(3);
                int state = PreferenceUtils.getUserInt("sp_mokey_reset_approve_change", 0);
                // isHidden is true only when the status converts to false and the stored
                // reset-approve state is still 0. Example: status false with state 1 gives
                // isHidden false, so the dot shows.
                if (!ConvertVoUtil.convertBoolean(result) && state == 0) {
                    ret.put("isHidden", true);
                } else {
                    ret.put("isHidden", false);
                }
                Logger.d(TAG, "getRedDotInfo: " + ret.toString());
                // Unlike the other data methods, the reply here is the map object itself rather
                // than its JSON text.
                callback.onSuccess(Response.newInstance(ret));
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });
    }

    /**
     * getStudyScoreInfo
     */
    @Method(name = "getStudyScoreInfo")
    public void getStudyScoreInfo(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "getStudyScoreInfo: args " + args.toString());

        // Offline calls get an empty JSON object and never reach the score service.
        if (!NetworkUtil.isNetworkConnected()) {
            onExceptionCallBack(callback, "getStudyScoreInfo: onFailure no Network Connected", GsonUtil.toJson(new HashMap<>(1)));
            return;
        }

        LwpNoneParam params = new LwpNoneParam();
        // Empty parameter object for the score service request; the raw response must pass through
        // the sign helper before its data is read.
        ServiceFactory.get(ScoreOuterLwpService.class).getUserInfo(params, new RequestCallback<LwpResponse>() {
            @Override
            public void onLoadSuccess(LwpResponse lwpResponse) {
                if (lwpResponse == null) {
                    onExceptionCallBack(callback, "getStudyScoreInfo: lwpResponse is null ",
                            GsonUtil.toJson(new HashMap<>(1)));
                    return;
                }

                // Parsing happens only after the sign helper hands back the handled response; the
                // data field is JSON text mapped onto UserCenterScoreModel.
                CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse lwpSignedResponse) {

                        try {
                            UserCenterScoreModel scoreModel = JSON.parseObject(lwpSignedResponse.data,
                                    UserCenterScoreModel.class);
                            if (scoreModel != null) {
                                Map<String, String> result = new HashMap<>(10);
                                // The numeric level is sent as a string so that every value in the
                                // reply map is a string.
                                result.put("level", String.valueOf(scoreModel.level));
                                result.put("levelName", scoreModel.levelName);
                                result.put("scoreString", scoreModel.scoreString);
                                Logger.d(TAG, "getStudyScoreInfo: " + result.toString());
                                callback.onSuccess(Response.newInstance(GsonUtil.toJson(result)));
                            } else {
                                onExceptionCallBack(callback, "getStudyScoreInfo: onFailure scoreModel is null",
                                        GsonUtil.toJson(new HashMap<>(1)));
                            }
                        } catch (Throwable e) {
                            onExceptionCallBack(callback, "getStudyScoreInfo: onFailure " +
                                    e.toString(), GsonUtil.toJson(new HashMap<>(1)));
                        }
                    }
                }, true);
            }

            @Override
            public void onException(String arg0, String arg1, Throwable e) {
                onExceptionCallBack(callback, "getStudyScoreInfo: onFailure " +
                        (e == null ? "null" : e.toString()), GsonUtil.toJson(new HashMap<>(1)));
            }
        });
    }

    /**
     * getUserInfo
     */
    @Method(name = "getUserInfo")
    public void getUserInfo(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "getUserInfo: args " + args.toString());

        UserCenterModelManager.newInstance().requestUserCenterData(new IUserCenterDataListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof UserProfileExtensionObject) {
                    UserProfileExtensionObject extensionObject = (UserProfileExtensionObject) o;
                    Map<String, String> result = new HashMap<>(10);
                    // Every value is converted to a string. The location service supplies adCode,
                    // and avatarUrl carries the same media id as avatarMediaId.
                    result.put("uid", String.valueOf(extensionObject.uid));
                    result.put("avatarMediaId", extensionObject.avatarMediaId);
                    result.put("nick", extensionObject.nick);
                    result.put("adCode", ServiceHub.getService(ILocationService.class).getAdCode());
                    result.put("avatarUrl", extensionObject.avatarMediaId);
                    Logger.d(TAG, "getUserInfo: " + result.toString());
                    callback.onSuccess(Response.newInstance(GsonUtil.toJson(result)));
                } else {
                    // Payloads that are not a user profile extension object produce the empty-JSON
                    // failure reply.
                    onExceptionCallBack(callback, "getUserInfo: onFailure data is fail",
                            GsonUtil.toJson(new HashMap<>(1)));
                }
            }

            @Override
            public void onFailure(Object o) {
                onExceptionCallBack(callback, "getUserInfo: onFailure " +
                        (o == null ? "null" : o.toString()), GsonUtil.toJson(new HashMap<>(1)));
            }
        });
    }

    /**
     * onPageDispose
     */
    @Method(name = "onPageDispose")
    public void onPageDispose(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "onPageDispose: args " + args.toString());

        // Removes the receiver that onPageInit registered; the reply is an empty string either
        // way.
        mUserCenterChannelReceiverHelper.removeReceiver();
        callback.onSuccess(Response.newInstance(""));
    }

    /**
     * onPageInit
     */
    @Method(name = "onPageInit")
    public void onPageInit(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "onPageInit: args " + args.toString());

        // Registers the receiver through the helper built in init; onPageDispose is the matching
        // removal.
        mUserCenterChannelReceiverHelper.addReceiver();
        callback.onSuccess(Response.newInstance(""));
    }

    /**
     * openMyInfoPage
     */
    @Method(name = "openMyInfoPage")
    public void openMyInfoPage(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "openMyInfoPage: args " + args.toString());

        // Navigation needs a live activity. When none is on top or it is finishing, nothing opens
        // but the call still replies with success.
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            nav.from(topActivity).to("https://qr.workapp.example/user/my_profile.html");
        }
        callback.onSuccess(Response.newInstance(""));
    }

    /**
     * openPage
     */
    @Method(name = "openPage")
    public void openPage(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "openPage: args " + args.toString());

        // Unlike the other open methods, a missing or finishing activity is reported with the
        // failure reply before the url is looked at.
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            onExceptionCallBack(callback, "topActivity is invalid",
                    GsonUtil.toJson(new HashMap<>(1)));
            return;
        }

        Object url = args.get("url");
        // A missing url or one of another type fails here, so the code below always works on a
        // non-null string.
        if (!(url instanceof String)) {
            onExceptionCallBack(callback, "url not instanceof String",
                    GsonUtil.toJson(new HashMap<>(1)));
            return;
        }

        String stringUrl = (String) url;
        // Urls containing both consult tokens take the feedback path; any other url, including one
        // with only one of them, goes to the generic navigation below.
        if (stringUrl.contains(CONSULT_CINFO_TAG_ONE) && stringUrl.contains(CONSULT_CINFO_TAG_TWO)) {
            String finalUrl = stringUrl;
            // Both tokens become %s. Example: "a?c=$CONSULT_CINFO$&k=$KEY$" becomes "a?c=%s&k=%s",
            // ready for getFeedbackFinalUrl.
            String suffixUrl = finalUrl.replace(CONSULT_CINFO_TAG_TWO, "%s")
                    .replace(CONSULT_CINFO_TAG_ONE, "%s");
            // Encryption is tried only when the network is available; otherwise the page opens at
            // once with empty values.
            if (NetworkUtils.isNetWorkAvailable(topActivity)) {
                MokeyAPIImpl.getInstance().encryptCinfo(new ApiEventListener<CloudCustomerEncryptUserInfo>() {
                    @Override
                    public void onException(String errCode, String reason) {
                        // An encryption failure still opens the feedback page with empty values,
                        // then sends the failure reply, so the page opens even though the caller
                        // sees an empty JSON object.
                        WebViewInterface.getInterfaceImpl().nav2WebViewSettings(topActivity, getFeedbackFinalUrl(suffixUrl, null),
                                topActivity.getResources().getString(R.string.dt_lab_feedback),
                                true, false);
                        onExceptionCallBack(callback, "encryptCinfo is exception errCode = " + errCode + " reason = " + reason,
                                GsonUtil.toJson(new HashMap<>(1)));
                    }

                    @Override
                    public void onDataReceived(CloudCustomerEncryptUserInfo cloudCustomerEncryptUserInfo) {
                        // On success the encrypted cinfo and key fill the two slots, and the page
                        // opens titled with the feedback string resource.
                        WebViewInterface.getInterfaceImpl().nav2WebViewSettings(topActivity, getFeedbackFinalUrl(suffixUrl,
                                cloudCustomerEncryptUserInfo), topActivity.getResources().getString(R.string.dt_lab_feedback),
                                true, false);
                        callback.onSuccess(Response.newInstance(""));
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                });
            } else {
                WebViewInterface.getInterfaceImpl().nav2WebViewSettings(topActivity, getFeedbackFinalUrl(suffixUrl,
                        null), topActivity.getResources().getString(R.string.dt_lab_feedback),
                        true, false);
                callback.onSuccess(Response.newInstance(""));
            }
        } else {
            // Only an empty url skips substitution, since the string is known to be non-null here;
            // an empty Uri is then handed to the navigator.
            if (TextUtils.isEmpty(stringUrl)) {
                stringUrl = "";
            } else {
                // $CORPID$ becomes the current organization's corpid, or empty when none is
                // selected, and $TIMESTAMP$ becomes the current time. Example:
                // "p?corp=$CORPID$&t=$TIMESTAMP$" with no selection gives "p?corp=&t=" followed by
                // that time.
                stringUrl = stringUrl.replace("$CORPID$", (mCurrentOrganizationInfo == null
                                || TextUtils.isEmpty(mCurrentOrganizationInfo.corpid))
                                ? "" : mCurrentOrganizationInfo.corpid)
                        .replace("$TIMESTAMP$", String.valueOf(AndTools.getLwpOrSystemTime()));
            }
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(topActivity,
                    Uri.parse(stringUrl), null);
            callback.onSuccess(Response.newInstance(""));
        }

    }

    /**
     * openPersonalCardPage
     */
    @Method(name = "openPersonalCardPage")
    public void openPersonalCardPage(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "openPersonalCardPage: args " + args.toString());

        // Like openMyInfoPage, the QR code page opens only from a live top activity, and success
        // is returned either way.
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            ContactInterface.getInterfaceImpl().nav2MyQrCode(topActivity);
        }
        callback.onSuccess(Response.newInstance(""));
    }

    /**
     * openScanPage
     */
    @Method(name = "openScanPage")
    public void openScanPage(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "openScanPage: args " + args.toString());

        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            // The bundle passes an action string to the capture page under the
            // completed_back_to_target_action key.
            Bundle options = new Bundle();
            options.putString("completed_back_to_target_action", "com.workapp.vcard.camera.recognized");
            QRCodeInterface.getInterfaceImpl().nav2CaptureCombinatorPage(topActivity, options);
        }
        callback.onSuccess(Response.newInstance(""));
    }

    /**
     * openSettingPage
     */
    @Method(name = "openSettingPage")
    public void openSettingPage(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "openSettingPage: args " + args.toString());

        // The settings page opens only from a live top activity; the call replies with success
        // whether or not it navigated.
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            nav.from(topActivity).to("https://qr.workapp.example/new_settings.html");
        }
        callback.onSuccess(Response.newInstance(""));
    }

    /**
     * saveOrganizationInfo
     */
    @Method(name = "saveOrganizationInfo")
    public void saveOrganizationInfo(Map<String, Object> args, final ServiceCallback callback) {
        if (args == null) {
            args = new HashMap<>();
        }
        Logger.d(TAG, "saveOrganizationInfo: args " + args.toString());

        // A missing key or a non-String value fails immediately with a raw empty map, and nothing
        // is persisted.
        if (!args.containsKey(ORGANIZATION_ID) || !(args.get(ORGANIZATION_ID) instanceof String)) {
            onExceptionCallBack(callback, "saveOrganizationInfo:  fail for no organizationId data ",
                    new HashMap<>(1));
            return;
        }
        String organizationId = (String) args.get(ORGANIZATION_ID);
        try {
            // Reads the list built by getOrganizationInfo. If that has not yet run, the list is
            // null, the loop throws and the catch replies with failure before anything is stored.
            // Every entry is checked with no break, so the last matching id wins.
            for (OrganizationInfo organizationInfo : mOrganizationInfoList) {
                if (organizationInfo == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(organizationInfo.organizationId) &&
                        organizationInfo.organizationId.equals(organizationId)) {
                    mCurrentOrganizationInfo = organizationInfo;
                }
            }
            // The id is persisted even when no cached organization matched, so the next
            // getOrganizationInfo tries to select it and falls back to the first entry if it is
            // absent.
            PreferenceUtils.setUserLong(UserConstants.SP_KEY_CURRENT_ORG_ID_KEY, StringUtils.parseLong(organizationId));
            Map<String, Object> result = new HashMap<>(4);
            // Success is a raw map with isSuccess true, not JSON text.
            result.put("isSuccess", true);
            callback.onSuccess(Response.newInstance(result));
        } catch (Throwable e) {
            onExceptionCallBack(callback, "saveOrganizationInfo:  fail  " + e.getMessage(),
                    new HashMap<>(1));
        }
    }

}
