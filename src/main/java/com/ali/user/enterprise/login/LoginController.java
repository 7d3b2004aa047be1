/*
 * Runs the account login calls and turns their replies into a stored session. baseRequest fills in
 * the shared device and app parameters. directLogin and multiLogin post through DingWrapper with a
 * ResultHandler. On success the handler writes the session to SessionManager, then pushes it to
 * the secure history list, and only then calls the caller back. logout runs the other way: it
 * drops the session locally first and tells the server afterwards, with no callback.
 */
package com.ali.user.enterprise.login;

import android.content.Context;

import com.ali.user.enterprise.base.data.LoginParam;
import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.helper.LoginDataHelper;
import com.ali.user.enterprise.base.info.AppInfo;
import com.ali.user.enterprise.base.log.TLogAdapter;
import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.provider.IDataProvider;
import com.ali.user.enterprise.base.rpc.DingWrapper;
import com.ali.user.enterprise.base.rpc.model.RpcRequest;
import com.ali.user.enterprise.base.rpc.model.RpcRequestCallback;
import com.ali.user.enterprise.base.rpc.model.RpcResponse;
import com.ali.user.enterprise.base.session.SessionManager;
import com.ali.user.enterprise.base.storage.SecurityGuardManagerWraper;

/**
 * 登录流程：把设备与应用信息通过接入方的 LoginService 发给账号服务端，成功后保存登录态。
 */
public final class LoginController {

    private static final String TAG = "login.LoginController";
    /**
     * Each API name travels twice: as RpcRequest.API_NAME and as the first parameter, apiName.
     */
    public static final String API_DIRECT_LOGIN = "com.alibaba.enterprise.login.directLogin";
    public static final String API_MULTI_LOGIN = "com.alibaba.enterprise.login.multiLogin";
    public static final String API_LOGOUT = "com.alibaba.enterprise.login.logout";

    /**
     * The instance is created eagerly; the class holds no fields besides it, so the singleton only
     * supplies one entry point.
     */
    private static final LoginController INSTANCE = new LoginController();

    private LoginController() {
    }

    public static LoginController getInstance() {
        return INSTANCE;
    }

    private static RpcRequest baseRequest(String api) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = api;
        request.addParam("apiName", api);
        IDataProvider provider = DataProviderFactory.getDataProvider();
        // Without a data provider, appKey, ttid and site are left out entirely rather than sent as
        // null.
        if (provider != null) {
            request.addParam("appKey", provider.getAppkey());
            request.addParam("ttid", provider.getTTID());
            request.addParam("site", provider.getSite());
        }
        AppInfo info = AppInfo.getInstance();
        request.addParam("sdkVersion", info.getSdkVersion());
        request.addParam("appVersion", info.getAndroidAppVersion());
        request.addParam("utdid", info.getUtdid());
        request.addParam("umidToken", info.getUmidToken());
        request.addParam("locale", info.getLocale());
        return request;
    }

    public void directLogin(final LoginCallback callback) {
        DingWrapper.getInstance().post(baseRequest(API_DIRECT_LOGIN), LoginReturnData.class,
                new ResultHandler() {
                    @Override
                    void onLoggedIn(LoginReturnData data) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    void onFailed(int code, String message) {
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    public void multiLogin(LoginParam param, final MultiLoginCallback callback) {
        RpcRequest request = baseRequest(API_MULTI_LOGIN);
        // A null param sends only the base parameters; with a non-null param all four are added,
        // even when individual values are null.
        if (param != null) {
            request.addParam("corpId", param.corpId);
            request.addParam("bizType", param.bizType);
            request.addParam("token", param.token);
            request.addParam("ext", param.ext);
        }
        DingWrapper.getInstance().post(request, LoginReturnData.class, new ResultHandler() {
            @Override
            void onLoggedIn(LoginReturnData data) {
                if (callback != null) {
                    // Reports the corpId from the server's reply, not the one in param.
                    callback.onSuccess(data.corpId);
                }
            }

            @Override
            void onFailed(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /** Clears the session here and tells the server, whose answer does not change the outcome. */
    public void logout() {
        // With no application context nothing happens: the session stays and the server is not
        // told.
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            return;
        }
        SessionManager session = SessionManager.getInstance(context);
        RpcRequest request = baseRequest(API_LOGOUT);
        // sid and userId are read before clearSession, which would otherwise leave both empty.
        request.addParam("sid", session.getSid());
        String userId = session.getUserId();
        session.clearSession();
        // An absent userId reads as an empty string, in which case only history entries whose
        // userId is empty match.
        SecurityGuardManagerWraper.removeSessionModelFromFile(userId);
        DingWrapper.getInstance().post(request, LoginReturnData.class, null);
    }

    /**
     * Shared reply handler: each of the three RpcRequestCallback outcomes ends in one call to
     * either onLoggedIn or onFailed.
     */
    private abstract static class ResultHandler implements RpcRequestCallback {

        abstract void onLoggedIn(LoginReturnData data);

        abstract void onFailed(int code, String message);

        @Override
        public void onSuccess(RpcResponse response) {
            Object value = response.returnValue;
            Context context = DataProviderFactory.getApplicationContext();
            // A missing or unexpected returnValue, or no context to store the session in, fails
            // with -4 before anything is stored.
            if (!(value instanceof LoginReturnData) || context == null) {
                onFailed(-4, "empty login result");
                return;
            }
            LoginReturnData data = (LoginReturnData) value;
            SessionModel model = new SessionModel();
            model.sid = data.sid;
            model.userId = data.userId;
            model.oldUserId = data.oldUserId;
            model.nick = data.nick;
            model.displayNick = data.displayNick;
            model.ecode = data.ecode;
            model.email = data.email;
            model.headPicLink = data.headPicLink;
            model.loginToken = data.loginToken;
            model.oneTimeToken = data.oneTimeToken;
            model.corpId = data.corpId;
            model.bizType = data.bizType;
            model.loginPhone = data.loginPhone;
            model.extJson = data.extJson;
            model.loginSite = data.site;
            // expires is in seconds: 7200 received at time T gives T + 7,200,000 ms; 0 or less
            // stores 0, which SessionManager treats as never expiring.
            model.expireTime = data.expires > 0 ? System.currentTimeMillis() + data.expires * 1000L : 0L;
            SessionManager session = SessionManager.getInstance(context);
            session.setSession(model);
            // setSession must come first, because the history entry is built from the session just
            // stored rather than from model.
            SecurityGuardManagerWraper.putSessionModelToFile(LoginDataHelper.sessionToModel(session));
            TLogAdapter.d(TAG, "login success, userId=" + data.userId);
            onLoggedIn(data);
        }

        @Override
        public void onError(RpcResponse response) {
            TLogAdapter.e(TAG, "login error " + response.code + " " + response.message);
            // Server-side errors pass their code and message through unchanged.
            onFailed(response.code, response.message);
        }

        @Override
        public void onSystemError(RpcResponse response) {
            // Fills the gaps: a code of 0 becomes -1, and a null message becomes "system error".
            onFailed(response.code != 0 ? response.code : -1, response.message != null ? response.message : "system error");
        }
    }
}
