/*
 * Shows the results of one search category, either as a full scrolling ListView with paging and an
 * empty state (when isShowDetail() is true) or as a short inline module built in a LinearLayout.
 * Results reach mDataList through setList or addList, and updateView then posts to the main thread
 * to give them to the SearchAdapter and to set up the empty layout, footers and "view more" label.
 * setSearchKeyword resets the per-search paging and exposure state, builds a query log and asks
 * the presenter to search; the presenter later calls back with results. The ListView scroll
 * listener records the visible range, which the two exposure reports and the paging trigger read.
 * The lifecycle order matters: onCreate reads arguments, onCreateView picks the container and
 * builds the title header, and onActivityCreated creates the adapter and footers. setPresenter
 * must be called before any search or click, because several paths use mPresenter without a null
 * check.
 */
package com.alibaba.android.search.fragment;

import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.adapter.SearchAdapter;
import com.alibaba.android.search.assure.header.IAssureHeaderPresenter;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.listener.FragmentListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.presenter.TabContract;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.ViewExposureUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.widget.LoadingStatView;
import com.alibaba.android.search.widget.SearchBaseFragment;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 基础Fragment，包含普通基础方法
 */
public abstract class BaseSearchFragment extends SearchBaseFragment {

    /**
     * Hook checked at the start of most methods here, and by each anonymous class through its own
     * field. When AndroidInstantRuntime.support accepts the string id, the call goes to
     * ipc$dispatch with this and the arguments, and the method returns right away, casting any
     * boxed result back, so the body below does not run. setHostViewCallback, showFeedbackView and
     * setKeyword have no such check.
     */
    private static transient IpChange $ipChange;

    /**
     * Cap used only by updateView for the "view more" label: a presenter total up to 20 is shown
     * exactly, and anything larger is shown as "20+".
     */
    protected static final int SEARCH_RESULT_DATALIST_MAX_SIZE = 20;

    /**
     * Delay given to ThreadManager.postDelayed in onListViewExposure; the task reads the visible
     * range when it runs, not when it is posted.
     */
    public static final int EXPOSURE_TIME = 200;

    /**
     * Current keyword: read from the arguments in onCreate and replaced by setKeyword or
     * setSearchKeyword. It appears in empty hints, on the network-search row and in exposure logs.
     */
    protected String mKeyword;
    protected AllSearchFragment.ViewCallback mHostViewCallback;
    /**
     * Wanted visibility of the feedback view, kept so that a footer built later in
     * initLoadingFooter applies a value already set through showFeedbackView.
     */
    private boolean mShowFeedback = true;
    private View mFeedbackView;
    /**
     * Non-null only in detail mode (found in onCreateView); many methods branch on whether this or
     * mAbstractListView is set.
     */
    protected ListView mListView;
    /**
     * Inline-mode container, non-null only when isShowDetail() is false; the adapter observer
     * fills it with row views.
     */
    protected LinearLayout mAbstractListView;
    /**
     * Empty-state container, looked up only in detail mode; while it is null, clearView and
     * handlerEmptyView do nothing.
     */
    protected View mEmptyLayout;
    /**
     * Created in onActivityCreated and given mDataList itself as its list.
     */
    protected SearchAdapter mAdapter;
    /**
     * Both choose limits are passed to the SearchAdapter constructor once, so setting them after
     * onActivityCreated does not reach the adapter.
     */
    protected int mChooseLimit;
    protected int mChooseLimitTips;
    /**
     * Detail-mode loading footer. This class sets status 1 while loading, 0 when done and 2 for a
     * weak network.
     */
    protected LoadingStatView mFooterLoadingView;

    // footer加载更多
    protected View mFooterLoadMore;
    /**
     * Label of the "view more" row; updateView appends the result count in brackets.
     */
    protected TextView mTvMore;

    // footer 网络查找
    protected View mFooterNetworkSearch;
    protected View mFooterNetworkSearchDivider;
    protected View mFooterNetworkSearcuTopDivider;

    // Foot 视图
    protected View mFooterView;

    // presenter
    protected BaseSearchContract.Presenter mPresenter;
    /**
     * Optional. When it is null, a footer click only commits the click log and switches no tab,
     * and the adapter gets no tab code.
     */
    protected TabContract.Presenter mTabPresenter;

    /**
     * Kept so that setSearchKeyword can reapply the filter to the presenter on every new search,
     * even when the presenter was set after the filter.
     */
    protected FilterObject mFilterObject;

    protected View mViewFuzzySearchTitle;

    /**
     * Main-looper handler; showFooterLoadingView posts its view changes through it.
     */
    protected Handler mHandler = MainLooperHandler.instance();

    /**
     * Full result list for this fragment. The same instance is handed to the adapter in
     * onActivityCreated, so setList clears and refills it instead of replacing it.
     */
    protected List<BaseModel> mDataList = new ArrayList<BaseModel>();
    /**
     * Choose mode, defaulting to 2 both here and when read from the arguments in onCreate.
     */
    protected int mChooseMode = 2;

    /**
     * Registered only when there is no ListView, to copy the adapter rows into mAbstractListView;
     * onDestroy unregisters it.
     */
    private DataSetObserver adapterDataObserver;

    /**
     * Passed to the adapter in onActivityCreated and set to null in onDestroy.
     */
    protected FragmentListener mVisiableListener;

    /**
     * Header with the category title and the fuzzy-search title, inflated in onCreateView and
     * added or removed by updateTitleView.
     */
    protected View mHeaderTitle;

    protected TextView mTvTitle;

    protected int mOffset = 0;

    /**
     * Reset to false by setSearchKeyword at the start of every new search.
     */
    public boolean mFirstShowNetView;

    //处理扩展性搜索给的title
    protected boolean mRecallSearchResults;

    /**
     * Hint text inside the empty layout, found only in detail mode.
     */
    private TextView emptyHintView;

    /**
     * Makes the first scroll-driven exposure log fire once per search; setSearchKeyword clears it.
     */
    private boolean firstExposure;

    /**
     * Last values reported by onScroll. Both exposure reports and the paging check read this
     * range; in inline mode it is never set and stays 0.
     */
    private int visibleItemCount;
    private int firstVisibleItem;
    private int totalItemCount;

    /**
     * 列表滚动状态，-1 表示本次搜索尚未滚动。
     */
    private int scrollState = -1;

    /**
     * 记录上次触发分页加载时的总条目数。
     */
    private int lastLoadedTotal = -1;

    /**
     * 展示fragment标题
     */
    private boolean showFragmentTitle = true;

    /**
     * Entry code, NONE until setSearchEntryCode is called.
     */
    protected BaseSearchLogConsts.SearchEntryCode mSearchEntryCode = BaseSearchLogConsts.SearchEntryCode.NONE;

    /**
     * Read from the arguments and passed to the adapter once in onActivityCreated; a boolean is
     * passed by value, so later changes to this field do not reach it.
     */
    protected boolean mNeedFilterMobile = false;

    /**
     * 清除当前列表和Empty视图
     */
    private void clearView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36094")) {
            change.ipc$dispatch("36094", new Object[]{this});
            return;
        }
        // Hides both the results and the empty hint while a reload runs. In inline mode mListView
        // and mEmptyLayout are null, so nothing happens.
        if (mListView != null && mFragmentView != null && mEmptyLayout != null) {
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty hint only when the collection is null or empty and the assure header
     * presenter has models to show instead. In every other case, including a null presenter, the
     * hint is made visible; it is skipped when emptyHintView was never found.
     */
    protected void emptyHintIfDataisEmpty(Collection<BaseModel> collection, IAssureHeaderPresenter iAssureHeaderPresenter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36117")) {
            change.ipc$dispatch("36117", new Object[]{this, collection, iAssureHeaderPresenter});
            return;
        }
        if (Lists.isNullOrEmpty(collection) && iAssureHeaderPresenter != null && !Lists.isNullOrEmpty(iAssureHeaderPresenter.getAssureModels())) {
            if (emptyHintView != null) {
                emptyHintView.setVisibility(View.GONE);
            }
        } else {
            if (emptyHintView != null) {
                emptyHintView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Selects detail mode (ListView, paging, empty layout, loading footer) or inline mode.
     * onCreateView, onActivityCreated and updateView each branch on it, and views are looked up
     * for one mode only, so it must return the same value for the fragment's whole life.
     */
    protected abstract boolean isShowDetail();

    /**
     * By default the back press is not consumed.
     */
    public boolean onBackPressed(boolean press) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36330")) {
            return (Boolean) change.ipc$dispatch("36330", new Object[]{this, press});
        }
        return false;
    }

    /**
     * @return 是否已添加到Activity
     */
    private boolean isAttached() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36241")) {
            return (Boolean) change.ipc$dispatch("36241", new Object[]{this});
        }
        return isAdded();
    }

    /**
     * Appends one page. A null or empty page leaves the list and views as they are; otherwise
     * updateView refreshes on the main thread. Unlike setList, this logs no exposure.
     */
    public void addList(List<BaseModel> data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36056")) {
            change.ipc$dispatch("36056", new Object[]{this, data});
            return;
        }
        if (data != null && data.size() > 0) {
            mDataList.addAll(data);
            updateView();
        }
    }

    public void addMapList(List<Map<String, String>> data, String filterReason) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36081")) {
            change.ipc$dispatch("36081", new Object[]{this, data, filterReason});
            return;
        }
    }

    /**
     * 将数据转换为adapter数据结构的容器。
     */
    public SearchAdapter getAdapter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36135")) {
            return (SearchAdapter) change.ipc$dispatch("36135", new Object[]{this});
        }
        return mAdapter;
    }

    /**
     * 数据结构
     */
    public List<BaseModel> getDataList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36141")) {
            return (List<BaseModel>) change.ipc$dispatch("36141", new Object[]{this});
        }
        return mDataList;
    }

    /**
     * String resource for the category label, used in the header title, the "view more" text, the
     * empty hint and the recall label.
     */
    protected abstract int getLabelStringResId();

    /**
     * Category of this fragment, used for tab switching, click and query logs, and log element
     * ids.
     */
    protected abstract SearchGroupType getSearchGroupType();

    @Override
    protected int getLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36150")) {
            return (Integer) change.ipc$dispatch("36150", new Object[]{this});
        }
        return R.layout.fragment_base_search;
    }

    /**
     * Returns the models the adapter reports as clicked negative samples. When the adapter returns
     * null, it estimates the rows on screen and returns those with their list positions set.
     * Returns null when there is no adapter or ListView, which is always the case in inline mode.
     */
    protected List<BaseModel> getNegativeSampleModels() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36152")) {
            return (List<BaseModel>) change.ipc$dispatch("36152", new Object[]{this});
        }

        if (mAdapter == null || mListView == null) {
            return null;
        }

        List<BaseModel> sampleList = mAdapter.getClickedNegativeModels();
        if (sampleList == null) {
            sampleList = new ArrayList<>();
            // The visible window height minus the tab bar and a further 48dp gives the list area
            // actually showing. For example, a 2000px window with a 120px tab bar and 48dp = 144px
            // leaves 1736px.
            Rect rect = new Rect();
            mListView.getWindowVisibleDisplayFrame(rect);
            int topHeight = getContext().getResources().getDimensionPixelSize(R.dimen.global_search_tab_height) + AndTools.dp2px(getContext(), 48);
            int actualHeight = rect.height() - topHeight;

            int lastVisibleItem = mListView.getLastVisiblePosition();

            //计算显示区域与实际区域的差值着手判断
            int difference = mListView.getHeight() - actualHeight;
            if (difference >= 155) {
                lastVisibleItem = (actualHeight / AndTools.dp2px(getContext(), 70)) + mListView.getFirstVisiblePosition();
            }

            // Clamped to the last index of mDataList; with an empty list this gives -1.
            if (lastVisibleItem >= mDataList.size()) {
                lastVisibleItem = mDataList.size() - 1;
            }

            // Adds positions 0 to lastVisibleItem - 1, skipping null entries and stamping each
            // index with setListPosition. When lastVisibleItem is 0 or -1, the list returned is
            // empty.
            for (int i = 0; i <= lastVisibleItem - 1; i++) {
                BaseModel model = mDataList.get(i);
                if (model != null) {
                    model.setListPosition(i);
                    sampleList.add(model);
                }
            }

        }
        return sampleList;
    }

    /**
     * No sub-pager by default.
     */
    protected SubPager getSubPager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36171")) {
            return (SubPager) change.ipc$dispatch("36171", new Object[]{this});
        }
        return null;
    }

    protected boolean getVisibility() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36176")) {
            return (Boolean) change.ipc$dispatch("36176", new Object[]{this});
        }

        // False only when the fragment is not in detail mode, has no data, and there is no
        // presenter, a search is still loading, or no network-search row is offered. For example,
        // an inline module with no results but a network-search row returns true, so that row can
        // be shown.
        if (!isShowDetail() && (mDataList == null || mDataList.isEmpty())
                && (mPresenter == null || mPresenter.isLoading()
                || !showFooterNetworkSearchView())) {
            return false;
        }
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36283")) {
            change.ipc$dispatch("36283", new Object[]{this});
            return;
        }
        // Does nothing before onActivityCreated has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新空页面视图
     */
    protected void handlerEmptyView(final List dataList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36216")) {
            change.ipc$dispatch("36216", new Object[]{this, dataList});
            return;
        }

        // Used only in detail mode: the views are null in inline mode, so it returns there, and it
        // also returns for a null list.
        if (mListView == null || mFragmentView == null || mEmptyLayout == null) {
            return;
        }
        if (dataList == null) {
            return;
        }

        final View layoutNetworkSearch = mEmptyLayout.findViewById(R.id.ll_empty_footer_network_search);
        View hintLayout = mEmptyLayout.findViewById(R.id.ll_empty_hint);

        // The empty state is chosen only when there are no results, the presenter is not loading
        // and it reports that a search should run. Otherwise the list is shown, the empty layout
        // is hidden and the footer reflects the loading state.
        if (!(dataList.size() > 0)
                && !mPresenter.isLoading() && mPresenter.shouldSearch()) {
            // With no network-search row offered, only the hint shows. It uses the no-keyword text
            // when the keyword is null or empty, and otherwise the text with the keyword and
            // category label. It returns before the footer update because the list is hidden.
            if (!showFooterNetworkSearchView()) {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                layoutNetworkSearch.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mKeyword)) {
                    emptyHintView.setText(R.string.dt_search_empty_hint_without_keyword);
                } else {
                    emptyHintView.setText(getString(R.string.dt_search_no_result_tips_AT2, mKeyword, getString(getLabelStringResId())));
                }
                return;
            } else if (isShowDetail()) {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                initFooterNetworkSearchView(layoutNetworkSearch);
                layoutNetworkSearch.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
            // This branch is reached only after isLoading() returned false, so the footer is
            // normally set to status 0 here.
            if (mFooterLoadingView != null) {
                mFooterLoadingView.updateLoadingStatus(mPresenter.isLoading() ? 1 : 0);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            if (mFooterLoadingView != null) {
                mFooterLoadingView.updateLoadingStatus(mPresenter.isLoading() ? 1 : 0);
            }
        }
    }


    /**
     * 初始化底部点击更多View
     */
    private void initFooterLoadMore() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36234")) {
            change.ipc$dispatch("36234", new Object[]{this});
            return;
        }
        // Inflated with no parent; attachFooterView later adds it to mAbstractListView with
        // default layout parameters.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_load_more, null);
        mFooterLoadMore = mFooterView.findViewById(R.id.ll_footer_load_more);
        // A click hides the keyboard, switches to this tab and logs the click, through
        // onFooterClicked.
        mFooterLoadMore.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35916")) {
                    change.ipc$dispatch("35916", new Object[]{this, v});
                    return;
                }
                onFooterClicked(v);
            }
        });
        mTvMore = (TextView) mFooterLoadMore.findViewById(R.id.tv_search_view_more);
        getString(getLabelStringResId());
        // Initial label with the category name only; updateView rewrites it with the count once
        // the list reaches the module limit.
        mTvMore.setText(String.format(getString(R.string.search_text_view_more), getString(getLabelStringResId())));
        mFooterNetworkSearch = mFooterView.findViewById(R.id.ll_footer_network_search);
        mFooterNetworkSearchDivider = mFooterView.findViewById(R.id.view_footer_network_search_divider);
        mFooterNetworkSearcuTopDivider = mFooterView.findViewById(R.id.top_divider_line);
    }

    private void initLoadingFooter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36235")) {
            change.ipc$dispatch("36235", new Object[]{this});
            return;
        }
        // Detail-mode footer holding the network-search row, the feedback view and the loading
        // status view. It is added before setAdapter in onActivityCreated, because older platform
        // ListViews accept footers only before an adapter is set.
        View footerView = View.inflate(getContext(), R.layout.detailed_search_loading_footer, null);

        View layoutNetworkSearch = footerView.findViewById(R.id.ll_footer_network_search);
        initFooterNetworkSearchView(layoutNetworkSearch);

        View feedbackView = footerView.findViewById(R.id.feedback_view);
        mFeedbackView = feedbackView;
        // Applies any value set earlier through showFeedbackView.
        feedbackView.setVisibility(mShowFeedback ? View.VISIBLE : View.GONE);

        mFooterLoadingView = (LoadingStatView) footerView.findViewById(R.id.ll_loading);
        mFooterLoadingView.setReloadClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "36001")) {
                    change.ipc$dispatch("36001", new Object[]{this, v});
                    return;
                }
                // Clears the views, then repeats the search for the current keyword with the false
                // flag, the same flag the immediate path of setSearchKeyword passes and unlike
                // onLoadByPage's true.
                clearView();
                if (mPresenter != null) {
                    mPresenter.onSearch(mKeyword, false);
                }
            }
        });
        mListView.addFooterView(footerView);
    }

    /**
     * 记录页面展示曝光日志
     */
    public void onListViewExposure() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36465")) {
            change.ipc$dispatch("36465", new Object[]{this});
            return;
        }
        LogDebugUtils.log(SearchLogManager.getInstance().getCurrentPage() + " isVisible = " + isVisible());
        // Returns when the fragment is not visible, so hidden tabs log nothing.
        if (!isVisible()) {
            return;
        }

        ThreadManager.postDelayed(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35834")) {
                    change.ipc$dispatch("35834", new Object[]{this});
                    return;
                }
                // Runs after EXPOSURE_TIME on ThreadManager. It returns when there is no presenter
                // or no data.
                if (mPresenter == null
                        || mPresenter.getDataList() == null
                        || mPresenter.getDataList().size() == 0) {
                    return;
                }
                int dataSize = mPresenter.getDataList().size();
                // firstVisibleItem is a ListView position, so it counts header views, while the
                // child index is position - firstVisibleItem. Positions at or past the presenter's
                // data size are skipped. For example, first 3, count 5 and data size 6 check
                // positions 3 to 5 and skip 6 and 7.
                for (int position = firstVisibleItem; position < firstVisibleItem + visibleItemCount; position++) {
                    if (position < dataSize && ViewExposureUtils.isValidExposure(mListView, mListView.getChildAt(position - firstVisibleItem))) {
                        BaseModel currentModel = mPresenter.getDataList().get(position);
                        // The type stays empty when the model or its content type is null.
                        String type = "";
                        if (currentModel != null) {
                            SearchContentType contentType = currentModel.getSearchContentType();

                            if (contentType != null) {
                                type = contentType.getType();
                            }
                        }
                        SearchLogManager.getInstance().exposureEvent(position, dataSize, mKeyword,
                                type);
                    }
                }
            }
        }, EXPOSURE_TIME);
    }

    private void logMoreButtonClick(SearchGroupType currentTab) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36247")) {
            change.ipc$dispatch("36247", new Object[]{this, currentTab});
            return;
        }
        // Maps four categories to their element-click ids by comparing getValue(). A null tab, or
        // any other category, logs nothing.
        if (currentTab == null) {
            return;
        }
        int tab = currentTab.getValue();
        if (tab == SearchGroupType.CONTACT.getValue()) {
            SearchLogManager.getInstance().elementClickEvent("search_more_contacts_btn");
        } else if (tab == SearchGroupType.MY_GROUP.getValue()) {
            SearchLogManager.getInstance().elementClickEvent("search_more_group_btn");
        } else if (tab == SearchGroupType.NEWS.getValue()) {
            SearchLogManager.getInstance().elementClickEvent("search_more_chatrecord_btn");
        } else if (tab == SearchGroupType.MSG.getValue()) {
            SearchLogManager.getInstance().elementClickEvent("search_more_content_btn");
        }
    }

    protected void onFooterClicked(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36430")) {
            change.ipc$dispatch("36430", new Object[]{this, v});
            return;
        }
        // Hides the keyboard first. The tab switch and its element log happen only with a tab
        // presenter, but the click log below is always committed.
        AndTools.hideKeyboard(getActivity(), v);

        if (mTabPresenter != null) {
            LogDebugUtils.log("** onFooterClicked =" + getSearchGroupType());
            logMoreButtonClick(getSearchGroupType());
            mTabPresenter.switchTab(getSearchGroupType());
        }

        //日志
        SearchClickLogModel clickLogModel = new SearchClickLogModel();
        SearchQueryLogModel queryLog = mPresenter.getQueryLog();
        // UUID and entry are copied only when the presenter has a query log; the type and position
        // codes are set either way.
        if (queryLog != null) {
            clickLogModel.setUUID(queryLog.getUUID());
            clickLogModel.setEntry(queryLog.getEntry());
        }
        clickLogModel.setType(SearchLogConsts.getSearchTypeCode(getSearchGroupType()).getValue());

        clickLogModel.setPositionType(SearchLogConsts.SearchPositionType.MORE.getValue());
        clickLogModel.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SEARCH_MORE.getValue());
        SearchStatisticUtils.commitClickLog(clickLogModel);
    }

    protected void onLoadByPage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36473")) {
            change.ipc$dispatch("36473", new Object[]{this});
            return;
        }
        // Asks for the next page: no keyword and the true flag, unlike a fresh search. Called only
        // from the scroll listener, after the lastLoadedTotal guard.
        mPresenter.onSearch(null, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36303")) {
            change.ipc$dispatch("36303", new Object[]{this, savedInstanceState});
            return;
        }
        // Detail-only setup comes first: empty layout, scroll listener, loading footer and
        // feedback click. Then the adapter is created sharing mDataList, then either the ListView
        // is bound or the observer is registered, and last the inline footer is built.
        super.onActivityCreated(savedInstanceState);

        if (isShowDetail()) {
            mEmptyLayout = mFragmentView.findViewById(R.id.ll_search_empty_tip);
            emptyHintView = (TextView) mFragmentView.findViewById(R.id.tv_empty_hint);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35760")) {
                        change.ipc$dispatch("35760", new Object[]{this, view, firstVisibleItem, visibleItemCount, totalItemCount});
                        return;
                    }
                    // Records the range before the check, because checkExposureOnScroll and the
                    // later exposure tasks read these fields.
                    BaseSearchFragment.this.visibleItemCount = visibleItemCount;
                    BaseSearchFragment.this.firstVisibleItem = firstVisibleItem;
                    BaseSearchFragment.this.totalItemCount = totalItemCount;
                    checkExposureOnScroll();
                }

                @Override
                public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35788")) {
                        change.ipc$dispatch("35788", new Object[]{this, arg0, scrollState});
                        return;
                    }
                    // Storing any state here ends the -1 "not yet scrolled" window, so
                    // checkExposureOnScroll will not fire again in this search.
                    BaseSearchFragment.this.scrollState = scrollState;
                    // On each return to idle, exposure is reported for the range last recorded by
                    // onScroll.
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        BaseSearchFragment.this.reportScrollStopExposure();
                    }
                    if (mPresenter == null || !mPresenter.canScrollLoadMore()) {
                        return;
                    }
                    // Near the end means the first item after the visible range lies within 40 of
                    // the total. For example, first 15 and visible 8 give 23, and with a total of
                    // 60, 23 > 20 triggers a load. The total includes header and footer rows.
                    if (BaseSearchFragment.this.visibleItemCount > 0) {
                        int lastItem = BaseSearchFragment.this.firstVisibleItem + BaseSearchFragment.this.visibleItemCount;
                        boolean atLast = lastItem > BaseSearchFragment.this.totalItemCount - 40;
                        if (atLast) {
                            // The same total as the last trigger means no new page has arrived
                            // yet, so no second request is made.
                            if (BaseSearchFragment.this.totalItemCount == BaseSearchFragment.this.lastLoadedTotal) {
                                return;
                            }
                            BaseSearchFragment.this.lastLoadedTotal = BaseSearchFragment.this.totalItemCount;
                            onLoadByPage();
                        }
                    }
                }
            });
            initLoadingFooter();
            mEmptyLayout.findViewById(R.id.empty_layout_feedback_view).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35848")) {
                        change.ipc$dispatch("35848", new Object[]{this, v});
                        return;
                    }
                    // A missing query log is recorded as "-1". The same value goes into both the
                    // UUID and the value field, with the HP entry and this fragment's tab.
                    String queryUUID;
                    if (mPresenter.getQueryLog() != null) {
                        queryUUID = mPresenter.getQueryLog().getUUID();
                    } else {
                        queryUUID = "-1";
                    }
                    SearchClickLogModel clickLogModel = new SearchClickLogModel();

                    clickLogModel.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                    clickLogModel.setUUID(queryUUID);
                    clickLogModel.setTab(getSearchGroupType().getValue());
                    clickLogModel.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SERACH_FEEDBACK.getValue());
                    clickLogModel.setValue(queryUUID);
                    SearchStatisticUtils.commitClickLog(clickLogModel);
                }
            });
        }

        // Created here rather than in onCreateView, so mChooseLimit, mChooseLimitTips,
        // mNeedFilterMobile, the listeners and the tab presenter must all be set before this
        // point.
        mAdapter = new SearchAdapter(getActivity(), mChooseLimit, mChooseLimitTips, mChooseControl);
        mAdapter.setNeedFilterMobile(mNeedFilterMobile);
        mAdapter.setVisiableListener(mVisiableListener);
        mAdapter.setGroupChooseControl(mGroupChooseControl);
        mAdapter.setChooseListener(mBinder);
        // Hands over the shared mDataList itself; updateView later passes either that list or its
        // first entries.
        mAdapter.setList(mDataList);
        if (mTabPresenter != null) {
            // The tab code comes from the tab presenter's selected tab, and only if a tab
            // presenter exists at this point.
            mAdapter.setSearchTabCode(SearchLogConsts.getSearchTabCode(mTabPresenter.getCurrentSelectedTab()));
        }

        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            mListView.setOnTouchListener(new View.OnTouchListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35864")) {
                        return (Boolean) change.ipc$dispatch("35864", new Object[]{this, v, event});
                    }
                    // Hides the keyboard on any touch. Returning false leaves scrolling and clicks
                    // to the ListView.
                    AndTools.hideKeyboard(getActivity(), v);
                    return false;
                }
            });
        } else {
            // Inline mode rebuilds mAbstractListView from the adapter every time the adapter
            // reports a change.
            adapterDataObserver = new DataSetObserver() {
                private static transient IpChange $ipChange;

                @Override
                public void onChanged() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "35896")) {
                        change.ipc$dispatch("35896", new Object[]{this});
                        return;
                    }
                    if (mAbstractListView == null) {
                        return;
                    }
                    if (mAdapter == null) {
                        return;
                    }
                    // When the adapter is empty, every child except the footer and title roots is
                    // removed. i-- is needed because removeViewAt shifts the next child into index
                    // i. For example, [title, row, row, footer] removes index 1 twice and leaves
                    // title and footer.
                    if (mAdapter.getCount() == 0) {
                        for (int i = 0; i < mAbstractListView.getChildCount(); i++) {
                            View subView = mAbstractListView.getChildAt(i);
                            if (subView.getId() == R.id.root_footer_load_more
                                    || subView.getId() == R.id.root_header_search_title) {
                                continue;
                            }
                            mAbstractListView.removeViewAt(i);
                            // 移除后下一个子视图前移到当前位置
                            i--;
                        }

                    } else {
                        // When the adapter has rows, the layout is cleared and rebuilt in order:
                        // the title at index 0 if showFragmentTitle, then one fresh view per row
                        // (getView with no view to reuse) only when isShowSearch, then the footer.
                        // Clearing first also detaches the footer, which addView needs before
                        // adding it again.
                        mAbstractListView.removeAllViews();
                        updateTitleView(showFragmentTitle);
                        if (isShowSearch) {
                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                mAbstractListView.addView(mAdapter.getView(i, null, null));
                            }
                        }
                        attachFooterView();
                    }
                }
            };
            mAdapter.registerDataSetObserver(adapterDataObserver);
        }

        if (!isShowDetail()) {
            // The inline footer is attached once here, after the observer is registered; from then
            // on the observer re-adds it on each rebuild.
            initFooterLoadMore();
            initFooterNetworkSearchView(mFooterNetworkSearch);
            attachFooterView();
        }

    }

    private void attachFooterView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36045")) {
            change.ipc$dispatch("36045", new Object[]{this});
            return;
        }
        // ViewGroup.addView throws if the view already has a parent, so callers must detach
        // mFooterView first. The observer does this with removeAllViews.
        if (mAbstractListView != null && mFooterView != null) {
            mAbstractListView.addView(mFooterView);
        }
    }

    /**
     * 本次搜索首次滚动时记录曝光
     */
    private void checkExposureOnScroll() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36124")) {
            change.ipc$dispatch("36124", new Object[]{this});
            return;
        }
        // Fires only while no scroll-state change has happened in this search, some rows are
        // visible and the first exposure has not been logged. The flag is set before logging, so
        // further onScroll calls skip it.
        if (scrollState == -1 && visibleItemCount > 0 && !isFirstExposure()) {
            setFirstExposure(true);
            onListViewExposure();
        }
    }

    private void reportScrollStopExposure(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36250")) {
            change.ipc$dispatch("36250", new Object[]{this});
            return;
        }
        // Posted with no delay. Unlike onListViewExposure, it runs no visibility or validity check
        // and sends no keyword.
        ThreadManager.post(0, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35811")) {
                    change.ipc$dispatch("35811", new Object[]{this});
                    return;
                }
                List<BaseModel> currentDataList = mPresenter.getDataList();
                for(int position = firstVisibleItem;position < firstVisibleItem + visibleItemCount;position++){
                    // Skips positions when the presenter list is null, the position is out of
                    // range (footer rows, for example), or the model is null.
                    if(currentDataList == null || position >= currentDataList.size() || currentDataList.get(position) == null){
                       continue;
                    }
                    BaseModel currentModel = currentDataList.get(position);
                    String type = "";
                    SearchContentType contentType = null;
                    if (currentModel != null) {
                        contentType = currentModel.getSearchContentType();
                        if (contentType != null) {
                            type = contentType.getType();
                        }
                    }
                    SearchLogManager.getInstance().exposureScrollStopEvent(position,currentDataList.size(),type);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36351")) {
            change.ipc$dispatch("36351", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Argument defaults: choose mode 2, title shown, recall results off, mobile filter off.
        // The keyword may be null.
        mChooseMode = mFragmentArgs.getInt("choose_mode", 2);
        mKeyword = mFragmentArgs.getString("keyword");
        showFragmentTitle = mFragmentArgs.getBoolean("intent_key_show_fragment_title", true);
        mRecallSearchResults = mFragmentArgs.getBoolean("intent_key_recall_search_results", false);
        mNeedFilterMobile = mFragmentArgs.getBoolean("intent_key_need_filter_mobile", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36376")) {
            return (View) change.ipc$dispatch("36376", new Object[]{this, inflater, container, savedInstanceState});
        }
        // The super call must leave mFragmentView inflated from getLayoutId(), since both branches
        // look up views in it.
        super.onCreateView(inflater, container, savedInstanceState);
        if (isShowDetail()) {
            mListView = (ListView) mFragmentView.findViewById(R.id.list_view);
            mFragmentView.findViewById(R.id.extend_list_view).setVisibility(View.GONE);
            // Detail mode uses only the ListView, with no dividers, and hides the inline
            // container; inline mode does the opposite.
            mListView.setDividerHeight(0);
        } else {
            mAbstractListView = (LinearLayout) mFragmentView.findViewById(R.id.extend_list_view);
            mAbstractListView.setVisibility(View.VISIBLE);
            mFragmentView.findViewById(R.id.list_view).setVisibility(View.GONE);
        }
        // Inflated with no parent so it can be attached either as a ListView header or as child 0
        // of the LinearLayout.
        mHeaderTitle = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_title, null);
        mViewFuzzySearchTitle = mHeaderTitle.findViewById(R.id.layout_fuzzy_search_title);
        mViewFuzzySearchTitle.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
        mViewFuzzySearchTitle.findViewById(R.id.top_divider).setVisibility(View.GONE);
        mTvTitle = (TextView) mHeaderTitle.findViewById(R.id.tv_search_title);
        mTvTitle.setText(getLabelStringResId());
        // In detail mode this adds the header before onActivityCreated sets the adapter, which
        // older ListViews require.
        updateTitleView(showFragmentTitle);
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36393")) {
            change.ipc$dispatch("36393", new Object[]{this});
            return;
        }
        // The observer exists only in inline mode, so it is unregistered only when it was created.
        mVisiableListener = null;
        if (mAdapter != null && adapterDataObserver != null) {
            mAdapter.unregisterDataSetObserver(adapterDataObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36409")) {
            change.ipc$dispatch("36409", new Object[]{this});
            return;
        }
        // Both must be non-null: when no adapter was ever created, mBinder is kept.
        if (mBinder != null && mAdapter != null) {
            mAdapter.setChooseListener(null);
            mBinder = null;
        }
        super.onDetach();
    }

    /**
     * Click target of the network-search row set up by initFooterNetworkSearchView; empty by
     * default.
     */
    protected void onFooterNetworkSearchClicked(View v) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36454")) {
            change.ipc$dispatch("36454", new Object[]{this, v});
        }
    }

    public int onAbstractListViewExposure(int pos, String eventId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36291")) {
            return (Integer) change.ipc$dispatch("36291", new Object[]{this, pos, eventId});
        }
        // Inline-mode exposure. It returns 0 when there is no container or adapter list, and
        // otherwise returns 1 if the adapter list has rows and 0 if it is empty.
        if (mAbstractListView == null || mAdapter == null || mAdapter.getList() == null) {
            return 0;
        }
        int offset = 0;
        // The title header is child 0 when shown, so child position + 1 holds row position. For
        // example, [title, row0, row1, row2, footer] checks child 1 for list[0], while position 3
        // (the footer) fails position < dataSize.
        if (showFragmentTitle) {
            offset = 1;
        }
        List<BaseModel> list = mAdapter.getList();
        int length = mAbstractListView.getChildCount();
        int dataSize = list.size();
        int totalSize = mPresenter.getDataList().size();
        for (int position = 0; position < length; position++) {
            if (ViewExposureUtils.isVisible(mAbstractListView.getChildAt(position + offset))
                    && ViewExposureUtils.isValidExposure(mAbstractListView, mAbstractListView.getChildAt(position + offset)) && position < dataSize) {
                String type = "";
                SearchContentType contentType = null;
                BaseModel currentModel = list.get(position);
                if (currentModel != null) {
                    // Each exposed model is stamped with module position pos. The log uses the
                    // presenter's total size, not the adapter list's size.
                    currentModel.setMoudlePos(pos);
                    contentType = currentModel.getSearchContentType();
                    if (contentType != null) {
                        type = contentType.getType();
                    }
                }
                SearchLogManager.getInstance().exposureEvent(position, totalSize, mKeyword,
                        type, pos, eventId);
            }
        }
        return dataSize == 0 ? 0 : 1;
    }

    @Override
    public void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36485")) {
            change.ipc$dispatch("36485", new Object[]{this});
            return;
        }
        super.onResume();
    }

    @Override
    public void setFilterObject(FilterObject filterObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36489")) {
            change.ipc$dispatch("36489", new Object[]{this, filterObject});
            return;
        }
        // Forwards to the presenter if one is set, and stores the filter so setSearchKeyword can
        // reapply it.
        if (mPresenter != null) {
            mPresenter.setFilterObject(filterObject);
        }
        this.mFilterObject = filterObject;
    }

    public void setFirstExposure(boolean firstExposure) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36491")) {
            change.ipc$dispatch("36491", new Object[]{this, firstExposure});
            return;
        }
        this.firstExposure = firstExposure;
    }

    public boolean isFirstExposure() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36244")) {
            return (Boolean) change.ipc$dispatch("36244", new Object[]{this});
        }
        return firstExposure;
    }

    public void setList(List<BaseModel> data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36495")) {
            change.ipc$dispatch("36495", new Object[]{this, data});
            return;
        }
        // Clears and refills in place because the adapter holds this same list. A null or empty
        // input still reaches updateView, so the view falls back to its empty state.
        mDataList.clear();
        if (data != null && data.size() > 0) {
            mDataList.addAll(data);
            LogDebugUtils.log(" *** Base setList = " + data.size() + "isVisible :" + isVisible());
            // Exposure here is skipped on the ALL page. onListViewExposure itself waits
            // EXPOSURE_TIME before reading the rows.
            if (!SearchLogManager.getInstance().getCurrentPage().equals(SearchPageType.ALL.getPage())) {
                onListViewExposure();
            }
        }

        updateView();
    }

    /**
     * 处理扩展搜索联想词，更新title标签
     */
    protected void updateFuzzySearchTitle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36634")) {
            change.ipc$dispatch("36634", new Object[]{this});
            return;
        }
        // Acts only when recall results are on. With no data, the plain title shows only if a
        // network-search row is offered, and the fuzzy title is hidden. With data, the plain title
        // is hidden and SearchUtils fills the fuzzy title with the label and keyword.
        if (mRecallSearchResults) {
            if (mDataList == null || mDataList.isEmpty()) {
                mTvTitle.setVisibility(showFooterNetworkSearchView() ? View.VISIBLE : View.GONE);
                mViewFuzzySearchTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setVisibility(View.GONE);
                SearchUtils.updateRecallLabelTip(mViewFuzzySearchTitle, getString(getLabelStringResId()), mKeyword);
            }
        }
    }

    public void setPresenter(BaseSearchContract.Presenter mPresenter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36516")) {
            change.ipc$dispatch("36516", new Object[]{this, mPresenter});
            return;
        }
        // Must be set before searches, clicks or page loads.
        this.mPresenter = mPresenter;
    }

    public void setSearchEntryCode(BaseSearchLogConsts.SearchEntryCode searchEntryCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36520")) {
            change.ipc$dispatch("36520", new Object[]{this, searchEntryCode});
            return;
        }
        this.mSearchEntryCode = searchEntryCode;
    }

    public void setHostViewCallback(AllSearchFragment.ViewCallback callback) {
        mHostViewCallback = callback;
    }

    public void showFeedbackView(boolean show) {
        // Stored for a footer not yet built, and applied at once when the feedback view already
        // exists.
        mShowFeedback = show;
        if (mFeedbackView != null) {
            mFeedbackView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the keyword without searching. It is also put in the arguments, so onCreate keeps it.
     */
    public void setKeyword(String keyword) {
        // Leaves paging, exposure and presenter state from the previous search as they were;
        // setSearchKeyword is the path that resets them.
        mKeyword = keyword;
        if (getArguments() != null) {
            getArguments().putString("keyword", keyword);
        }
    }

    @Override
    public void setSearchKeyword(String keyword) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36543")) {
            change.ipc$dispatch("36543", new Object[]{this, keyword});
            return;
        }
        // The one-argument form always takes the delayed-search path.
        setSearchKeyword(keyword, true);
    }

    public void setSearchKeyword(String keyword, boolean delaySearch) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36556")) {
            change.ipc$dispatch("36556", new Object[]{this, keyword, delaySearch});
            return;
        }

        // A new query log (HP entry, server source, this category's tab code) and the stored
        // filter are given to the presenter before searching.
        mKeyword = keyword;
        SearchQueryLogModel queryLog = new SearchQueryLogModel(keyword, BaseSearchLogConsts.SearchEntryCode.HP.getValue(),
                SearchLogConsts.SearchSource.SOURCE_SERVER.getValue(), SearchLogConsts.getSearchTabCode(getSearchGroupType()));
        mPresenter.setQueryLog(queryLog);
        mPresenter.setFilterObject(mFilterObject);
        // Per-search state is reset before the search starts, so the first scroll and exposure of
        // the new results count as new: -1 reopens the first-exposure window and the paging guard.
        scrollState = -1;
        lastLoadedTotal = -1;
        setFirstExposure(false);
        mFirstShowNetView = false;
        // Old log data and presenter results are cleared before the new search is started.
        SearchLogManager.getInstance().clearData();
        mPresenter.clear();
        // True hands the keyword to the presenter's delayed search; false searches at once with
        // the false flag.
        if (delaySearch) {
            mPresenter.postSearchDelayed(keyword);
        } else {
            mPresenter.onSearch(keyword, false);
        }
    }

    public void setTabPresenter(TabContract.Presenter mTabPresenter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36584")) {
            change.ipc$dispatch("36584", new Object[]{this, mTabPresenter});
            return;
        }
        // Needed before onActivityCreated for the adapter's tab code, and before a footer click
        // for the tab switch.
        this.mTabPresenter = mTabPresenter;
    }

    public void setVisiableListener(FragmentListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36594")) {
            change.ipc$dispatch("36594", new Object[]{this, listener});
            return;
        }
        mVisiableListener = listener;
    }

    public void showFooterLoadingView(final int statu) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36600")) {
            change.ipc$dispatch("36600", new Object[]{this, statu});
            return;
        }
        // Posted to the main looper. It is dropped when the activity is no longer active or the
        // fragment is not added.
        mHandler.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35985")) {
                    change.ipc$dispatch("35985", new Object[]{this});
                    return;
                }

                if (!AndTools.isActivityActive(getActivity())
                        || !isAttached()) {
                    return;
                }
                // Does nothing in inline mode, where mListView is null, or before
                // initLoadingFooter has run.
                if (mListView == null || mFooterLoadingView == null) {
                    return;
                }
                // View.VISIBLE shows the list, hides the empty layout and sets status 1. Any other
                // value sets status 0; updateView, for example, passes View.GONE.
                if (statu == View.VISIBLE) {
                    mListView.setVisibility(View.VISIBLE);
                    if (mEmptyLayout != null) {
                        mEmptyLayout.setVisibility(View.GONE);
                    }

                    mFooterLoadingView.updateLoadingStatus(1);
                } else {
                    mFooterLoadingView.updateLoadingStatus(0);
                }
            }
        });
    }

    protected boolean showFooterNetworkSearchView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36609")) {
            return (Boolean) change.ipc$dispatch("36609", new Object[]{this});
        }
        // No network-search row by default. Subclasses that return true change the empty state,
        // footers, dividers, title and getVisibility.
        return false;
    }

    protected void initFooterNetworkSearchView(View layoutNetworkSearch) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36238")) {
            change.ipc$dispatch("36238", new Object[]{this, layoutNetworkSearch});
            return;
        }
        // Only hides the row when it is not offered. When it is offered, this never sets it
        // visible; each caller does that.
        if (!showFooterNetworkSearchView()) {
            layoutNetworkSearch.setVisibility(View.GONE);
            return;
        }
        layoutNetworkSearch.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35934")) {
                    change.ipc$dispatch("35934", new Object[]{this, v});
                    return;
                }
                LogDebugUtils.log("网络查找手机号:");
                onFooterNetworkSearchClicked(v);

            }
        });
        TextView tvKeyword = (TextView) layoutNetworkSearch.findViewById(R.id.tv_keyword);
        // Copies the keyword at call time; a later keyword change needs another call, which
        // handlerEmptyView makes for the detail empty state.
        tvKeyword.setText(mKeyword);
    }

    public void setMapList(List<Map<String, String>> data, String filterReason) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36505")) {
            change.ipc$dispatch("36505", new Object[]{this, data, filterReason});
        }
    }

    public void showWeakNetworkStatView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36627")) {
            change.ipc$dispatch("36627", new Object[]{this});
            return;
        }
        // Status 2 is set only when the loading footer exists and isActive() is true.
        if (mFooterLoadingView != null && isActive()) {
            mFooterLoadingView.updateLoadingStatus(2);
        }
    }

    public void updateTitleView(boolean showFragmentTitle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36640")) {
            change.ipc$dispatch("36640", new Object[]{this, showFragmentTitle});
            return;
        }
        // Returns before onCreateView has inflated the header.
        if (mHeaderTitle == null) {
            return;
        }
        if (mListView != null) {
            // The ListView gets a header view. The LinearLayout gets the title as child 0, ahead
            // of any rows the observer adds.
            if (showFragmentTitle) {
                mListView.addHeaderView(mHeaderTitle);
            } else {
                mListView.removeHeaderView(mHeaderTitle);
            }
        } else if (mAbstractListView != null) {
            if (showFragmentTitle) {
                mAbstractListView.addView(mHeaderTitle, 0);
            } else {
                mAbstractListView.removeView(mHeaderTitle);
            }
        }
    }

    public void updateView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36645")) {
            change.ipc$dispatch("36645", new Object[]{this});
            return;
        }

        // 在主线程进行
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "35951")) {
                    change.ipc$dispatch("35951", new Object[]{this});
                    return;
                }

                // Runs later on the main looper. It drops the update when the activity is not
                // active or the fragment is not added.
                if (!AndTools.isActivityActive(getActivity())
                        || !isAttached()) {
                    return;
                }

                boolean showNetworkSearchView = showFooterNetworkSearchView();
                // Detail mode hands the adapter the whole list and lets handlerEmptyView choose
                // between the list and the empty state.
                if (isShowDetail()) {
                    if (mAdapter != null) {
                        mAdapter.setList(mDataList);
                    }

                    handlerEmptyView(mDataList);
                } else {
                    // Inline modules show at most limit - 1 rows. The limit is 4, or 5 when the
                    // first model is a recall tip, so the tip does not use up a result slot.
                    int MODULE_DATA_LIMIT_SIZE = 4;
                    if (mDataList.size() > 0 && mDataList.get(0) != null
                            && mDataList.get(0).getModelType() == BaseModel.ModelType.RecallSearchTip) {
                        MODULE_DATA_LIMIT_SIZE = 5;
                    }
                    // 结束加载状态
                    showFooterLoadingView(View.GONE);
                    // 处理列表展示
                    if (!(mDataList.size() > 0)) {
                        if (mAdapter != null) {
                            mAdapter.setList(mDataList);
                        }
                    } else if (mDataList.size() < MODULE_DATA_LIMIT_SIZE) {
                        if (mAdapter != null) {
                            mAdapter.setList(mDataList);
                        }
                    } else {
                        if (mAdapter != null) {
                            // For example, 10 results give subList(0, 3): three rows plus the
                            // "view more" row. Three results are all shown with no "view more"
                            // row. The sublist is a view of mDataList, not a copy.
                            mAdapter.setList(mDataList.subList(0, MODULE_DATA_LIMIT_SIZE - 1));
                        }
                    }

                    // 处理查看更多按钮
                    if (mFooterLoadMore != null) {
                        // The "view more" row shows only while isShowSearch is true and the list
                        // reaches the limit.
                        mFooterLoadMore.setVisibility(isShowSearch && mDataList.size() >= MODULE_DATA_LIMIT_SIZE ? View.VISIBLE : View.GONE);
                    }
                    int totalCount = mPresenter != null ? mPresenter.getTotalCount() : 0;
                    if (mTvMore != null && mDataList.size() >= MODULE_DATA_LIMIT_SIZE) {
                        DDStringBuilder moreTxt = DDStringBuilderProxy.getDDStringBuilder();
                        moreTxt.append(String.format(getString(R.string.search_text_view_more), getString(getLabelStringResId())));
                        moreTxt.append("(");
                        // The count comes from the presenter's total, not the list size: a total
                        // of 12 shows "(12)", and 35 shows "(20+)".
                        if (totalCount <= SEARCH_RESULT_DATALIST_MAX_SIZE) {
                            moreTxt.append(totalCount);
                            moreTxt.append(")");
                        } else {
                            moreTxt.append(SEARCH_RESULT_DATALIST_MAX_SIZE);
                            moreTxt.append("+)");
                        }
                        mTvMore.setText(moreTxt.toString());
                    }

                    // 网络查找按钮
                    if (mFooterNetworkSearch != null) {
                        mFooterNetworkSearch.setVisibility(showNetworkSearchView ? View.VISIBLE : View.GONE);

                        if (showNetworkSearchView && mFooterNetworkSearchDivider != null && mFooterNetworkSearcuTopDivider != null) {
                            // The bottom divider shows only when rows are displayed. The top
                            // divider shows whenever there is data, even while isShowSearch is
                            // false.
                            if(isShowSearch && mDataList.size() > 0){
                                mFooterNetworkSearchDivider.setVisibility(View.VISIBLE);
                            }else {
                                mFooterNetworkSearchDivider.setVisibility(View.GONE);
                            }

                            mFooterNetworkSearcuTopDivider.setVisibility(mDataList.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }
        });

    }

}
