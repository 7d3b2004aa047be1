/*
 * Shows ding messages grouped by one sender. onCreateView builds the list with a header that shows
 * the count and the sender, a footer that holds the loading spinner, and listeners for keyboard
 * hiding, scrolling and flings, then calls loadMore. loadMore sets loading, shows the footer
 * spinner and runs its work on a background thread named by tag. The result comes back through the
 * main handler, which removes the spinner, clears loading, hides the full-page loader and appends
 * any returned list before refreshing the adapter. The fling callback reads results, totalCount,
 * firstVisibleItem, visibleItemCount and loading to decide when to call loadMore again.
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

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.search.widget.SearchBaseFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppResources3;
import unnamed.DingSearchConvergeAdapter;
import unnamed.DisplayUtils;
import unnamed.MainHandler;

/**
 * 钉消息搜索聚合页面
 */
public class DingSearchResultConvergeFragment extends SearchBaseFragment {
    /**
     * 搜索关键字
     */
    public String query = "";
    /**
     * 聚合所按的人名
     */
    public String senderName;
    /**
     * 总共的消息数量
     */
    public int totalCount;
    /**
     * 用户输入的聚合条件
     */
    public String keyword;

    private RelativeLayout loadingLayout; //加载等待View
    private LinearLayout footerContainer; //底部加载容器
    private LinearLayout headerView;      //标题
    private TextView headerText;          //标题文字
    private View footerLoadingView;       //底部加载更多
    private MotionTrackListView listView = null;     //聚合列表
    /**
     * Used as the name of the worker thread that loadMore starts.
     */
    private final String tag = DingSearchResultConvergeFragment.class.getSimpleName();

    /**
     * Created empty in onCreateView; loadMore's main-thread callback appends to it and the fling
     * callback reads its size, so it must exist before either runs.
     */
    List<ObjectDing> results; //所有的搜索结果
    int firstVisibleItem;     //列表第一个可见项
    int visibleItemCount;     //列表可见项总数
    /**
     * Set true by loadMore and back to false in its main-thread callback; the fling callback skips
     * loading while it is true, so loads do not overlap.
     */
    boolean loading = false;  //是否数据加载中

    /**
     * 聚合结果列表 Adapter
     */
    private DingSearchConvergeAdapter adapter;

    /**
     * Layout resource given to SearchBaseFragment; onCreateView then looks up rl_loading and
     * list_view in rootView.
     */
    @Override
    protected final int getLayoutResId() {
        return AppResources3.layout.fragment_ding_search_result_converge;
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
        // This container stays in the list as a footer; the spinner is added to it and removed
        // from it, so the list's footers never change after setup.
        footerContainer = new LinearLayout(getActivity(), null);
        // AbsListView.LayoutParams are used because the container becomes a list footer row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerContainer.setLayoutParams(params);
        footerContainer.setGravity(Gravity.CENTER);
        footerLoadingView = LayoutInflater.from(getActivity()).inflate(AppResources3.layout.footer_loading_view, null);

        //点击列表键盘收起
        listView.setOnTouchListener(new DingSearchResultConvergeFragment$1(this));

        //列表滚动监听
        AbsListView.OnScrollListener onScrollListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new DingSearchResultConvergeFragment$2(this), AbsListView.OnScrollListener.class, getActivity()
        );

        // listview上下滚动监听
        listView.setOnScrollListener(onScrollListener);
        // Wrapped through EventButler with the activity, the same way as the scroll listener
        // above.
        MotionTrackListView.FlingCallBack flingCallBack = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new DingSearchResultConvergeFragment$3(this), MotionTrackListView.FlingCallBack.class, getActivity()
        );

        //添加listview滑动回调
        listView.setFlingCallBack(flingCallBack);

        // 初始化toptip
        headerText.setText(getContext().getString(AppResources3.string.dt_ding_search_bysender_section_at_at, String.valueOf(totalCount), senderName));

        // 初始化列表 header
        listView.addHeaderView(headerView);
        // Must exist before loadMore below and before any fling, because both read it.
        results = new ArrayList<ObjectDing>();

        //初始化聚合 adapter
        adapter = new DingSearchConvergeAdapter(getActivity(), query);
        // 初始化 listview
        listView.setAdapter(adapter);
        listView.addFooterView(footerContainer);
        loading = false;
        // The full-page loader is shown for the first load, and loadMore's main-thread callback
        // hides it again.
        if (isAdded() && loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Starts the first load right away; later loads come only from upward flings.
        loadMore();
        return rootView;
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Set first, so a fling during this load sees it and does not start a second one.
        loading = true;
        // The parent check keeps the spinner from being added twice; adding a view that already
        // has a parent throws.
        if (isAdded() && footerLoadingView != null && footerContainer != null && footerLoadingView.getParent() != footerContainer) {
            footerContainer.addView(footerLoadingView);
        }
        // The work runs off the main thread, and all view changes are posted back through
        // MainHandler.
        DisplayUtils.newThread(tag).start(new Runnable() {
            @Override
            public final void run() {
                dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                // 不进行在线查询, 结果列表始终为空
                DingInterface.getInstance();
                Arrays.asList(keyword);
                results.size();
                final List<ObjectDing> resultList = null;
                // Posts back only while the activity is alive; otherwise no view is touched.
                if (DisplayUtils.isActivityAlive(getActivity())) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                            // Removes the spinner only if it is currently inside the container.
                            if (isAdded() && footerLoadingView != null && footerContainer != null && footerLoadingView.getParent() == footerContainer) {
                                footerContainer.removeAllViews();
                            }
                            // Cleared before results are merged, so the next fling can start
                            // another load.
                            loading = false;
                            if (isAdded() && loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }

                            // A null list leaves results and the adapter as they are.
                            if (null != resultList) {
                                results.addAll(resultList);
                                // The adapter gets the same growing list each time; isAdded keeps
                                // a detached fragment from being updated.
                                if (isAdded()) {
                                    adapter.setResults(results);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
