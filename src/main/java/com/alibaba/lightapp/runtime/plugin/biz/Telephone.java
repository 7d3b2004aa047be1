/*
 * Bridges page requests for phone calls to the app's call proxies and reports each outcome back
 * asynchronously. The call action turns staff ids into uids, then into user profiles, and starts a
 * one-to-one or multi-person call through CreateCallProxy. The showCallMenu action looks up
 * business-number info, then shows a dialog to copy the number, place a system call or start a
 * third kind of call. The quickCall and quickCallList actions hand off to TeleConfQuickCallProxy,
 * callOrgExternalContacts hands off to CallIService, and checkBizCall hands off to
 * TeleConfDataProxy. Every action except callOrgExternalContacts stores its callback id in one of
 * two shared fields, and later async callbacks read that field, so a newer request replaces the
 * target of a pending one.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.CallIService;
import com.alibaba.lightapp.runtime.rpc.proxy.CreateCallProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleConfDataProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleConfQuickCallProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.alibaba.lightapp.runtime.rpc.proxy.UserProfileProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataCallback;
import unnamed.LoadCallback;
import unnamed.DisplayUtils;
import unnamed.ClipboardUtils;
import unnamed.JsonListParser;
import unnamed.AppLogger2;
import unnamed.DialogHelper;
import unnamed.QuickCallResult;
import unnamed.AppResource;
import unnamed.CorpSessionManager;
import unnamed.ProxyFactory;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import unnamed.ServiceLocator2;

/**
 * 系统呼叫、钉钉呼叫、创建多人电话会议
 */
public class Telephone extends Plugin {

    /**
     * Tag passed to AppLogger2.log alongside TRACE_MODULE in the quick-call and biz-call paths.
     */
    private static final String TAG = Telephone.class.getSimpleName();

    private static final String TRACE_MODULE = "tele_conf";

    /**
     * Callback id of the latest call request; every result in the staff-id to uid to profile chain
     * is sent here, so a second call issued before the first finishes receives both results.
     */
    private String mCallCallbackId;

    /**
     * Shared callback id written by showCallMenu, quickCall, quickCallList and checkBizCall;
     * whichever of them ran last receives the results of any still-pending dialog or lookup.
     */
    private String mCallMenuCallbackId;

    /**
     * Set in onCreate and nulled in onDestroy; quickCallList checks it for null before use.
     */
    UserDataProxy mUserDataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained once per plugin lifetime and reused by call and quickCallList for staff-id to
        // uid lookups.
        mUserDataSource = ProxyFactory.getProxy(UserDataProxy.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, quickCallList's staff-id branch is skipped and it reports "parameter null"
        // instead.
        mUserDataSource = null;
    }

    /**
     * Validates corpId and the "users" array synchronously, returning ERROR on bad input;
     * otherwise it starts the async lookup chain and returns furtherResponse, so the final OK or
     * ERROR arrives later under mCallCallbackId.
     */
    @PluginAction(async = true)
    public ActionResponse call(final ActionRequest req) {
        mCallCallbackId = req.callbackId;
        List<String> staffIDList = new ArrayList<String>();

        String corpId;
        try {
            // When the page URL has a session, the corpId argument must equal the session corpId
            // or the request fails with code 8; with no session the argument is used as given, and
            // an empty one later fails the guard in getUidByStaffIdList.
            CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
            String corpIdSession = session != null ? session.corpId : null;
            String corpIdParam = req.args.optString("corpId", "");
            if (corpIdSession == null) {
                corpId = corpIdParam;
            } else {
                if (TextUtils.equals(corpIdSession, corpIdParam)) {
                    corpId = corpIdSession;
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpIdParam));
                }
            }
            // getJSONArray throws when "users" is missing or not an array, which the catch below
            // turns into a synchronous ERROR.
            JSONArray staffIdsArray = req.args.getJSONArray("users");
            int length = staffIdsArray.length();
            if(length > 0){
                for (int i = 0; i < length; i++) {
                    String staffId = staffIdsArray.getString(i);
                    // Empty entries are skipped, so ["", "s1"] yields the list [s1].
                    if (!TextUtils.isEmpty(staffId)) {
                        staffIDList.add(staffId);
                    }
                }
            }else{
                // An empty users array is rejected immediately, before any lookup.
                return new ActionResponse(ActionResponse.Status.ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
        // The list is never null here, but it can still be empty when every entry was an empty
        // string, for example ["", ""].
        if (staffIDList != null && !staffIDList.isEmpty()) {
            getUidByStaffIdList(corpId, staffIDList);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
        // Tells the runtime the real result will be delivered later through callback with
        // mCallCallbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * StaffIDList转Uid
     * @param corpId
     * @param staffIDList
     */
    private void getUidByStaffIdList(String corpId, List<String> staffIDList) {
        // Reports ERROR without a network call when corpId is empty, which happens when no session
        // exists and the argument was omitted.
        if (!TextUtils.isEmpty(corpId) && staffIDList != null && !staffIDList.isEmpty()) {
            // On success the uid list flows straight into createFreeCall; any lookup exception
            // becomes a plain ERROR with no code or reason.
            mUserDataSource.getUidListByCorpIdAndStaffId(corpId, staffIDList, new ProxyCallback2<List<Long>>() {
                @Override
                public void onSuccess(List<Long> uidList) {
                    createFreeCall(uidList);
                }

                @Override
                public void onException(String code, String reason) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
                }

            });
        } else {
            callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
        }
    }

    /**
     * 免费多人会议呼叫
     * @param uidList
     */
    private void createFreeCall(List<Long> uidList) {
        // Loads profiles for the uids, then starts a one-to-one call for exactly one profile or a
        // group call for several; OK is reported as soon as the proxy call is made, not when the
        // call connects.
        if (uidList != null && !uidList.isEmpty()) {
            //获取到uidList 呼叫
            UserProfileProxy userProfileProxy = ProxyFactory.getProxy(UserProfileProxy.class);
            userProfileProxy.getUserProfileList(uidList, new ProxyCallback2<List<UserProfileObject>>() {
                @Override
                public void onSuccess(List<UserProfileObject> userProfileObjectList) {

                    if (userProfileObjectList != null && !userProfileObjectList.isEmpty()) {
                        CreateCallProxy callProxy = ProxyFactory.getProxy(CreateCallProxy.class);
                        // Single-profile case: the call only proceeds when the profile is non-null
                        // and its uid differs from the signed-in user's uid, so passing only your
                        // own staff id yields ERROR.
                        if(userProfileObjectList.size() == 1){
                            UserProfileObject profile = userProfileObjectList.get(0);
                            if(profile != null && profile.uid != MainModuleInterface.getInstance().getUid()){
                                UserIdentityObject acallUser = UserIdentityObject.getUserIdentityObject(profile);
                                callProxy.createACall(getContext() , acallUser);
                                callback(new ActionResponse(ActionResponse.Status.OK),mCallCallbackId);
                            }else{
                                callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
                            }
                        } else {
                            List<UserIdentityObject> myList = new ArrayList<UserIdentityObject>();
                            // Null profiles are skipped; for example, [p1, null, p3] starts a
                            // group call with two identities.
                            for (UserProfileObject p : userProfileObjectList) {
                                if(p == null)
                                    continue;
                                UserIdentityObject p2 = UserIdentityObject.getUserIdentityObject(p);
                                myList.add(p2);
                            }
                            // If every profile was null, nothing is called and ERROR is reported.
                            if(!myList.isEmpty()){
                                callProxy.createCall(getContext(), myList);
                                callback(new ActionResponse(ActionResponse.Status.OK),mCallCallbackId);
                            }else{
                                callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
                            }
                        }
                    }else{
                        callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
                }
            });
        } else {
            callback(new ActionResponse(ActionResponse.Status.ERROR), mCallCallbackId);
        }
    }

    /**
     * Resolves a phone number to a user through createUserByMobile and starts a one-to-one call
     * when the returned uid is positive; failures only show a toast, because the menu click that
     * triggered this has already reported its result to the page.
     */
    private void createFreeCall(String phoneNumber) {
        UserProfileProxy userProfileProxy = ProxyFactory.getProxy(UserProfileProxy.class);
        DataCallback<UserIdentityObject> cb = new DataCallback<UserIdentityObject>() {
            @Override
            public void onDataReceived(UserIdentityObject obj) {
                if (obj != null && obj.uid > 0){
                    CreateCallProxy callProxy = ProxyFactory.getProxy(CreateCallProxy.class);
                    callProxy.createACall(getContext(), obj);
                }else{
                    DisplayUtils.showToast(AppResource.string.ding_call_fail_tip);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                DisplayUtils.showToast(AppResource.string.ding_call_fail_tip);
            }
        };
        userProfileProxy.createUserByMobile(phoneNumber, cb);
    }

    /**
     * 系统呼叫
     * @param phoneNumber
     */
    private void createSystemCall(String phoneNumber) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            CreateCallProxy proxy = ProxyFactory.getProxy(CreateCallProxy.class);
            proxy.createSystemCall((Activity) context, phoneNumber);
        }
    }

    /**
     * 发起业务呼叫
     * @param phoneNumber
     * @param telBizNumInfo
     */
    private void createBizCall(String phoneNumber, TelBizNumInfo telBizNumInfo) {
        // Passes the business-number info obtained by tryCreateSupportBizCallMenu through to the
        // proxy unchanged.
        CreateCallProxy proxy = ProxyFactory.getProxy(CreateCallProxy.class);
        proxy.createBizCall(getContext(), phoneNumber, telBizNumInfo);
    }

    /**
     * 先判断是否支持业务呼叫，再展示呼叫菜单
     * @param showDingCall
     * @param phoneNumber
     */
    private void tryCreateSupportBizCallMenu(final boolean showDingCall, final String phoneNumber) {
        TelConfInterface.getInstance().getBizNumInfo(new DataCallback<TelBizNumInfo>() {

            @Override
            public void onDataReceived(TelBizNumInfo telBizNumInfo) {
                boolean isSupportBizCall = false;
                if (telBizNumInfo != null && telBizNumInfo.mBeValid) {
                    isSupportBizCall = true;
                }
                createCallMenu(showDingCall, isSupportBizCall, phoneNumber, telBizNumInfo);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                createCallMenu(showDingCall, false, phoneNumber, null);
            }

        });
    }

    /**
     * 根据参数控制展示拨号板
     * @param showDingCall
     * @param isSupportBizCall
     * @param phoneNumber
     * @param telBizNumInfo
     */
    private void createCallMenu(final boolean showDingCall, final boolean isSupportBizCall, final String phoneNumber, final TelBizNumInfo telBizNumInfo) {
        // Menu items are indexed in insertion order: 0 copies the number, 1 places a system call,
        // and 2 is added only when showDingCall is true, labelled as a business call when
        // supported; for example, showDingCall false gives a two-item menu.
        final JSONObject result = new JSONObject();
        final List<String> list = new ArrayList<String>();
        list.add(getContext().getString(AppResource.string.call_menu_clipboard));
        list.add(getContext().getString(AppResource.string.dt_conference_single_normalcall));
        if (showDingCall) {
            if (isSupportBizCall) {
                list.add(getContext().getString(AppResource.string.dt_smart_bizcall));
            } else {
                list.add(getContext().getString(AppResource.string.dt_conference_business_call));
            }
        }
        // The labels are resolved into an array on the calling thread, so the UI runnable only
        // needs the context for the dialog itself.
        final String[] menus = new String[list.size()];
        list.toArray(menus);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                // A dialog needs an Activity; any other context reports ERROR code 3 instead.
                if (context != null && context instanceof Activity) {
                    DialogHelper.Builder builder = new DialogHelper.Builder(context);
                    builder.setItems(menus, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each which value maps to the item order built above; case 2 exists
                            // only when the third item was added, and it chooses the business call
                            // or the phone-number call by the same isSupportBizCall flag that
                            // chose its label.
                            switch(which){
                                case 0:
                                    ClipboardUtils.copy(getContext(), phoneNumber, getContext().getString(AppResource.string.chat_copy_is_success));
                                    break;
                                case 1:
                                    createSystemCall(phoneNumber);
                                    break;
                                case 2:
                                    if(isSupportBizCall){
                                        createBizCall(phoneNumber,telBizNumInfo);
                                    }else{
                                        createFreeCall(phoneNumber);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            try {
                                // The index reported to the page is one-based: tapping the
                                // system-call item (which 1) sends clickIndex 2.
                                result.put("clickIndex",which + 1);
                                callback(new ActionResponse(ActionResponse.Status.OK, result), mCallMenuCallbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                // Cancelling the dialog reports OK with clickIndex -1 rather than
                                // an error; the same result object is reused, and put overwrites
                                // the key.
                                result.put("clickIndex",-1);
                                callback(new ActionResponse(ActionResponse.Status.OK, result), mCallMenuCallbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.show();
                } else {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity")), mCallMenuCallbackId);
                }
            }
        });
    }

    /**
     * 显示拨号板
     * @param req
     * @return
     */
    @PluginAction(async = true)
    public ActionResponse showCallMenu(final ActionRequest req) {
        // Returns furtherResponse; the page later gets OK with clickIndex, or ERROR/fail if the
        // number is empty or the context is not an Activity.
        mCallMenuCallbackId = req.callbackId;

        req.args.optString("code");
        final String phoneNumber = req.args.optString("phoneNumber");
        // showDingCall defaults to true, so the third menu item appears unless the page passes
        // false.
        final boolean showDingCall = req.args.optBoolean("showDingCall", true);

        // An empty or missing phone number fails with code 2 and no menu is shown.
        if (TextUtils.isEmpty(phoneNumber)) {
            fail(buildErrorResult(2, "phoneNumber parameter null"), mCallMenuCallbackId);
        } else {
            tryCreateSupportBizCallMenu(showDingCall, phoneNumber);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * 呼叫企业外部联系人
     * @param req
     * @return
     */
    @PluginAction(async = true)
    public ActionResponse callOrgExternalContacts(final ActionRequest req) {
        // getString throws when corpId is absent, which the catch reports as code 2 with the
        // exception message.
        try {
            String corpId = req.args.getString("corpId");
            CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
            String corpIdSession = session != null ? session.corpId : null;
            // The check only applies when the page has a session; with no session, any corpId is
            // passed through.
            if (corpIdSession != null && !TextUtils.equals(corpIdSession, corpId)) {
                failCallback(8, "invalid corpId: " + corpId, req.callbackId);
                return ActionResponse.furtherResponse();
            }
            // calledStaffId is optional and defaults to an empty string.
            String calledStaffId = req.args.optString("calledStaffId");
            CallIService callIService = ServiceLocator2.getService(CallIService.class);
            // Success returns an empty JSON object; a service exception is reported as code 9 with
            // the service's reason text.
            callIService.callOrgContacts(corpId, calledStaffId, new LoadCallback<Void>() {

                @Override
                public void onLoadSuccess(Void aVoid) {
                    JSONObject result = new JSONObject();
                    success(result, req.callbackId);
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    failCallback(9, reason, req.callbackId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            failCallback(2, e.getMessage(), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Wraps the code and message into an {errorCode, errorMessage} object and sends it through
     * fail; the failure goes out even if building the object threw.
     */
    private void failCallback(int errCode, String errMessage, String callbackId) {
        JSONObject errors = new JSONObject();
        try {
            errors.put("errorCode", errCode);
            errors.put("errorMessage", errMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fail(errors, callbackId);
    }

    /**
     * 快捷呼叫
     * @param req
     * @return
     */
    @PluginAction(async = true)
    public ActionResponse quickCall(final ActionRequest req){
        // Delegates to TeleConfQuickCallProxy on the UI thread and forwards the integer it returns
        // as the OK payload.
        mCallMenuCallbackId = req.callbackId;
        final String phoneNumber = req.args.optString("phoneNumber");
        if(TextUtils.isEmpty(phoneNumber)){
            fail(buildErrorResult(2, "phoneNumber parameter null"), mCallMenuCallbackId);
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showQuickcallMenu(phoneNumber, new DataCallback<Integer>() {
                        @Override
                        public void onDataReceived(Integer integer) {
                            // A null integer sends no callback at all, so the page receives no
                            // response for that request.
                            if(integer != null){
                                int type = integer;
                                callback(new ActionResponse(ActionResponse.Status.OK, type), mCallMenuCallbackId);
                            }
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }

                        @Override
                        public void onException(String s, String s1) {
                            // Any proxy exception is reported as code 2, whatever code the proxy
                            // supplied.
                            fail(buildErrorResult(2, "phoneNumber parameter error"), mCallMenuCallbackId);
                        }
                    });
                }
            });
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * 创建快捷呼叫
     * @param phoneNumber
     * @param dataCallback
     */
    private void showQuickcallMenu(String phoneNumber, DataCallback<Integer> dataCallback) {
        // Runs on the UI thread when called from quickCall; a non-Activity context reports ERROR
        // code 3.
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            TeleConfQuickCallProxy proxy = ProxyFactory.getProxy(TeleConfQuickCallProxy.class);
            proxy.quickCall((Activity) context, phoneNumber, dataCallback);
        } else {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity")), mCallMenuCallbackId);
        }
    }

    /**
     * 快捷呼叫列表，失败时回调返回的错误码
     * @param req
     * @return
     */
    @PluginAction(async = true)
    public ActionResponse quickCallList(final ActionRequest req){
        // Validates typeList, corpId and the target (phoneNumber, or corpId plus staffId), then
        // opens the quick-call list dialog; every failure uses mCallMenuCallbackId and is also
        // logged under TRACE_MODULE.
        mCallMenuCallbackId = req.callbackId;
        final String title = req.args.optString("title");//弹窗标题
        final String content = req.args.optString("content"); //弹窗内容
        final String corpId = req.args.optString("corpId");
        final String staffId = req.args.optString("staffId");
        final String phoneNumber = req.args.optString("phoneNumber");
        String remindAgentId = req.args.optString("agentId","");
        String thisAgentId = "";
        // The calling app's appId takes precedence and the agentId argument is only a fallback;
        // for example, with appInfo null and agentId "a", agentId becomes "a".
        if(req.appInfo == null){
            thisAgentId = "";
        }else{
            thisAgentId = req.appInfo.appId;
        }
        final String agentId = TextUtils.isEmpty(thisAgentId) ? remindAgentId : thisAgentId;
        // typeList must be a non-empty string that JsonListParser can parse as a list of integers;
        // a parse exception is logged and then handled the same as a null list, failing with code
        // 2.
        if (TextUtils.isEmpty(req.args.optString("typeList"))) {
            fail(buildErrorResult(2, "typeList parameter null"), mCallMenuCallbackId);
            AppLogger2.log(TRACE_MODULE, TAG, "typeList parameter null");
        } else {
            List<Integer> typeLst = null;
            try {
                typeLst = JsonListParser.parseList(req.args.optString("typeList"),
                        Integer.class);
            } catch (Exception e) {
                AppLogger2.log(TRACE_MODULE, TAG, "typeList parameter parse Exception");
            }
            final List<Integer> typeList = typeLst;
            if (typeList== null) {
                AppLogger2.log(TRACE_MODULE, TAG, "typeList parameter null");
                fail(buildErrorResult(2, "typeList parameter null"), mCallMenuCallbackId);
            } else {
                // When any agentId is in effect, a corpId is mandatory, and its absence fails with
                // code 5.
                if(!TextUtils.isEmpty(agentId)){//有agentId时corpId必传
                    if(TextUtils.isEmpty(corpId)){
                        AppLogger2.log(TRACE_MODULE, TAG, "corpId must't be null");
                        fail(buildErrorResult(5, "corpId must't be null"), mCallMenuCallbackId);
                        return ActionResponse.furtherResponse();
                    }
                }
                // A phone number takes precedence and is passed with uid 0; otherwise corpId and
                // staffId are resolved to a uid asynchronously before the dialog is shown.
                if(!TextUtils.isEmpty(phoneNumber)){
                    Long uid = 0L;
                    showQuickcallListMenu(phoneNumber,uid,title, content, agentId, corpId, typeList);
                }else if(!TextUtils.isEmpty(corpId) && !TextUtils.isEmpty(staffId) && mUserDataSource != null){
                    mUserDataSource.getUidByCorpIdAndStaffId(corpId, staffId, new ProxyCallback2<Long>() {
                        @Override
                        public void onSuccess(Long uid) {
                            showQuickcallListMenu(phoneNumber,uid,title, content, agentId, corpId, typeList);
                        }
                        @Override
                        public void onException(String code, String reason) {
                            AppLogger2.log(TRACE_MODULE, TAG, "no staffid in this corpId");
                            fail(buildErrorResult(2, "no staffid in this corpId"), mCallMenuCallbackId);
                        }
                    });
                }else{
                    AppLogger2.log(TRACE_MODULE, TAG, "parameter null");
                    fail(buildErrorResult(2, "parameter null"), mCallMenuCallbackId);
                }
            }
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * 创建快捷呼叫列表
     * @param phoneNumber
     * @param uid
     * @param title
     * @param content
     * @param agentId
     * @param corpId
     * @param typeList
     */
    private void showQuickcallListMenu(final String phoneNumber,final Long uid, final String title, final String content, final String agentId, final String corpId,final List<Integer> typeList) {
        // The Activity check runs on the calling thread and the proxy call is posted to the UI
        // thread; a non-Activity context fails with code 3 immediately.
        final Context context = getContext();
        if (context != null && context instanceof Activity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TeleConfQuickCallProxy proxy = ProxyFactory.getProxy(TeleConfQuickCallProxy.class);
                    proxy.quickCallList((Activity) context,phoneNumber, uid, title, content, agentId, corpId, typeList, new DataCallback<QuickCallResult>() {
                        @Override
                        public void onDataReceived(QuickCallResult quickCallResult) {
                            // Only fields carrying a value are included: callType when nonzero,
                            // callId when non-empty, and callTypeList as its toString text when
                            // non-null.
                            if(quickCallResult != null && quickCallResult.succeeded){
                                try{
                                    JSONObject result = new JSONObject();
                                    if(quickCallResult.callType != 0){
                                        result.put("callType",quickCallResult.callType);
                                    }
                                    if(!TextUtils.isEmpty(quickCallResult.callId)){
                                        result.put("callId",quickCallResult.callId);
                                    }
                                    if(quickCallResult.callTypeList != null){
                                        result.put("callTypeList",quickCallResult.callTypeList.toString());
                                    }
                                    success(result, mCallMenuCallbackId, true);
                                }catch(Exception ex){
                                    AppLogger2.log(TRACE_MODULE, TAG, "quickCallResult parse Exception");
                                    // Failures to build the result, or an unsuccessful or null
                                    // result, are routed through this callback's own onException
                                    // with code "9", so they reach the page as error code 9.
                                    onException("9", "quickCallResult is empty");
                                }
                            }else{
                                AppLogger2.log(TRACE_MODULE, TAG, "quickCallResult is empty");
                                onException("9", "quickCallResult is empty");
                            }
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }

                        @Override
                        public void onException(String s, String s1) {
                            try {
                                // Logs the proxy's code, message and current process id; logging
                                // errors are swallowed so the fail callback below always runs.
                                DDStringBuilder logBuilder = new DDStringBuilder();
                                logBuilder.append("showQuickcallListMenu: ");
                                logBuilder.append("onException");
                                logBuilder.append(",");
                                logBuilder.append(s);
                                logBuilder.append(",");
                                logBuilder.append(s1);
                                logBuilder.append(",");
                                logBuilder.append(android.os.Process.myPid());
                                AppLogger2.log(TRACE_MODULE, TAG, logBuilder.toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The proxy's string code becomes the error code when numeric, so "12"
                            // gives 12, while a null or non-numeric code such as "abc" keeps the
                            // default 9.
                            int errorCode = 9;
                            try {
                                errorCode = Integer.parseInt(s);
                            } catch(Exception ignore) {
                            }
                            fail(buildErrorResult(errorCode, s1), mCallMenuCallbackId);
                        }
                    });
                }
            });
        } else {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity")), mCallMenuCallbackId);
        }
    }


    /**
     * 检测是否开通业务呼叫
     * @param req
     * @return
     */
    @PluginAction(async = true)
    public ActionResponse checkBizCall(final ActionRequest req){
        // Requires corpId (code 2) and, when the page has a session, requires it to match the
        // session corpId (code 7); the result is OK with an isSupport flag or ERROR.
        mCallMenuCallbackId = req.callbackId;
        final String corpId = req.args.optString("corpId");
        if (TextUtils.isEmpty(corpId)) {
            fail(buildErrorResult(2, "corpId parameter null"), mCallMenuCallbackId);
            AppLogger2.log(TRACE_MODULE, TAG, "corpId parameter null");
        } else {
            CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
            String corpIdSession = session != null ? session.corpId : null;
            // With no session, any non-empty corpId is accepted.
            if(corpIdSession == null || TextUtils.equals(corpIdSession, corpId)){
                Context context = getContext();
                // The context is checked before posting to the UI thread; a non-Activity context
                // fails with code 3.
                if (context != null && context instanceof Activity) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TeleConfDataProxy dataProxy = ProxyFactory.getProxy(TeleConfDataProxy.class);
                            dataProxy.isOpenBizCall(corpId, new DataCallback<Boolean>(){
                                @Override
                                public void onDataReceived(Boolean aBoolean) {
                                    JSONObject result = new JSONObject();
                                    // A null Boolean still yields OK, but with an empty object
                                    // that has no isSupport key.
                                    if(aBoolean != null){
                                        try{
                                            result.put("isSupport", aBoolean);
                                        }catch(Exception ex){
                                            AppLogger2.log(TRACE_MODULE, TAG, "checkBizCall onDataReceived aBoolean");
                                        }
                                    }
                                    callback(new ActionResponse(ActionResponse.Status.OK, result), mCallMenuCallbackId);
                                }

                                @Override
                                public void onProgress(Object o, int i) {

                                }

                                @Override
                                public void onException(String s, String s1) {
                                    AppLogger2.log(TRACE_MODULE, TAG, "checkBizCall is exception");
                                    // Lookup exceptions are reported as ERROR with no payload or
                                    // error code.
                                    callback(new ActionResponse(ActionResponse.Status.ERROR), mCallMenuCallbackId);
                                }
                            });
                        }
                    });
                }else{
                    fail(buildErrorResult(3, "context null"), mCallMenuCallbackId);
                }
            }else{
                fail(buildErrorResult(7, "corpId parameter null"), mCallMenuCallbackId);
                AppLogger2.log(TRACE_MODULE, TAG, "corpId Invalid");
            }
        }
        return ActionResponse.furtherResponse();
    }

}
