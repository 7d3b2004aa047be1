/*
 * Wraps Honor account sign-in and the health data store so the step module can check support,
 * authorize, read step counts and react to errors. Interactive sign-in (jumpAuthorization) and
 * background sign-in (silentSignIn) produce the openId and access token that readMultiDaysStep and
 * requestDailyStep pass with each query. checkOnErrorHappen takes an HonorError and picks an
 * action from remote config. It counts errors in the static tokenApiErrorCount and switches
 * SystemHealthStepManager to degrade once the count reaches the configured limit. All state is
 * static and shared across callers: the support cache, the error counter and two listener sets.
 */
package com.alibaba.android.qgsport.step.strategy.sources.honor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.qgsport.SportHealthPermissionActivity;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.strategy.sources.SystemHealthStepManager;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorError.Action;
import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorError.ErrorType;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;
import com.alibaba.selrovel.xpn.utils.RomUtils;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import com.hihonor.mcs.fitness.health.HealthKit;
import com.hihonor.mcs.fitness.health.data.HonorSignInAccount;
import com.hihonor.mcs.fitness.health.data.SampleData;
import com.hihonor.mcs.fitness.health.datastore.QueryRequest;
import com.hihonor.mcs.fitness.health.datastore.QueryResponse;
import com.hihonor.mcs.fitness.health.task.OnFailureListener;
import com.hihonor.mcs.fitness.health.task.OnSuccessListener;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.time.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HonorHealthApi {
    /**
     * The sets drop duplicate registrations. Iteration runs over a snapshot, so a listener added
     * during a notification is not called in that round.
     */
    private static Set<OnAuthStatusCallback> sOnAuthStatusCallbacks = new CopyOnWriteArraySet<>();
    private static Set<OnHealthError> sOnHealthErrors = new CopyOnWriteArraySet<>();

    public static final String READ_STEP_SCOPE = "https://www.hihonor.com/healthkit/step.read";

    /**
     * Request code 1001, under which jumpAuthorization starts the sign-in screen; the outcome
     * comes back to that activity's onActivityResult with this code.
     */
    public static final int REQUEST_PERMISSION_ACTIVITY_RESULT_CODE = 1000 + 1;

    /**
     * Null until isSupport first runs. After that it caches the answer for the life of the
     * process, and because it is public it can also be set from outside.
     */
    public static Boolean sSupport;

    public static String getAppid() {
        return "YOUR_HONOR_APP_ID";
    }

    public static void addAuthStatusCallback(OnAuthStatusCallback onAuthStatusCallback) {
        sOnAuthStatusCallbacks.add(onAuthStatusCallback);
    }

    /**
     * Counts handled errors whose action is auth, silenceAuth, refreshToken or increaseError. It
     * is compared against degradeHonorCount and set back to zero by resetErrorStatus.
     */
    static int tokenApiErrorCount;

    /**
     * @return 是否降级了
     */
    public static boolean checkOnErrorHappen(@NonNull HonorError e) {
        // Resolves the error to a single action, applies it and reports whether step reading was
        // switched to degrade mode. The lists are scanned in the order auth, degrade,
        // increaseError, refreshToken, ignore, and the first configured list for this error's type
        // that holds the code wins. silenceAuth is never looked up here and only comes from the
        // default branch.
        int code = e.code;
        String action = "";
        for (String a : Arrays.asList(Action.AUTH, Action.DEGRADE, Action.INCREASE_ERROR, Action.REFRESH_TOKEN, Action.IGNORE)) {
            if (FlutterSportConfig.getInstance().getHonorErrorConfig(e.type, a).contains(code)) {
                action = a;
                break;
            }
        }
        // In the background every error becomes ignore, even one the config marked as degrade, so
        // nothing is counted or dispatched. Only in the foreground is the error sent to
        // monitoring.
        if (AppLifeCycleMonitor.isBackground()) {
            action = Action.IGNORE;
        } else {
            SportTrace.errorAndMonitor("honor error", new IllegalStateException("error code is " + e.code + " type:" + e.type));
        }

        //默认处理
        if (TextUtils.isEmpty(action)) {
            // Reached when no list holds the code. Health errors count up and auth errors ask for
            // sign-in again. An inner error asks for silent sign-in only when it is
            // REFRESH_TOKEN_INVALID (-10003); otherwise it counts up.
            if (ErrorType.HEALTH.equals(e.type)) {
                action = Action.INCREASE_ERROR;
            } else if (ErrorType.AUTH.equals(e.type)) {
                action = Action.AUTH;
            } else {
                if (HonorError.InnerError.REFRESH_TOKEN_INVALID == e.code) {
                    action = Action.SILENCE_AUTH;
                } else {
                    action = Action.INCREASE_ERROR;
                }
            }
        }

        SportTrace.warn("honor exe action:" + action + " code:" + code + " errorCount:" + tokenApiErrorCount);
        e.action = action;

        //降级逻辑
        if (TextUtils.equals(action, Action.DEGRADE)) {
            // Degrade returns before counting or notifying handlers, so it never adds to
            // tokenApiErrorCount.
            SystemHealthStepManager.getInstance().setDegrade(true);
            return true;
        }

        if (TextUtils.equals(action, Action.INCREASE_ERROR) || TextUtils.equals(action, Action.REFRESH_TOKEN) || TextUtils.equals(action, Action.SILENCE_AUTH) || TextUtils.equals(action, Action.AUTH)) {
            tokenApiErrorCount++;
        }

        // Ignored errors reach no handler. Every other action is passed on with e.action already
        // set, so handlers can branch on it.
        if (!TextUtils.equals(action, Action.IGNORE)) {
            for (OnHealthError onHealthError : sOnHealthErrors) {
                onHealthError.handlerError(e);
            }
        }

        // This check also runs for ignored errors, so once the count has reached the limit, each
        // later call returns true until resetErrorStatus. With a limit of 3, the third counted
        // foreground error degrades.
        if (tokenApiErrorCount >= FlutterSportConfig.getInstance().degradeHonorCount()) {
            SystemHealthStepManager.getInstance().setDegrade(true);
            return true;
        }

        return false;
    }

    public static boolean isSupport() {
        // The checks run in order: remote switch, ROM check, installed health app, then minimum
        // version. The first failing step caches false, and later calls return the cached value
        // without checking again.
        if (sSupport != null) {
            return sSupport;
        }

        if (!FlutterSportConfig.getInstance().supportNewHonor()) {
            sSupport = false;
            return sSupport;
        }
        sSupport = RomUtils.isNewHonorRom();
        if (!sSupport)
            return sSupport;
        if (!TextUtils.isEmpty(HealthVersionChecker.getVersion("com.hihonor.health"))) {//防止用户没安装healthkit
            // The comparison against the remote minimum version becomes the cached answer. An
            // empty version string means the app is absent, and that case skips the comparison.
            sSupport = sSupport && HealthVersionChecker.isVersionGreaterThan("com.hihonor.health", FlutterSportConfig.getInstance().minHonorHealthAppVersion(), true);
        } else {
            sSupport = false;
            SportTrace.warn("honor not install honor health");
            return sSupport;
        }
        return sSupport;
    }

    public static void jumpAuthorization(Activity activity) {
        String appId = getAppid();
        if (TextUtils.isEmpty(appId)) {
            SportTrace.errorAndMonitor("honor appid is null", null);
            return;
        }

        List<Scope> scopes = new ArrayList<>();
        scopes.add(new Scope(READ_STEP_SCOPE));

        SignInOptionBuilder optionBuilder;
        // With disableProfileScope only the openId is requested; otherwise the default parameters
        // are used. Both paths then add the step-read scope and the client id.
        if (FlutterSportConfig.getInstance().disableProfileScope()) {
            optionBuilder = new SignInOptionBuilder().setOpenId();
        } else {
            optionBuilder = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM);
        }

        SignInOptions signInOptions = optionBuilder
                .setClientId(appId)
                .setScopeList(scopes)
                .createParams();

        Intent authIntent = HonorIdSignInManager.getService(activity, signInOptions).getSignInIntent();
        // A null intent is logged as a too-old version and asserted. Nothing is started, so no
        // result will arrive under the request code.
        if (authIntent == null) {
            SportTrace.errorAndMonitor("honor version too low", null);
            AssertUtil.fail("honor version too low");
            return;
        }
        activity.startActivityFromChild(activity, authIntent, REQUEST_PERMISSION_ACTIVITY_RESULT_CODE);
    }

    public static void notifyAuthStatusChanged(SignInAccountInfo signInAccountInfo) {
        // Only onSuccess is invoked here. silentSignIn calls this before its own callback, so
        // registered listeners learn of a new account first.
        for (OnAuthStatusCallback onAuthStatusCallback : sOnAuthStatusCallbacks) {
            onAuthStatusCallback.onSuccess(signInAccountInfo);
        }
    }

    public static void readMultiDaysStep(long startTime, long endTime, Context context, String openId, String accessToken, ApiListenenr<List<StepSource>> callback) {
        // Reads one page only: sorted with order 1, at most 20 samples starting from page token
        // "0". A range holding more than 20 samples returns just the first 20.
        QueryRequest queryRequest = new QueryRequest(204, startTime, endTime);
        queryRequest.setOrderBy(1);
        queryRequest.setPageSize(20);
        queryRequest.setPageToken("0");
        HonorSignInAccount account = new HonorSignInAccount(getAppid(), openId, accessToken);
        HealthKit.getDataStoreClient(context).querySampleData(account, queryRequest)
                .addOnSuccessListener(new OnSuccessListener<QueryResponse<SampleData>>() {
                    @Override
                    public void onSuccess(QueryResponse<SampleData> sampleDataQueryResponse) {
                        // A null response is reported as an error, while a null or empty list is
                        // reported as success with an empty list. Each sample becomes a StepSource
                        // built from its "steps" value and its start time.
                        if (sampleDataQueryResponse != null) {
                            List<SampleData> sampleDataList = sampleDataQueryResponse.getDataList();
                            if (sampleDataList != null && !sampleDataList.isEmpty()) {
                                List<StepSource> stepSources = new ArrayList<>();
                                for (SampleData sampleData : sampleDataList) {
                                    int humanSportStep = sampleData.getInteger("steps");
                                    StepSource stepSource = new StepSource(humanSportStep, sampleData.getStartTime());
                                    stepSources.add(stepSource);
                                }
                                if (callback != null) {
                                    callback.onSuccess(stepSources);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(new ArrayList<StepSource>());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new Error(new IllegalStateException("sampleDataQueryResponse is null")));
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            // Service failures are wrapped in Error and passed to the callback;
                            // they do not go through checkOnErrorHappen here.
                            callback.onError(new Error(e));
                        }
                    }
                });
    }

    public static void registerOnErrorHandler(OnHealthError onHealthError) {
        sOnHealthErrors.add(onHealthError);
    }

    public static void requestDailyStep(Context context, String openId, String accessToken, ApiListenenr<Integer> callback) {
        // The range runs from today's 00:00 to one unit before tomorrow's 00:00, so the end stays
        // inside today. The same paging limits as readMultiDaysStep apply.
        long start = TimeHelper.getTodayHourTimestamp(0);
        long end = TimeHelper.getTodayHourTimestamp(24) - 1;
        QueryRequest queryRequest = new QueryRequest(204, start, end);
        queryRequest.setOrderBy(1);
        queryRequest.setPageSize(20);
        queryRequest.setPageToken("0");
        HonorSignInAccount account = new HonorSignInAccount(getAppid(), openId, accessToken);
        HealthKit.getDataStoreClient(context).querySampleData(account, queryRequest)
                .addOnSuccessListener(new OnSuccessListener<QueryResponse<SampleData>>() {
                    @Override
                    public void onSuccess(QueryResponse<SampleData> sampleDataQueryResponse) {
                        if (sampleDataQueryResponse != null) {
                            List<SampleData> sampleDataList = sampleDataQueryResponse.getDataList();
                            if (sampleDataList != null && !sampleDataList.isEmpty()) {
                                // The first sample whose start time is today wins and the loop
                                // returns, so the callback fires once. If no sample is from today,
                                // the list is empty or the response is null, onError is called
                                // instead.
                                for (SampleData sampleData : sampleDataList) {
                                    if (!TimeUtil.isToday(sampleData.getStartTime())) {
                                        continue;
                                    }
                                    int humanSportStep = sampleData.getInteger("steps");
                                    if (callback != null) {
                                        callback.onSuccess(humanSportStep);
                                    }
                                    return;
                                }
                                if (callback != null) {
                                    callback.onError(new Error(new IllegalStateException("not found today step")));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(new Error(new IllegalStateException("sampleDataList is null")));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new Error(new IllegalStateException("sampleDataQueryResponse is null")));
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(new Error(e));
                        }
                    }
                });
    }

    public static void requestPermission() {
        // Opens SportHealthPermissionActivity over the current top activity. When there is no top
        // activity, it logs and asserts, and nothing is shown.
        Activity currentActivity = AppLifeCycleMonitor.getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SportHealthPermissionActivity.class);
            currentActivity.startActivity(intent);
        } else {
            SportTrace.errorAndMonitor("honor currentActivity null", null);
            AssertUtil.fail("currentActivity is null");
        }

    }

    public static void resetErrorStatus(){
        // Clears the counter so checkOnErrorHappen stops degrading on the old total. It does not
        // undo a degrade already set on SystemHealthStepManager.
        tokenApiErrorCount = 0;
    }

    public static void silentSignIn(@Nullable ApiListenenr<SignInAccountInfo> callback) {
        String appId = getAppid();
        // With an empty app id the method returns without calling callback, so the caller gets
        // neither success nor error.
        if (TextUtils.isEmpty(appId)) {
            SportTrace.errorAndMonitor("honor appid is null", null);
            return;
        }

        List<Scope> scopes = new ArrayList<>();
        scopes.add(new Scope(READ_STEP_SCOPE));

        SignInOptionBuilder optionBuilder;
        if (FlutterSportConfig.getInstance().disableProfileScope()) {
            optionBuilder = new SignInOptionBuilder().setOpenId();
        } else {
            optionBuilder = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM);
        }

        SignInOptions signInOptions = optionBuilder
                .setScopeList(scopes)
                .setClientId(appId)
                .createParams();

        // Uses the application context, so it can run without a visible activity. On success the
        // registered auth listeners are notified before callback; a failure reaches only callback.
        HonorIdSignInManager.getService(Foundation.getApplication(), signInOptions).silentSignIn()
                .addOnSuccessListener(new com.hihonor.cloudservice.tasks.OnSuccessListener<SignInAccountInfo>() {
            @Override
            public void onSuccess(SignInAccountInfo signInAccountInfo) {
                notifyAuthStatusChanged(signInAccountInfo);
                if (callback != null) {
                    callback.onSuccess(signInAccountInfo);
                }
            }
        }).addOnFailureListener(new com.hihonor.cloudservice.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError(new Error(e));
                }
            }
        });
    }


    /**
     * Registered through addAuthStatusCallback. Nothing in this class calls onError.
     */
    public interface OnAuthStatusCallback {
        void onSuccess(SignInAccountInfo signInAccountInfo);

        void onError(Error error);
    }

    /**
     * Receives each non-ignored error from checkOnErrorHappen with its action already set.
     */
    public interface OnHealthError {
        void handlerError(HonorError e);
    }
}
