/*
 * Shows a summary of ding search results in two sections, matches by sender and matches by message
 * body, each capped at three rows with a "more" footer that hands off to the hosting activity's
 * detail view. onCreateView builds both sections and calls loadData, which starts both searches.
 * Results arrive through event-bus listeners filtered by provider name and are converted to models
 * asynchronously. refreshListView then fills each section. Every completion calls checkAllLoaded,
 * which schedules onAllLoaded once both loaded flags are set; onAllLoaded hides the loading view,
 * clears the flags and shows or hides the empty tip.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.search.SearchConsts;
import com.alibaba.android.search.activity.DingSearchActivity;
import com.alibaba.android.search.model.DingSearchResultModel;
import com.alibaba.android.search.widget.SearchBaseFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppResources3;
import unnamed.CallbackProxyFactory;
import unnamed.DingSearchDetailAdapter;
import unnamed.DingSearchHelper;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.SearchErrorLogger;
import unnamed.SearchResultListener;
import unnamed.StringUtils2;

public class DingSearchResultCategoryFragment extends SearchBaseFragment {
    private static final String TAG = DingSearchResultCategoryFragment.class.getSimpleName();

    /**
     * Built once when the class loads, from the application context, and reused as the highlight
     * span in every empty-result tip.
     */
    static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(
            AppContextHolder.getInstance().getContext().getResources().getColor(AppResources3.color.text_color_blue));
    
    /**
     * Must be set before onCreateView runs, because both adapters are constructed with it and
     * loadData searches with it; refreshListView copies it into the adapter again on each refresh.
     */
    public String keyword = "";
    
    @Override
    protected final int getLayoutResId() {
        return AppResources3.layout.fragment_ding_search_result_category;
    }

    /**
     * Used for the first sender page and reused for every follow-up page requested in
     * onSenderModelsLoaded.
     */
    SearchResultListener senderCallback;
    
    private SearchResultListener bodyCallback;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited from SearchBaseFragment and is read only after the base
        // onCreateView has returned.
        super.onCreateView(inflater, container, savedInstanceState);

        scrollView = (ScrollView) rootView.findViewById(AppResources3.id.scroll_view);
        loadingView = (RelativeLayout) rootView.findViewById(AppResources3.id.rl_loading);
        // The containers are attached to the lists once as header and footer views. The real
        // header and footer views are swapped in and out of them by replaceContainerChild, so a
        // section can drop its header or footer without touching the ListView's header list.
        senderHeaderContainer = createListContainer();
        senderFooterContainer = createListContainer();
        senderHeaderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                AppResources3.layout.item_ding_search_result_header, null);
        senderHeaderText = (TextView) senderHeaderView.findViewById(AppResources3.id.tv_search_result_header);
        senderFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                AppResources3.layout.item_ding_search_result_footer, null);
        senderListView = (ListView) rootView.findViewById(AppResources3.id.list_view_sender);
        senderDivider = rootView.findViewById(AppResources3.id.line_below_list_sender);
        bodyHeaderContainer = createListContainer();
        bodyFooterContainer = createListContainer();
        bodyHeaderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                AppResources3.layout.item_ding_search_result_header, null);
        bodyHeaderText = (TextView) bodyHeaderView.findViewById(AppResources3.id.tv_search_result_header);
        bodyFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                AppResources3.layout.item_ding_search_result_footer, null);
        bodyListView = (ListView) rootView.findViewById(AppResources3.id.list_view_body);
        bodyDivider = rootView.findViewById(AppResources3.id.line_below_list_body);
        emptyView = (RelativeLayout) rootView.findViewById(AppResources3.id.rl_search_empty);
        emptyTipText = (TextView) rootView.findViewById(AppResources3.id.tv_search_result_empty_tip);

        // Each touch listener hides the keyboard and returns false, so scrolling and item clicks
        // still receive the event.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
        senderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
        bodyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
        
        senderCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new SearchResultListener() {
                    @Override
                    public void onResult(String provider, List<Map<String, String>> results) {
                        // The listener is given results from other providers too; only
                        // "ding_sender" is handled here, and the body listener below does the same
                        // for "ding_body".
                        if ("ding_sender".equals(provider)) {
                            onSenderResult(results);
                        }
                    }

                    @Override
                    public void onResults(Map<String, List<Map<String, String>>> datas) {
                    }

                    @Override
                    public void onCanLoadChanged(boolean canLoad) {
                    }
                }, SearchResultListener.class, getActivity());
        bodyCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new SearchResultListener() {
                    @Override
                    public void onResult(String provider, List<Map<String, String>> results) {
                        if ("ding_body".equals(provider)) {
                            onBodyResult(results);
                        }
                    }

                    @Override
                    public void onResults(Map<String, List<Map<String, String>>> datas) {
                    }

                    @Override
                    public void onCanLoadChanged(boolean canLoad) {
                    }
                }, SearchResultListener.class, getActivity());

        // Logs a statistics event and casts the host to DingSearchActivity, so this fragment can
        // only be hosted by that activity; any other host throws ClassCastException on click.
        senderFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked("ding_list_search_result_sendermore_click");
                ((DingSearchActivity) DingSearchResultCategoryFragment.this.getActivity()).showDetailResult(SearchConsts.DING_SEARCH_RESULT_TYPE.SENDER);
            }
        });
        bodyFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked("ding_list_search_result_bodymore_click");
                ((DingSearchActivity) DingSearchResultCategoryFragment.this.getActivity()).showDetailResult(SearchConsts.DING_SEARCH_RESULT_TYPE.BODY);
            }
        });
        
        senderHeaderText.setText(AppResources3.string.dt_search_category_sender);
        senderListView.addHeaderView(senderHeaderContainer);
        senderListView.addFooterView(senderFooterContainer);
        senderAdapter = new DingSearchDetailAdapter(getActivity(), keyword, false);
        senderListView.setAdapter(senderAdapter);

        bodyHeaderText.setText(AppResources3.string.dt_search_category_body);
        bodyListView.addHeaderView(bodyHeaderContainer);
        bodyListView.addFooterView(bodyFooterContainer);
        bodyAdapter = new DingSearchDetailAdapter(getActivity(), keyword, false);
        bodyListView.setAdapter(bodyAdapter);

        // The flags are cleared before loading so that a view created again starts a new load
        // cycle with no leftover state.
        senderLoaded = false;
        bodyLoaded = false;
        senderHasData = false;
        bodyHasData = false;
        showLoading();
        loadData();
        
        return rootView;
    }

    /**
     * Resets sender paging state and collected sender models, then requests the first page of both
     * searches at offset 0. Later sender pages pass loadedCount as the first argument, and 20 on
     * every request.
     */
    public void loadData() {

        loadedCount = 0;
        requestCount = 0;
        senderResults.clear();

        DingSearchHelper.searchBySender(0, 20, keyword, senderCallback);
        DingSearchHelper.searchByBody(0, 20, keyword, bodyCallback);
    }
    
    private ScrollView scrollView;
    RelativeLayout loadingView;
    LinearLayout senderHeaderContainer;
    LinearLayout senderHeaderView;
    private TextView senderHeaderText;
    LinearLayout senderFooterContainer;
    LinearLayout senderFooterView;
    ListView senderListView;
    View senderDivider;
    DingSearchDetailAdapter senderAdapter;
    LinearLayout bodyHeaderContainer;
    LinearLayout bodyHeaderView;
    private TextView bodyHeaderText;
    LinearLayout bodyFooterContainer;
    LinearLayout bodyFooterView;
    ListView bodyListView;
    View bodyDivider;
    DingSearchDetailAdapter bodyAdapter;
    RelativeLayout emptyView;
    TextView emptyTipText;

    public void showLoading() {
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * senderLoaded becomes true only when sender paging stops. bodyLoaded becomes true as soon as
     * the raw body rows arrive, before they are converted. onAllLoaded clears both loaded flags,
     * which are not cleared in loadData.
     */
    boolean senderLoaded = false;
    boolean bodyLoaded = false;
    boolean senderHasData = false;
    boolean bodyHasData = false;

    /**
     * loadedCount is the total number of raw sender rows received across pages and is used as the
     * next page's offset; requestCount counts the sender pages handled.
     */
    int loadedCount = 0;
    int requestCount = 0;
    
    List<DingSearchResultModel> senderResults = new ArrayList<DingSearchResultModel>();

    /**
     * Converts raw rows into sender models, passing 3 to collectResults. On an exception it logs
     * and continues with null models, so paging and the loaded flags still advance.
     */
    private void onSenderResult(final List<Map<String, String>> senderResultMap) {
        DingSearchResultModel.collectResults(
                senderResultMap, 
                SearchConsts.DING_SEARCH_RESULT_TYPE.SENDER, 
                3, 
                CallbackProxyFactory.newCallback(new Callback() {

                    @Override
                    public void onSuccess(Object results) {
                        onSenderModelsLoaded(senderResultMap, (List<DingSearchResultModel>) results);
                    }

                    @Override
                    public void onProgress(Object arg0, int arg1) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        SearchErrorLogger.log("search", StringUtils2.concat("[DingSearchResultCategory]processSenderResult failed, code:", code, ", reason:", reason), new Object[0]);
                        onSenderModelsLoaded(senderResultMap, null);
                    }
                    
                }, Callback.class, getActivity()));
    }
    
    /**
     * Example trace: page one returns 20 rows that yield 2 models. This sets requestCount 1,
     * loadedCount 20 and 2 collected, and 2 is at most 3, so offset 20 is requested next. If page
     * two returns 20 rows with 2 more models, 4 are collected, so paging stops and the section
     * shows 3 rows plus the footer. An empty or null page, or a fifth page, also stops paging.
     */
    private void onSenderModelsLoaded(List<Map<String, String>> senderResultMap, List<DingSearchResultModel> models) {
        requestCount++;
        loadedCount += senderResultMap == null ? 0 : senderResultMap.size();

        if (models != null) {
            senderResults.addAll(models);
        }

        // Keep paging until more than 3 sender results are collected or 5 pages were requested
        if ((senderResultMap != null && senderResultMap.size() != 0)
                && senderResults.size() <= 3 && requestCount < 5) {
            DingSearchHelper.searchBySender(loadedCount, 20, keyword, senderCallback);
        } else {
            senderLoaded = true;
            // Sender "has data" is judged on converted models. Body "has data" is judged on raw
            // rows.
            senderHasData = senderResults.size() > 0 ? true : false;
            refreshListView(senderResults, senderHeaderContainer, senderHeaderView,
                    senderFooterContainer, senderFooterView, senderListView,
                    senderDivider, senderAdapter, 3);
        }
        
        // Runs after every sender page, but has no effect until senderLoaded is set.
        checkAllLoaded();
    }
    
    /**
     * Body results come from a single request with no paging.
     */
    private void onBodyResult(List<Map<String, String>> bodyResultMap) {
        bodyLoaded = true;
        bodyHasData = (bodyResultMap != null && bodyResultMap.size() > 0) ? true : false;

        DingSearchResultModel.collectResults(
                bodyResultMap, 
                SearchConsts.DING_SEARCH_RESULT_TYPE.BODY, 
                3, 
                CallbackProxyFactory.newCallback(new Callback() {

                    @Override
                    public void onSuccess(Object results) {
                        onBodyModelsLoaded((List<DingSearchResultModel>) results);
                    }

                    @Override
                    public void onProgress(Object arg0, int arg1) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        SearchErrorLogger.log("search", StringUtils2.concat("[DingSearchResultCategory]processBodyResult failed, code:", code, ", reason:", reason), new Object[0]);
                        onBodyModelsLoaded(null);
                    }
                    
                }, Callback.class, getActivity()));
    }
    
    /**
     * models is null when conversion failed; refreshListView then hides the body section.
     */
    private void onBodyModelsLoaded(List<DingSearchResultModel> models) {
        refreshListView(models, bodyHeaderContainer, bodyHeaderView,
                bodyFooterContainer, bodyFooterView, bodyListView,
                bodyDivider, bodyAdapter, 3);
        
        checkAllLoaded();
    }

    private void checkAllLoaded() {
        if (senderLoaded && bodyLoaded) {
            // onAllLoaded is deferred through MainHandler's post instead of being called inside
            // the callback.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onAllLoaded();
                }
            });
        }
    }
    
    private void onAllLoaded() {
        // The guard skips every view update once the activity is gone or the fragment is detached.
        if (DisplayUtils.isActivityAlive(getActivity()) && !isDetached()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Clearing the flags means the next cycle must again see both sections finish before
            // this runs.
            senderLoaded = false;
            bodyLoaded = false;
            if (!(senderHasData || bodyHasData)) {
                // The tip is built as prefix, then keyword, then suffix. Only the keyword is
                // coloured. For example, with a 5-character prefix and keyword "abc", the span
                // covers positions 5 to 8.
                SpannableStringBuilder tipContent = new SpannableStringBuilder(getString(AppResources3.string.dt_search_ding_result_empty_prefix));
                if (!TextUtils.isEmpty(keyword)) {
                    int start = tipContent.length();
                    tipContent.append(keyword);
                    tipContent.setSpan(highlightSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipContent.append(getString(AppResources3.string.dt_search_ding_result_empty_suffix));

                if (emptyTipText != null && emptyView != null) {
                    emptyTipText.setText(tipContent);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked("ding_list_search_result_click");
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles both sections; the section is chosen by the views and adapter passed in. isAdded
     * guards against a callback that arrives after the fragment has been removed. maxCount caps
     * the visible rows. Example: 5 results with maxCount 3 show the header, show the footer and
     * display the first 3. Exactly 3 results show no footer.
     */
    private void refreshListView(List<DingSearchResultModel> results, LinearLayout headerContainer, View headerView,
            LinearLayout footerContainer, View footerView, ListView listView, View divider,
            DingSearchDetailAdapter adapter, int maxCount) {
        if (isAdded()) {
            if (results != null && results.size() != 0) {
                replaceContainerChild(headerContainer, headerView);
                // The "more" footer is only shown when there are more results than displayed
                replaceContainerChild(footerContainer, results.size() > maxCount ? footerView : null);
                listView.setVisibility(View.VISIBLE);
                // subList returns a view backed by the caller's list, so the adapter receives that
                // view rather than a copy.
                if (results.size() > maxCount) {
                    results = results.subList(0, maxCount);
                }
                // The body section is recognised by adapter identity. Only body rows are re-sorted
                // by creation time, and the sort runs after truncation, so it reorders only the
                // rows that are kept. Sender rows keep their collected order.
                if (adapter == bodyAdapter) {
                    Collections.sort(results, new DingSearchResultModel.CreatedAtComparator());
                }
                // The keyword is set on the adapter before setResults so the new rows are built
                // with the current keyword.
                adapter.keyword = keyword;
                adapter.setResults(results);
                divider.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                replaceContainerChild(headerContainer, null);
                replaceContainerChild(footerContainer, null);
            }
        }
    }
    
    /**
     * A null child empties the container. A non-null child is added only if it is not already this
     * container's child, so repeated refreshes do not re-add it. Each header or footer view here
     * is only ever given to its own container, which avoids the exception addView throws for a
     * view that already has another parent.
     */
    static void replaceContainerChild(LinearLayout container, View child) {
        if (container != null) {
            if (child == null) {
                container.removeAllViews();
            } else {
                if (child.getParent() != container) {
                    container.removeAllViews();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.addView(child, layoutParams);
                }
            }
        }
    }
    
    /**
     * Uses AbsListView.LayoutParams because the container becomes a ListView header or footer, and
     * that is the layout params type ListView uses for its children. The width fills the list and
     * the height wraps whatever header or footer view is swapped in.
     */
    private LinearLayout createListContainer() {
        LinearLayout container =  new LinearLayout(getActivity(), null);
        container.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return container;
    }
}
