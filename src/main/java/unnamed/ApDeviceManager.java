/*
 * Serves the quick-connect page's office-network actions as one eagerly created instance. Each
 * method looks up ApDeviceIService or ApClientIService from ServiceLocator2 on every call and
 * checks its input first. Local failures go to the callback through fail. Server answers are
 * passed on to the DataCallback. resetPass saves the new key to SsidStorage before telling the
 * caller. querySimpleOrgNetSettings chains a second call for the bind config and merges both
 * answers into one NetSettingResult. schedule runs work later through MainHandler.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.bean.OrgApBindConfig;
import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApClientIService;
import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApDeviceIService;

/**
 * The organisation's office network as the quick-connect page uses it: resetting the user's own
 * Wi-Fi key, the count of the user's authorised terminals, the network settings, and running a
 * delayed task.
 */
public class ApDeviceManager {

    /** The access point type of the LAN devices. */
    private static final int AP_TYPE_ALPHA = 1;

    private static final ApDeviceManager INSTANCE = new ApDeviceManager();

    private ApDeviceManager() {
    }

    public static ApDeviceManager getInstance() {
        return INSTANCE;
    }

    /** A new personal key (PSK); the callback gets it once the server made it. */
    public void resetPass(final String corpId, final DataCallback<PskResult> callback) {
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null || TextUtils.isEmpty(corpId)) {
            // The service is checked first, so when the service is missing and corpId is also
            // empty, the reason is "service unavailable".
            fail(callback, service == null ? "service unavailable" : "corpId is empty");
            return;
        }
        service.resetPass(corpId, new ResultCallback<ResetPassResult>() {
            @Override
            public void onSuccess(ResetPassResult result) {
                // Boolean.TRUE.equals treats a null success as failure without unboxing, so a
                // result whose success was never set is reported as "reset failed".
                if (result == null || !Boolean.TRUE.equals(result.success)) {
                    fail(callback, "reset failed");
                    return;
                }
                // The key is saved under corpId before the callback check, so storage holds the
                // new key even when the caller passed no callback.
                SsidStorage.getInstance().putPsk(corpId, result.psk);
                if (callback != null) {
                    PskResult psk = new PskResult();
                    psk.psk = result.psk;
                    callback.onDataReceived(psk);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    // Server errors keep their own code and reason, while local failures from fail
                    // always use "-1".
                    callback.onException(code, reason);
                }
            }
        });
    }

    public void queryCount(long orgId, long uid, DataCallback callback) {
        ApClientIService service = ServiceLocator2.getService(ApClientIService.class);
        if (service == null) {
            fail(callback, "service unavailable");
            return;
        }
        // This subclass overrides nothing, so the outcome reaches the callback only through what
        // ResultCallback does with the manager and callback given to its constructor. orgId and
        // uid are not checked here.
        service.queryAuthClientCount(orgId, uid, new ResultCallback<ClientCountResult>(this, callback) {
        });
    }

    /** The organisation's network settings, with whether station authorisation is on. */
    public void querySimpleOrgNetSettings(final String corpId, final DataCallback<NetSettingResult> callback) {
        // Final so the nested callback can reuse the same service for the second query.
        final ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null || TextUtils.isEmpty(corpId)) {
            fail(callback, service == null ? "service unavailable" : "corpId is empty");
            return;
        }
        service.querySimpleOrgNetSettings(corpId, new ResultCallback<OrgNetSettings>() {
            @Override
            public void onSuccess(final OrgNetSettings settings) {
                // The result is built before the second call. A null settings object leaves ssid
                // and autoConnect at their defaults but still goes on to the bind-config query.
                final NetSettingResult result = new NetSettingResult();
                result.corpId = corpId;
                if (settings != null) {
                    result.ssid = settings.ssid;
                    result.autoConnect = settings.autoConnect;
                }
                // The result object is shared by both branches below, so the caller gets the same
                // settings whichever way this query ends.
                service.queryOrgApBindConfigV2(null, AP_TYPE_ALPHA, corpId, new ResultCallback<OrgApBindConfig>() {
                    @Override
                    public void onSuccess(OrgApBindConfig config) {
                        // A missing config counts as station authorisation off.
                        result.staAuthOn = config != null && config.stationAuthorizedOn;
                        if (callback != null) {
                            callback.onDataReceived(result);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            // A failed bind-config query is not reported as an error: the caller
                            // still gets the settings, with staAuthOn left unset.
                            callback.onDataReceived(result);
                        }
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** Runs the task on the main thread after this many milliseconds. */
    public void schedule(long delayMillis, Runnable task) {
        if (task != null) {
            // A null task is ignored, and the delay is passed through unchecked.
            MainHandler.getInstance().postDelayed(task, delayMillis);
        }
    }

    private static void fail(DataCallback callback, String reason) {
        if (callback != null) {
            // "-1" is the code for every failure found before reaching the server.
            callback.onException("-1", reason);
        }
    }
}
