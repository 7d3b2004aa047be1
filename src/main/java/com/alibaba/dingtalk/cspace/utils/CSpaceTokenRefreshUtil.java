/*
 * Fetches, stores and checks the access token for the space client id. getTokenFromThroughLwp asks
 * SpaceRPC for a token and hands its data to storeNewToken. storeNewToken parses sessionId and
 * expireTime on its own thread, saves them to the alimei auth store and account datasource, and
 * finishes in notifyTokenResult. On success that method stamps the user preference
 * pref_space_last_get_token, and it reports every outcome to the listener on the main looper.
 * checkTokenValid reads the stored token back and, when the remote switch check_last_get_time is
 * on, also requires that stamp to be recent; clearSpaceToken drops the stored token.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.db.HostAuth;
import com.alibaba.alimei.restfulapi.auth.AuthInfo;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   获取用户token工具类
 */
public class CSpaceTokenRefreshUtil {

    /**
     * Checked at the top of each method: when AndroidInstantRuntime reports support for the
     * method's key, the call goes to $ipChange with the same arguments and the body below is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * token 获取结果
     * @param success true 成功
     */
    private static void notifyTokenResult(final boolean success, final AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "66310")) {
            $ipChange.ipc$dispatch("66310", new Object[]{success, listener});
            return;
        }
        // The stamp is written before the listener null check, so a call with no listener still
        // counts for the recent-fetch test in checkTokenValid; server time is preferred, and local
        // time is used when LWP reports 0 or less.
        if (success) {
            long now = LWP.currentServerTime();
            if (now <= 0L) {
                now = System.currentTimeMillis();
            }
            PreferenceUtils.setUserLong("pref_space_last_get_token", now);
        }

        if (listener == null) {
            return;
        }

        // 全部放到主线程去, 包含success false!
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "66293")) {
                    $ipChange.ipc$dispatch("66293", new Object[]{this});
                    return;
                }
                // Success passes null data; failure passes a null error code with the localized
                // dt_cspace_login_token_error text, whichever step failed.
                if (success) {
                    listener.onDataReceived(null);
                } else {
                    Context context = DingtalkBase.getInstance().getApplication();
                    listener.onException(null, context.getString(R.string.dt_cspace_login_token_error));
                }
            }
        });
    }

    /**
     *  校验用户Token是否有效
     */
    public static boolean checkTokenValid() {
        if (AndroidInstantRuntime.support($ipChange, "66302")) {
            return ((Boolean) $ipChange.ipc$dispatch("66302", new Object[0])).booleanValue();
        }

        // Returns false when no auth is stored for the current client id or its access token is
        // empty; expiry and fetch times are then compared against server time, falling back to the
        // device clock.
        AuthInfo authInfo = AlimeiFramework.getAuthStore().load(SpaceNavigator.getClientId());
        if (authInfo == null) {
            return false;
        }

        String token = authInfo.getAccessToken();
        long tokenExpireTime = authInfo.getExpiredTime();

        if (TextUtils.isEmpty(token)) {
            return false;
        }

        // 使用LWP的server时间进行checktoken的 ， 0兼容错误处理
        long checkTime = LWP.currentServerTime();
        if (checkTime <= 0L) {
            checkTime = System.currentTimeMillis();
        }

        // With check_last_get_time on (default true), the token must be unexpired and fetched
        // within check_last_interval ms: fetched 2 h ago gives 7,200,000 < 86,400,000 and passes,
        // while fetched 25 h ago gives 90,000,000 and fails even if the token has not expired.
        // When no fetch was ever stamped, lastGetTokenTime is 0, so the gap is the whole clock
        // value and the check fails.
        boolean checkLast = AguaEntry.getInstance().getDictValue("cspace_token_check", "check_last_get_time", true).booleanValue();
        if (checkLast) {
            // 默认 一天 1000 * 3600 * 24，单位 毫秒
            long lastGetTokenTime = PreferenceUtils.getUserLong("pref_space_last_get_token", 0);
            long check_last_interval = AguaEntry.getInstance().getDictValue("cspace_token_check", "check_last_interval",
                86400000).intValue();
            if (tokenExpireTime > checkTime && checkTime - lastGetTokenTime < check_last_interval) {
                return true;
            } else {
                return false;
            }
        } else {
            // Without the fetch-time rule the token needs more than one hour (3,600,000 ms) left:
            // a token expiring in 30 minutes returns false, and an expireTime stored as 0 always
            // fails.
            if (tokenExpireTime - checkTime > 60 * 60 * 1000) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 清楚private空间token
    public static void clearSpaceToken() {
        if (AndroidInstantRuntime.support($ipChange, "66306")) {
            $ipChange.ipc$dispatch("66306", new Object[0]);
            return;
        }

        // Does nothing when the framework has no auth store.
        if (AlimeiFramework.getAuthStore() != null) {
            AlimeiFramework.getAuthStore().clearSpaceToken(SpaceNavigator.getClientId());
        }
    }

    /**
     *  通过Lwp token接口 拿到token
     */
    public static void getTokenFromThroughLwp(final String clientId, final AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "66309")) {
            $ipChange.ipc$dispatch("66309", new Object[]{clientId, listener});
            return;
        }

        // Returns without touching the listener when clientId is empty or differs from the current
        // space client id, so the caller gets no callback in that case.
        if (TextUtils.isEmpty(clientId) || !TextUtils.equals(clientId, SpaceNavigator.getClientId())) {
            return;
        }

        // token访问的监听结果
        ApiEventListener<String> apiEventListener = new ApiEventListener<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object obj, int progress) {
                // Progress is ignored unless the dispatch hook is supported.
                if (!AndroidInstantRuntime.support($ipChange, "66285")) {
                    return;
                }
                $ipChange.ipc$dispatch("66285", new Object[]{this, obj, progress});
            }

            @Override
            public void onException(final String errorCode, final String errorMessage) {
                if (AndroidInstantRuntime.support($ipChange, "66281")) {
                    $ipChange.ipc$dispatch("66281", new Object[]{this, errorCode, errorMessage});
                    return;
                }
                // Failure handling is posted to the main looper because it shows a toast.
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "66267")) {
                            $ipChange.ipc$dispatch("66267", new Object[]{this});
                            return;
                        }
                        TraceUtils.trace("CSpace",
                            "CSpaceTokenRefreshUtil", CSpaceStatistics.getTraceDescription(
                            "getTokenFromThroughLwp", errorCode, errorMessage,
                            null));
                        // Only the toast text is substituted: the timeout code maps to
                        // and_lwp_error_408 and an empty message to
                        // dt_cspace_server_busy_respone_error. The listener still receives the
                        // original code and message.
                        String errMsg = errorMessage;
                        if (TextUtils.equals(errorCode, CSpaceRpcError.REQUEST_TIME_OUT)) {
                            errMsg = DingtalkBase.getInstance().getApplication()
                                .getString(R.string.and_lwp_error_408);
                        }
                        AndTools.showToast(TextUtils.isEmpty(errMsg) ? DingtalkBase.getInstance().getApplication()
                            .getString(R.string.dt_cspace_server_busy_respone_error) : errMsg);
                        if (listener != null) {
                            listener.onException(errorCode, errorMessage);
                        }
                    }
                });
            }

            @Override
            public void onDataReceived(String data) {
                if (AndroidInstantRuntime.support($ipChange, "66276")) {
                    $ipChange.ipc$dispatch("66276", new Object[]{this, data});
                    return;
                }
                // The payload is passed on unparsed; storeNewToken decides whether it holds a
                // usable token.
                CSpaceTokenRefreshUtil.storeNewToken(data, listener);

            }
        };
        // Starts the request; results arrive only through apiEventListener above.
        SpaceRPC.getInstance().getSpaceToken(apiEventListener);
    }

    /* *
     * 重新存储token
     */

    public static void storeNewToken(final String data, final AlimeiApiListener listener) {

        if (AndroidInstantRuntime.support($ipChange, "66312")) {
            $ipChange.ipc$dispatch("66312", new Object[]{data, listener});
            return;
        }
        // Empty data fails on the calling thread, before any thread is created.
        if (TextUtils.isEmpty(data)) {
            TraceUtils.trace("CSpace", "CSpaceTokenRefreshUtil",
                CSpaceStatistics.getTraceDescription("storeNewToken",
                    "tokeninfo", "tokeninfo empty", null));
            notifyTokenResult(false, listener);
            return;
        }
        // 多线程处理...
        AndTools.createThread("spaceStoreTokenInfo").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "66257")) {
                    $ipChange.ipc$dispatch("66257", new Object[]{this});
                    return;
                }
                long expireTime;
                String sessionId = "";
                try {
                    JSONObject obj = new JSONObject(data);
                    sessionId = obj.optString("sessionId", "");
                    // The payload must be a JSON object; a missing expireTime becomes 0, which
                    // checkTokenValid treats as expired.
                    expireTime = obj.optLong("expireTime", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TraceUtils.trace("CSpace", "CSpaceTokenRefreshUtil",
                        CSpaceStatistics.getTraceDescription("storeNewToken",
                            "jsonexception", e.getMessage(), null));
                    notifyTokenResult(false, listener);
                    return;
                }

                // A missing or empty sessionId is a failure even when the JSON parsed.
                if (TextUtils.isEmpty(sessionId)) {
                    notifyTokenResult(false, listener);
                    return;
                }

                // The sessionId becomes the access token and no refresh token is kept.
                AuthInfo authInfo = new AuthInfo();
                authInfo.accessToken = sessionId;
                authInfo.expiredTime = expireTime;
                authInfo.refreshToken = null;

                // The result of storeAuth is cast to HostAuth, and its login is set to the client
                // id before the account row is written with it.
                HostAuth hostAuth = (HostAuth) AlimeiFramework.getAuthStore()
                    .storeAuth(SpaceNavigator.getClientId(), authInfo);

                hostAuth.login = SpaceNavigator.getClientId();

                AccountDatasource accDS = FrameworkDatasourceCenter.getInstance()
                    .getDatasourceInstance(AccountDatasourceImpl.class);
                try {
                    accDS.insertAccountWithHostAuth(SpaceNavigator.getClientId(), false, hostAuth);
                } catch (NullPointerException e) {
                    TraceUtils.trace("CSpace", "CSpaceTokenRefreshUtil",
                        StringUtils.getAppendString("ds.insertAccountWithHostAuth NullPointerException:",
                            e.getMessage()));
                }
                notifyTokenResult(true, listener);
            }
        });

    }

}
