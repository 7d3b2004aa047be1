/*
 * Runs a tabbed portal screen. onCreate reads the starting tab from the intent, builds the tab
 * strip and pager, and then observes the view model's loading state before asking it for tabs.
 * When the tabs load, they are pushed into the pager adapter and the static tab helper, and the
 * stored tab is shown again. A failed load shows an error view that retries on click. mCurrentTab
 * is shared by intent parsing, page selection and the reminder logic. The deliver button and the
 * failed-task reminder appear only on tab 0. The reminder is refreshed on resume and by a
 * broadcast receiver that is registered in onResume and unregistered in onStop.
 */
package com.alibaba.android.uc.business.circle.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.framework.ui.widget.viewpager.PageChangeListenerAdapter;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.annotation.Page;

@Route(path = "/page/my_circles", group = "Feeds")
@Page(priority = -100)
public class SchoolCirclePortalActivity extends DingtalkBaseActivity {

    private CirclePortalViewModel mViewModel;
    private STCommonEmptyView mEmptyView;
    private STTvbTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SchoolCirclePagerAdapter mPagerAdapter;
    private View mDeliverButton;
    private View mTaskReminderView;
    /**
     * Selected tab index. It is set from the intent before any views exist, kept in step with the
     * pager by selectTab, and applied again each time the tabs finish loading.
     */
    private int mCurrentTab = 0;
    /**
     * Created lazily by getFailReminderReceiver, so each onResume registers the same instance and
     * onStop can unregister it.
     */
    private BroadcastReceiver mFailReminderReceiver;

    private void observeViewModel() {
        // The observer uses mEmptyView, mViewPager and mPagerAdapter, so this must run after
        // setupPager.
        mViewModel = ViewModelProviders.of(SchoolCirclePortalActivity.this).get(CirclePortalViewModel.class);
        mViewModel.getLoadingState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer loadingState) {
                // 0 shows the loading state and 1 fills the pager; any other value, such as 2,
                // falls to the error branch.
                switch (loadingState) {
                    case 0:
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.showLoading();
                        break;
                    case 1:
                        mEmptyView.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                        mPagerAdapter.setDataSet(mViewModel.getTabInfo());
                        SchoolPortalTabHelper.setTabInfo(mViewModel.getTabInfo());
                        // Keeps every page alive. With 3 tabs the limit is 2, so each page keeps
                        // the other two. ViewPager raises values below 1 to its default of 1.
                        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount() - 1);
                        // selectTab and updateTaskReminder are called directly because selecting
                        // the page already shown, such as tab 0 on first load, does not fire
                        // onPageSelected.
                        mViewPager.setCurrentItem(mCurrentTab);
                        selectTab(mCurrentTab);
                        updateTaskReminder(mCurrentTab);
                        break;

                    default:
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.showError();
                }
            }
        });
        // The first load starts only after the observer is attached. The error view's retry calls
        // this again.
        mViewModel.listTabs();
    }

    private BroadcastReceiver getFailReminderReceiver() {
        if (mFailReminderReceiver == null) {
            mFailReminderReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast re-checks the reminder for the tab currently shown.
                    updateTaskReminder(mCurrentTab);
                }
            };
        }

        return mFailReminderReceiver;
    }

    private void setupPager() {
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setOnErrorViewClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                mViewModel.listTabs();
            }
        });

        mViewPager = findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                // selectTab updates mCurrentTab before updateTaskReminder reads it.
                selectTab(position);
                updateTaskReminder(mCurrentTab);
            }
        });

        mPagerAdapter = new SchoolCirclePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Needs mTabLayout, which initViews creates, so initViews must run first.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolCirclePortalActivity.this.onBackPressed();
            }
        });

        mDeliverButton = findViewById(R.id.my_deliver_btn);
        mDeliverButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                UgcUtils.openPubRecords(getContext(), 3, 2);
            }
        });

        // The tab strip is built in code and centred in the title bar with 50dp margins on both
        // sides.
        mTabLayout = new STTvbTabLayout(getContext(),
                new STTvbTabLayout.ColorConfig(R.color.common_default_gray_50_color,
                        R.color.common_default_red_color,
                        R.color.common_default_red_color,
                        R.color.common_default_red_color),
                false);
        mTabLayout.setId(R.id.circle_portal_tab_layout);
        // The strip stays visible even when only one tab is loaded.
        mTabLayout.setNeedShowSingleTab(true);
        mTabLayout.setTextSizePx(ResHelper.dpToPxI(16));

        FrameLayout titleBar = findViewById(R.id.title_bar);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = params.rightMargin = ResHelper.dpToPxI(50);
        params.gravity = Gravity.CENTER;
        titleBar.addView(mTabLayout, params);

        mTabLayout.setOnItemClickListener(new STTvbTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Posts true when the tapped tab is already the current page and false otherwise.
                // For example, tapping tab 1 while on tab 1 posts true.
                mViewModel.getRefreshTrigger().setValue(pos == mViewPager.getCurrentItem());
            }
        });

        mTaskReminderView = findViewById(R.id.ugc_task_reminder);
    }

    private void readIntentTab() {
        // The tab arrives as the string "type" inside the "extras_bundle" bundle and is parsed
        // with 0 as the fallback.
        Bundle bundle = getIntent().getBundleExtra("extras_bundle");
        if (bundle != null) {
            int type = NumberUtil.toInt(bundle.getString("type"), 0);
            // Only 0, 1 and 2 are accepted. A value such as "5" leaves mCurrentTab at its default
            // of 0.
            switch (type) {
                case 0:
                case 1:
                case 2:
                    mCurrentTab = type;
                    break;
                default:
                    break;
            }
        }
    }

    private void selectTab(int position) {
        mDeliverButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        mCurrentTab = position;
    }

    private void updateTaskReminder(int position) {
        // On any tab other than 0, the reminder is hidden at once and the service is not queried.
        if (position != 0) {
            mTaskReminderView.setVisibility(View.GONE);
            return;
        }

        // Asks the task service asynchronously, with the same 3 and 2 arguments used for the
        // deliver button and the receiver. The callback sets visibility when the answer arrives.
        Services.get(IUgcTaskService.class).hasNewFailWithoutPubPage(3,
                2,
                new DataCallback<Boolean>() {
                    @Override
                    public void onDataCallback(Boolean isFailedReminderAvailable) {
                        mTaskReminderView.setVisibility(isFailedReminderAvailable ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_portal_layout);
        hideToolbar();

        // Order matters. The intent tab is read first, initViews creates mTabLayout for
        // setupPager, and observeViewModel needs the pager and adapter.
        readIntentTab();
        initViews();
        setupPager();
        observeViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the tabs load, the adapter has no pages, so the check is skipped. After they
        // load, the reminder is refreshed because it may have changed while the screen was away.
        if (mPagerAdapter.getCount() > 0) {
            updateTaskReminder(mCurrentTab);
        }
        // Registered on every resume and paired with the unregister call in onStop.
        UgcUtils.registerFailReminderReceiver(this, getFailReminderReceiver(), 3, 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UgcUtils.unregisterFailReminderReceiver(this, mFailReminderReceiver);
    }
}
