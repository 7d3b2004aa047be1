/*
 * Shows one category of ding search results as a paged list; searchType picks sender, body or
 * attachment. onCreateView builds the header, footer and listeners, resets the paging state and
 * calls loadMore. loadMore starts a round by resetting the per-round counters and calling
 * doSearch, which sends the current offset and a count of 20 to the matching DingSearchHelper
 * search. Results reach searchListener and are converted in DingSearchResultDetailFragment$2.
 * DingSearchResultDetailFragment$5 merges them and may call doSearch again until enough models are
 * loaded. The fling callback starts the next round while hasMore is true and no load is running.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.search.SearchConsts.DING_SEARCH_RESULT_TYPE;
import com.alibaba.android.search.model.DingSearchResultModel;
import com.alibaba.android.search.widget.SearchBaseFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.DingSearchDetailAdapter;
import unnamed.DingSearchHelper;
import unnamed.SearchResultListener;

/**
 * 搜索钉结果详情展现
 */
public class DingSearchResultDetailFragment extends SearchBaseFragment {

    //----------- controller ------------
    /**
     * 搜索关键字
     */
    public String query = "";

    /**
     * 搜索类型
     */
    public DING_SEARCH_RESULT_TYPE searchType = DING_SEARCH_RESULT_TYPE.SENDER;

    //----------- actual processors ------------
    private static final String TAG = DingSearchResultDetailFragment.class.getSimpleName();
    /**
     * Package-private so the page callback can hide it when a round finishes.
     */
    RelativeLayout loadingLayout; //加载等待View
    /**
     * Package-private so the page callback can remove the spinner from it.
     */
    LinearLayout footerContainer; //底部加载容器
    private LinearLayout headerView;      //标题
    private TextView headerText;          //标题文字
    View footerLoadingView;       //底部加载更多

    private MotionTrackListView listView = null;     //搜索结果 listview

    /**
     * Grows across pages and rounds; the page callback appends to it and the fling callback reads
     * its size.
     */
    List<DingSearchResultModel> results;   //所有的搜索结果
    /**
     * Package-private so the page callback can hand it the merged results.
     */
    DingSearchDetailAdapter adapter;       //钉消息搜索 Adapter
    int firstVisibleItem;                  //第一个可见项
    int visibleItemCount;                  //可见项总数
    /**
     * Passed unchanged to every doSearch call, including the follow-up pages that the page
     * callback requests.
     */
    SearchResultListener searchListener;   //搜索结果监听
    /**
     * Advanced by the raw page size in the page callback; loadMore does not reset it, so each
     * round continues where the last one stopped, and only onCreateView sets it back to 0.
     */
    int offset = 0;                        //下一次拉取的offset
    /**
     * Reset by loadMore; the page callback stops chaining requests once this exceeds 10.
     */
    int pageCount = 0;                     //这次页面的获取页数
    /**
     * Reset by loadMore; counts the converted models of the current round, and chaining stops once
     * it reaches 15.
     */
    int loadedCount = 0;                   //这次页面的数据总数
    boolean loading = false;               //是否加载中
    /**
     * Set false by the page callback on an empty raw page; after that the fling callback never
     * loads until onCreateView sets it true again.
     */
    boolean hasMore = true;                //是否还有更多

    /**
     * Layout resource given to SearchBaseFragment; onCreateView looks up rl_loading and list_view
     * in rootView.
     */
    @Override
    protected final int getLayoutResId() {
        return AppResources3.layout.fragment_ding_search_result_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Runs before the lookups below, which read rootView from the base fragment.
        super.onCreateView(inflater, container, savedInstanceState);
        loadingLayout = (RelativeLayout) rootView.findViewById(AppResources3.id.rl_loading);
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(AppResources3.layout.item_ding_search_result_header, null);
        headerText = (TextView) headerView.findViewById(AppResources3.id.tv_search_result_header);
        listView = (MotionTrackListView) rootView.findViewById(AppResources3.id.list_view);
        // Permanent list footer; the spinner is added to it and removed from it instead of
        // changing the list's footers.
        footerContainer = new LinearLayout(getActivity(), null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerContainer.setLayoutParams(params);
        footerContainer.setGravity(Gravity.CENTER);
        footerLoadingView = LayoutInflater.from(getActivity()).inflate(AppResources3.layout.footer_loading_view, null);

        //点击列表键盘收起
        listView.setOnTouchListener(new DingSearchResultDetailFragment$1(this));

        //搜索结果监听
        searchListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new DingSearchResultDetailFragment$2(this), SearchResultListener.class, getActivity()
        );

        //列表滚动监听
        AbsListView.OnScrollListener onScrollListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new DingSearchResultDetailFragment$3(this), AbsListView.OnScrollListener.class, getActivity()
        );

        // listview上下滚动监听
        listView.setOnScrollListener(onScrollListener);
        // Wrapped through EventButler with the activity, like the search and scroll listeners
        // above.
        MotionTrackListView.FlingCallBack flingCallBack = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new DingSearchResultDetailFragment$4(this), MotionTrackListView.FlingCallBack.class, getActivity()
        );

        //添加listview滑动回调
        listView.setFlingCallBack(flingCallBack);

        // 初始化toptip
        headerText.setText(
            searchType == DING_SEARCH_RESULT_TYPE.SENDER ? AppResources3.string.dt_search_category_sender : (searchType == DING_SEARCH_RESULT_TYPE.BODY ? AppResources3.string.dt_search_category_body : (searchType == DING_SEARCH_RESULT_TYPE.ATTACHMENT ? AppResources3.string.dt_search_category_attachment : AppResources3.string.dt_search_category_sender))
        );

        // 初始化列表 header
        listView.addHeaderView(headerView);
        // Paging starts again from the first row each time the view is built.
        offset = 0;
        // Must exist before loadMore below, because the page callback appends to it.
        results = new ArrayList<DingSearchResultModel>();

        //初始化详情 adapter
        adapter = new DingSearchDetailAdapter(getActivity(), query, true);

        // 初始化 listview
        listView.setAdapter(adapter);
        listView.addFooterView(footerContainer);
        loading = false;
        // Turned back on so a rebuilt view can page again after an earlier end of data.
        hasMore = true;
        // The full-page loader stays visible until the first round finishes in the page callback.
        if (isAdded() && loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Starts the first round right away; later rounds come from upward flings.
        loadMore();
        return rootView;
    }

    /**
     * 初始化之后开始在线搜索数据
     */
    final void loadMore() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Set first, so a fling during this round does not start another.
        loading = true;
        // The per-round counters are reset here and not in doSearch, so follow-up pages from the
        // page callback still count toward the 15-model and 10-page limits.
        pageCount = 0;
        loadedCount = 0;
        // The parent check keeps the spinner from being added twice; adding a view that already
        // has a parent throws.
        if (isAdded() && footerLoadingView != null && footerContainer != null && footerLoadingView.getParent() != footerContainer) {
            footerContainer.addView(footerLoadingView);
        }
        // Asks for 20 rows; the follow-up pages that the page callback requests use the same
        // count.
        doSearch(20, query, searchType, searchListener);
    }

    /**
     * 按搜索类型从当前 offset 开始搜索
     */
    final void doSearch(int count, String query, DING_SEARCH_RESULT_TYPE searchType, SearchResultListener searchListener) {
        // Reads the offset field, not a parameter, so the offset must be advanced before the next
        // call; any type other than the three listed falls back to the sender search.
        if (searchType == DING_SEARCH_RESULT_TYPE.SENDER) {
            DingSearchHelper.searchBySender(offset, count, query, searchListener);
        } else if (searchType == DING_SEARCH_RESULT_TYPE.BODY) {
            DingSearchHelper.searchByBody(offset, count, query, searchListener);
        } else if (searchType == DING_SEARCH_RESULT_TYPE.ATTACHMENT) {
            DingSearchHelper.searchByAttachment(offset, count, query, searchListener);
        } else {
            DingSearchHelper.searchBySender(offset, count, query, searchListener);
        }
    }
}
