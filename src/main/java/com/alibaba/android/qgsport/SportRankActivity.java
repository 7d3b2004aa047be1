/*
 * Shows the step rank list and the settings in one container, switching between the two fragments
 * by hiding and showing them in response to events from the shared SportViewModel. onCreate sets
 * the layout and calls init. When sport is enabled, init prepares data, binds StepManager to this
 * activity and starts the step service if it is not running. It then sets up views and the event
 * observer, builds either the newbie guide or the fragments, and registers a foreground listener
 * that runs diagnosis and refreshes permissions. onDestroy undoes these steps: it clears the
 * permission receivers, rebinds StepManager to the application context and unregisters the
 * listener.
 */
package com.alibaba.android.qgsport;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.callback.Callback;
import com.alibaba.android.qgsport.fragment.BaseSportFragment;
import com.alibaba.android.qgsport.fragment.SportRankListFragment;
import com.alibaba.android.qgsport.fragment.SportSettingsFragment;
import com.alibaba.android.qgsport.helper.Diagnosis;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.manager.NewbieGuideManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.service.QgStepService;
import com.alibaba.android.qgsport.state.SportMachine;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.permission.PermissionChangedBroadcaster;
import com.alibaba.android.qgsport.utils.HandlerThreadUtils;
import com.alibaba.android.qgsport.utils.SportUtils;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.widgtet.NetworkErrorView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.seer.annotation.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 计步排行榜页面
 */
@Page(bizPage = "movement_home_page")
public class SportRankActivity extends DingtalkBaseActivity {
    /**
     * Shared dispatch hook: whenever AndroidInstantRuntime.support accepts a method key, the
     * method forwards to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Indexes into mFragmentList that rely on the order used in initFragment: the rank list is
     * added first and the settings second.
     */
    public static final int RANK_LIST = 0;
    public static final int SETTING_LIST = 1;

    /**
     * The same R.id.fragment_content container that fragments are added to; the guide view is
     * placed in it and later removed.
     */
    private FrameLayout mContentLayout;
    private SportViewModel mSportViewModel;
    private List<BaseSportFragment> mFragmentList;
    /**
     * Stays null until the first changePage call, so onBackPressed takes its default branch while
     * the guide is shown.
     */
    private BaseSportFragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    private NetworkErrorView mNetworkErrorView;
    /**
     * Assigned only when sport is enabled, which is why onDestroy checks it for null.
     */
    private StepManager mStepManager;

    /**
     * 前后台变化监听
     */
    private AppStateListener mAppStateListener = new AppStateListener() {
        @Override
        public void onEnterForeground() {
            if (AndroidInstantRuntime.support($ipChange, "9602")) {
                $ipChange.ipc$dispatch("9602", new Object[]{this});
                return;
            }
            // Exceptions from diagnosis or the permission refresh are logged and monitored here,
            // so they do not escape the lifecycle callback.
            try {
                // 启动诊断
                Diagnosis.start();
                //刷新权限状态
                getSportVM().refreshPermission();
            } catch (Exception e) {
                SportTrace.errorAndMonitor("refreshPermission", e);
            }
        }

        @Override
        public void onEnterBackground() {
            // Beyond the dispatch hook, entering the background does nothing here.
            if (AndroidInstantRuntime.support($ipChange, "9561")) {
                $ipChange.ipc$dispatch("9561", new Object[]{this});
            }
        }
    };


    /**
     * 切换fragment页面
     */
    private void changePage(int pageIndex) {
        if (AndroidInstantRuntime.support($ipChange, "9978")) {
            $ipChange.ipc$dispatch("9978", new Object[]{this, pageIndex});
            return;
        }
        // An index past the list end is ignored, so with two fragments only 0 and 1 switch pages.
        if (pageIndex >= mFragmentList.size()) {
            return;
        }
        BaseSportFragment fragment = mFragmentList.get(pageIndex);
        // The previous fragment is hidden in its own transaction, not removed, so its views and
        // state are kept.
        if (mCurrentFragment != null) {
            mFragmentManager.beginTransaction().hide(mCurrentFragment).commit();
        }
        if (fragment != null) {
            mCurrentFragment = fragment;
        }

        // A fragment that was added earlier is only shown again; the first visit adds it to the
        // container. After the switch, the index is published through
        // mPageIndexChangeLiveData.setValue, which LiveData only accepts on the main thread.
        if (fragment.isAdded()) {
            mFragmentManager.beginTransaction().show(fragment).commit();
        } else {
            mFragmentManager.beginTransaction().add(R.id.fragment_content, fragment).commit();
        }
        //通知界面数据变化
        getSportVM().mPageIndexChangeLiveData.setValue(pageIndex);

    }


    private void init() {
        if (AndroidInstantRuntime.support($ipChange, "10237")) {
            $ipChange.ipc$dispatch("10237", new Object[]{this});
            return;
        }

        // With sport disabled, data and step setup are skipped entirely and mStepManager stays
        // null.
        if (ConfigManager.getInstance().isSportEnable()) {
            //初始化数据
            SportInitDataManager.getInstance().init();

            //启动计步服务
            mStepManager = StepManager.getInstance();
            // A StepManager that was already initiated is rebound to this activity; onDestroy
            // later switches it back to the application context.
            if (mStepManager.hasInitiated()) {
                mStepManager.reSetContext(this);
            } else {
                mStepManager.init(this);
            }
            if (!SportUtils.isServiceRunning(this)) {
                QgStepService.startStepService(this);
            }
        }

        // initView must run before the guide or fragments are built, because it assigns
        // mContentLayout, which initNewbieGuideView uses, and it starts observing events.
        initView();

        if (ConfigManager.getInstance().isSportEnable()) {
            // The guide is built when isGuideCanShowed() returns false; when it returns true, or
            // when sport is disabled, the fragments are built at once.
            if (!NewbieGuideManager.getInstance().isGuideCanShowed()) {
                initNewbieGuideView();
            } else {
                initFragment();
            }
        } else {
            initFragment();
        }

        //注册前后台监听
        AppLifeCycleMonitor.registerAppStateListener(mAppStateListener);

    }

    /**
     * 事件监听
     */
    private void initEventListener() {
        if (AndroidInstantRuntime.support($ipChange, "10313")) {
            $ipChange.ipc$dispatch("10313", new Object[]{this});
            return;
        }
        // Observing with this activity as the owner delivers events only while the activity is at
        // least started and drops the observer on destroy.
        getSportVM().getEventLiveData().observe(this, new Observer<EventBean>() {
            @Override
            public void onChanged(@Nullable EventBean eventBean) {
                if (AndroidInstantRuntime.support($ipChange, "9736")) {
                    $ipChange.ipc$dispatch("9736", new Object[]{this, eventBean});
                    return;
                }
                // Event codes: 2 shows the rank list, 1 shows settings, 0 finishes the page, 11
                // toggles the network error view, and any other code is ignored.
                int eventType = eventBean.getEventType();
                switch (eventType) {
                    case 2:
                        //显示排行页面
                        changePage(SportRankActivity.RANK_LIST);
                        break;
                    case 1:
                        //显示设置页面
                        changePage(SportRankActivity.SETTING_LIST);
                        break;
                    case 0:
                        //finish页面
                        finish();
                        break;
                    case 11:
                        // Event 11 must carry a Boolean argument, since it is cast and unboxed
                        // here.
                        boolean isShow = (boolean) eventBean.getArgs();
                        showNetError(isShow);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        if (AndroidInstantRuntime.support($ipChange, "10424")) {
            $ipChange.ipc$dispatch("10424", new Object[]{this});
            return;
        }
        //设置状态栏颜色
        setStatusBar(R.color.normal_toolbar_color);

        // Each call builds a new list and new fragment instances.
        mFragmentList = new ArrayList<>();
        //共享一些参数
        HandlerThreadUtils handlerThreadUtils = new HandlerThreadUtils();
        SportMachine sportMachine = new SportMachine();
        //排行榜
        SportRankListFragment fragment1 = new SportRankListFragment();
        //注册广播接收者
        PermissionChangedBroadcaster.getInstance().registerReceiver(fragment1);

        // Both fragments receive the same HandlerThreadUtils and SportMachine instances, so state
        // kept there is shared between them. Only the rank fragment is registered with
        // PermissionChangedBroadcaster, and onDestroy clears that registration.
        fragment1.setHandlerThread(handlerThreadUtils);
        fragment1.setSportMachine(sportMachine);
        //设置
        SportSettingsFragment fragment2 = new SportSettingsFragment();

        fragment2.setHandlerThread(handlerThreadUtils);
        fragment2.setSportMachine(sportMachine);

        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        // Assigned before changePage, which relies on it for every transaction.
        mFragmentManager = getSupportFragmentManager();

        // The rank list is always the first page shown.
        changePage(RANK_LIST);
    }

    /**
     * 初始化新手引导
     */
    private void initNewbieGuideView() {
        if (AndroidInstantRuntime.support($ipChange, "10631")) {
            $ipChange.ipc$dispatch("10631", new Object[]{this});
            return;
        }

        //设置状态栏颜色
        setStatusBar(R.color.guide_toolbar_color);
        // When the guide reports success, the guide view is cleared and the fragments are built;
        // the Boolean value itself is not examined.
        View view = NewbieGuideManager.getInstance().initGuideView(getLayoutInflater(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (AndroidInstantRuntime.support($ipChange, "9676")) {
                    $ipChange.ipc$dispatch("9676", new Object[]{this, data});
                    return;
                }
                mContentLayout.removeAllViews();
                initFragment();
            }

        });

        // The guide view replaces anything already in the container.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "10739")) {
            $ipChange.ipc$dispatch("10739", new Object[]{this});
            return;
        }
        //隐藏toolbar
        hideToolbar();
        initEventListener();
        mContentLayout = findViewById(R.id.fragment_content);
        mNetworkErrorView = findViewById(R.id.network_error_view);
    }

    /**
     * 设置状态栏
     */
    private void setStatusBar(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "11300")) {
            $ipChange.ipc$dispatch("11300", new Object[]{this, resId});
            return;
        }
        // Resolves the color resource id to a color value before applying it to the immersive
        // status bar.
        setImmersiveStatusBarBackgroundColor(getResources().getColor(resId));
    }

    private void showNetError(boolean isShow) {
        if (AndroidInstantRuntime.support($ipChange, "11448")) {
            $ipChange.ipc$dispatch("11448", new Object[]{this, isShow});
            return;
        }
        if (isShow) {
            mNetworkErrorView.setVisibility(View.VISIBLE);
        } else {
            mNetworkErrorView.setVisibility(View.GONE);
        }
    }


    /**
     * viewModel
     */
    public SportViewModel getSportVM() {
        if (AndroidInstantRuntime.support($ipChange, "10198")) {
            return (SportViewModel) $ipChange.ipc$dispatch("10198", new Object[]{this});
        }
        // Fetched lazily and scoped to this activity, so the same instance survives configuration
        // changes.
        if (mSportViewModel == null) {
            mSportViewModel = ViewModelProviders.of(this).get(SportViewModel.class);
        }
        return mSportViewModel;
    }

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "10880")) {
            $ipChange.ipc$dispatch("10880", new Object[]{this});
            return;
        }
        // On the rank list, the fragment handles back first and the default back behaviour
        // follows. On settings, back returns to the rank list instead of leaving. With no current
        // fragment, as while the guide is shown, back behaves by default.
        if (mCurrentFragment instanceof SportRankListFragment) {
            mCurrentFragment.onBackPressed();
            super.onBackPressed();
        } else if (mCurrentFragment instanceof SportSettingsFragment) {
            changePage(RANK_LIST);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "10941")) {
            $ipChange.ipc$dispatch("10941", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_rank);
        init();
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "11032")) {
            $ipChange.ipc$dispatch("11032", new Object[]{this});
            return;
        }
        super.onDestroy();
        //清除广播接收者
        PermissionChangedBroadcaster.getInstance().clearReceiver();
        if (mStepManager != null) {
            // Rebinding to the application context stops StepManager from holding on to this
            // destroyed activity.
            mStepManager.reSetContext(getApplicationContext());
        }
        //注销前后台监听
        AppLifeCycleMonitor.unregisterAppStateListener(mAppStateListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (AndroidInstantRuntime.support($ipChange, "11228")) {
            $ipChange.ipc$dispatch("11228", new Object[]{this, outState});
            return;
        }
        super.onSaveInstanceState(outState);
        // Dropping the saved fragment state keeps recreated fragments from being restored, so init
        // builds fresh ones without duplicates.
        outState.remove("android:support:fragments");
    }

    @Override
    public String getPageName() {
        if (AndroidInstantRuntime.support($ipChange, "10125")) {
            return (String) $ipChange.ipc$dispatch("10125", new Object[]{this});
        }
        // Matches the bizPage value in the @Page annotation on this class.
        return "movement_home_page";
    }
}
