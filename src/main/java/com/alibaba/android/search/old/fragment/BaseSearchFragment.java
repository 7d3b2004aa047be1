/*
 * Base fragment for one search-result section, run in one of two modes picked by isShowDetail().
 * In detail mode the whole result list is shown with a loading footer, an empty tip, paging while
 * scrolling and exposure logging. In preview mode at most three rows are shown, a "view more"
 * footer appears once there are four or more, and the parent is told through the visibility
 * listener whether the section has results. Results enter through setList or addList into
 * mDataList, and updateView posts the adapter refresh through mHandler. Views are built in
 * onCreateView and the adapter in onActivityCreated, so updates that arrive earlier are only held
 * in mDataList until then.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.R;
import com.alibaba.android.search.adapter.SearchAdapter;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.listener.FragmentListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.widget.ExtendedListView;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseSearchFragment extends AbsSearchFragment {

    protected final static int SEARCH_INTERVAL = 500;
    protected ListView mListView;
    protected SearchAdapter mAdapter;
    protected View mFooterLoadMore;
    private View mFooterLoadingView, mTitleHeaderView;
    protected RelativeLayout mEmptyLayout;
    private TextView mLoadMoreTextView, mTitleTextView;
    /**
     * View updates are posted through this shared handler rather than done inline, so the public
     * setters below only touch mDataList directly.
     */
    protected Handler mHandler = MainLooperHandler.instance();
    protected String mKeyWord;
    protected int mChooseLimit,mChooseLimitTips;
    protected BaseSearchContract.Presenter mPresenter;
    protected SearchQueryLogModel mQueryLog;
    protected FragmentListener mVisiableListener;
    /**
     * The single backing list for this section: detail mode hands this same list to the adapter,
     * and getDataList returns it live rather than a copy.
     */
    protected List<BaseModel> mDataList = new ArrayList<>();
    /**
     * Replaced in onCreate by the "choose_mode" argument, which also falls back to 2.
     */
    protected int mChooseMode = 2;
    /**
     * When false, the scroll listener still logs exposure but never calls onLoadByPage.
     */
    protected boolean mCanScrollLoadMore = true;
    protected int mOffset = 0;
    /**
     * Stays -1 until the first onScrollStateChanged; checkFirstExposure only fires while it is
     * still -1, that is, before the user has scrolled.
     */
    private int mScrollState = -1;
    // 上一次已经加载更多时，列表的totalCount
    private int mLastLoadedTotal = -1;
    /**
     * These three mirror the last onScroll values and are read by the paging and exposure code;
     * they count list positions including header and footer views.
     */
    private int mTotalItemCount;
    private int mVisibleItemCount;
    private int mFirstVisibleItem;
    /**
     * Once true it stays true unless setFirstExposure is called, so the automatic first exposure
     * is logged at most once.
     */
    private boolean mFirstExposure;
    private boolean mShowTitle = true;

    protected abstract boolean isShowDetail();

    protected abstract int getLabelStringResId();

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_conversation_search;
    }

    protected void onFooterClicked(View v) { }

    protected void onLoadByPage() { }

    /**
     * Appends a page of results; a null or empty page is ignored and triggers no refresh.
     */
    public void addList(List<BaseModel> list) {
        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
            updateView();
        }
    }

    /**
     * Replaces all results; an empty or null list still clears and refreshes, so the empty tip or
     * hidden-section state is shown. Exposure is logged only for a non-empty list.
     */
    public void setList(List<BaseModel> list) {
        if (list != null && list.size() > 0) {
            mDataList.clear();
            mDataList.addAll(list);
            onListViewExposure();
        } else {
            mDataList.clear();
        }
        updateView();
    }

    public void addMapList(List<Map<String, String>> list, String key) { }

    public void setMapList(List<Map<String, String>> list, String key) { }

    public void setPresenter(BaseSearchContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setQueryLog(SearchQueryLogModel queryLog) {
        mQueryLog = queryLog;
    }

    // 上报给父Fragment展示状态
    protected SubPager getSubPager() {
        return null;
    }

    public void setVisiableListener(FragmentListener listener) {
        mVisiableListener = listener;
    }

    /**
     * updateView can run many times in preview mode, so the footer is added only when the list has
     * no footer at all yet.
     */
    private void addFooterViewIfNeeded() {
        if (mListView != null && mListView.getFooterViewsCount() <= 0) {
            if (mFooterLoadMore != null) {
                mListView.addFooterView(mFooterLoadMore);
            }
        }
    }

    private void initFooterLoadMore() {
        mFooterLoadMore = LayoutInflater.from(getActivity()).inflate(R.layout.footer_load_more, null);
        mFooterLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterClicked(v);
            }
        });

        mLoadMoreTextView = (TextView) mFooterLoadMore.findViewById(R.id.tv_search_view_more);
        // The "view more" text is a format string filled with this section's label, the same
        // resource used for the title header.
        mLoadMoreTextView.setText(String.format(getString(R.string.search_text_view_more), getString(getLabelStringResId())));
    }

    public List<BaseModel> getDataList() {
        return mDataList;
    }

    /**
     * The given visibility applies to both the list and the loading footer, while the empty tip is
     * always hidden. The loading footer exists only in detail mode, so in preview mode this does
     * nothing.
     */
    protected void showFooterLoadingView(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListView == null || mFooterLoadingView == null) {
                    return;
                }
                mListView.setVisibility(visibility);
                mFooterLoadingView.setVisibility(visibility);
                if (null != mEmptyLayout) {
                    mEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Toggles between the list and the empty tip, hiding or showing the divider together with the
     * list; it does nothing until the views exist.
     */
    protected void handlerEmptyView(List list) {
        if (null == mListView || null == mFragmentView || null == mEmptyLayout) {
            return;
        }
        if (null == list || list.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mFragmentView.findViewById(R.id.divider_common_contact_container).setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mFragmentView.findViewById(R.id.divider_common_contact_container).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list, divider and empty tip all at once, leaving the section blank rather than
     * showing the empty tip.
     */
    protected void clearView() {
        if (null == mListView || null == mFragmentView || null == mEmptyLayout) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.GONE);
                mFragmentView.findViewById(R.id.divider_common_contact_container).setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Detail mode hides the loading footer, then gives the adapter the full list and toggles the
     * empty tip. Preview mode branches on size: 0 items only reports not visible and leaves the
     * adapter as it was; 2 items are all shown with no footer; 5 items show the first 3 and add
     * the "view more" footer.
     */
    public void updateView() {
        if (isShowDetail()) {
            showFooterLoadingView(View.GONE);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.setList(mDataList);
                    }
                    handlerEmptyView(mDataList);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDataList.size() <= 0) {
                        if (mVisiableListener != null) {
                            mVisiableListener.onVisible(getSubPager(), false);
                        }
                    } else if (mDataList.size() < 4) {
                        if (mVisiableListener != null) {
                            mVisiableListener.onVisible(getSubPager(), true);
                        }
                        if (mAdapter != null) {
                            mAdapter.setList(mDataList);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mVisiableListener != null) {
                            mVisiableListener.onVisible(getSubPager(), true);
                        }
                        if (mAdapter != null) {
                            // subList returns a view backed by mDataList, not a separate list.
                            mAdapter.setList(mDataList.subList(0, 3));
                            mAdapter.notifyDataSetChanged();
                        }
                        addFooterViewIfNeeded();
                    }
                }
            });
        }
    }

    private void reportScrollStopExposure() {
       // The header count is read here, before posting, so the posted task never touches the list
       // view itself.
       final int headerCount = mListView.getHeaderViewsCount();
       ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (mDataList != null) {
                    List<BaseModel> modelList = mDataList;
                    // List positions include headers, so they are shifted to data indices: with
                    // one title header, first visible 0 and 5 visible, indices 0 to 3 are logged;
                    // the break below stops at the end of the data so footer positions are
                    // skipped.
                    for (int i = Math.max(0, mFirstVisibleItem - headerCount); i < mFirstVisibleItem + mVisibleItemCount - headerCount; i++) {
                        if (modelList == null || (i >= modelList.size())) {
                            break;
                        }
                        if (modelList.get(i) != null) {
                            BaseModel model = modelList.get(i);
                            final SearchContentType contentType = model.getSearchContentType();
                            if (contentType != null) {
                                // Scroll-stop events use each model's own keyword, unlike the
                                // first exposure, which uses mKeyWord.
                                SearchLogManager.getInstance().exposureScrollStopEvent(i, modelList.size(), contentType.getType(), model.getKeyword());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Skipped while the fragment is not visible; the task runs 200 ms later and reads the scroll
     * fields as they are at that time.
     */
    private void onListViewExposure() {
        if (!isVisible()) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mDataList != null) {
                    int size = mDataList.size();
                    int headerCount = mListView.getHeaderViewsCount();

                    // Same header-to-data index shift as in reportScrollStopExposure.
                    for (int i = Math.max(0, mFirstVisibleItem - headerCount); i < mFirstVisibleItem + mVisibleItemCount - headerCount; i++) {
                        if (i >= size) {
                            break;
                        }
                        final SearchContentType contentType = mDataList.get(i).getSearchContentType();
                        if (contentType != null) {
                            SearchLogManager.getInstance().exposureEvent(i, mDataList.size(), mKeyWord, contentType.getType()
                            );
                        }
                    }
                }
            }
        }, 200L);
    }

    private void checkFirstExposure() {
        LogDebugUtils.log("old firstExposure = mScrollState = " + mScrollState + "mVisibleItemCount =" + mVisibleItemCount + "isFirstExposure =" + isFirstExposure());
        // only before any scroll state change has been received
        if (!isFirstExposure() && mScrollState == -1
                && mVisibleItemCount > 0 && mDataList != null && mDataList.size() > 0) {
            setFirstExposure(true);
            onListViewExposure();
        }
    }

    public boolean isFirstExposure() {
        return mFirstExposure;
    }

    public void setFirstExposure(boolean firstExposure) {
        mFirstExposure = firstExposure;
    }

    /**
     * ==================================================================
     * lifecycle - life
     * ==================================================================
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments fall back to choose mode 2, no keyword and a shown title.
        mChooseMode = mFragmentArgs.getInt("choose_mode", 2);
        mKeyWord = mFragmentArgs.getString("keyword");
        mShowTitle = mFragmentArgs.getBoolean("intent_key_show_fragment_title", true);
        LogDebugUtils.log("old BaseSearchFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout holds both lists; the unused one is hidden and mListView points at the chosen
        // one for the rest of the fragment.
        if (isShowDetail()) {
            mListView = (ListView) mFragmentView.findViewById(R.id.list_view);
            mFragmentView.findViewById(R.id.extend_list_view).setVisibility(View.GONE);
        } else {
            mListView = (ExtendedListView) mFragmentView.findViewById(R.id.extend_list_view);
            mFragmentView.findViewById(R.id.list_view).setVisibility(View.GONE);
            // The preview list is disabled, so it does not take input as a list of its own.
            mListView.setEnabled(false);
        }
        mListView.setDividerHeight(0);
        if (mShowTitle) {
            mTitleHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_title, null);
            mTitleTextView = (TextView) mTitleHeaderView.findViewById(R.id.tv_search_title);
            // The title header is added here, before onActivityCreated sets the adapter.
            mTitleTextView.setText(getLabelStringResId());
            mListView.addHeaderView(mTitleHeaderView);
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogDebugUtils.log("old BaseSearchFragment = " + isShowDetail());
        if (isShowDetail()) {
            mEmptyLayout = (RelativeLayout) mFragmentView.findViewById(R.id.ll_search_empty_tip);
            // The scroll listener, loading footer and empty tip exist only in detail mode, which
            // is why the other helpers check these fields for null.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    mScrollState = scrollState;
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        reportScrollStopExposure();
                    }
                    if (!mCanScrollLoadMore) {
                        return;
                    }
                    int lastItem = mFirstVisibleItem + mVisibleItemCount;
                    // Paging starts when the last visible position is within 100 of the total.
                    // Example: total 120, first 15, 10 visible gives 25 > 20, so a page loads. A
                    // list shorter than 100 meets this on any state change, so the check below is
                    // what prevents repeated loads.
                    if ((mVisibleItemCount > 0 && lastItem > mTotalItemCount - 100)) {
                        if (mTotalItemCount == mLastLoadedTotal) {
                            return;// 避免重复加载；
                        }
                        mLastLoadedTotal = mTotalItemCount;// 更新已加载过的总数，这个值呢，只有在列表数据变更后才可能变动；所以，即使一直到底、重复到底，也不会造成重复加载的；
                        onLoadByPage();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only stores positions; paging is decided in onScrollStateChanged, not on
                    // every scroll frame.
                    mVisibleItemCount = visibleItemCount;
                    mFirstVisibleItem = firstVisibleItem;
                    mTotalItemCount = totalItemCount;
                    checkFirstExposure();
                }
            });
            mFooterLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_view, null);
            // Added hidden as a footer so showFooterLoadingView can reveal it at the end of the
            // list.
            mListView.addFooterView(mFooterLoadingView);
            mFooterLoadingView.setVisibility(View.GONE);
        } else {
            initFooterLoadMore();
        }
        mAdapter = new SearchAdapter(getActivity(), mChooseLimit, mChooseLimitTips, mChooseControl);
        mAdapter.setVisiableListener(mVisiableListener);
        mAdapter.setGroupChooseControl(mGroupChooseControl);
        mAdapter.setChooseListener(mBinder);
        // The adapter starts with whatever mDataList already holds, and the updateView below
        // applies the mode rules to it.
        mAdapter.setList(mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndTools.hideKeyboard(getActivity(), v);
                // Returning false lets the list still handle the touch after the keyboard is
                // hidden.
                return false;
            }
        });
        updateView();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared so posted updateView tasks that run later skip their onVisible
        // calls.
        mVisiableListener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (null != mAdapter) {
            // The choose listener is removed from the adapter and the local reference dropped when
            // the fragment detaches.
            mAdapter.setChooseListener(null);
            mBinder = null;
        }
        super.onDetach();
    }
}
