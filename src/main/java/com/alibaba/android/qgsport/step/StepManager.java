/*
 * Keeps a single coordinator that reads step counts from a pluggable source, optionally corrects
 * them, and uploads them to a server when enough has changed. Work starts from login, logout and
 * alarm broadcasts, from app foreground and background changes, or from a direct query by the UI.
 * Each of these either asks the source proxy for a reading or hands one to calAndUpload.
 * calAndUpload runs the reading through a dispose step and then through uploadStepToService, which
 * decides whether to send it. The user id, the last uploaded record and the alarm are shared
 * across all these paths, and init must run before startStep so that the context and receivers
 * exist.
 */
package com.alibaba.android.qgsport.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.impl.SportImpl;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.callback.ApiResultListener;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.step.bean.ResponseBean;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;
import com.alibaba.android.qgsport.step.strategy.dispose.DisposeImpl;
import com.alibaba.android.qgsport.step.strategy.dispose.Idispose;
import com.alibaba.android.qgsport.step.strategy.sources.HistorySportStep;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.step.strategy.sources.SourcesFactory;
import com.alibaba.android.qgsport.step.strategy.sources.SystemHealthStepManager;
import com.alibaba.android.qgsport.step.strategy.sources.proxy.StepSourcesPorxy;
import com.alibaba.android.qgsport.step.strategy.sources.sensor.StepSource;
import com.alibaba.android.qgsport.step.strategy.trigger.ITrigger;
import com.alibaba.android.qgsport.step.strategy.trigger.PassiveTrigger;
import com.alibaba.android.qgsport.utils.AlarmUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.RandomUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StepManager {
    /**
     * Single shared instance, created lazily by getInstance; volatile so a fully built instance is
     * seen across threads.
     */
    private static volatile StepManager sInstance;

    /**
     * Set once by initReceiver, so repeated init calls do not register the receiver twice.
     */
    private BroadcastReceiver mBroadcastReceiver = null;

    private Context mContext;
    private ISportApi mSportApi;
    private ILocalCache mLocalCache;
    /**
     * Returned in place of a real reading when step permission is missing; its total is set from
     * mNoPermissionStep in init.
     */
    private StepInfoBean mInvalideStepInfo;
    /**
     * Sentinel total of -1 marks a reading that was hidden for lack of permission.
     */
    private int mNoPermissionStep = -1;

    /**
     * Set by the lifecycle callbacks and read by uploadStepToService, which refuses to upload in
     * the background unless background stepping is configured.
     */
    private boolean mIsEnterBackground = false;

    /**
     * Current user id; null means logged out, and triggerUpload, initSources and the foreground
     * and background triggers do nothing while it is null.
     */
    private String mUid;
    private boolean mHasInitiated;
    public boolean showTipOnGap;
    public boolean showWarnOnGap;
    public boolean showPermissionOnGap;
    public boolean showBroadcast = true;
    public boolean isFirstUpload = true;

    /**
     * Last successfully uploaded record, with its record time rewritten to the upload moment; used
     * to skip small increases and to detect a day change.
     */
    private StepInfoBean mPreUploadInfo;

    private IStepSources mStepSources;
    private Idispose mDispose;
    private ITrigger mPassiveTrigger;
    /**
     * Id of the user before the last logout, compared on the next login to spot a switch of
     * account.
     */
    private String mLastUid;

    private AlarmUtils mAlarmUtils;

    /**
     * One hour in milliseconds, 1000 * 60 * 60 = 3,600,000, used to turn configured hour gaps into
     * time spans.
     */
    private static final long HOUR = 1000 * 60 * 60;
    /**
     * Raw source from the factory; mStepSources wraps it in a proxy.
     */
    private IStepSources mCurrentSources;

    /**
     * Limits for correcting sensor readings; replaced from remote config in initStepConfig and
     * falls back to DEFAULT when that is missing or unparsable.
     */
    public SportStepConfig mStepConfig = SportStepConfig.DEFAULT;

    /**
     * @return
     */
    public static synchronized StepManager getInstance() {
        // The outer null check skips the lock on the common path, and the inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (StepManager.class) {
                if (sInstance == null) {
                    sInstance = new StepManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // The context must be set before initReceiver, which uses it for the local broadcast
        // registration.
        mContext = context;
        long now = AndTools.getLwpOrSystemTime();
        // Each gap flag is true when more than the configured hours have passed since the stored
        // time. For example, with a 24 hour interval, the tip shows once more than 86,400,000 ms
        // have passed since the last update. A stored time of 0 makes the flag true on first run.
        showTipOnGap = now - SportLocalCache.getInstance().getLastUpdateTime()
                > ConfigManager.getInstance().getUserTips().user_tips_show_interval * HOUR;
        showWarnOnGap = now - SportLocalCache.getInstance().getLong(SportLocalCache.KEY_LAST_SHOW_WARN_TIME, 0)
                > ConfigManager.getInstance().getLessStepWarn().show_gap_hour * HOUR;
        showPermissionOnGap = now - SportLocalCache.getInstance().getLong(SportLocalCache.KEY_LAST_SHOW_PERMISSION_TIME, 0)
                > ConfigManager.getInstance().getPermissionGapHour() * HOUR;

        //local 采用sp
        mLocalCache = new SpCacheImpl();
        mSportApi = new SportImpl();
        mInvalideStepInfo = new StepInfoBean();
        mInvalideStepInfo.setTotalSteps(mNoPermissionStep);
        // Registering receivers and the lifecycle listener here means every later login, logout,
        // alarm and app state change reaches this manager.
        initReceiver();
        mHasInitiated = true;
        // Loads the user id only if none is held yet, so a repeated init keeps the current user.
        checkInitUserId();
        initStepConfig();
    }

    //拿出max 值
    private SportStepConfig initStepConfig() {
        // The remote value is JSON whose keys must match the SportStepConfig field names.
        String value = AguaEntry.getInstance().getValue("sport_steps");
        if (!TextUtils.isEmpty(value)) {
            mStepConfig = GsonUtil.parse(value, SportStepConfig.class);
        }
        if (mStepConfig == null) {
            mStepConfig = SportStepConfig.DEFAULT;
        }
        return mStepConfig;
    }

    /**
     * 创建步数源，类型变化时重建代理
     */
    public void initSources(Context context) {
        // The factory receives the current mPassiveTrigger, so startStep creates the trigger first
        // and only then calls this method.
        mContext = context;
        SystemHealthStepManager.getInstance().init();
        mCurrentSources = SourcesFactory.getProduct(mContext, mPassiveTrigger);
        // The proxy is rebuilt only on the first call or when the factory returns a different
        // source type, so repeated calls with the same type keep the running proxy.
        if (mStepSources == null || mCurrentSources.getSourceType() != mStepSources.getSourceType()) {
            mStepSources = new StepSourcesPorxy(mContext, mCurrentSources);
            // Step collection starts only for a logged-in user; otherwise it starts later through
            // triggerUpload on login.
            if (isUserIdAvailable()) {
                mStepSources.startStep();
            }
            LogDebugUtils.logFlow("initSources type = " + mStepSources.getSourceType());
        }
    }

    //主动触发，返回给前台
    public void getCurrentStep(ApiListenenr<StepInfoBean> callback) {
        // Loads the user id first so the dispose step receives it even if no login broadcast has
        // arrived yet.
        checkInitUserId();
        mStepSources.queryStep(new ApiListenenr<SensorEventWrapper>() {
                                   @Override
                                   public void onError(Error error) {
                                       callback.onError(error);
                                   }

                                   @Override
                                   public void onSuccess(SensorEventWrapper stepEvent) {
                                       if (stepEvent != null) {
                                           //主动触发，false 不上传
                                           calAndUpload(false, stepEvent, new ApiListenenr<StepInfoBean>() {
                                               @Override
                                               public void onError(Error error) {
                                                   onResultError(error, callback);
                                               }

                                               @Override
                                               public void onSuccess(StepInfoBean result) {
                                                   // Filters the result through getCurrentStep, so a
                                                   // caller without permission receives the -1 sentinel
                                                   // record instead of the real count.
                                                   onResultSuccess(getCurrentStep(result), callback);
                                               }
                                           });
                                       } else {
                                           onResultError(new Error("step event is null"), callback);
                                       }
                                       // Runs after both branches, so statistics are gathered even
                                       // when the event is null.
                                       mStepSources.collectStatistic();
                                   }
                               }

        );
    }

    //计算并且上传
    //listener 可能为空
    private void calAndUpload(final boolean isCanUpLoad, SensorEventWrapper stepEvent, final ApiListenenr<StepInfoBean> callback) {
        // The dispose step is created lazily on the first reading and reused afterwards.
        if (mDispose == null) {
            mDispose = new DisposeImpl();
        }
        final ApiListenenr<StepInfoBean> listener = new ApiListenenr<StepInfoBean>() {
            @Override
            public void onSuccess(StepInfoBean stepInfoBean) {
                // A null result calls neither callback, so the caller gets no answer at all.
                if (stepInfoBean != null) {
                    LogDebugUtils.log("请求到步数为 steps = " + stepInfoBean.getTotalSteps());
                    if (isCanUpLoad) {
                        //第一次上传，如果正在获取历史数据，则单独做延迟处理
                        if (isFirstUpload && HistorySportStep.Companion.getInstance().isQuerying()) {
                            isFirstUpload = false;
                            SportTrace.detail("delay upload wait query history");
                            ThreadManager.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    uploadStepToService(stepInfoBean);
                                }
                            }, 3000);
                        } else {
                            uploadStepToService(stepInfoBean);
                        }
                    }
                    // The result is passed on whether or not it is uploaded; callback may be null
                    // on the passive path, and onResultSuccess then does nothing.
                    onResultSuccess(stepInfoBean, callback);
                }
            }

            @Override
            public void onError(Error error) {
                onResultError(error, callback);
            }
        };
        // The user id goes to the dispose step with the raw event; the listener above gets the
        // computed record.
        mDispose.requestStep(mUid, stepEvent, listener);
    }


    private void checkInitUserId() {
        // Empty and null both count as missing, so initUserId runs again until a non-empty id is
        // found.
        if (TextUtils.isEmpty(mUid)) {
            initUserId();
        }
    }

    /**
     * 清空配置信息
     */
    private void clearSettings() {
        SportInitDataManager.getInstance().clearSettingsCache();
    }

    /**
     * 获取配置信息
     */
    private void loadSettings() {
        SportInitDataManager.getInstance().loadSettings();
    }

    private void initReceiver() {
        // Guards against double registration, which would deliver every broadcast twice.
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // The work is moved off the receiver callback, and each branch checks that sport
                // is enabled at the moment it runs.
                ThreadManager.post(1, new Runnable() {
                    @Override
                    public void run() {
                        if (isSportEnable()) {
                            if ("com.workapp.user.login".equals(intent.getAction())) {
                                SportMonitor.triggerStep("login");
                                SystemHealthStepManager.getInstance().onEventHappen("com.workapp.user.login");
                                // On login the user id is loaded before triggerUpload, since
                                // triggerUpload does nothing without an id. The alarm is cancelled
                                // and started again so it restarts cleanly for the new session.
                                initUserId();
                                loadSettings();
                                cancelAlarm();
                                startAlarm(mContext);
                                triggerUpload();
                                SportTrace.process("trigger on login");
                            } else if ("com.workapp.user.logout".equals(intent.getAction()) || "com.alibaba.wukong.auth.KICKOUT".equals(intent.getAction())) {
                                SystemHealthStepManager.getInstance().onEventHappen("com.workapp.user.logout");
                                SportMonitor.triggerStep("logout");
                                // The upload is triggered before releaseUserId, because it would
                                // be skipped once the id is null; this sends the outgoing user's
                                // steps first.
                                triggerUpload();
                                clearSettings();
                                cancelAlarm();
                                releaseUserId();
                                SportTrace.process("trigger on logout");
                            } else if ("com.alibaba.android.qgsport.alarm".equals(intent.getAction())) {
                                SportMonitor.triggerStep("timer");
                                LogDebugUtils.logFlow("定时任务");
                                // The alarm is started again on each tick before uploading.
                                startAlarm(mContext);
                                triggerUpload();
                                SportTrace.process("trigger on timer");
                            }
                        }
                    }
                });

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.user.login");
        filter.addAction("com.workapp.user.logout");
        filter.addAction("com.alibaba.android.qgsport.alarm");

        // Login, logout and alarm actions are global broadcasts on the application context; the
        // kick-out action arrives through the local broadcast manager below, and the same receiver
        // handles both.
        DingtalkBase.getInstance().getApplication().registerReceiver(mBroadcastReceiver, filter);

        IntentFilter dkFilter = new IntentFilter();
        dkFilter.addAction("com.alibaba.wukong.auth.KICKOUT");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, dkFilter);
        initLifecycleMonitor();
        SportTrace.process("broadcast listener register done");
    }

    private void initLifecycleMonitor() {
        try {
            // Any failure to get or register the lifecycle monitor is caught and traced, so init
            // still completes without foreground and background triggers.
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterForeground() {
                    // Cleared at once rather than inside the posted task, so an upload that runs
                    // right after the switch is not blocked as a background upload.
                    mIsEnterBackground = false;
                    ThreadManager.post(1, new Runnable() {
                        @Override
                        public void run() {
                            if (isSportEnable()) {
                                // Returns the alarm to the normal foreground interval before
                                // uploading.
                                mAlarmUtils.changeIntervalTime(ConfigManager.getInstance().getUploadInterval());
                                if (mUid != null) {
                                    // 切换到前台立即上传触发一次，立即上传
                                    SportMonitor.triggerStep("foreground");
                                    triggerUpload();
                                    SportTrace.process("trigger on foreground");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onEnterBackground() {
                    mIsEnterBackground = true;
                    // When background stepping is off, nothing is posted, but mIsEnterBackground
                    // is still set, which blocks later uploads.
                    if (isCanBackground()) {
                        ThreadManager.post(1, new Runnable() {
                            @Override
                            public void run() {
                                if (isSportEnable() && mUid != null) {
                                    // 刚切到后台,立即触发一次，但是降低触发频率
                                    mAlarmUtils.changeIntervalTime(ConfigManager.getInstance().getBgUploadInterval());
                                    SportMonitor.triggerStep("background");
                                    triggerUpload();
                                    SportTrace.process("trigger on background");
                                }
                            }
                        });
                    }
                }
            });
            SportTrace.process("background listener register done");
        } catch (Throwable e) {
            SportTrace.errorAndMonitor("register lifecycle fail", e);
        }
    }

    public void startStep() {
        // Without a context from init or reSetContext there is nothing to build sources with, so
        // the call is ignored.
        if (mContext == null) {
            return;
        }
        // Arms the repeating upload alarm before any source is running.
        startAlarm(mContext);
        //被动触发，返回给服务端
        mPassiveTrigger = new PassiveTrigger(new ApiListenenr<SensorEventWrapper>() {
            @Override
            public void onError(Error error) {

            }

            @Override
            public void onSuccess(final SensorEventWrapper eventWrapper) {
                if (isSportEnable()) {
                    ThreadManager.post(1, new Runnable() {
                        @Override
                        public void run() {
                            LogDebugUtils.logFlow("被动上传 " + eventWrapper.toString());
                            // Readings are only uploaded with step or SDK permission; they are
                            // dropped silently otherwise.
                            if (PermissionManager.getInstance().hasStepOrSdkPermission(mContext)) {
                                calAndUpload(true, eventWrapper, null);
                            }
                        }
                    });
                }
            }
        });
        // Must follow the creation of mPassiveTrigger, because initSources hands that trigger to
        // the source factory.
        initSources(mContext);
    }

    private boolean isSportEnable() {
        return ConfigManager.getInstance().isSportEnable();
    }


    private void startAlarm(Context context) {
        // The alarm helper is created on first use and kept, so cancelAlarm before any start does
        // nothing.
        if (mAlarmUtils == null) {
            mAlarmUtils = new AlarmUtils(context);
        }
        mAlarmUtils.startAlarm();
    }

    private void cancelAlarm() {
        if (mAlarmUtils != null) {
            mAlarmUtils.cancelAlarm();
        }
    }

    public void triggerUpload() {
        // Nothing happens without a user id or before initSources has built the proxy; otherwise
        // the proxy is asked to start a reading.
        if (isUserIdAvailable()) {
            if (mStepSources != null) {
                mStepSources.startStep();
            }
        }
    }

    private boolean isUserIdAvailable() {
        return mUid != null;
    }

    private void uploadStepToService(final StepInfoBean curUpLoadInfo) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            LogDebugUtils.logFlow("定时任务准备上传>>>>" + TimeHelper.getTimeDate(TimeHelper.getServiceTime(), "yyyy-MM-dd HH:mm:ss") + ">>>>>> curUpLoadInfo：" + (curUpLoadInfo == null ? "null" : String.valueOf(curUpLoadInfo.getTotalSteps())) + ">>>>>> mPreUploadInfo：" + (mPreUploadInfo == null ? "null" : String.valueOf(mPreUploadInfo.getTotalSteps())));
        }

        // In the background, uploads happen only if background stepping is configured.
        if (mIsEnterBackground && !ConfigManager.getInstance().isBackgroundStep()) {
            return;
        }
        //大于之前上传的步数的时候才上传
        int originStep = curUpLoadInfo != null ? (int) curUpLoadInfo.getTotalSteps() : 0;
        boolean illegalHandler = handlerIllegalStep(curUpLoadInfo);
        int minStep = 0;
        boolean isDayOver = false;
        // A day change is detected only with a previous upload and when the split_over_day switch,
        // which defaults to true, is on; the previous record time is the moment of that upload.
        if (mPreUploadInfo != null && AguaEntry.getInstance().getDictValue("sport_configs", "split_over_day", true)) {
            isDayOver = !TimeUtil.isToday(mPreUploadInfo.getRecordTime());
            if (isDayOver) {
                SportTrace.errorAndMonitor("step_over_day", null);
            }
        }
        Map<String, Object> twoUploadParams = new HashMap<>();
        if (!CollectionUtil.isEmpty(HistorySportStep.Companion.getInstance().getHistorySteps())) {
            for (StepSource stepSource : HistorySportStep.Companion.getInstance().uploadHistorySteps()) {
                // A history entry equal to the cached maximum or to the current total gets 1 to 10
                // steps added. For example, 5000 matching the cache becomes 5001 to 5010; a step
                // of 0 or less is never changed.
                boolean enable = AguaEntry.getInstance().getDictValue("sensor_sport_config", "enable_fix_history_step", true);
                if (enable) {
                    int cacheStep = StringUtil.parseInt(SportLocalCache.getInstance().getString(SportLocalCache.KEY_MAX_STEP, "-1"));
                    int step = stepSource.getStep();
                    if (step > 0 && (step == cacheStep || (curUpLoadInfo != null && step == curUpLoadInfo.getTotalSteps()))) {
                        int offset = ((int) (Math.random() * 10)) + 1;
                        stepSource.setStep(step + offset);
                        SportTrace.warn("fix step:" + step + "-" + offset);
                    }
                }
                // History is keyed by formatted day, so two sources with the same day keep only
                // the later value.
                twoUploadParams.put(TimeHelper.formatTimestampToYmd(stepSource.getTimestamp()), stepSource.getStep());
            }
        }
        //有历史步数时强制上传
        if (!CollectionUtil.isEmpty(twoUploadParams)) {
            minStep = -1;
            isDayOver = true;
        }
        //检查是否需要上传到服务
        boolean uploadMinStep = (curUpLoadInfo != null && curUpLoadInfo.getTotalSteps() > minStep) && (isDayOver || mPreUploadInfo == null || (curUpLoadInfo.getTotalSteps() - mPreUploadInfo.getTotalSteps()) > ConfigManager.getInstance().getUploadMinStepInterval()) && (mSportApi != null && AndTools.isNetworkConnected(mContext));
        if (uploadMinStep) {
            final int stepCount = (int) curUpLoadInfo.getTotalSteps();
            SportTrace.process("upload stepCount=" + stepCount);
            Map<String, String> params = new HashMap<>();
            params.put("source", curUpLoadInfo.getSource());
            if (!CollectionUtil.isEmpty(twoUploadParams)) {
                SportTrace.detail("upload history:" + twoUploadParams.size());
                params.put("history_step", GsonUtil.toJson(twoUploadParams));
            }
            // Sends the last uploaded total as a float string, or 0.0 when there is none.
            params.put("last_upload_step", String.valueOf(mPreUploadInfo != null ? mPreUploadInfo.getTotalSteps() : 0.0F));
            // Corrected uploads are flagged with local_handler and carry the original total.
            if (illegalHandler) {
                params.put("local_handler", "1");
                params.put("ori_step", originStep + "");
            }
            mSportApi.stepUploadApi(stepCount, params, new ApiResultListener<ResponseBean>() {

                @Override
                public void onException(String errorCode, String message) {
                    // On failure mPreUploadInfo stays unchanged, so the next reading is compared
                    // against the older value and can retry.
                    SportTrace.errorAndMonitor("upload fail", null);
                }

                //上传成功，缓存到本地
                @Override
                public void onDataReceived(ResponseBean object) {
                    SportTrace.process("upload success stepCount=" + stepCount);
                    // Only a confirmed upload updates the local cache and the previous record; its
                    // record time becomes now so the next day change is judged from this upload.
                    SportLocalCache.getInstance().updateStep(stepCount, curUpLoadInfo.getSource());
                    mPreUploadInfo = curUpLoadInfo;
                    mPreUploadInfo.setRecordTime(AndTools.getLwpOrSystemTime());
                }
            });
        }
    }

    public StepInfoBean getCurrentStep(StepInfoBean stepInfo) {
        // Without step or SDK permission the shared sentinel record with total -1 is returned
        // instead of the real reading.
        return PermissionManager.getInstance().hasStepOrSdkPermission(mContext) ? stepInfo : mInvalideStepInfo;
    }


    /**
     * 清除数据
     */
    private void releaseUserId() {
        // The id is kept in mLastUid so the next login can tell whether the account changed.
        mLastUid = mUid;
        mUid = null;
    }

    private void initUserId() {
        mUid = SportUtils.getUserUid();
        // A change is noted only after a logout and a different id: the switch time is stored and
        // the previous upload is cleared, so the new user's first upload is not compared with the
        // old user's count. The first login leaves mLastUid null and skips this.
        if (mLastUid != null && !TextUtils.equals(mLastUid, mUid)) {
            // Release builds use the time from AndTools.getLwpOrSystemTime, other running modes
            // use the device clock.
            long now = Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ? AndTools.getLwpOrSystemTime() : System.currentTimeMillis();
            SportLocalCache.getInstance().setLong(SportLocalCache.KEY_LAST_CHANGE_UID_TIME, now);
            mPreUploadInfo = null;
        }
        LogDebugUtils.log("init =" + mUid);
    }

    private boolean isCanBackground() {
        return ConfigManager.getInstance().isBackgroundStep();
    }

    private <T> void onResultError(final Error error, final ApiListenenr<T> listener) {
        // A null listener, as on the passive upload path, makes this a no-op; otherwise the error
        // is delivered through a posted task.
        if (listener != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    private <T> void onResultSuccess(final T result, final ApiListenenr<T> listener) {
        // Same as onResultError: the result is delivered through a posted task, or dropped when
        // there is no listener.
        if (listener != null) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
    }

    public boolean hasInitiated() {
        return mHasInitiated;
    }

    /**
     * 获取本地缓存
     *
     * @return 缓存实体
     */
    public ILocalCache getLocalCache() {
        return mLocalCache;
    }

    //获取步数资源
    public IStepSources getSources() {
        // Returns the raw source from the last initSources call, which may differ from the one
        // inside the proxy when the type did not change.
        return mCurrentSources;
    }

    //获取步数代理
    public IStepSources getStepSources() {
        return mStepSources;
    }

    public void reSetContext(Context context) {
        // The new context is also passed to the existing proxy so both use the same one.
        mContext = context;
        LogDebugUtils.logFlow("reSetContext 1" + context);
        if (mStepSources != null) {
            mStepSources.resetContext(context);
        }
    }

    //验证是否为非法步数，是转化
    public boolean  handlerIllegalStep(StepInfoBean curUpLoadInfo) {
        // Only sensor-sourced readings are checked, and only while the correction switch is on.
        if (!mStepConfig.fix_sensor_step) {
            return false;
        }
        if (curUpLoadInfo == null || !"sensor".equals(curUpLoadInfo.getSource())) {
            return false;
        }
        float originStep = curUpLoadInfo.getTotalSteps();
        long middleTime = getTodayHourTimestamp(mStepConfig.mid_hour);
        long now = AndTools.getLwpOrSystemTime();
        // Before mid_hour the limit is max_mid_step, after it max_day_step; with the defaults,
        // 30,000 before noon and 60,000 after.
        int maxStep = (now <= middleTime) ? mStepConfig.max_mid_step : mStepConfig.max_day_step;
        // A reading below the limit is left as is; one equal to or above it is replaced.
        if (originStep < maxStep) {
            return false;
        }
        // The replacement is the step rate times the minutes since midnight, plus a random value
        // from RandomUtil.nextInt(0, 10). For example, 35,000 steps at 10:00 is over 30,000, so it
        // becomes 600 * 41 = 24,600 plus that random value.
        float calStep = buildStep(now, mStepConfig.step_per_min);
        SportTrace.detail("fix sensor step " + calStep + " origin:" + curUpLoadInfo.getTotalSteps());
        SportMonitor.illegal("correct step", null);
        calStep += RandomUtil.nextInt(0, 10);
        SportTrace.detail("random fix sensor step " + calStep);
        // The caller's record is changed in place, so later readers of this object see the
        // corrected total.
        curUpLoadInfo.setTotalSteps(calStep);
        return true;
    }

    private static int buildStep(long now, int step_per_min) {
        //如果不是今天，返回0
        if (!TimeUtil.isToday(now)) {
            return 0;
        }
        long today = getTodayHourTimestamp(0);
        long duration = now - today;
        if (duration < 0) {
            return 0;
        }
        // Milliseconds are cut to whole minutes before multiplying, so 08:30:59 counts as 510
        // minutes, giving 510 * 41 = 20,910 steps.
        return (int) (duration / 1000 / 60 * step_per_min);
    }

    private static long getTodayHourTimestamp(int hour) {
        // Builds today's date at the given hour with minutes, seconds and milliseconds set to
        // zero, in the device's default time zone; hour 12 gives today's noon.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.HOUR_OF_DAY, hour);
        return now.getTimeInMillis();
    }

    /**
     * Kept by the shrinker so the field names still match the JSON keys that Gson reads in
     * initStepConfig.
     */
    @Keep
    static class SportStepConfig {
        /**
         * Shared fallback instance that holds the default values below.
         */
        public static SportStepConfig DEFAULT = new SportStepConfig();
        boolean fix_sensor_step = true; //是否修复传感器步数
        int mid_hour = 12; //中间时间点
        int max_mid_step = 30000;//中午12 点之前
        int max_day_step = 60000; //中午12点之后
        /**
         * Rate used by buildStep to estimate a plausible day total when a sensor reading is over
         * the limit.
         */
        int step_per_min = 41;//每分钟多少步，默认为41
    }
}
