/*
 * Drives the ranking-list screen by feeding inputs through a SportMachine and running the matching
 * work on a handler thread. init must run first: it wires the machine's listener so that each
 * input's sport type becomes a task on the handler thread. The handler callback maps each code to
 * a loading step (step source, settings, permission, steps, organization, score). Each step
 * reports completion through incrementAndCheck, which counts completions while the machine is
 * initializing and runs INIT_END when the count reaches the number of init inputs. That final code
 * loads the rank list with the current step count and marks the presenter as initialized, so later
 * organization changes reload directly.
 */
package com.alibaba.android.qgsport.arch.mvp.presenterimpl;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.api.impl.SportImpl;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.arch.mvp.BasePresenter;
import com.alibaba.android.qgsport.arch.mvp.viewimpl.RankListView;
import com.alibaba.android.qgsport.arch.mvp.viewimpl.RankListViewDefault;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.callback.Callback;
import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.state.SportInput;
import com.alibaba.android.qgsport.state.SportMachine;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;
import com.alibaba.android.qgsport.step.permission.PermissionBean;
import com.alibaba.android.qgsport.utils.HandlerThreadUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.SportPage;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RankListPresenter extends BasePresenter<RankListView> {

    /**
     * When AndroidInstantRuntime reports support for a method's key, every method here hands the
     * call and its arguments to this object and skips its own body.
     */
    private static transient IpChange $ipChange;
    private HandlerThreadUtils mHandlerThreadUtils;
    /**
     * Set only when the INIT_END task runs; until then onChangeOrgInfo updates the view without
     * reloading the list.
     */
    private boolean mIsInited;
    /**
     * Counts finished init steps; created at zero in init and compared against the length of the
     * machine's init input array.
     */
    private AtomicInteger mAtomicInteger;
    private List<OrgInfoObject> mOrgInfo;
    private OrgInfoObject mCurrentOrgInfo;
    private ISportApi mApi;
    private SportViewModel mSportViewModel;
    private FragmentActivity mActivity;
    /**
     * Zero means no timestamp was set, which isOtherDay treats as the same day; otherwise it is
     * sent as the request timestamp.
     */
    private long mTimeStamp;
    private SportPage mSportPage;
    private PermissionBean mPermissionBean;
    private StepInfoBean mCurrentStepInfo;
    /**
     * Last setting passed to changeSettings, kept so the CHANGE_SETTINGS work can read it later.
     */
    private SettingBean mChangeSetting;
    private SportMachine mStateMachine;

    /**
     * A null setting is ignored and neither stored nor sent to the machine; otherwise the setting
     * is stored before the machine runs, so the work the machine triggers can read it.
     */
    public void changeSettings(SettingBean settingBean) {
        if (AndroidInstantRuntime.support($ipChange, "17371")) {
            $ipChange.ipc$dispatch("17371", new Object[]{this, settingBean});
            return;
        }
        if (settingBean == null) {
            return;
        }
        mChangeSetting = settingBean;
        mStateMachine.run(SportInput.CHANGE_SETTINGS);
    }

    /**
     * Starts step collection only when StepManager has no step sources yet, then counts this init
     * step whether or not collection was started.
     */
    public void checkStepSource(SportInput sportInput) {
        if (AndroidInstantRuntime.support($ipChange, "17423")) {
            $ipChange.ipc$dispatch("17423", new Object[]{this, sportInput});
            return;
        }
        if (StepManager.getInstance().getStepSources() == null) {
            SportMonitor.triggerStep("ui_init");
            StepManager.getInstance().startStep();
        }
        incrementAndCheck();
    }

    private FragmentActivity getActivity() {
        if (AndroidInstantRuntime.support($ipChange, "17470")) {
            return (FragmentActivity) $ipChange.ipc$dispatch("17470", new Object[]{this});
        }
        return mActivity;
    }

    /**
     * Created lazily from the activity's ViewModel scope, so it needs start to have set mActivity
     * before the first call.
     */
    public SportViewModel getSportVM() {
        if (AndroidInstantRuntime.support($ipChange, "17473")) {
            return (SportViewModel) $ipChange.ipc$dispatch("17473", new Object[]{this});
        }
        if (mSportViewModel == null) {
            mSportViewModel = ViewModelProviders.of(getActivity()).get(SportViewModel.class);
        }
        return mSportViewModel;
    }

    /**
     * Calls made while the machine is not initializing are not counted. Because the check is an
     * equality, only the call that brings the count exactly to the length runs INIT_END; for an
     * init input of length 6, the sixth counted call runs it and a seventh does nothing.
     */
    public void incrementAndCheck() {
        if (AndroidInstantRuntime.support($ipChange, "17485")) {
            $ipChange.ipc$dispatch("17485", new Object[]{this});
            return;
        }
        if (mStateMachine.isIniting()) {
            int incrementAndGet = mAtomicInteger.incrementAndGet();
            LogDebugUtils.logSport("inCrement =" + incrementAndGet + " len = " + mStateMachine.getInitInput().length);
            if (incrementAndGet == mStateMachine.getInitInput().length) {
                LogDebugUtils.logSport("start SportInput.INIT_END");
                runMachine(SportInput.INIT_END);
            }
        }
    }

    /**
     * Runs each init input in array order; the machine listener installed in init turns each one
     * into a handler-thread task.
     */
    private void initDefaultData() {
        if (!AndroidInstantRuntime.support($ipChange, "17514")) {
            for (SportInput sportInput : mStateMachine.getInitInput()) {
                mStateMachine.run(sportInput);
            }
            return;
        }
        $ipChange.ipc$dispatch("17514", new Object[]{this});
    }

    /**
     * A null argument gets a new HandlerThreadUtils, so callers can pass their own thread helper
     * or rely on the default.
     */
    private void initThread(HandlerThreadUtils handlerThreadUtils) {
        if (AndroidInstantRuntime.support($ipChange, "17542")) {
            $ipChange.ipc$dispatch("17542", new Object[]{this, handlerThreadUtils});
            return;
        }
        if (handlerThreadUtils == null) {
            handlerThreadUtils = new HandlerThreadUtils();
        }
        mHandlerThreadUtils = handlerThreadUtils;
        mHandlerThreadUtils.regist(new Callback<Integer>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.qgsport.callback.Callback
            public void onSuccess(Integer num) {
                if (!AndroidInstantRuntime.support($ipChange, "17346")) {
                    // Unboxing assumes the handler always delivers a non-null code.
                    int intValue = num.intValue();
                    LogDebugUtils.logRankList("** StateMachine = msgWhat = " + intValue);
                    // Code 11 reruns the permission check with a null input, so it shows the
                    // result without counting an init step.
                    if (intValue != 11) {
                        switch (intValue) {
                            case 0:
                                RankListPresenter.this.checkStepSource(SportInput.INIT_MANAGER);
                                return;
                            case 1:
                                RankListPresenter.this.loadSetting(SportInput.INIT_SETTINGS);
                                return;
                            case 2:
                                RankListPresenter.this.loadPermission(SportInput.INIT_PERMISSON);
                                return;
                            case 3:
                                RankListPresenter.this.loadStep(SportInput.INIT_STEPS);
                                return;
                            case 4:
                                RankListPresenter.this.loadOrg(SportInput.INIT_ORGANIZATION);
                                return;
                            case 5:
                                RankListPresenter.this.loadScore(SportInput.INIT_SCORE);
                                return;
                            // Code 6 counts a step directly, with no loading work.
                            case 6:
                                RankListPresenter.this.incrementAndCheck();
                                return;
                            case 7:
                                LogDebugUtils.logSport("** StateMachine INIT_END");
                                // The list loads with a fresh step query before mIsInited is set,
                                // so an organization change arriving during this load does not
                                // start a second reload.
                                RankListPresenter.this.loadRankListWithStep();
                                RankListPresenter.this.mIsInited = true;
                                return;
                            default:
                                LogDebugUtils.logRankList("** StateMachine default");
                                return;
                        }
                    } else {
                        RankListPresenter.this.loadPermission(null);
                    }
                } else {
                    $ipChange.ipc$dispatch("17346", new Object[]{this, num});
                }
            }
        });
    }

    /**
     * Must run before start, because start reaches initDefaultData, which uses mStateMachine. The
     * counter is reset here only, so a second pass through init needs a new call to init.
     */
    public void init(HandlerThreadUtils handlerThreadUtils, SportMachine sportMachine) {
        if (AndroidInstantRuntime.support($ipChange, "17504")) {
            $ipChange.ipc$dispatch("17504", new Object[]{this, handlerThreadUtils, sportMachine});
            return;
        }
        initThread(handlerThreadUtils);
        mApi = new SportImpl();
        mStateMachine = sportMachine;
        mAtomicInteger = new AtomicInteger(0);
        mStateMachine.setListener(new Callback<SportInput>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.qgsport.callback.Callback
            public void onSuccess(SportInput sportInput) {
                if (!AndroidInstantRuntime.support($ipChange, "16829")) {
                    // Null inputs are dropped; other inputs become handler tasks keyed by their
                    // sport type.
                    if (sportInput != null) {
                        RankListPresenter.this.runTask(sportInput.getSportType());
                    }
                } else {
                    $ipChange.ipc$dispatch("16829", new Object[]{this, sportInput});
                }
            }
        });
        // The listener is attached before the reset, so any input the reset produces already
        // reaches the handler.
        mStateMachine.resetState();
    }

    /**
     * Returns true when either side is missing or when the org ids match. For example, with no
     * current organization every entry counts as current; with current org 5, an entry of org 7
     * returns false.
     */
    public boolean isCurrentOrg(RankBean rankBean) {
        if (AndroidInstantRuntime.support($ipChange, "17549")) {
            return ((Boolean) $ipChange.ipc$dispatch("17549", new Object[]{this, rankBean})).booleanValue();
        }
        if (mCurrentOrgInfo == null || rankBean == null || rankBean.getOrgId() == mCurrentOrgInfo.orgId) {
            return true;
        }
        return false;
    }

    public boolean isHasOrg() {
        if (AndroidInstantRuntime.support($ipChange, "17553")) {
            return ((Boolean) $ipChange.ipc$dispatch("17553", new Object[]{this})).booleanValue();
        }
        if (!CollectionUtil.isEmpty(mOrgInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Reads mPermissionBean without a null check, so it needs loadPermission to have run at least
     * once; only result 0 counts as permitted.
     */
    public boolean isHasPermissioned() {
        if (AndroidInstantRuntime.support($ipChange, "17614")) {
            return ((Boolean) $ipChange.ipc$dispatch("17614", new Object[]{this})).booleanValue();
        }
        if (mPermissionBean.getResult() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Results 1, 3 and 4 count as not permitted; other values, including the initial -1
     * placeholder set by loadPermission, make both this and isHasPermissioned return false.
     */
    public boolean isNotHasPermissioned() {
        if (AndroidInstantRuntime.support($ipChange, "17640")) {
            return ((Boolean) $ipChange.ipc$dispatch("17640", new Object[]{this})).booleanValue();
        }
        if (mPermissionBean.getResult() == 3 || mPermissionBean.getResult() == 1 || mPermissionBean.getResult() == 4) {
            return true;
        }
        return false;
    }

    public boolean isOtherDay() {
        if (AndroidInstantRuntime.support($ipChange, "17695")) {
            return ((Boolean) $ipChange.ipc$dispatch("17695", new Object[]{this})).booleanValue();
        }
        // An unset timestamp of zero always returns false; otherwise the stored time is compared
        // with the current time through TimeHelper.isSameDayZfb.
        return mTimeStamp != 0 && !TimeHelper.isSameDayZfb(mTimeStamp, System.currentTimeMillis());
    }

    /**
     * The event argument must be a RankListBean. With no current organization the like is sent
     * with org id 0 and an empty org name.
     */
    public void like(EventBean eventBean) {
        if (!AndroidInstantRuntime.support($ipChange, "17715")) {
            RankListBean rankListBean = (RankListBean) eventBean.getArgs();
            OrgInfoObject orgInfoObject = mCurrentOrgInfo;
            long j = 0;
            if (orgInfoObject != null) {
                j = orgInfoObject.orgId;
            }
            OrgInfoObject orgInfoObject2 = mCurrentOrgInfo;
            getSportVM().like(rankListBean, j, orgInfoObject2 != null ? orgInfoObject2.orgName : "");
            return;
        }
        $ipChange.ipc$dispatch("17715", new Object[]{this, eventBean});
    }

    /**
     * Both log lines print the requested org id. A null org id or timestamp leaves that request
     * field at its default. Without a network connection, the view shows the no-network page and
     * no request is made.
     */
    private void loadRankList(Long l, Long l2, int i, SportPage.PageInfo pageInfo) {
        if (AndroidInstantRuntime.support($ipChange, "17922")) {
            $ipChange.ipc$dispatch("17922", new Object[]{this, l, l2, Integer.valueOf(i), pageInfo});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("加载排行榜数据 orgId = ");
        sb.append(l);
        sb.append(" orgId = ");
        OrgInfoObject orgInfoObject = mCurrentOrgInfo;
        long j = 0;
        if (orgInfoObject != null) {
            j = orgInfoObject.orgId;
        }
        sb.append(j);
        sb.append(" step =");
        sb.append(i);
        LogDebugUtils.logRankList(sb.toString());
        LogDebugUtils.logSport("加载排行榜数据 orgId = " + l + " step =" + i + " timestamp =" + l2);
        if (!AndTools.isNetworkConnected(mActivity)) {
            safeView().showNotNetSport();
            return;
        }
        BillboardDetailReq billboardDetailReq = new BillboardDetailReq();
        if (l != null) {
            billboardDetailReq.orgId = l;
        }
        if (l2 != null) {
            billboardDetailReq.timestamp = l2;
        }
        billboardDetailReq.step = i;
        // Capacity 2 matches the two time entries: the local clock and the time from
        // AndTools.getLwpOrSystemTime, both in epoch milliseconds as strings.
        Map<String, String> hashMap = new HashMap<>(2);
        hashMap.put("local_time", String.valueOf(System.currentTimeMillis()));
        hashMap.put("lwp_time", String.valueOf(AndTools.getLwpOrSystemTime()));
        billboardDetailReq.paramMap = hashMap;
        // SportPage converts the request for the given page, so setSportPage must have been called
        // before any list load.
        getSportVM().loadRankList(getActivity(), mSportPage.convert(billboardDetailReq, pageInfo));
    }

    /**
     * The argument is not read. It always loads the first page (loadPage(true)) for the current
     * organization, or none, using the cached step total cast to int, or 0 when no step info is
     * cached yet.
     */
    public void loadRankList(SportInput sportInput) {
        if (AndroidInstantRuntime.support($ipChange, "17914")) {
            $ipChange.ipc$dispatch("17914", new Object[]{this, sportInput});
            return;
        }
        SportPage.PageInfo loadPage = mSportPage.loadPage(true);
        OrgInfoObject orgInfoObject = mCurrentOrgInfo;
        Long orgId = orgInfoObject != null ? Long.valueOf(orgInfoObject.orgId) : null;
        StepInfoBean stepInfoBean = mCurrentStepInfo;
        int totalSteps = stepInfoBean != null ? (int) stepInfoBean.getTotalSteps() : 0;
        loadRankList(orgId, Long.valueOf(mTimeStamp), totalSteps, loadPage);
    }

    public void loadRankListWithStep() {
        if (AndroidInstantRuntime.support($ipChange, "18024")) {
            $ipChange.ipc$dispatch("18024", new Object[]{this});
            return;
        }
        loadRankListWithStep(true);
    }

    /**
     * Passing false reuses the cached step info, which onChangeOrgInfo does after init. Passing
     * true first queries StepManager for the current step.
     */
    public void loadRankListWithStep(boolean z) {
        if (!AndroidInstantRuntime.support($ipChange, "18028")) {
            RankListView safeView = safeView();
            if (safeView != null) {
                safeView.showLoading();
            }
            if (!z) {
                loadRankList(null);
                return;
            }
            LogDebugUtils.log("loadRankListWithStep", "loadRankListWithStep start：" + System.currentTimeMillis());
            StepManager.getInstance().getCurrentStep(new ApiListenenr<StepInfoBean>() {
                private static transient IpChange $ipChange;

                // On error the cached step info is kept and the list still loads, so a failed step
                // read never blocks the ranking.
                public void onError(Error error) {
                    if (!AndroidInstantRuntime.support($ipChange, "17058")) {
                        LogDebugUtils.logSport("获取当前步数 有权限= 11");
                        RankListPresenter.this.loadRankList(null);
                        return;
                    }
                    $ipChange.ipc$dispatch("17058", new Object[]{this, error});
                }

                // The step info is cached before the load so that loadRankList(SportInput) sends
                // the fresh total.
                public void onSuccess(StepInfoBean stepInfoBean) {
                    if (!AndroidInstantRuntime.support($ipChange, "17068")) {
                        LogDebugUtils.log("loadRankListWithStep", "loadRankListWithStep onSuccess：" + System.currentTimeMillis());
                        RankListPresenter.this.mCurrentStepInfo = stepInfoBean;
                        LogDebugUtils.logSport("获取当前步数 有权限= " + stepInfoBean.getTotalSteps());
                        RankListPresenter.this.loadRankList(null);
                        return;
                    }
                    $ipChange.ipc$dispatch("17068", new Object[]{this, stepInfoBean});
                }
            });
            return;
        }
        $ipChange.ipc$dispatch("18028", new Object[]{this, Boolean.valueOf(z)});
    }

    /**
     * The init step for the organization is counted in onChangeOrgInfo, not here. The input only
     * controls the log line.
     */
    private void loadOrg(final SportInput sportInput) {
        if (!AndroidInstantRuntime.support($ipChange, "17818")) {
            mApi.queryOrg(new ApiEventListener<List<OrgInfoObject>>() {
                private static transient IpChange $ipChange;

                public void onDataReceived(final List<OrgInfoObject> list) {
                    if (AndroidInstantRuntime.support($ipChange, "17222")) {
                        $ipChange.ipc$dispatch("17222", new Object[]{this, list});
                        return;
                    }
                    // The list is stored and pushed to the view model on the calling thread. The
                    // view update is posted through ThreadManager with the same list captured.
                    RankListPresenter.this.mOrgInfo = list;
                    RankListPresenter.this.getSportVM().refreshOrg(RankListPresenter.this.mOrgInfo);
                    LogDebugUtils.logRankList(" LOAD_RANKLIST  loadOrg 3");
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (!AndroidInstantRuntime.support($ipChange, "17196")) {
                                RankListPresenter.this.safeView().notifyOrgView(list);
                                return;
                            }
                            $ipChange.ipc$dispatch("17196", new Object[]{this});
                        }
                    });
                    if (sportInput != null) {
                        LogDebugUtils.logSport("init loadOrg");
                    }
                }

                // An exception leaves mOrgInfo as it was and reaches neither the view nor the init
                // counter.
                public void onException(String str, String str2) {
                    if (AndroidInstantRuntime.support($ipChange, "17278")) {
                        $ipChange.ipc$dispatch("17278", new Object[]{this, str, str2});
                    }
                }

                public void onProgress(Object obj, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "17296")) {
                        $ipChange.ipc$dispatch("17296", new Object[]{this, obj, Integer.valueOf(i)});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("17818", new Object[]{this, sportInput});
        }
    }

    /**
     * Reading steps needs no work at init time beyond counting the step; the actual read happens
     * in loadRankListWithStep.
     */
    public void loadStep(SportInput sportInput) {
        if (!AndroidInstantRuntime.support($ipChange, "18185")) {
            incrementAndCheck();
        } else {
            $ipChange.ipc$dispatch("18185", new Object[]{this, sportInput});
        }
    }

    /**
     * mCurrentOrgInfo is assigned even when null, which clears the selection. The step is counted
     * in every case, so a null selection still lets init finish.
     */
    public void onChangeOrgInfo(OrgInfoObject orgInfoObject) {
        if (!AndroidInstantRuntime.support($ipChange, "18192")) {
            mCurrentOrgInfo = orgInfoObject;
            LogDebugUtils.logSport("组织选择完成** " + mIsInited);
            if (orgInfoObject != null) {
                mCurrentOrgInfo = orgInfoObject;
                safeView().setOrgLayout(mCurrentOrgInfo);
                if (mIsInited) {
                    // After init, only the organization changed, so the list reloads without
                    // querying steps again.
                    loadRankListWithStep(false);
                }
            }
            incrementAndCheck();
            return;
        }
        $ipChange.ipc$dispatch("18192", new Object[]{this, orgInfoObject});
    }

    /**
     * The ABORT input is sent before the handler thread is told to quit.
     */
    public void onRankDestory() {
        if (!AndroidInstantRuntime.support($ipChange, "18246")) {
            runMachine(SportInput.ABORT);
            mHandlerThreadUtils.onQuit();
            return;
        }
        $ipChange.ipc$dispatch("18246", new Object[]{this});
    }

    public void reCheckPermission() {
        if (!AndroidInstantRuntime.support($ipChange, "18287")) {
            // The cast requires the hosting activity to be an AppCompatActivity.
            PermissionManager.getInstance().startPermissed((AppCompatActivity) getActivity());
        } else {
            $ipChange.ipc$dispatch("18287", new Object[]{this});
        }
    }

    /**
     * Skips silently when init has not yet supplied a machine.
     */
    private void runMachine(SportInput sportInput) {
        if (!AndroidInstantRuntime.support($ipChange, "18293")) {
            SportMachine sportMachine = mStateMachine;
            if (sportMachine != null) {
                sportMachine.run(sportInput);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("18293", new Object[]{this, sportInput});
    }

    public void setSportPage(SportPage sportPage) {
        if (!AndroidInstantRuntime.support($ipChange, "18395")) {
            mSportPage = sportPage;
            return;
        }
        $ipChange.ipc$dispatch("18395", new Object[]{this, sportPage});
    }

    public void setTimeStamp(long j) {
        if (!AndroidInstantRuntime.support($ipChange, "18403")) {
            mTimeStamp = j;
            return;
        }
        $ipChange.ipc$dispatch("18403", new Object[]{this, Long.valueOf(j)});
    }

    /**
     * The activity is stored first, because the view model, network check and permission calls
     * reached from initDefaultData all read it.
     */
    public void start(FragmentActivity fragmentActivity) {
        if (!AndroidInstantRuntime.support($ipChange, "18414")) {
            mActivity = fragmentActivity;
            if (!ConfigManager.getInstance().isSportEnable()) {
                safeView().showNotEnableSport();
            } else if (SportUtils.isSupportStepCount(fragmentActivity)) {
                initDefaultData();
                SportTracker.tracker("movement_support_state", true);
            } else {
                safeView().showNotSupportPage();
                SportTracker.tracker("movement_support_state", false);
            }
        } else {
            $ipChange.ipc$dispatch("18414", new Object[]{this, fragmentActivity});
        }
    }

    /**
     * When no view is attached, the problem is reported through SportMonitor and AssertUtil, and a
     * default view is returned, so callers can chain view calls without null checks.
     */
    private RankListView safeView() {
        if (AndroidInstantRuntime.support($ipChange, "18340")) {
            return (RankListView) $ipChange.ipc$dispatch("18340", new Object[]{this});
        }
        RankListView view = getView();
        if (view == null) {
            SportMonitor.illegal("getView is null", new IllegalStateException());
            AssertUtil.fail("getView is null");
            view = RankListViewDefault.DEFAULT;
        }
        return view;
    }

    /**
     * Does nothing until changeSettings has stored a setting; it then passes that stored setting
     * to the view model along with the activity.
     */
    private void loadChangeSetting() {
        if (AndroidInstantRuntime.support($ipChange, "17775")) {
            $ipChange.ipc$dispatch("17775", new Object[]{this});
        } else if (mChangeSetting != null) {
            getSportVM().changeSetting(getActivity(), mChangeSetting);
        }
    }

    /**
     * Requires initThread to have run so that mHandlerThreadUtils exists.
     */
    private void runTask(int i) {
        if (!AndroidInstantRuntime.support($ipChange, "18334")) {
            mHandlerThreadUtils.runTask(i);
        } else {
            $ipChange.ipc$dispatch("18334", new Object[]{this, Integer.valueOf(i)});
        }
    }

    /**
     * Reads the setting bean synchronously from SportInitDataManager and counts the step before
     * returning it; the input only controls the log line.
     */
    private SettingBean loadSetting(SportInput sportInput) {
        if (AndroidInstantRuntime.support($ipChange, "18134")) {
            return (SettingBean) $ipChange.ipc$dispatch("18134", new Object[]{this, sportInput});
        }
        SettingBean settingBean = SportInitDataManager.getInstance().getSettingBean();
        incrementAndCheck();
        if (sportInput != null) {
            LogDebugUtils.logSport("init loadSetting");
        }
        return settingBean;
    }

    private void loadScore(final SportInput sportInput) {
        if (!AndroidInstantRuntime.support($ipChange, "18063")) {
            // The score request goes out only when scoring is enabled in config; a null score in
            // the response is not passed to the view.
            if (ConfigManager.getInstance().isScoreEnable()) {
                mApi.getDaysScoreByType(new ApiEventListener<SportScore>() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onDataReceived(SportScore sportScore) {
                        if (!AndroidInstantRuntime.support($ipChange, "16932")) {
                            if (sportScore != null) {
                                RankListPresenter.this.safeView().updateScore(sportScore);
                            }
                        } else {
                            $ipChange.ipc$dispatch("16932", new Object[]{this, sportScore});
                        }
                    }

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onException(String str, String str2) {
                        if (AndroidInstantRuntime.support($ipChange, "16938")) {
                            $ipChange.ipc$dispatch("16938", new Object[]{this, str, str2});
                        }
                    }

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onProgress(Object obj, int i) {
                        if (AndroidInstantRuntime.support($ipChange, "16982")) {
                            $ipChange.ipc$dispatch("16982", new Object[]{this, obj, Integer.valueOf(i)});
                        }
                    }
                });
            }
            // The init step is counted as soon as the request is sent or skipped, without waiting
            // for the score to arrive; calls with a null input count nothing.
            if (sportInput != null) {
                LogDebugUtils.logSport("init loadScore");
                incrementAndCheck();
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("18063", new Object[]{this, sportInput});
    }

    private void loadPermission(final SportInput sportInput) {
        if (!AndroidInstantRuntime.support($ipChange, "17906")) {
            // Resets to a -1 placeholder before each check, so the next callback reports -1 as the
            // previous result.
            mPermissionBean = new PermissionBean(-1);
            PermissionManager.getInstance().registCallback(new ApiListenenr<PermissionBean>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.qgsport.callback.ApiListenenr
                public void onError(Error error) {
                    if (AndroidInstantRuntime.support($ipChange, "17107")) {
                        $ipChange.ipc$dispatch("17107", new Object[]{this, error});
                        return;
                    }
                    if (sportInput != null) {
                        RankListPresenter.this.incrementAndCheck();
                    }
                }

                @Override // com.alibaba.android.qgsport.callback.ApiListenenr
                public void onSuccess(PermissionBean permissionBean) {
                    if (!AndroidInstantRuntime.support($ipChange, "17135")) {
                        LogDebugUtils.logRankList("onDataReceived current Permission =  " + permissionBean.getResult());
                        // The view gets the old result before the field is replaced, so it can
                        // compare the previous and new permission states.
                        RankListPresenter.this.safeView().showPermission(RankListPresenter.this.mPermissionBean.getResult(), permissionBean.getResult());
                        RankListPresenter.this.mPermissionBean = permissionBean;
                        if (sportInput != null) {
                            LogDebugUtils.logSport("init loadPermission");
                            // Init counts this step after a successful callback. onError also
                            // counts it, so init can finish when the check fails.
                            RankListPresenter.this.incrementAndCheck();
                            return;
                        }
                        return;
                    }
                    $ipChange.ipc$dispatch("17135", new Object[]{this, permissionBean});
                }
            });
            // The callback is registered before the check starts so that no result is missed; the
            // cast requires an AppCompatActivity host.
            PermissionManager.getInstance().startPermissed((AppCompatActivity) getActivity());
            getSportVM().refreshPermission();
            return;
        }
        $ipChange.ipc$dispatch("17906", new Object[]{this, sportInput});
    }
}
