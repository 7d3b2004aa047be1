/*
 * Keeps a per-user file-transfer token and space id usable. The stored token sits in the framework
 * auth store under the "ft_"+uid client id. checkAccountLogin runs checkTokenValid on a worker
 * thread and, when it fails, calls getTokenFromThroughLwp. That asks FileTransferRPC for a new
 * token, and storeNewToken saves the token, space id, tips and empty-state text, then
 * notifyTokenResult records the fetch time and posts the outcome to the main looper. The static
 * caches spaceIdCache, topTips, emptyDesc and lastCheckTime mirror user preferences, so the
 * getters fall back to preferences after a restart. Each method first hands the call to $ipChange
 * when AndroidInstantRuntime reports support.
 */
package com.alibaba.dingtalk.cspace.file_transfer.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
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
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.service.FileTransferRPC;
import com.alibaba.dingtalk.cspace.idl.exception.CSpaceRpcError;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenModel;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTransferTokenUtil {

    private static final String TAG = "FileTransferTokenUtil";

    private static transient IpChange $ipChange;
    /**
     * Space id per client id, filled by storeNewToken and lazily by getSpaceId; a cached 0 counts
     * as a miss, so getSpaceId rereads preferences.
     */
    private static final Map<String, Long> spaceIdCache = new ConcurrentHashMap<>();
    /**
     * In-memory copy of the top tips text; an empty string means not loaded, so getTopTips reads
     * preferences instead.
     */
    private static String topTips = "";
    /**
     * In-memory copy of the empty-state description, with the same empty-means-unloaded rule as
     * topTips.
     */
    private static String emptyDesc = "";
    /**
     * Wall-clock millis of the last resume-triggered check or token store; starting at 0 lets the
     * first resume check run.
     */
    private static long lastCheckTime = 0L;

    /**
     * On success it stores the fetch time that checkTokenValid's interval mode compares against. A
     * failure always reaches the listener with a null code and the generic server-busy string,
     * whatever the cause.
     */
    private static void notifyTokenResult(final boolean success, final AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "54787")) {
            $ipChange.ipc$dispatch("54787", new Object[]{Boolean.valueOf(success), listener});
            return;
        }
        if (success) {
            long nowMillis = LWP.currentServerTime();
            // Server time of 0 or less is treated as unavailable, so the device clock is used
            // instead.
            if (nowMillis <= 0) {
                nowMillis = System.currentTimeMillis();
            }
            PreferenceUtils.setUserLong("pref_file_transfer_last_get_token", nowMillis);
        }
        if (listener == null) {
            return;
        }
        // Callers run on worker threads such as the one in storeNewToken; posting makes the
        // listener run on the main thread.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "54730")) {
                    $ipChange.ipc$dispatch("54730", new Object[]{this});
                } else if (success) {
                    listener.onDataReceived(null);
                } else {
                    listener.onException(null, ResHelper.getString(R.string.dt_cspace_server_busy_respone_error));
                }
            }
        });
    }

    /**
     * If the SDK is not initialised, it reports code "0000" synchronously on the caller's thread
     * and does nothing else. Otherwise the check runs on a new thread because it reads the auth
     * store and preferences.
     */
    public static void checkAccountLogin(final AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "54739")) {
            $ipChange.ipc$dispatch("54739", new Object[]{listener});
            return;
        }
        if (!SpaceInterface.getInterfaceImpl().isSDKInit()) {
            if (listener != null) {
                SpaceLogUtil.logD(TAG, "checkAccountLogin but isSDKInit false");
                listener.onException("0000",
                        DingtalkBase.getInstance().getApplication().getString(R.string.dt_alimei_init_processing_notify));
            }
            return;
        }
        SpaceLogUtil.logD(TAG, "checkAccountLogin");
        AndTools.createThread("ftCheckSpaceToken").start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "54667")) {
                    $ipChange.ipc$dispatch("54667", new Object[]{this});
                    return;
                }
                // A valid token reports success without a network call; otherwise a fresh token is
                // requested, and its result reaches the same listener.
                if (checkTokenValid()) {
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "54653")) {
                                $ipChange.ipc$dispatch("54653", new Object[]{this});
                                return;
                            }
                            if (listener != null) {
                                listener.onDataReceived(null);
                            }
                        }
                    });
                } else {
                    getTokenFromThroughLwp(listener);
                }
            }
        });
    }

    /**
     * Throttles resume checks to at most one per hour (3,600,000 ms) using lastCheckTime; the
     * listener only logs the outcome.
     */
    public static void checkAccountLoginOnResume() {
        if (AndroidInstantRuntime.support($ipChange, "54744")) {
            $ipChange.ipc$dispatch("54744", new Object[0]);
            return;
        }
        SpaceLogUtil.logD(TAG, "checkAccountLoginOnResume");
        long now = System.currentTimeMillis();
        long duration = now - lastCheckTime;
        if (duration >= 3600000L) {
            SpaceLogUtil.logD(TAG, "checkAccountLoginOnResume do checkAccountLogin");
            // lastCheckTime is set before the check starts, so further resumes during the request
            // are skipped.
            lastCheckTime = now;
            checkAccountLogin(new AlimeiApiListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Void result) {
                    if (AndroidInstantRuntime.support($ipChange, "54675")) {
                        $ipChange.ipc$dispatch("54675", new Object[]{this, result});
                        return;
                    }
                    SpaceLogUtil.logD(TAG, "checkAccountLoginOnResume onDataReceived");
                }

                @Override
                public void onException(String code, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "54680")) {
                        $ipChange.ipc$dispatch("54680", new Object[]{this, code, reason});
                        return;
                    }
                    SpaceLogUtil.logE(TAG, "checkAccountLoginOnResume onException code= " + code + " reason= " + reason);
                }
            });
        }
    }

    /**
     * Returns false when there is no auth info, the token is empty, or no space id is stored.
     * Otherwise a remote switch (file_transfer_token_check / check_last_get_time, default true)
     * picks one of two rules.
     */
    public static boolean checkTokenValid() {
        if (AndroidInstantRuntime.support($ipChange, "54748")) {
            return ((Boolean) $ipChange.ipc$dispatch("54748", new Object[0])).booleanValue();
        }
        String accountName = getFileTransferClientId();
        AuthInfo accessToken = AlimeiFramework.getAuthStore().load(accountName);
        if (accessToken == null) {
            return false;
        }
        String mAccessToken = accessToken.getAccessToken();
        long mExpireInTime = accessToken.getExpiredTime();
        if (TextUtils.isEmpty(mAccessToken)) {
            return false;
        }
        long nowMillis = LWP.currentServerTime();
        if (nowMillis <= 0) {
            nowMillis = System.currentTimeMillis();
        }
        // A space id of 0 means none was stored or clearSpaceToken reset it, so the token alone is
        // not enough.
        long spaceId = PreferenceUtils.getUserLong("file_transfer_space_id" + accountName, 0L);
        if (spaceId == 0) {
            return false;
        }
        if (!AguaEntry.getInstance().getDictValue("file_transfer_token_check", "check_last_get_time",
                Boolean.TRUE).booleanValue()) {
            // Switch off: the token must have more than one hour left. Expiry at now+90 min
            // returns true; now+30 min returns false.
            long duration = mExpireInTime - nowMillis;
            if (duration > 3600000L) {
                return true;
            }
            return false;
        } else {
            // Switch on: the token must be unexpired and fetched within check_last_interval
            // (default 86,400,000 ms, 24 h). A token fetched 25 h ago is rejected even if not yet
            // expired.
            long oldGetTime = PreferenceUtils.getUserLong("pref_file_transfer_last_get_token", 0L);
            int checkInterval = AguaEntry.getInstance().getDictValue("file_transfer_token_check",
                    "check_last_interval", 86400000).intValue();
            if (mExpireInTime > nowMillis && nowMillis - oldGetTime < checkInterval) {
                return true;
            }
            return false;
        }
    }

    /**
     * Removing the token and zeroing the persisted space id makes the next checkTokenValid return
     * false, forcing a new fetch.
     */
    public static void clearSpaceToken() {
        if (AndroidInstantRuntime.support($ipChange, "54754")) {
            $ipChange.ipc$dispatch("54754", new Object[0]);
        } else if (AlimeiFramework.getAuthStore() != null) {
            String accountName = getFileTransferClientId();
            AlimeiFramework.getAuthStore().clearSpaceToken(accountName);
            PreferenceUtils.setUserLong("file_transfer_space_id" + accountName, 0L);
        }
    }

    /**
     * A null model or an empty sessionId is reported as failure. Otherwise the caches and
     * preferences are updated on the calling thread, and the auth info and account are written on
     * a new thread before success is reported.
     */
    private static void storeNewToken(final CSpaceGetTokenModel model, final AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "54794")) {
            $ipChange.ipc$dispatch("54794", new Object[]{model, listener});
        } else if (model == null || TextUtils.isEmpty(model.sessionId)) {
            SpaceLogUtil.logE(TAG, "storeNewToken tokenInfo is empty");
            notifyTokenResult(false, listener);
        } else {
            SpaceLogUtil.logD(TAG, "storeNewToken");
            // Counts as a fresh check, so checkAccountLoginOnResume skips for the next hour.
            lastCheckTime = System.currentTimeMillis();
            final String clientId = getFileTransferClientId();
            spaceIdCache.put(clientId, model.fileAssistantSpaceId);
            topTips = model.tips;
            emptyDesc = model.assistantContent;
            PreferenceUtils.setUserLong("file_transfer_space_id" + clientId, model.fileAssistantSpaceId);
            PreferenceUtils.setUserString("file_transfer_top_tips", model.tips);
            PreferenceUtils.setUserString("file_transfer_empty_desc", model.assistantContent);
            AndTools.createThread("spaceStoreTokenInfo").start(new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "54693")) {
                        $ipChange.ipc$dispatch("54693", new Object[]{this});
                        return;
                    }
                    AuthInfo authInfo = new AuthInfo();
                    authInfo.accessToken = model.sessionId;
                    // An expireTime that convertLong cannot turn into a number becomes 0, which
                    // checkTokenValid then treats as expired.
                    authInfo.expiredTime = ConvertVoUtil.convertLong(model.expireTime, 0L);
                    authInfo.refreshToken = null;
                    // The object returned by storeAuth is used as the account's host auth, with
                    // its login set to the client id before insertion.
                    HostAuth mailHostAuth = (HostAuth)AlimeiFramework.getAuthStore().storeAuth(clientId, authInfo);

                    mailHostAuth.login = clientId;
                    AccountDatasource ds = FrameworkDatasourceCenter.getInstance()
                            .getDatasourceInstance(AccountDatasourceImpl.class);
                    // An insert failure is only logged; the listener is still told the token was
                    // stored.
                    try {
                        ds.insertAccountWithHostAuth(clientId, false, mailHostAuth);
                    } catch (Exception e) {
                        SpaceLogUtil.logE(TAG, "ds.insertAccountWithHostAuth error: " + e.getMessage());
                    }
                    notifyTokenResult(true, listener);
                }
            });
        }
    }

    /**
     * An empty stored value is never cached, so each call with no text rereads preferences.
     */
    @NonNull
    public static String getEmptyDesc() {
        if (AndroidInstantRuntime.support($ipChange, "54759")) {
            return (String)$ipChange.ipc$dispatch("54759", new Object[0]);
        }
        if (!TextUtils.isEmpty(emptyDesc)) {
            SpaceLogUtil.logD(TAG, "getEmptyDesc from cache return " + emptyDesc);
            return emptyDesc;
        }
        emptyDesc = PreferenceUtils.getUserString("file_transfer_empty_desc", "");
        SpaceLogUtil.logD(TAG, "getEmptyDesc from sp return " + emptyDesc);
        return emptyDesc;
    }

    @NonNull
    public static String getFileTransferClientId() {
        if (AndroidInstantRuntime.support($ipChange, "54763")) {
            return (String)$ipChange.ipc$dispatch("54763", new Object[0]);
        }
        return "ft_" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
    }

    /**
     * The preference value is cached even when 0, but a cached 0 is ignored on the next call, so
     * preferences are consulted until a nonzero id appears.
     */
    public static long getSpaceId() {
        if (AndroidInstantRuntime.support($ipChange, "54768")) {
            return ((Long)$ipChange.ipc$dispatch("54768", new Object[0])).longValue();
        }
        String accountName = getFileTransferClientId();
        Long spaceId = spaceIdCache.get(accountName);
        if (spaceId != null && spaceId.longValue() != 0) {
            SpaceLogUtil.logD(TAG, "getSpaceId from cache return " + spaceId);
            return spaceId.longValue();
        }
        spaceId = PreferenceUtils.getUserLong("file_transfer_space_id" + accountName, 0L);
        spaceIdCache.put(accountName, spaceId);
        SpaceLogUtil.logD(TAG, "getSpaceId from sp return " + spaceId);
        return spaceId.longValue();
    }

    /**
     * Requests a token for the current user's client id, so the account check in the two-argument
     * overload passes.
     */
    public static void getTokenFromThroughLwp(AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "54772")) {
            $ipChange.ipc$dispatch("54772", new Object[]{listener});
            return;
        }
        getTokenFromThroughLwp(getFileTransferClientId(), listener);
    }

    @NonNull
    public static String getTopTips() {
        if (AndroidInstantRuntime.support($ipChange, "54780")) {
            return (String)$ipChange.ipc$dispatch("54780", new Object[0]);
        }
        if (!TextUtils.isEmpty(topTips)) {
            SpaceLogUtil.logD(TAG, "getTopTips from cache return " + topTips);
            return topTips;
        }
        topTips = PreferenceUtils.getUserString("file_transfer_top_tips", "");
        SpaceLogUtil.logD(TAG, "getTopTips from sp return " + topTips);
        return topTips;
    }

    /**
     * Compares the dentry's string space id with the decimal form of getSpaceId; "42" matches a
     * stored id of 42.
     */
    public static boolean isFileTransfer(DentryModel dentryModel) {
        if (AndroidInstantRuntime.support($ipChange, "54785")) {
            return ((Boolean)$ipChange.ipc$dispatch("54785", new Object[]{dentryModel})).booleanValue();
        }
        if (dentryModel == null || TextUtils.isEmpty(dentryModel.getSpaceId())) {
            return false;
        }
        return dentryModel.getSpaceId().equals(String.valueOf(getSpaceId()));
    }

    /**
     * Proceeds only when accountName equals the current client id. Otherwise it just logs, and the
     * listener is never called.
     */
    public static void getTokenFromThroughLwp(final String accountName, final AlimeiApiListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "54776")) {
            $ipChange.ipc$dispatch("54776", new Object[]{accountName, listener});
            return;
        }
        if (!TextUtils.isEmpty(accountName)) {
            String clientId = getFileTransferClientId();
            if (TextUtils.equals(accountName, clientId)) {
                ApiEventListener<CSpaceGetTokenModel> tokenListener = new ApiEventListener<CSpaceGetTokenModel>() {

                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(CSpaceGetTokenModel result) {
                        if (AndroidInstantRuntime.support($ipChange, "54712")) {
                            $ipChange.ipc$dispatch("54712", new Object[]{this, result});
                            return;
                        }
                        // The listener is told nothing here; storeNewToken reports the final
                        // result after saving.
                        FileTransferMonitorUtil.successGetToken();
                        FileTransferTokenUtil.storeNewToken(result, listener);
                    }

                    @Override
                    public void onException(final String errorCode, final String errorMsg) {
                        if (AndroidInstantRuntime.support($ipChange, "54716")) {
                            $ipChange.ipc$dispatch("54716", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        FileTransferMonitorUtil.failGetToken(errorCode);
                        // The message is chosen on the main thread. A timeout code maps to the 408
                        // string, an empty message falls back to the server-busy string, and
                        // otherwise the server's message is kept.
                        MainLooperHandler.instance().post(new Runnable() {

                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "54697")) {
                                    $ipChange.ipc$dispatch("54697", new Object[]{this});
                                    return;
                                }
                                SpaceLogUtil.logD(TAG, "getTokenFromThroughLwp errorCode = " + errorCode + " errorMsg = " + errorMsg);
                                String msg = errorMsg;
                                if (TextUtils.equals(errorCode, CSpaceRpcError.REQUEST_TIME_OUT)) {
                                    msg = ResHelper.getString(R.string.and_lwp_error_408);
                                }
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ResHelper.getString(R.string.dt_cspace_server_busy_respone_error);
                                }
                                if (listener != null) {
                                    listener.onException(errorCode, msg);
                                }
                            }
                        });
                    }

                    // Progress updates are ignored.
                    @Override
                    public void onProgress(Object data, int progress) {
                        if (AndroidInstantRuntime.support($ipChange, "54720")) {
                            $ipChange.ipc$dispatch("54720", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                };
                FileTransferRPC.getInstance().getTokenAndSpaceId(1, tokenListener);
                return;
            }
        }
        SpaceLogUtil.logE(TAG, "getTokenFromThroughLwp accountName is empty or not equal clientId");
    }
}
