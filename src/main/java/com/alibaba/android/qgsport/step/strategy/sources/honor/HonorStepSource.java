/*
 * Supplies step counts from the Honor health service, keeping the server-issued access token that
 * every Honor read needs. init registers lifecycle, top-activity and Honor error listeners, and
 * these request or renew the token through the sport API. A valid token reply is stored in
 * accessInfo and immediately triggers a read of today's steps. getCurrentStep checks permission,
 * any in-flight token request, login state and token validity before reading, and refreshes a
 * lapsed token first. A successful silent sign-in, reported through onSuccess, starts the
 * authorization-code exchange, and server replies or Honor error codes can switch the whole system
 * source to degraded mode.
 */
package com.alibaba.android.qgsport.step.strategy.sources.honor;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.idl.req.ThirdAuthReq;
import com.alibaba.android.qgsport.api.impl.SportImpl;
import com.alibaba.android.qgsport.bean.ThirdAccessInfo;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.callback.ApiResultListener;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.strategy.sources.HistorySportStep;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.SystemHealthStepManager;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.mcs.fitness.health.exception.HealthKitException;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.lifecycle.TopActivityChangedListener;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步数来源 - 荣耀运动步数
 *
 */
public class HonorStepSource implements ISystemStepSource, HonorHealthApi.OnAuthStatusCallback, HistorySportStep.IReadHistoryStep {

    @Retention(RetentionPolicy.SOURCE)
    public
    @interface STRATEGY {
        String DEFAULT = "0";
        String INIT = "1";//app初始化
        String REFRESH = "2";//刷新凭据
        String AUTH = "3";//第一次授权
        String SILENCE_AUTH = "4";//静默登录
        String SENSOR = "99999";//降级到传感器
    }

    /**
     * Created in init; every refreshToken call goes through it, so init must run before any token
     * request.
     */
    private ISportApi mSportApi;

    /**
     * Overwritten by every token reply, even a null or invalid one, and cleared when the error
     * handler receives the "auth" action.
     */
    public ThirdAccessInfo accessInfo;
    /**
     * Starts true; while false, getCurrentStep reports -1 steps instead of reading.
     */
    public boolean hasPermission = true;
    /**
     * Set after a silent sign-in succeeds and not reset in this class; once set, Honor error code
     * 21 degrades the source instead of going to the error handler.
     */
    public boolean hasSilenceSignInSuccess = false;
    /**
     * True while a token request is pending; the reply or a 10 s timer clears it, and meanwhile
     * getCurrentStep returns 0 steps without reading.
     */
    public boolean isAkRequesting = false;
    /**
     * Only the first getCurrentStep call is delayed, giving the launch-time token request time to
     * finish.
     */
    public boolean isLaunchRequireStep = true;
    /**
     * Makes the INIT token request happen at most once per instance.
     */
    private boolean hasInitRequest = false;

    @Override
    public void getCurrentStep(ApiListenenr<SensorEventWrapper> listenenr) {

        Runnable getStepRun = new Runnable() {
            @Override
            public void run() {
                // Default result of 0 steps at the current time, returned by each early exit
                // below.
                SensorEventWrapper sw = new SensorEventWrapper(0.0f, System.currentTimeMillis());
                sw.setSource("honor-health");

                // Background throttle: if the last query was, say, 20 s ago and the configured
                // interval is 60 s, this returns 0 steps without touching Honor.
                if (AppLifeCycleMonitor.isBackground() && System.currentTimeMillis() - SportLocalCache.getInstance().getLong(SportLocalCache.KEY_LAST_UPDATE_HONOR_TIME, 0) < FlutterSportConfig.getInstance().backgroundQueryInterval()) {
                    listenenr.onSuccess(sw);
                    return;
                }
                // Stamped before the checks below, so a call that bails out for permission or
                // login still restarts the throttle window.
                SportLocalCache.getInstance().setLong(SportLocalCache.KEY_LAST_UPDATE_HONOR_TIME, System.currentTimeMillis());

                // -1 marks a missing permission; a pending token request or a logged-out user
                // yields 0.
                if (!hasPermission || isAkRequesting || UserEngine.getInstance().getCurrentUid() == 0) {
                    if (!hasPermission) {
                        sw.setSteps(-1.0f);
                    }
                    listenenr.onSuccess(sw);
                    return;
                }

                // A valid token reads at once; no token, or an authed but expired one, refreshes
                // first; a token that is present but not authed reports 0 steps.
                if (accessInfo != null && accessInfo.isAuthedAndValidToken()) {
                    getHonorStep(listenenr);
                } else if (accessInfo == null || accessInfo.isAuthed()) {
                    // Both outcomes read anyway, because getHonorStep re-checks the token and
                    // reports an error to the listener if it is still invalid.
                    refreshToken(STRATEGY.REFRESH, "token expire", new ApiResultListener<ThirdAccessInfo>() {
                        @Override
                        public void onException(String errCode, String errMsg) {
                            getHonorStep(listenenr);
                        }

                        @Override
                        public void onDataReceived(ThirdAccessInfo response) {
                            getHonorStep(listenenr);
                        }
                    });
                } else {
                    sw.setSteps(0.0f);
                    listenenr.onSuccess(sw);
                }
            }
        };

        // The first call is posted through ThreadManager with a 3000 ms delay; later calls run
        // synchronously on the caller's thread.
        if (isLaunchRequireStep) {
            isLaunchRequireStep = false;
            ThreadManager.postDelayed(3, getStepRun, 3 * 1000);
        } else {
            getStepRun.run();
        }
    }

    @Override
    public void hasPermission(IStepSources.sdkStatusCallback callback) {
        // Reports only the cached flag and does not query Honor.
        SdkStatus sdkStatus = new SdkStatus();
        sdkStatus.setPermission(hasPermission);
        callback.sdkStatus(sdkStatus);
    }

    @Override
    public void init() {
        mSportApi = new SportImpl();
        // Receives onSuccess and onError from the Honor sign-in flow.
        HonorHealthApi.addAuthStatusCallback(this);

        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterForeground() {
                // In degraded mode, neither lifecycle listener refreshes tokens or permission.
                if (SystemHealthStepManager.getInstance().isDegrade()) {
                    return;
                }
                // Returning to the foreground renews the token only when it is close to expiry,
                // then re-runs the Honor health app version check.
                if (accessInfo != null && accessInfo.isTokenAlmostInValid()) {
                    refreshToken(STRATEGY.REFRESH, "enter foreground");
                }

                refreshHealthPermission();
            }

            @Override
            public void onEnterBackground() {

            }
        });

        AppLifeCycleMonitor.registerTopActivityChangedListener(new TopActivityChangedListener() {
            @Override
            public void onTopActivityChanged(@Nullable Activity topActivity, @Nullable Activity newTopActivity) {
                if (SystemHealthStepManager.getInstance().isDegrade()) {
                    return;
                }
                // The first page change with a non-empty activity stack sends the one-time INIT
                // token request.
                if (!hasInitRequest && AppLifeCycleMonitor.getActivityStack().size() > 0) {
                    hasInitRequest = true;
                    refreshToken(STRATEGY.INIT, "init");

                    //UI初始化就上传
                    if (FlutterSportConfig.getInstance().enableUiInitUpload()) {
                        SportMonitor.triggerStep("ui_init");
                        StepManager.getInstance().triggerUpload();
                    }
                }
                // Independent of the INIT branch, so a single page change can send both an INIT
                // and a REFRESH request.
                if (accessInfo != null && accessInfo.isTokenAlmostInValid()) {
                    refreshToken(STRATEGY.REFRESH, "change page");
                }
            }
        });

        HonorHealthApi.registerOnErrorHandler(new HonorHealthApi.OnHealthError() {
            @Override
            public void handlerError(HonorError error) {
                // silenceAuth retries silent sign-in with no callback; auth drops both permission
                // and token; refreshToken requests a new token, tagging the scene and error code.
                switch (error.action) {
                    case "silenceAuth":
                        HonorHealthApi.silentSignIn(null);
                        break;
                    case "auth":
                        setHealthPermission(false);
                        accessInfo = null;
                        break;
                    case "refreshToken":
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("scene", "onError");
                        paramMap.put("code", error.code + "");
                        refreshToken(STRATEGY.REFRESH, "", "", paramMap, null);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    @Override
    public boolean isSupport() {
        return HonorHealthApi.isSupport();
    }

    /**
     * Any sign-in failure reported by HonorHealthApi revokes permission.
     */
    @Override
    public void onError(Error error) {
        setHealthPermission(false);
    }

    /**
     * Reads today's step total; listener may be null, as when a fresh token triggers a read with
     * no caller waiting.
     */
    private void getHonorStep(@Nullable ApiListenenr<SensorEventWrapper> listener) {
        if (accessInfo != null && accessInfo.isAuthedAndValidToken()) {
            HonorHealthApi.requestDailyStep(Foundation.getApplication(), accessInfo.openId,
                    accessInfo.accessToken, new ApiListenenr<Integer>() {
                        @Override
                        public void onError(Error error) {
                            // HealthKit errors are converted into HonorError and passed to
                            // checkOnErrorHappen, which can reach the handler registered in init.
                            if (error.getCause() instanceof HealthKitException) {
                                // Code 21 after a successful silent sign-in switches the whole
                                // system source to degraded mode and reports the error to the
                                // listener.
                                if (hasSilenceSignInSuccess && ((HealthKitException) error.getCause()).getErrorCode() == 21) {
                                    SportTrace.errorAndMonitor("honor not login", error);
                                    SystemHealthStepManager.getInstance().setDegrade(true);
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                    return;
                                }
                                // After routing the error, this falls through to notify the
                                // listener below.
                                HonorError e = HonorError.HealthError(((HealthKitException) error.getCause()).getErrorCode());
                                HonorHealthApi.checkOnErrorHappen(e);
                            } else {
                                SportTrace.errorAndMonitor("honor read step", error);
                            }

                            if (listener != null) {
                                listener.onError(error);
                            }
                        }

                        @Override
                        public void onSuccess(Integer response) {
                            // A successful read clears the recorded error state and restores
                            // permission, which can also start the history read.
                            HonorHealthApi.resetErrorStatus();
                            setHealthPermission(true);

                            SportTrace.process("honor step:" + response);

                            SensorEventWrapper sw = new SensorEventWrapper(response, System.currentTimeMillis());
                            sw.setSource("honor-health");
                            if (listener != null) {
                                listener.onSuccess(sw);
                            }
                        }
                    });
        } else {
            // With no valid token, the listener gets an IllegalStateException and Honor is not
            // called.
            SportTrace.errorAndMonitor("honer use token is inValid", null);

            if (listener != null) {
                listener.onError(new Error(new IllegalStateException("honer use token is inValid")));
            }
        }
    }

    /**
     * Sends the sign-in authorization code and openId with the AUTH strategy and no scene
     * parameter.
     */
    private void initToken(String code, String openId) {
        refreshToken(STRATEGY.AUTH, code, openId, null, null);
    }

    @Override
    public void onEventHappen(String event) {
        // Only the login event is handled; it requests a fresh token for the new user.
        if ("com.workapp.user.login".equals(event)) {
            refreshToken(STRATEGY.REFRESH, "login");
        }
    }

    @Override
    public void onSuccess(SignInAccountInfo signInAccountInfo) {
        // Marks the silent sign-in before the code exchange, so later code-21 read errors degrade
        // the source.
        hasSilenceSignInSuccess = true;
        setHealthPermission(true);
        initToken(signInAccountInfo.getAuthorizationCode(), signInAccountInfo.getOpenId());
    }

    @Override
    public void readHistoryStep(@NonNull ApiListenenr<List<StepSource>> listener) {
        if (accessInfo != null && accessInfo.isAuthedAndValidToken()) {
            // The window bounds come from TimeHelper with offsets of -7 and -1 days; results go
            // straight to the caller's listener.
            long startTime = TimeHelper.getPastDayTimeInMillis(-7, 0, 1);
            long endTime = TimeHelper.getPastDayTimeInMillis(-1, 23, 59);
            HonorHealthApi.readMultiDaysStep(startTime, endTime, Foundation.getApplication(),
                    accessInfo.openId, accessInfo.accessToken, listener);
        } else {
            SportTrace.errorAndMonitor("honer use token is inValid", null);

            if (listener != null) {
                listener.onError(new Error(new IllegalStateException("honer use token is inValid")));
            }
        }
    }

    /**
     * Can only clear hasPermission: an installed Honor health app that is not newer than the
     * configured minimum version forces it false.
     */
    void refreshHealthPermission() {
        if (!HealthVersionChecker.isVersionGreaterThan(
                "com.hihonor.health",
                FlutterSportConfig.getInstance().minHonorHealthAppVersion(),
                true)) {
            hasPermission = false;
        }
    }

    @Override
    public void requestPermission() {
        HonorHealthApi.requestPermission();
    }

    /**
     * The version check can override the value just set, so history reading starts only if
     * permission survives that check.
     */
    void setHealthPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
        refreshHealthPermission();
        if (this.hasPermission) {
            HistorySportStep.Companion.getInstance().startReadingHistoryStep();
        }
    }

    private void refreshToken(String strategy, String reason) {
        refreshToken(strategy, reason, null);
    }

    /**
     * The reason travels to the server as the "scene" parameter, with empty authorization code and
     * openId.
     */
    private void refreshToken(String strategy, String reason, ApiResultListener<ThirdAccessInfo> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("scene", reason);
        refreshToken(strategy, "", "", paramMap, callback);
    }

    private void refreshToken(String strategy, String authCode, String openId, Map<String, String> paramMap, ApiResultListener<ThirdAccessInfo> callback) {
        // With no logged-in user, no request is sent and the callback gets onException("-1");
        // getCurrentStep still goes on to read in that case.
        if (UserEngine.getInstance().getCurrentUid() == 0) {
            if (callback != null) {
                callback.onException("-1", "not login");
            }
            return;
        }

        ThirdAuthReq req = new ThirdAuthReq();
        req.app = "HONOR";
        req.strategy = strategy;

        // Empty values leave the request fields unset rather than sending empty strings.
        if (!TextUtils.isEmpty(authCode)) {
            req.authCode = authCode;
        }
        if (!TextUtils.isEmpty(openId)) {
            req.openId = openId;
        }
        if (!CollectionUtil.isEmpty(paramMap)) {
            req.paramMap = paramMap;
        }
        // The authorization code is masked in the trace; openId is logged as-is.
        SportTrace.process("honor refreshToken strategy:" + strategy + " code:" + (TextUtils.isEmpty(authCode) ? "" : "***") + " openId:" + openId);
        isAkRequesting = true;

        // Fallback so a reply that never arrives does not block getCurrentStep for longer than
        // 10000 ms.
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                //10秒后重置请求中标记
                isAkRequesting = false;
            }
        }, 1000 * 10);

        mSportApi.getAccessInfo(req, new ApiResultListener<ThirdAccessInfo>() {
            @Override
            public void onException(String errCode, String errMsg) {
                // On a request failure the callback gets onDataReceived(null), not onException; an
                // errCode that is not numeric becomes -10001.
                isAkRequesting = false;
                if (callback != null) {
                    callback.onDataReceived(null);
                }
                HonorError e = HonorError.InnerError(StringUtil.parseInt(errCode, -10001));
                HonorHealthApi.checkOnErrorHappen(e);
            }

            @Override
            public void onDataReceived(ThirdAccessInfo response) {
                // Stored before validation, so an invalid reply replaces any previous token.
                accessInfo = response;
                isAkRequesting = false;
                if (response == null || !response.isAuthedAndValidToken()) {
                    if (response == null) {
                        SportTrace.warn("honor ak is null");
                        HonorError e = HonorError.InnerError(-10002);
                        HonorHealthApi.checkOnErrorHappen(e);
                    } else {
                        SportTrace.warn("honor ak is inValid,expire:" + response.expire + " strategy:" + response.nextStrategy);
                        // nextStrategy SENSOR degrades the source, SILENCE_AUTH raises -10003,
                        // AUTH raises nothing, and any other value raises -10002; each case then
                        // revokes permission.
                        if (TextUtils.equals(response.nextStrategy, STRATEGY.SENSOR)) {
                            SystemHealthStepManager.getInstance().setDegrade(true);
                        } else if (TextUtils.equals(response.nextStrategy, STRATEGY.SILENCE_AUTH)) {
                            HonorError e = HonorError.InnerError(-10003);
                            HonorHealthApi.checkOnErrorHappen(e);
                        } else if (!TextUtils.equals(response.nextStrategy, STRATEGY.AUTH)) {
                            HonorError e = HonorError.InnerError(-10002);
                            HonorHealthApi.checkOnErrorHappen(e);
                        }
                    }
                    setHealthPermission(false);
                } else {
                    // A valid token clears error state and immediately reads today's steps with no
                    // listener.
                    HonorHealthApi.resetErrorStatus();
                    SportTrace.process("honor ak is valid,expire:" + response.expire);
                    getHonorStep(null);
                }
                // The caller receives the reply whether or not it holds a valid token.
                if (callback != null) {
                    callback.onDataReceived(response);
                }
            }
        });
    }
}
