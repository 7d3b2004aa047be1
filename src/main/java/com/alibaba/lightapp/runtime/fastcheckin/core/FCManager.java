/*
 * Coordinates quick check-in runs over the plan modules that FCDataManager holds. start loads
 * every module on a worker thread and shows the start popup at most once per call when a module
 * reports true. realStart executes every plan of every module against an Activity and counts the
 * awaited plan results in mResultCount. It reports to a ResultCallback once no result is awaited
 * and no plan reports running, unless a 20-second TimeoutTask posted on the main handler fires
 * first. callbackResult and TimeoutTask both reset the shared fields, and isCurrentRun lets plan
 * callbacks from a finished or replaced run drop out.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlansObject;
import com.alibaba.lightapp.runtime.fastcheckin.popwin.FCPopupWindowHelper;
import com.alibaba.lightapp.runtime.idl.object.OACheckInPushObject;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppLogger2;
import unnamed.AppResource;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.PlanExecutor;
import unnamed.FCPlanModule;
import unnamed.MainHandler;
import unnamed.ResourceUtils;
import unnamed.StringUtils2;
import unnamed.ValueUtils;

public enum FCManager {
    INSTANCE;

    public static final String TAG = "FCManager";
    /**
     * 开始后20秒超时
     */
    public static final int TIMEOUT = 20000;

    /**
     * Answers a realStart call: onFinish when no corp failed, otherwise onFinishWithErrors with a
     * localized message and the failed corp ids. The timeout path uses onFinishWithErrors even
     * when that list is empty.
     */
    public interface ResultCallback {
        void onFinish();

        void onFinishWithErrors(String error, List<String> infos);
    }

    /**
     * Set by the realStart that wins compareAndSet and cleared by callbackResult or TimeoutTask,
     * so overlapping runs are refused.
     */
    private static AtomicBoolean mRunning = new AtomicBoolean();
    /**
     * Number of plan results the current run still waits for. It starts at the total plan count of
     * all modules and each plan callback lowers it by one.
     */
    private static AtomicInteger mResultCount = new AtomicInteger();
    /**
     * Corp ids whose plans failed in the current run. It is filled from plan callbacks and copied
     * and cleared by callbackResult or TimeoutTask, hence the synchronized set.
     */
    private static final Set<String> mFailCorpIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Created by each realStart, keeping the callback given to that run.
     */
    private TimeoutTask mTimeout;

    /**
     * Runs only when preCheck passes; the loading work is handed to
     * DisplayUtils.newThread("fast_checkin").
     */
    public final void start() {
        // preCheck refuses when the switch is closed, no user is logged in, or the app is in the
        // background.
        if (!preCheck()) {
            return;
        }

        AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat("[FCManager] manager start"));
        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                //重新扫描所有已拉取到数据
                FCDataManager.INSTANCE.tryLoadData();
                final Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();
                if (!modules.isEmpty()) {
                    // One flag is shared by all module callbacks of this start call, so several
                    // modules reporting true still show only one popup.
                    final AtomicBoolean callback = new AtomicBoolean();
                    for (FCPlanModule module : modules.values()) {
                        if (null != module) {
                            module.load(new DataCallback() {
                                @Override
                                public final void onProgress(Object data, int progress) {

                                }

                                @Override
                                public final void onDataReceived(Object data) {
                                    //回调为true时展示打卡弹窗，只展示一次
                                    if (ValueUtils.getOrDefault((Boolean)data, false) && callback.compareAndSet(false, true)) {
                                        AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat("[FCManager] start showStartCheckinPopWindow"));
                                        FCPopupWindowHelper.INSTANCE.showStartCheckinPopWindow();
                                    }
                                }

                                @Override
                                public final void onException(String code, String reason) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Every return path answers the caller, with onFinish when nothing failed. A call while a run
     * is going gets onFinish at once and leaves that run's state alone.
     */
    public final void realStart(final Activity activity, final ResultCallback callback) {

        // A caller arriving during a run gets onFinish at once, so it never sees that run's
        // failures.
        if (!mRunning.compareAndSet(false, true)) {
            AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager realStart is running");
            if (null != callback) {
                callback.onFinish();
            }
            return;
        }

        // mRunning is already true at this point, so callbackResult must clear it here; returning
        // without it would refuse every later realStart.
        if (!preCheck()) {
            callbackResult(callback, null);
            return;
        }

        // TimeoutTask，避免外部回调异常，始终没有回调的问题
        mResultCount.set(0);
        // Each run gets its own TimeoutTask. runTimeout keeps this run's instance so callbacks can
        // later tell whether mTimeout still belongs to them.
        mTimeout = new TimeoutTask(callback);
        MainHandler.getInstance().postDelayed(mTimeout, TIMEOUT);
        final TimeoutTask runTimeout = mTimeout;

        AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager realStart");
        final Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();

        // A null or empty module map ends the run at once, which also removes the timeout that was
        // just posted.
        if (null == modules || modules.isEmpty()) {
            AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager realStart no module");
            callbackResult(callback, null);
            return;
        }

        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                // The same values view is used for counting, executing and isRunning, so all three
                // see the same modules.
                final Collection<FCPlanModule> list = modules.values();
                for (FCPlanModule module : list) {
                    if (module != null) {
                        // The whole count is added before any plan executes, so a plan that
                        // answers synchronously cannot drive the count to zero while others have
                        // not started. For example, modules with 2 and 3 plans give 5.
                        mResultCount.getAndAdd(module.plans.size());
                    }
                }
                // When every module holds zero plans, nothing is awaited and the run ends here.
                if (mResultCount.get() <= 0) {
                    callbackResult(callback, null);
                    return;
                }
                AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat(new String[]{"[FCManager] manager start module size=", Integer.toString(modules.size())}));
                for (final FCPlanModule module : list) {
                    if (module == null) {
                        continue;
                    }
                    // One callback object per module lets each result name its corp id. All plans
                    // of that module share it.
                    PlanExecutor.ExecutorCallback planCallback = new PlanExecutor.ExecutorCallback() {
                        @Override
                        public final void onSuccess() {
                            // Drops a result that arrives after this run was reported, timed out
                            // or replaced by a newer realStart.
                            if (!isCurrentRun(runTimeout)) {
                                return;
                            }
                            //减少一个结果等待
                            mResultCount.decrementAndGet();
                            AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat(new String[]{"[FCManager] module callback success ",
                                module.getCorpId()}));
                            // Reports only when the count has reached zero and no plan's running
                            // flag is still set. With 5 plans, the result that takes the count
                            // from 1 to 0 is the one that can trigger callbackResult.
                            if (!isRunning(list)) {
                                callbackResult(callback, mFailCorpIds);
                            }

                        }

                        @Override
                        public final void onFailure() {
                            if (!isCurrentRun(runTimeout)) {
                                return;
                            }
                            mResultCount.decrementAndGet();
                            // Because the failures are kept in a set, a corp with several failed
                            // plans is listed once.
                            mFailCorpIds.add(module.getCorpId());
                            AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat(new String[]{"[FCManager] module callback failure ",
                                module.getCorpId()}));
                            if (!isRunning(list)) {
                                callbackResult(callback, mFailCorpIds);
                            }

                        }

                        // A cancellation counts as a result but adds no corp to the failures.
                        @Override
                        public final void onCancel() {
                            if (!isCurrentRun(runTimeout)) {
                                return;
                            }
                            mResultCount.decrementAndGet();
                            AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat(new String[]{"[FCManager] module callback cancel ",
                                module.getCorpId()}));
                            if (!isRunning(list)) {
                                callbackResult(callback, mFailCorpIds);
                            }
                        }
                    };
                    for (int i = 0; i < module.plans.size(); i++) {
                        // The plans are walked by position: keyAt gives each key, and get with a
                        // null default returns null for a missing entry.
                        PlanExecutor plan = module.plans.get(module.plans.keyAt(i), null);
                        if (plan != null) {
                            plan.execute(activity, planCallback);
                        } else {
                            // A null entry is answered with onCancel, so the count still drops by
                            // one for it.
                            planCallback.onCancel();
                        }

                    }
                }
            }
        });
    }

    /**
     * Runs the checks in this order: switch closed, not logged in, app in background. It logs the
     * reason and returns false at the first match.
     */
    private boolean preCheck() {
        LifecycleMonitor lifecycleMonitor;
        if (FCSwitchManager.INSTANCE.isClosed()) {
            AppLogger2.info("fast_checkin", "FCManager", "[FCManager] start closed!");
            return false;
        }
        //未登录状态下忽略
        if (!AuthService.getInstance().isLogin()) {
            AppLogger2.info("fast_checkin", "FCManager", "[FCManager] start return for not login!");
            return false;
        }
        //后台忽略
        lifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor.isBackground()) {
            AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager start ignored for background!");
            return false;
        }
        return true;
    }

    /**
     * Ends the current run. It removes mTimeout from the main handler and clears mRunning and the
     * count. It then snapshots the failures before emptying the shared set. A null failCorpIds
     * counts as no failures.
     */
    private void callbackResult(ResultCallback callback, Set<String> failCorpIds) {
        AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager finish callbackResult");
        // 清除超时回调
        MainHandler.getInstance().removeCallbacks(mTimeout);
        mRunning.set(false);
        mResultCount.set(0);

        // The copy is taken before the clear, so the callback still receives this run's failures
        // after the shared set is emptied.
        List<String> corps = failCorpIds == null ? null : new ArrayList<String>(failCorpIds);
        //清除失败corp
        mFailCorpIds.clear();

        if (null != callback) {
            // Errors are reported only for a non-empty list; an empty or null list yields
            // onFinish.
            if (null != corps && !corps.isEmpty()) {
                String error = ResourceUtils.getString(AppResource.string.dt_sw_attend_checkin_not_match);
                callback.onFinishWithErrors(error, corps);
            } else {
                callback.onFinish();
            }
        }
    }

    /**
     * True only while a run is active and its TimeoutTask is still the stored one. After
     * callbackResult or a timeout mRunning is false, and after a newer realStart mTimeout differs.
     */
    private boolean isCurrentRun(TimeoutTask runTimeout) {
        return runTimeout == mTimeout && mRunning.get();
    }

    /**
     * A null or empty list counts as finished. Awaited results are checked first, so the plans'
     * running flags are scanned only once every result has arrived; the first running plan found
     * ends the scan.
     */
    private boolean isRunning(Collection<FCPlanModule> list) {
        boolean running = false;
        if (null == list || list.isEmpty()) {
            return running;
        }

        //还有未返回的结果
        if (mResultCount.get() > 0) {
            return true;
        }

        planLoop: for (FCPlanModule module : list) {
            if (module == null) {
                continue;
            }
            for (int i = 0; i < module.plans.size(); i++) {
                PlanExecutor plan = module.plans.get(module.plans.keyAt(i), null);
                if (plan != null && plan.running) {
                    AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat(new String[]{"[FCManager] module isRunning ",
                        module.getCorpId()}));
                    running = true;
                    // 把这一层for循环跳出去
                    break planLoop;
                }
            }
        }

        return running;
    }

    /**
     * Main-thread fallback for a run whose results do not all arrive within TIMEOUT. It resets the
     * shared state, calls the full stop, and reports onFinishWithErrors with the failures gathered
     * so far, which may be an empty list.
     */
    final static class TimeoutTask implements Runnable {

        private ResultCallback callback;

        public TimeoutTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager finish timeout");
            mRunning.set(false);
            mResultCount.set(0);
            List<String> corps = new ArrayList<String>(mFailCorpIds);
            mFailCorpIds.clear();
            // Because mRunning is already false, plan callbacks that arrive after this fail
            // isCurrentRun and are ignored.
            FCManager.INSTANCE.stop();
            if (null != callback) {
                String error = ResourceUtils.getString(AppResource.string.dt_sw_attend_checkin_not_match);
                callback.onFinishWithErrors(error, corps);
            }
        }
    }

    /**
     * 全部停止
     */
    public final void stop() {
        // Null ids and planId -1 select the branch that releases every module.
        stop(null, null, -1);
    }

    /**
     * 如果参数为空，则全停止
     */
    public final void stop(final String corpId, final String workDate, final long planId) {
        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                // Only a fully specified target cancels a single plan. Any empty id or a planId of
                // -1 releases every module instead.
                if (!TextUtils.isEmpty(corpId) && !TextUtils.isEmpty(workDate) && (planId != -1)) {
                    FCPlanModule module = FCDataManager.INSTANCE.findPlanModule(corpId, workDate);
                    if (null != module) {
                        // planId is the key into the module's plans. A missing module or plan
                        // makes this a no-op.
                        PlanExecutor plan = module.plans.get(planId, null);
                        if (null != plan) {
                            plan.cancel();
                        }
                    }
                } else {
                    Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();
                    if (null != modules && modules.size() > 0) {
                        for (FCPlanModule module : modules.values()) {
                            if (null != module) {
                                module.release();
                            }
                        }
                    }
                    AppLogger2.info("fast_checkin", "FCManager", StringUtils2.concat(new String[]{"[FCManager.stop] manager stop module size=",
                        modules == null ? "0" : String.valueOf(modules.size())}));
                }
            }
        });
    }

    /**
     * 清除所有方案
     */
    public final void clear() {
        // Unlike stop, this releases every module, then calls clear on the map FCDataManager
        // returned and resets the popup state.
        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager clear");
                Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();
                if (null != modules && modules.size() > 0) {
                    for (FCPlanModule module : modules.values()) {
                        if (null != module) {
                            module.release();
                        }
                    }
                    modules.clear();
                }
                //清弹窗状态
                FCPopupWindowHelper.INSTANCE.clearPopupWindow();
            }
        });
    }

    /**
     * 添加新Plan
     */
    public final void add(final FCPlansObject plansObject) {
        // A null or empty plan set starts no thread. A non-null module from addFromPush triggers
        // start, which still goes through preCheck.
        if (null != plansObject && plansObject.size() > 0) {
            DisplayUtils.newThread("fast_checkin").start(new Runnable() {
                @Override
                public final void run() {
                    //解析指定的Plan添加到管理器
                    FCPlanModule module = FCDataManager.INSTANCE.addFromPush(plansObject);
                    if (module != null) {
                        //尝试启动
                        FCManager.INSTANCE.start();
                    }
                }
            });
        }
    }

    /**
     * 结束当前打卡
     */
    public final void cancelCurrent() {
        // The map is read on the calling thread and the loop runs on a worker. An empty map
        // returns without starting a thread.
        final Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();
        if (null == modules || modules.isEmpty()) {
            return;
        }

        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager cancel");
                for (FCPlanModule module : modules.values()) {
                    if (module != null) {
                        for (int i = 0; i < module.plans.size(); i++) {
                            PlanExecutor plan = module.plans.get(module.plans.keyAt(i), null);
                            if (plan != null) {
                                OACheckInPushObject pushObject = plan.getCheckInPushObject();
                                // 选取正在打卡的
                                if (pushObject != null && plan.isActive()) {
                                    AppLogger2.info("fast_checkin", "FCPlanModule", StringUtils2.concat(new String[]{"[FCPlanModule] cancel planId:",
                                        String.valueOf(pushObject.mPlanId), " isFinish:", String.valueOf(pushObject.isFinished())}));
                                    pushObject.setFinished(true);
                                    module.refresh();
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 获取当前打卡corpId列表
     */
    public final void getCurrentCorpIds(final DataCallback<List<String>> callback) {
        // A null or empty map answers null synchronously. Otherwise the list, possibly empty, is
        // delivered later from the worker thread.
        final Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();
        if (null == modules || modules.isEmpty()) {
            if (null != callback) {
                callback.onDataReceived(null);
            }
            return;
        }

        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                AppLogger2.info("fast_checkin", "FCManager", "[FCManager] manager getCurrentCorpIds");
                List<String> corpIds = new ArrayList<String>();
                for (FCPlanModule module : modules.values()) {
                    if (module != null) {
                        OACheckInPushObject pushObject = module.getPushObject();
                        if (pushObject != null) {
                            // Adds one entry per module that has a push object. Nothing removes
                            // duplicates, so two modules with the same corp give two entries.
                            corpIds.add(pushObject.mCorpId);
                        }
                    }

                }
                if (null != callback) {
                    callback.onDataReceived(corpIds);
                }
            }
        });
    }
}
