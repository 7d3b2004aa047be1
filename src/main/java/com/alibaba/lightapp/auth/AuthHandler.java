/*
 * Obtains an authorization code for an app and a list of scopes, asking the user through a popup
 * when the server requires one. auth validates its inputs, requests popup data from one of two
 * service endpoints, verifies and parses the signed response, and then either reports the code at
 * once or builds an AuthViewHolder that it hands to the listener. This object is the popup's
 * listener, so accepting triggers a confirm request whose code is reported, and rejecting reports
 * an error. Every outcome reaches IAuthListener through notifySuccess or notifyError, and each of
 * those also traces it.
 */
package com.alibaba.lightapp.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.OpenAuthService;
import com.alibaba.lightapp.runtime.idl.model.AuthConfirmAuthCodeModel;
import com.alibaba.lightapp.runtime.idl.model.AuthConfirmModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupAppInfoModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupRPCModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupStyleModel;
import com.alibaba.lightapp.runtime.idl.model.AuthStruct;
import com.alibaba.lightapp.runtime.idl.model.ConfirmAuthRequest;
import com.alibaba.lightapp.runtime.idl.model.GetAuthPopupRequest;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.selrovel.idl.client.ServiceFactory;
import com.mpaas.nebula.adapter.api.MPaaSNebula;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

/**
 * Holds no result state: each auth or onAccept call issues a new request built from the same final
 * app id, scopes and extra struct.
 */
public class AuthHandler implements AuthViewHolder.Listener {

    private static final String AUTH_TAG = "light.auth.AuthHandler";

    private final Context context;
    private final String appId;
    private final List<String> authScopes;
    private final AuthStruct authStruct;
    /**
     * Left null unless setAuthSource is called; null counts as not MINI_APP_LOCAL, so auth then
     * uses the V2 endpoint and requires popup data only when need_popup is true.
     */
    private AuthSource authSource;

    /**
     * Optional; when null, results and errors are only traced and no popup is ever shown, so set
     * it before calling auth.
     */
    private IAuthListener authListener;
    private final OpenAuthService authService;
    /**
     * Optional hook that can take over accept and reject handling by returning true.
     */
    private SelectListener selectListener;

    public AuthHandler(@NonNull Context context,  @NonNull String appId,
                       @NonNull List<String> authScopes) {
        this(context, appId, authScopes, null);
    }

    /**
     * Only logs and stores its arguments and looks up the service; no request starts until auth is
     * called.
     */
    public AuthHandler(@NonNull Context context, @NonNull String appId,
                       @NonNull List<String> authScopes, AuthStruct authStruct) {
        this.context = context;
        this.appId = appId;
        this.authScopes = authScopes;
        this.authStruct = authStruct;

        LightLogUtil.d(AUTH_TAG, "    appId=  " + appId);
        if (authScopes!= null) {
            LightLogUtil.d(AUTH_TAG, "mAuthScopes =  " + authScopes.toString());
        }
        if (authStruct != null) {
            LightLogUtil.d(AUTH_TAG, "mStruct =  " + authStruct.toString());
        }

        authService = ServiceFactory.get(OpenAuthService.class);
    }

    private void notifyError(int errCode, String errMessage) {
        MiniAppTrace.traceError(AUTH_TAG, errCode + ":" + errMessage);
        if (authListener != null) {
            authListener.onAuthError(errCode, errMessage);
        }
    }

    private void notifySuccess(String auth_code) {
        MiniAppTrace.traceInfo(AUTH_TAG, "get auth code success");
        if (authListener != null) {
            authListener.onAuthSuccess(auth_code);
        }
    }

    /**
     * Checks run in the order network, app id, scopes, and the first failure is reported and ends
     * the call without contacting the server.
     */
    public void auth() {
        if(!NetworkUtil.isNetworkConnected()){
            MiniAppErrorCode errCode = MiniAppErrorCode.ERR_NETWORK;
            notifyError(errCode.code(), errCode.description());
            return;
        }
        if (StringUtil.isEmpty(appId)) {
            notifyError(MiniAppErrorCode.ERR_INPUT_PARAM.code(), "mAuthAppId  data fail");
            return;
        }
        if (CollectionUtil.isEmpty(authScopes)) {
            MiniAppErrorCode errCode = MiniAppErrorCode.ERR_SCOPE_EMPTY;
            notifyError(errCode.code(), errCode.description());
            return;
        }
        GetAuthPopupRequest request = new GetAuthPopupRequest();
        request.appkey = appId;
        request.scopes = authScopes;
        request.extParam = authStruct;
        RequestCallback<LwpResponse> callback = new RequestCallback<LwpResponse>() {
            @Override
            public void onLoadSuccess(LwpResponse data) {
                // The raw response goes through the sign helper first, and only the response it
                // hands back is parsed; a null there is reported as an internal error.
                CommonLwpSignHelper.handleSignResponse(data, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse lwpResponse) {
                        if (lwpResponse == null) {
                            LightLogUtil.d(AUTH_TAG, "getAuthPopup lwpResponse = null");
                            notifyError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "getAuthPopup lwpResponse data fail");
                            return;
                        }
                        MiniAppTrace.traceInfo(AUTH_TAG, "authAppId " + appId + " authScopes " + authScopes
                                + " struct " + authStruct + " authSource " + authSource + "lwpResponse.data ");
                        AuthPopupRPCModel authPopupRPCModel = GsonProxy.fromJson(lwpResponse.data, AuthPopupRPCModel.class);
                        if (authPopupRPCModel == null) {
                            notifyError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "getAuthPopup AuthPopupRPCModel data fail");
                            return;
                        }
                        // Any status other than success is passed on with the server's own code
                        // and message.
                        if (authPopupRPCModel.status == MiniAppErrorCode.ERR_SUCCESS.code()) {
                            AuthPopupStyleModel authConfirmAuthCodeModel = authPopupRPCModel.data;
                            // The data is accepted when no popup is needed, or when popup content
                            // is present. need_popup true with no popup is an internal error, and so
                            // is a local source with no popup, since it always shows one.
                            if (authConfirmAuthCodeModel != null &&
                                    ((authConfirmAuthCodeModel.need_popup == false && authSource != AuthSource.MINI_APP_LOCAL) || authPopupRPCModel.data.popup != null)) {

                                // For example, a MINI_APP source with need_popup false reports
                                // data.auth_code directly, while MINI_APP_LOCAL always shows the
                                // popup even when need_popup is false.
                                if(authSource == AuthSource.MINI_APP_LOCAL ||  authPopupRPCModel.data.need_popup == true){
                                    showAuthPopup(authPopupRPCModel);
                                } else {
                                    notifySuccess(authPopupRPCModel.data.auth_code);
                                }
                            } else {
                                notifyError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "getAuthPopup AuthPopupRPCModel data fail");
                            }
                        } else {
                            notifyError(authPopupRPCModel.status, authPopupRPCModel.message);
                        }
                    }
                }, true);
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                // Transport failures carry a string code, converted to an int here so they share
                // notifyError with server errors.
                notifyError(StringUtil.parseInt(code), "getAuthPopup exception " + reason);
            }
        };

        // The source, read at the time of this call, picks the endpoint; both endpoints share the
        // same request and callback.
        if(authSource == AuthSource.MINI_APP_LOCAL){
            authService.getNativeAuthPopup(request, callback);
        }else{
            authService.getAuthPopupV2(request, callback);
        }
    }

    @Override
    public void onAccept() {
        // A select listener returning true consumes the accept, and no confirm request is sent.
        if (selectListener != null && selectListener.onAccept()) {
            return;
        }
        ConfirmAuthRequest request = new ConfirmAuthRequest();
        request.appkey = appId;
        request.scopes = authScopes;
        request.extParam = authStruct;
        authService.confirmAuth(request, new RequestCallback<LwpResponse>() {
            @Override
            public void onLoadSuccess(LwpResponse data) {
                // The confirm path checks for a null response before the sign helper as well as
                // after it.
                if (data == null) {
                    LightLogUtil.d(AUTH_TAG, "confirmAuth lwpResponse = null");
                    notifyError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "confirmAuth lwpResponse data fail");
                    return;
                }
                CommonLwpSignHelper.handleSignResponse(data, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse lwpResponse) {
                        if (lwpResponse == null) {
                            LightLogUtil.d(AUTH_TAG, "confirmAuth lwpResponse = null");
                            notifyError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "confirmAuth lwpResponse data fail");
                            return;
                        }
                        AuthConfirmModel authConfirmModel = GsonProxy.fromJson(lwpResponse.data, AuthConfirmModel.class);
                        // A parsed model without data is reported with the response code appended
                        // to the message.
                        if (authConfirmModel != null && authConfirmModel.data != null) {
                            AuthConfirmAuthCodeModel authConfirmAuthCodeModel = authConfirmModel.data;
                            notifySuccess(authConfirmAuthCodeModel.auth_code);
                        }else {
                            notifyError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "parse AuthConfirmModel fail " + lwpResponse.code);
                        }
                    }
                }, true);
            }

            @Override
            public void onException(String errCode, String reason, Throwable exception) {
                notifyError(StringUtil.parseInt(errCode), "confirmAuth exception " + reason);
            }
        });
    }

    @Override
    public void onError(int errCode, String errMessage) {
        // Failures from the popup itself are reported through the same error path, with a prefix
        // marking their origin.
        notifyError(errCode, "popup dialog error "+ errMessage);
    }

    @Override
    public void onReject() {
        // Without a select listener, or when it returns false, rejection is reported as
        // ERR_REJECT.
        if (selectListener != null && selectListener.onReject()) {
            return;
        }
        MiniAppErrorCode errCode = MiniAppErrorCode.ERR_REJECT;
        notifyError(errCode.code(), errCode.description());
    }

    /**
     * Reached only from the accepted branch in auth, where popup is known to be non-null whenever
     * this is called.
     */
    private void showAuthPopup(AuthPopupRPCModel authPopupRPCModel) {
        MiniAppTrace.traceError(AUTH_TAG, authPopupRPCModel.toString());
        if (authListener != null) {
            // When the server sent no app info, name and logo are filled from the local H5 app
            // provider, and are left unset if the provider or the app is unavailable.
            if(authPopupRPCModel.data.popup.app_info == null) {
                authPopupRPCModel.data.popup.app_info = new AuthPopupAppInfoModel();
                AppInfo appInfo = null;
                if(MPaaSNebula.getInstance().getH5AppProvider() != null){
                    appInfo = MPaaSNebula.getInstance().getH5AppProvider().getAppInfo(appId);
                }
                if(appInfo != null){
                    authPopupRPCModel.data.popup.app_info.name = appInfo.name;
                    authPopupRPCModel.data.popup.app_info.logo_url = appInfo.icon_url;
                }
            }
            // The popup is handed to the listener to display, with this handler as its callback
            // for accept, reject and errors.
            AuthViewHolder dialogFragment = new AuthViewHolder(context, authSource, authPopupRPCModel, this);
            authListener.onAuthShowView(dialogFragment);
        }
    }

    /**
     * Must be set before auth, since it chooses the endpoint and whether a popup is forced.
     */
    public void setAuthSource(AuthSource authSource) {
        this.authSource = authSource;
    }

    public void setOnAuthListener(IAuthListener listener) {
        this.authListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public interface SelectListener {
        boolean onAccept();

        boolean onReject();
    }
}
