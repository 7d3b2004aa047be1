/*
 * Search homepage fragment that shows a search-more area with a feedback view below it, and sizes
 * that view to fill the screen space left for the selected tab. onCreateView hides the history
 * list, sets up the search-more views, registers a local broadcast receiver for history-loaded
 * events and posts a feedback layout pass. onDataChangeNotify and tab changes drive later updates.
 * The currentTab field is shared with the $3, $4 and $5 listeners, which read it for history masks
 * and click logs. The receiver is registered once and removed in onDestroy.
 */
package com.alibaba.android.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.presenter.TabContract;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;

public class GlobalSearchHomepageFragment extends DingtalkBaseFragment {
    private View historiesView;
    private BroadcastReceiver historyReceiver;
    private View moreTopDivider;
    private TabContract.Presenter tabPresenter;

    public interface ISearchChannel {
        void onHistorySelected(String keyword);

        String getSearchKey();
    }
    /**
     * Defaults to ALL. The click listeners read it for history masks and log tabs, and a null tab
     * is logged as -1.
     */
    SearchGroupType currentTab = SearchGroupType.ALL;
    private Handler handler = new Handler();

    /**
     * Optional. When it is null, history selections are not forwarded and tab changes skip the
     * refresh.
     */
    ISearchChannel searchChannel;
    public GlobalSearchHomepageFragment() {
    }
    public GlobalSearchHomepageFragment(ISearchChannel searchChannel) {
        this.searchChannel = searchChannel;
    }

    // Bit mask of history groups for the current tab; -1 if the tab has none.
    final int getGroupTypeMask() {
        // ALL gives 15, the OR of the four single-tab bits 1, 2, 4 and 8. Any other tab, including
        // null, stays -1.
        int ret = -1;
        if (currentTab == SearchGroupType.ALL) {
            ret = 15;
        } else if (currentTab == SearchGroupType.CONTACT) {
            ret = 1;
        } else if (currentTab == SearchGroupType.MY_GROUP) {
            ret = 2;
        } else if (currentTab == SearchGroupType.MSG) {
            ret = 4;
        } else if (currentTab == SearchGroupType.FUNCTION) {
            ret = 8;
        }
        return ret;
    }


    private void registerHistoryReceiver() {
        // LocalBroadcastManager needs an activity. The method also returns when a receiver already
        // exists, so the receiver is never registered twice.
        if (getActivity() == null || historyReceiver != null) {
            return;
        }

        historyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores broadcasts that arrive after the fragment is destroyed.
                if (isDestroyed()) {
                    return;
                }

                if ("ACTION_SEARCH_HISTORY_LOADED".equals(intent.getAction())) {
                    refreshHistoryIfActive();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SEARCH_HISTORY_LOADED");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(historyReceiver, filter);
    }

    private void postFeedbackLayout(){
        // Deferred to the view's message queue, so the heights it reads are taken after
        // onCreateView returns.
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                updateFeedbackLayout();
            }
        });
    }

    private void hideHistories() {
        // Also caches historiesView, which initSearchMoreViews and updateFeedbackLayout both read,
        // so this must run first.
        historiesView = mFragmentView.findViewById(R.id.ll_histories);
        historiesView.setVisibility(View.GONE);
    }

    private void initSearchMoreViews() {
        if (currentTab != SearchGroupType.ALL) {
            mFragmentView.findViewById(R.id.ll_view_search_more).setVisibility(View.GONE);
        }
        moreTopDivider = mFragmentView.findViewById(R.id.search_more_top_divider);
        // The divider mirrors the history list's visibility, so it is GONE after hideHistories.
        moreTopDivider.setVisibility(historiesView.getVisibility());
    }

    final void commitHistoryClick(int position, String keyword) {
        SearchClickLogModel searchClickLogModel = new SearchClickLogModel();
        searchClickLogModel.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
        searchClickLogModel.setTab(currentTab == null ? -1 : currentTab.getValue());
        searchClickLogModel.setPositionCode(SearchLogConsts.SearchPositionCode.HP_RECENT_SEARCH_HISTORY.getValue());
        searchClickLogModel.setPositionValue(position);
        searchClickLogModel.setValue(keyword);
        SearchStatisticUtils.commitClickLog(searchClickLogModel);
    }


    private void updateFeedbackLayout(){
        // Returns early when the fragment is not attached, because getContext and getActivity are
        // used below.
        if(!AndTools.isFragmentAttached(this))
            return;

        final View view = mFragmentView.findViewById(R.id.global_search_feedback_view);
        int minTopMargin = AndTools.dp2px(getContext(),24);
        int topMargin = minTopMargin;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On ALL the feedback view sits a fixed 24dp below the search-more area. Other tabs push
        // it down to fill the remaining screen height.
        if(currentTab == SearchGroupType.ALL){
            lp.topMargin = minTopMargin;
        }else{
            int toolbarHeight = AndTools.dp2px(getContext(),44);
            int totalHistoryTitleHeight = AndTools.dp2px(getContext(),48);

            int totalHistoryContentHeight;
            int statusBarHeight = 0;
            int navigationBarHeight = 0;
            // If reading the window frame or the navigation bar resource fails, the navigation bar
            // height falls back to 0, and any status bar height already read is kept.
            try {
                Rect frame = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;

                int navigationBarIdentifier = getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (navigationBarIdentifier > 0) {
                    navigationBarHeight = getContext().getResources().getDimensionPixelSize(navigationBarIdentifier);
                }
            } catch (Exception e) {
                navigationBarHeight = 0;
            }

            // FUNCTION ignores the history content height. Other tabs subtract historiesView's
            // current height.
            if(currentTab == SearchGroupType.FUNCTION){
                totalHistoryContentHeight = 0;
            }else{
                totalHistoryContentHeight = historiesView.getHeight();
            }

            int fullScreenHeight = AndTools.getScreenHeight(getContext());
            int feedbackTitleViewHeight = AndTools.dp2px(getContext(),48);
            // Example in pixels: screen 1920, toolbar 132, history title 144, feedback title 144,
            // history 300, navigation bar 0 and status bar 72 give 1920-132-144-144-300-0-72 =
            // 1128.
            int globalSearchFeedbackHeight = fullScreenHeight - toolbarHeight - totalHistoryTitleHeight -
                                              feedbackTitleViewHeight - totalHistoryContentHeight -
                    navigationBarHeight - statusBarHeight;
            // MSG reserves another 44dp.
            if(currentTab == SearchGroupType.MSG){
                globalSearchFeedbackHeight -= AndTools.dp2px(getContext(),44);
            }

            // Clamped so that a small screen or a tall history never gives less than the 24dp
            // minimum, and never a negative margin.
            if(globalSearchFeedbackHeight < minTopMargin){
                globalSearchFeedbackHeight = minTopMargin;
            }
            topMargin = globalSearchFeedbackHeight;
            lp.topMargin = topMargin;
        }
        // Each call builds new params that replace the old ones, so the BELOW rule has to be added
        // every time.
        lp.addRule(RelativeLayout.BELOW,R.id.ll_view_search_more);
        view.setLayoutParams(lp);
        mFragmentView.requestLayout();
    }

    final void refreshHistoryIfActive(){
        if (AndTools.isActivityActive(this.getActivity()) && this.isAdded()) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_global_search_homepage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The order matters: hideHistories sets historiesView before initSearchMoreViews reads its
        // visibility.
        hideHistories();
        initSearchMoreViews();
        registerHistoryReceiver();
        postFeedbackLayout();
        return mFragmentView;
    }

    @Override
    public void onDataChangeNotify() {
        // Search-more is shown only on ALL, matching initSearchMoreViews, and the feedback layout
        // is then recomputed right away.
        if (currentTab == SearchGroupType.ALL) {
            mFragmentView.findViewById(R.id.ll_view_search_more).setVisibility(View.VISIBLE);
        } else {
            mFragmentView.findViewById(R.id.ll_view_search_more).setVisibility(View.GONE);
        }
        updateFeedbackLayout();
    }

    @Override
    public void onDestroy() {
        // Unregisters and clears the receiver so that a later registerHistoryReceiver can create a
        // new one. This is skipped when no activity is available.
        if (historyReceiver != null && this.getActivity() != null) {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(historyReceiver);
            historyReceiver = null;
        }
        super.onDestroy();
    }

    public void setCurrentSelectedTab(SearchGroupType currentTab) {
        // Selecting the same tab again does nothing. A refresh is attempted only when a search
        // channel is set.
        if (this.currentTab == currentTab) {
            return;
        }
        this.currentTab = currentTab;
        if (searchChannel != null) {
            refreshHistoryIfActive();
        }
    }

    public void setTabPresenter(TabContract.Presenter tabPresenter) {
        this.tabPresenter = tabPresenter;
    }
}
