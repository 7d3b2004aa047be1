/*
 * Renders the sport ranking list as the view side of an MVP pair: RankListPresenter loads data and
 * checks permission, and the fragment reacts through RankListView callbacks and LiveData observers
 * on the shared sport view model. Every list change goes through showWithType, which stores a
 * bit-flag state in mCurrentListType, has RankDataHelper build items from those flags plus the
 * last RankBean, and diffs them into RankAdapter. Pages for no network, unsupported device or
 * disabled sport are inflated into mLayoutState over the list, and a loading overlay sits on
 * mContentContainer. onCreateView binds views, creates helpers and registers observers before the
 * presenter starts, and PermissionManager is released once, on back press or else on destroy.
 */
package com.alibaba.android.qgsport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.mvp.BaseMvpFragment;
import com.alibaba.android.qgsport.arch.mvp.presenterimpl.RankListPresenter;
import com.alibaba.android.qgsport.arch.mvp.viewimpl.RankListView;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.debug.DebugPanel;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.share.ShareConstants;
import com.alibaba.android.qgsport.share.SportShareUtils;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.BaseSportBean;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;
import com.alibaba.android.qgsport.step.permission.IPermissionChangedBroadcastReceiver;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.RankDataHelper;
import com.alibaba.android.qgsport.utils.SportPage;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.alibaba.android.qgsport.utils.diff.RankDiffCallBack;
import com.alibaba.android.qgsport.widgtet.CustomOptionPicker;
import com.alibaba.android.qgsport.widgtet.dialog.base.BaseDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.ConfirmDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.TextBean;
import com.alibaba.android.qgsport.widgtet.dialog.base.ViewHolder;
import com.alibaba.android.qgsport.widgtet.lottie.LoadingView;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.alibaba.android.qgsport.widgtet.recycler.WrapContentLinearLayoutManager;
import com.alibaba.android.qgsport.widgtet.recycler.adapter.RankAdapter;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 排行榜 列表Fragment
 */
public class SportRankListFragment extends BaseMvpFragment<RankListView, RankListPresenter> implements RankListView,
    IPermissionChangedBroadcastReceiver {

    /**
     * Status value in a RankBean that opens a dialog showing data.msg, which cannot be dismissed
     * by touching outside; its item at position 1 closes the activity.
     */
    private static final String ERROR_HISTORY_DATA_CLEANED = "15";
    private RecyclerView mRecyclerView;
    /**
     * Shows the items RankDataHelper builds; its current list is the old side of every diff.
     */
    private RankAdapter mRankAdapter;
    /**
     * 当前列表的类型标记位
     */
    private int mCurrentListType = 1;
    /**
     * Last RankBean accepted from the rank LiveData; it is passed to showWithType even while still
     * null, for example from permission or settings callbacks that arrive before the first load.
     */
    private RankBean mRankBean;
    /**
     * 内容区域
     */
    private FrameLayout mContentContainer;
    /**
     * Turns a flag set and a RankBean into adapter items; it also holds the score from updateScore
     * and the broadcast row index read by refreshBroadcastFocus.
     */
    private RankDataHelper mRankDataHelper;
    /**
     * Paging state shared with the presenter through setSportPage; updated after every rank
     * result, success or failure, and its isFirstLoad decides whether a failed load still renders
     * the list.
     */
    private SportPage mSportPage;
    /**
     * 记录页面的全局状态
     */
    private FrameLayout mLayoutState;
    /**
     * 不在范围内的排行榜时间页面
     */
    private View mPageNonSupport;

    /**
     * bg mask
     */
    private ImageView mBlurMask;
    /**
     * 选项卡
     */
    private CustomOptionPicker mOptionPicker;

    /*--- 状态标识位,是否已执行过 onBackPressed ---*/
    private boolean mHasOnBackPressed;

    /**
     * 运动的广播播报文案
     */
    private List<BroadcastBean> mBroadcastBeans;
    /**
     * Loading overlay built on the first showLoading and reused afterwards; hideLoading only
     * detaches it.
     */
    private FrameLayout mLoadingView;
    /**
     * Delay passed to ThreadManager.postDelayed before re-checking permission when showPermission
     * receives type 5.
     */
    private static final int CHECK_PERMISSION_DELAY = 300;

    @Override
    protected RankListPresenter createPresenter() {
        // The presenter gets the handler thread and sport machine owned by the base fragment
        // before it is returned for use.
        RankListPresenter rankListPresenter = new RankListPresenter();
        rankListPresenter.init(getHandlerThread(), getSportMachine());
        return rankListPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_page;
    }

    /**
     * Releases PermissionManager and tells the presenter the rank page is ending; both steps run
     * only when a PermissionManager instance already exists, so nothing is created just to be
     * destroyed.
     */
    private void doDestroy() {
        //destroy permission activity sdk
        if (PermissionManager.isInstanceNotNull()) {
            PermissionManager.getInstance().destoryPermissionManager();
            if (mPresenter != null) {
                mPresenter.onRankDestory();
            }
        }
    }

    /**
     * Wires the header controls from the base class: back closes the activity, more opens the
     * bottom dialog with the current health-permission and org flags, the chooser opens the org
     * picker, and outside release running mode the title opens the debug panel.
     */
    @Override
    protected void initHeadView() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog(getSportVM().isHealthPermission(), mPresenter.isHasOrg());
                SportTracker.trackerClick("movement_more_btn", null, null);
            }
        });
        mChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOptionPicker is built in initView; the null check covers a click before that.
                if (mOptionPicker != null) {
                    mOptionPicker.showPvOptionsDialog();
                }
                SportTracker.trackerClick("my_org_pull_btn", null, null);
            }
        });
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDebug();
                }
            });
        }
    }

    /**
     * Subscribes to the view model's streams; the event and rank streams are tied to the
     * activity's lifecycle, the broadcast and SDK status streams to the fragment's.
     */
    private void initObserver() {
        getSportVM().getEventLiveData().observe(getActivity(), new Observer<EventBean>() {
            @Override
            public void onChanged(@Nullable EventBean bean) {
                // Dispatches on the numeric event type; types without a case are ignored.
                switch (bean.getEventType()) {
                    case 8: {
                        // Type 8 starts the permission flow on the host activity.
                        PermissionManager.getInstance().startPermissed(getBaseActivity());
                        break;
                    }
                    case 9:
                        // Type 9 opens the help questions page inside the app.
                        final String url = ShareConstants.getPreFix()
                            + "articles/sport/questions/index.html?showmenu=false";
                        MainModuleInterface.getInterfaceImpl()
                            .navigateFromUrlInternally(getActivity(), Uri.parse(url), null);
                        break;
                    case 6: {

                        // Type 6 shares the page: current steps are fetched asynchronously and the
                        // share URL is built inside the callback; on error nothing is shared.
                        StepManager.getInstance().getCurrentStep(new ApiListenenr<StepInfoBean>() {
                            @Override
                            public void onSuccess(StepInfoBean info) {
                                //获取当前步数信息
                                int carryStep = (int) info.getTotalSteps();

                                //取本地步数与服务端步数中的较大值
                                carryStep = Math.max(carryStep,
                                    SportInitDataManager.getInstance().isServiceStepInfoValide() ? (int)SportInitDataManager
                                        .getInstance().getServiceStepInfo().getSteps() : -1);

                                // The step shared is the larger of local and server steps, e.g.
                                // local 3000 and a valid server 4500 give 4500; with invalid
                                // server info the -1 placeholder loses to any non-negative local
                                // count. Step and service time go through SportShareUtils.getMd5
                                // and the result is appended as query text.
                                final String url = ShareConstants.getPreFix()
                                    + "articles/sport/share/index.html?study_style_id=feeds_wm_list&xxqg_jm=dtxuexi%3A%2F%2Fappclient%2Fpage%2Fqg_sport%3Fability%3Dranklist&"
                                    + SportShareUtils.getMd5(String.valueOf(carryStep),
                                    String.valueOf(TimeHelper.getServiceTime()));
                                LogDebugUtils.logFlow("step= " + carryStep + " shareUrl = " + url);

                                SportShareUtils.share(getBaseActivity(), SportShareUtils.createEntity(
                                    ShareConstants.DEFAULT_SHARE_TITLE, ShareConstants.DEFAULT_SHARE_DESC,
                                    url));
                            }

                            @Override
                            public void onError(Error e) {

                            }
                        });
                        break;
                    }
                    case 7:
                        // Type 7 forwards the like event unchanged to the presenter.
                        mPresenter.like(bean);
                        break;
                    case 2:
                        // Type 2 redraws only the broadcast row.
                        refreshBroadcastFocus();
                        break;
                    case 12:
                        // Type 12 turns off StepManager's broadcast flag and rebuilds the list
                        // with bit 1 ORed in so RankDataHelper sees the change.
                        SportTracker.trackerClick("movement_close_tips_btn", SportTracker.MODULE_BROADCAST, "");
                        StepManager.getInstance().showBroadcast = false;
                        showWithType(mCurrentListType | 1, mRankBean);
                        break;
                    case 14: {
                        String json = bean.getValue();
                        // Type 14 treats the event value as a URL; an empty value returns without
                        // navigating.
                        if (TextUtils.isEmpty(json)) {return;}
                        MainModuleInterface.getInterfaceImpl()
                            .navigateFromUrlInternally(getActivity(), Uri.parse(json), null);
                        break;
                    }
                    case 15: {
                        // Type 15 handles a broadcast button: a click carrying the broadcast's
                        // state and content is logged, then btnAction chooses the action;
                        // unmatched actions only log.
                        Object object = bean.getArgs();
                        if (object instanceof BroadcastBean) {
                            ClickEvent event = new ClickEvent();
                            event.setLogCategory(LogCategory.Normal);
                            event.setElement("movement_focus_btn");
                            event.setModule(SportTracker.MODULE_BROADCAST);
                            HashMap<String, String> bizArgs = new HashMap<>();
                            BroadcastBean broadcastBean = (BroadcastBean)object;
                            bizArgs.put("element_id", broadcastBean.state);
                            bizArgs.put("element_name", broadcastBean.content);
                            event.setBizArgs(bizArgs);
                            Seer.getTracker().click(event);
                            switch (broadcastBean.btnAction) {
                                // Opens the guide page, then launches the brand's health app when
                                // it can be found.
                                case "open_health_app":
                                    SportUtils.openGuidePage(getActivity());
                                    openHealthApp();
                                    break;
                                case "grant_health":
                                    PermissionManager.getInstance().jumpSdkPermissedPage();
                                    break;
                                case "go_market":
                                    SportUtils.openAppMarket(getActivity(), true);
                                    break;
                                case "open_link":
                                    // open_link needs a non-empty btnLink; otherwise only the
                                    // click is logged.
                                    if (!TextUtils.isEmpty(broadcastBean.btnLink)) {
                                        MainModuleInterface.getInterfaceImpl()
                                            .navigateFromUrlInternally(getActivity(), Uri.parse(broadcastBean.btnLink),
                                                null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    }
                    case 13:
                        // Type 13 opens the guide page; a non-empty guide URL from ConfigManager
                        // replaces the built-in default.
                        SportTracker.trackerClick("movement_authority_manual_btn", SportTracker.MODULE_DIALOG, "");

                        String openGuideUrlDefault =
                            ShareConstants.getPreFix() + "articles/sport/questions/index.html?showmenu=false#/4";
                        String openGuideUrl = openGuideUrlDefault;
                        if (!TextUtils.isEmpty(ConfigManager.getInstance().getGuideUrl())) {
                            openGuideUrl = ConfigManager.getInstance().getGuideUrl();
                        }
                        if (TextUtils.isEmpty(openGuideUrl)) {return;}
                        MainModuleInterface.getInterfaceImpl()
                            .navigateFromUrlInternally(getActivity(), Uri.parse(openGuideUrl), null);
                        break;
                    case 16: {
                        // Type 16 opens the low-step warning link from config, falling back to the
                        // built-in questions page when that link is empty.
                        SportTracker.trackerClick("movement_step_warning_btn", "movement_tools_mdl", "");
                        String toolUrl1 = ConfigManager.getInstance().getLessStepWarn().open_link;
                        String toolUrl2 = ShareConstants.getPreFix() +
                            "articles/sport/questions/index.html?showmenu=false#/1";

                        String toolUrl = TextUtils.isEmpty(toolUrl1) ? toolUrl2 : toolUrl1;
                        MainModuleInterface.getInterfaceImpl()
                            .navigateFromUrlInternally(getActivity(), Uri.parse(toolUrl), null);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Applies rank results; a null value is treated as a failed load.
        getSportVM().getRankLiveData().observe(getActivity(), new Observer<RankBean>() {
            @Override
            public void onChanged(@Nullable RankBean data) {
                LogDebugUtils.log("loadRankListWithStep", "loadRankList onChanged render：" + System.currentTimeMillis());

                // The overlay is removed first so every outcome, failure included, clears it.
                hideLoading();

                if (data != null) {
                    // Only data the presenter accepts through isCurrentOrg is rendered; the status
                    // check further down runs either way.
                    if (mPresenter.isCurrentOrg(data)) {
                        resetConentView();
                        // hasOrg comes from the picker, which setOrgLayout marks as no-org when
                        // the user has none.
                        data.setHasOrg(!mOptionPicker.isNoOrg());

                        LogDebugUtils.logRankList("org = " + mOptionPicker.isNoOrg() +
                            "排行榜数据 信息 =" + (data.getMyRankInfo() != null ? data.getMyRankInfo().toString() : ""));
                        mRankBean = data;
                        // Broadcasts that arrived earlier are attached here, so the broadcast and
                        // rank streams may arrive in either order.
                        mRankBean.mBroadcastBeans = mBroadcastBeans;
                        if (mRankBean.isNotEmpty()) {
                            // A request offset other than -1 renders with bit 8, an offset of -1
                            // with bit 0x10; either bit is ORed onto the current flags.
                            if (data.getRequest().offset.doubleValue() != -1) {
                                showWithType(mCurrentListType | 8, mRankBean);
                            } else {
                                showWithType(mCurrentListType | 0x10, mRankBean);
                            }
                            // Paging info is rebuilt from the request, then given the offset and
                            // next flag the response returned, before SportPage records a
                            // successful load.
                            SportPage.PageInfo pageInfo = mSportPage.convert(data.getRequest());
                            pageInfo.setOffset(data.getOffset());
                            pageInfo.setNext(data.isNext());
                            // The step in my own rank entry is pushed to SportInitDataManager.
                            upDateInitStep(data);
                            mSportPage.onSuccessLoad(true, pageInfo);
                        }
                    }
                    // Status 15 with a message opens a dialog without title, padded 24dp inside
                    // and 48dp margin.
                    if (TextUtils.equals(data.status, ERROR_HISTORY_DATA_CLEANED)
                        && !TextUtils.isEmpty(data.msg)) {
                        ConfirmDialog.newInstance("error")
                            .setBindListener(new ConfirmDialog.onBindListener() {
                                @Override
                                public void onBind(ViewHolder viewHolder, BaseDialog dialog) {
                                    viewHolder.getView(R.id.dialog_title).setVisibility(View.GONE);
                                    int padding24 = AndTools.dp2px(getContext(), 24);
                                    viewHolder.getView(R.id.dialog_info).setPadding(padding24, padding24, padding24,
                                        padding24);
                                }
                            })
                            .setTextBean(
                                new TextBean("", data.msg, ResHelper.getString(R.string.sport_dialog_confirm), "")
                            )
                            .setOutCancel(false)
                            .setItemClickListener(new CommonAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    if (position == 1) {
                                        finishActivity();
                                    }
                                }
                            }).setMargin(AndTools.dp2px(getContext(), 48))
                            .show(getBaseActivity().getSupportFragmentManager());

                    }

                } else {

                    // Failure shows the no-network page; on the first load the list is still
                    // rendered with the current flags and stored RankBean, then SportPage records
                    // the failed load.
                    showNotNetSport();

                    if (mSportPage.isFirstLoad()) {
                        showWithType(mCurrentListType, mRankBean);
                    }
                    mSportPage.onSuccessLoad(false, null);
                }
            }
        });
        // Settings changes go through handleSettings, which also reloads the rank list.
        getSportVM().getSettingsLiveData().observe(getActivity(), new Observer<SettingBean>() {
            @Override
            public void onChanged(@Nullable SettingBean settingBean) {
                handleSettings(settingBean);
            }
        });
        getSportVM().mBroadcastLiveData.observe(this, new Observer<List<BroadcastBean>>() {
            @Override
            public void onChanged(List<BroadcastBean> broadcastBeans) {
                // Broadcasts are kept even when no rank data exists yet; the rank observer
                // attaches them once data arrives.
                mBroadcastBeans = broadcastBeans;
                //这里不需要处理排行榜返回空的问题，先把广播放着，排行榜返回正确的时候，用后处理
                if (mRankBean != null) {
                    mRankBean.mBroadcastBeans = mBroadcastBeans;
                    showWithType(mCurrentListType | 1, mRankBean);
                }
            }
        });

        getSportVM().mSdkPermissionLiveData.observe(this, new Observer<SdkStatus>() {
            @Override
            public void onChanged(SdkStatus sdkStatus) {
                // Any SDK status change asks the presenter to re-check; the outcome comes back
                // through showPermission.
                mPresenter.reCheckPermission();
            }
        });
    }

    @Override
    public void showPermission(final int oldType, final int type) {
        // Maps permission states to list flags: 2 and 3 prompt or fall to join-rank logic, 0 and 4
        // mean granted, 1 denied, 5 re-checks later; other types change nothing.
        LogDebugUtils.logPermission("oldType =" + oldType + " type = " + type);

        switch (type) {
            case 2:
            case 3:
                if (StepManager.getInstance().showPermissionOnGap) {
                    // Records when the prompt was shown, then renders with bit 2 on and bit 4 off.
                    // Example: flags 5 become 7 after OR 2, and removeFlag(7, 4) gives 3.
                    SportLocalCache.getInstance().setLong(SportLocalCache.KEY_LAST_SHOW_PERMISSION_TIME,
                        AndTools.getLwpOrSystemTime());

                    showWithType(removeFlag(mCurrentListType | 2, 4), mRankBean);

                } else {
                    loadJoinRankBtn(SportInitDataManager.getInstance().getSettingBean().isJoinRanked());
                }
                break;
            case 0:
            case 4:
                //通过权限
                showMoreBtn(true);
                // Granted: joined users and users without an org clear bits 2 and 4; an org member
                // who has not joined gets bit 4 and loses bit 2, the same rule as loadJoinRankBtn.
                if (SportInitDataManager.getInstance().getSettingBean().isJoinRanked()) {
                    showWithType(removeFlag(mCurrentListType, 6),
                        mRankBean);
                } else if (!mPresenter.isHasOrg()) {
                    //无组织信息
                    showWithType(removeFlag(mCurrentListType, 6),
                        mRankBean);
                } else {
                    showWithType(
                        removeFlag(mCurrentListType | 4,
                            2), mRankBean);
                }

                // Reloads only on a real change into a granted state; an oldType of -1 means no
                // earlier state, so the first report does not start another load.
                if (oldType != -1 && oldType != type) {
                    mPresenter.loadRankListWithStep();
                    SportTracker.tracker("movement_authority_state", true);
                }

                break;
            case 5:
                // Type 5 re-checks after CHECK_PERMISSION_DELAY, posted through ThreadManager with
                // argument 2, and returns without touching the flags.
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.reCheckPermission();
                    }
                }, CHECK_PERMISSION_DELAY);
                return;

            case 1:
                // Denied: logs the state and renders bit 2 with bit 4 cleared.
                SportTracker.tracker("movement_authority_state", false);
                showWithType(
                    removeFlag(mCurrentListType | 2,
                        4), mRankBean);
                break;
            default:
                break;
        }
    }

    private void openDebug() {
        // The debug panel is attached to the content area; onDetach closes it.
        DebugPanel.openDebugPanel(mContentContainer);
    }

    private void openHealthApp() {
        // The package is chosen by device brand and stays empty for other brands; nothing starts
        // when no launch intent comes back.
        String packageName = "";
        if (DeviceBrandUtils.isHuawei()) {
            packageName = "com.huawei.health";
        } else if (DeviceBrandUtils.isOppo()) {
            packageName = "com.heytap.health";
        }
        Activity activity = getActivity();
        if (null != activity) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // 未安装对应的健康应用时没有启动 Intent
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        }
    }

    private void refreshBroadcastFocus() {
        // Redraws only the broadcast row, and only when the index from RankDataHelper lies inside
        // the adapter's range; a negative index does nothing.
        if (mRankDataHelper.getBroadcastIndex() >= 0 && mRankDataHelper.getBroadcastIndex() < mRankAdapter
            .getItemCount()) {
            mRankAdapter.notifyItemChanged(mRankDataHelper.getBroadcastIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The broadcast row is redrawn each time the fragment resumes.
        refreshBroadcastFocus();
    }

    private void handleSettings(SettingBean settingBean) {
        // With non-null settings, SDK-granted users get join-rank logic; holders of user
        // permission get the prompt (bit 2 on, bit 4 off) when showPermissionOnGap is set,
        // otherwise join-rank logic; everyone else gets the prompt.
        if (settingBean != null) {
            LogDebugUtils.logRankList("设置 接口1 SportRankFragment  =" + settingBean.toString());
            // 本地授权状态检测
            if (PermissionManager.getInstance().isSdkPermissed()) {
                loadJoinRankBtn(settingBean.isJoinRanked());
            } else if (PermissionManager.getInstance().hasUserPermission()) {

                if (StepManager.getInstance().showPermissionOnGap) {
                    SportLocalCache.getInstance().setLong(SportLocalCache.KEY_LAST_SHOW_PERMISSION_TIME,
                        AndTools.getLwpOrSystemTime());
                    showWithType(removeFlag(mCurrentListType | 2,
                        4), mRankBean);
                } else {
                    loadJoinRankBtn(settingBean.isJoinRanked());
                }
            } else {
                showWithType(removeFlag(mCurrentListType | 2,
                    4), mRankBean);
            }
            // The rank list is reloaded after the flags above are applied.
            mPresenter.loadRankListWithStep();
        }
    }

    /**
     * 加入排行显示控制
     */
    private void loadJoinRankBtn(boolean isJoin) {
        // Joined or org-less users: removeFlag(type, 6) clears bits 2 and 4, e.g. 7 becomes 1. Org
        // members not joined: bit 4 on, bit 2 off, e.g. 3 becomes 7, then 5.
        if (isJoin) {
            showWithType(removeFlag(mCurrentListType, 6),
                mRankBean);
        } else if (!mPresenter.isHasOrg()) {
            //无组织信息
            showWithType(removeFlag(mCurrentListType, 6),
                mRankBean);
        } else {
            showWithType(
                removeFlag(mCurrentListType | 4, 2),
                mRankBean);
        }
    }

    private List<BaseSportBean> initData() {
        // The adapter starts empty; the first showWithType fills it through diff.
        return new ArrayList<>();
    }

    private void resetConentView() {
        // Undoes the overlay pages: when mLayoutState is showing it is cleared and hidden, and the
        // more button, chooser and list are shown again.
        if (mLayoutState.getVisibility() == View.VISIBLE) {
            mLayoutState.removeAllViews();
            showMoreBtn(true);
            mChooseBtn.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutState.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // initView needs mPresenter to build the adapter; RankDataHelper and SportPage must exist
        // before observers can call showWithType or read paging, and observers are registered
        // before mPresenter.start is called.
        super.onCreateView(inflater, container, savedInstanceState);
        LogDebugUtils.logRankList("SportRankFragment onCreateView");
        initView();
        mRankDataHelper = new RankDataHelper();
        mSportPage = new SportPage();
        mPresenter.setSportPage(mSportPage);
        initObserver();
        mPresenter.start(getBaseActivity());
        return baseView;
    }

    private void initView() {
        // baseView comes from the base class; without it no views are bound.
        if (baseView == null) {
            return;
        }
        mContentContainer = baseView.findViewById(R.id.rank_content_layout);

        //初始化参数
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // The createdAt extra is a string holding a long, handed to the presenter as its
            // timestamp.
            String timestamp = bundle.getString("createdAt");
            if (timestamp != null) {
                mPresenter.setTimeStamp(Long.valueOf(timestamp));
            }
        }

        mBlurMask = baseView.findViewById(R.id.blur_mask);
        mLayoutState = baseView.findViewById(R.id.layout_state);

        mPageNonSupport = baseView.findViewById(R.id.non_support);

        mPageNonSupport.setVisibility(View.GONE);

        mRecyclerView = baseView.findViewById(R.id.recyclerView);

        // The adapter gets the view model, its RecyclerView and the presenter's other-day flag
        // before it is attached.
        mRankAdapter = new RankAdapter(getBaseActivity(), initData());
        mRankAdapter.setSportViewModel(getSportVM());
        mRankAdapter.setRecycler(mRecyclerView);
        // After this, the item animator is cast to SimpleItemAnimator with zero durations and
        // change animations off, so updates dispatched by diff appear without animation.
        mRankAdapter.setOtherDay(mPresenter.isOtherDay());
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setAddDuration(0);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setRemoveDuration(0);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setMoveDuration(0);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setChangeDuration(0);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getBaseActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRankAdapter);

        // The picker forwards a chosen org to the presenter; onShow and onDismiss toggle the blur
        // mask behind it and drop its drawable when hidden.
        mOptionPicker = new CustomOptionPicker(getBaseActivity(), new CustomOptionPicker.OptionListener() {
            @Override
            public void onChangeOrgInfo(OrgInfoObject orgInfo) {
                mPresenter.onChangeOrgInfo(orgInfo);
            }
        });

        mOptionPicker.setOnPickerDisplayChangedListener(new CustomOptionPicker.OnPickerDisplayChangedListener() {
            @Override
            public void onDismiss() {
                mBlurMask.setVisibility(View.GONE);
                mBlurMask.setImageDrawable(null);
            }

            @Override
            public void onShow() {
                mBlurMask.setVisibility(View.VISIBLE);
                mBlurMask.setImageDrawable(ResHelper.getDrawable(R.drawable.sport_rank_list_blur));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mRankAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Clicks past the adapter's current data are ignored; the item is cast to
                // RankListBean, and only the row whose uid equals the adapter's own uid opens the
                // sport article page, posted through ThreadManager with argument 2.
                if (position >= mRankAdapter.getCurrentDatas().size()) {
                    return;
                }

                RankListBean rankListBean = (RankListBean) mRankAdapter.getCurrentDatas().get(position);
                if (rankListBean != null && rankListBean.getUid() != null &&

                    rankListBean.getUid().equals(mRankAdapter.getSelfUid())) {

                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            String url = ShareConstants.getPreFix() +
                                "articles/sport/index.html?study_style_id=feeds_wm_list&read_id=9BD9AC7F-95F0-4139-85D4-D2967AE3C0BB";
                            MainModuleInterface.getInterfaceImpl()
                                .navigateFromUrlInternally(getActivity(), Uri.parse(url), null);
                        }
                    });

                }

            }

        });
    }

    /**
     * Clears the bits of flag from type: type & flag keeps bits set in both, XOR removes them.
     * Example: removeFlag(7, 6) gives 7 & 6 = 6, 7 ^ 6 = 1; removeFlag(5, 2) gives 0 and leaves 5.
     */
    private int removeFlag(int type, int flag) {
        flag = type & flag;
        return type ^ flag;
    }

    @Override
    public void onDetach() {
        // Closes the debug panel that the title click may have opened.
        DebugPanel.closeDebugPanel(mContentContainer);
        super.onDetach();
    }

    /**
     * 根据type和data进行不同类型的状态渲染
     */
    private void showWithType(int type, RankBean rankBean) {
        LogDebugUtils.logRankList("showWithType() called with: type = [" + type + "], rankBean = [" + rankBean + "]");

        // Flags are stored first so later calls OR or clear bits relative to this state.
        mCurrentListType = type;

        // New items come from the helper; the adapter's current list is the old side of the diff.
        List<BaseSportBean> data = mRankDataHelper.generateData(type, rankBean);
        if (mRankAdapter != null) {
            diff(mRankAdapter, mRankAdapter.getCurrentDatas(), data);
        }
    }

    /**
     * 管理数据的变化引起的UI的变化
     */
    public void diff(CommonAdapter rankAdapter, List<BaseSportBean> oldData, List<BaseSportBean> newData) {
        // The diff is computed before replaceDatas so the callback compares against the list still
        // shown; dispatchUpdatesTo then sends only the position changes to the adapter.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RankDiffCallBack(oldData, newData));
        mRankAdapter.replaceDatas(newData);
        diffResult.dispatchUpdatesTo(rankAdapter);
    }

    @Override
    public void notifyOrgView(List<OrgInfoObject> orgInfos) {
        LogDebugUtils.logRankList("notifyOrgView CustomOptionPicker");
        // A non-empty list fills the picker; an empty one counts as no org: the presenter's
        // counter is bumped, the chooser hidden and bits 2 and 4 cleared.
        if (CollectionUtil.isNotEmpty(orgInfos)) {
            mOptionPicker.convertPickerModel(orgInfos);
        } else {

            //组织列表为空，按无组织处理
            mPresenter.incrementAndCheck();

            showNoOrganization();
            showWithType(removeFlag(mCurrentListType, 6),
                mRankBean);

        }
    }

    private void showNoOrganization() {
        // Passing null makes setOrgLayout hide the chooser and mark the picker as no-org.
        setOrgLayout(null);
    }

    @Override
    public void onBackPressed() {
        // Flag set before release so onDestroy skips a second doDestroy.
        mHasOnBackPressed = true;
        doDestroy();
    }

    @Override
    public void showNotEnableSport() {
        // Shows the disabled-sport text on the state page and hides the more button; the list
        // visibility is left as it was.
        mLayoutState.setVisibility(View.VISIBLE);
        ((TextView)getCurrentStateView(R.layout.page_nonsupport).findViewById(R.id.tv_not_support))
            .setText(R.string.sport_cannot_use);
        showMoreBtn(false);
    }

    @Override
    public void showNotNetSport() {
        // Covers the list with the no-network page; tapping it reloads, and resetConentView
        // removes it when data arrives.
        hideLoading();
        mLayoutState.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        getCurrentStateView(R.layout.page_no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadRankListWithStep();
            }
        });
        showMoreBtn(false);
        mChooseBtn.setVisibility(View.GONE);
    }

    @Override
    public void showNotSupportPage() {
        // Shows the unsupported text and hides the list and the more button.
        mLayoutState.setVisibility(View.VISIBLE);
        ((TextView)getCurrentStateView(R.layout.page_nonsupport).findViewById(R.id.tv_not_support))
            .setText(R.string.sport_nonsupport);
        showMoreBtn(false);
        mRecyclerView.setVisibility(View.GONE);
        showMoreBtn(false);
    }

    @Override
    public void onError(Throwable throwable) {

    }

    private void showMoreBtn(boolean show) {
        // INVISIBLE rather than GONE keeps the header spacing; clickability follows visibility.
        if (show) {
            mMore.setVisibility(View.VISIBLE);
            mMore.setClickable(true);
        } else {
            mMore.setVisibility(View.INVISIBLE);
            mMore.setClickable(false);
        }
    }

    /**
     * 拿到用户的组织信息数据之后更新
     */
    @Override
    public void setOrgLayout(OrgInfoObject userOrgInfo) {
        // No org or an empty picker list hides the chooser and marks no-org; exactly one org also
        // hides it, two or more show it.
        if (userOrgInfo == null || CollectionUtil.isEmpty(mOptionPicker.getUserOrgInfoPickerModelLists())) {
            mChooseBtn.setVisibility(View.GONE);
            mOptionPicker.setNoOrg(true);
        } else {
            if (mOptionPicker.getUserOrgInfoPickerModelLists().size() == 1) {
                mChooseBtn.setVisibility(View.GONE);
            } else {
                mChooseBtn.setVisibility(View.VISIBLE);
            }
            mOptionPicker.setNoOrg(false);
        }
    }

    private View getCurrentStateView(int id) {
        // One state page at a time: old views are removed before the new layout is inflated and
        // added.
        mLayoutState.removeAllViews();
        final View view = getLayoutInflater().inflate(id, null);
        mLayoutState.addView(view);
        return view;
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread; the overlay is built once with a white clickable background
        // that takes touches meant for the list, and added only when it has no parent, so repeated
        // calls do not stack overlays.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContentContainer != null && mLoadingView == null) {
                    mLoadingView = new FrameLayout(getContext());
                    LoadingView loadingView = new LoadingView(getContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mLoadingView.addView(loadingView, params);
                    mLoadingView.setClickable(true);
                    mLoadingView.setBackgroundColor(Color.WHITE);
                }

                if (mLoadingView != null && mLoadingView.getParent() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                    mContentContainer.addView(mLoadingView, params);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // Detaches the overlay but keeps the instance for the next showLoading; unlike showLoading
        // it runs on the calling thread.
        if (mLoadingView != null && mContentContainer != null) {
            mContentContainer.removeView(mLoadingView);
        }
    }

    private void upDateInitStep(@NonNull RankBean bean) {
        // Only a bean carrying my rank info updates SportInitDataManager's step.
        if (bean != null && bean.getMyRankInfo() != null) {
            LogDebugUtils.logSport("service step update= " + bean.getMyRankInfo().getStep());
            SportInitDataManager.getInstance().upDateStepBean(bean.getMyRankInfo().getStep());
        }
    }

    @Override
    public void onPermissionChanged() {

        // After a permission change, steps are reloaded, permission re-checked, the view model's
        // permission state refreshed and the list scrolled to the top, all posted through
        // ThreadManager with argument 2.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                mPresenter.loadStep(null);
                mPresenter.reCheckPermission();
                getSportVM().refreshPermission();
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });

    }

    @Override
    public void updateScore(SportScore sportScore) {
        // Stores the score in the helper and rebuilds the list with bit 1 ORed in.
        mRankDataHelper.setScoreBean(sportScore);
        showWithType(mCurrentListType | 1, mRankBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 未经 onBackPressed 释放资源时，在这里释放
        if (!mHasOnBackPressed) {
            doDestroy();
        }
    }

}
