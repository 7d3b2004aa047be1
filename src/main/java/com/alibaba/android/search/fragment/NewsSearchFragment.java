/*
 * Runs a news search page as three stacked layers: a middle page hosted as a child fragment, a
 * suggestion list, and a web container whose runtime entry loads a search H5 page. The
 * middlePageShown and listShown flags record which layer is logically current. They are written
 * only by changeMiddlePageVisible and changeWebViewVisible, and back handling, page-view naming
 * and event handling read them. Keywords arrive from the activity-scoped SearchViewModel event
 * LiveData, from a tapped suggestion or from loadPageWithSuggest, and end in loadPage, which saves
 * history, builds the URL and loads it. onCreateView must run before the visibility helpers,
 * because they dereference the layouts and middlePageFragment it sets up; onDetach destroys the
 * runtime entry.
 */
package com.alibaba.android.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.datasource.PreLoadHelper;
import com.alibaba.android.search.fragment.ai.AIEntryDialogHelper;
import com.alibaba.android.search.listener.GlobalSearchListener;
import com.alibaba.android.search.listener.OnSearchClickListener;
import com.alibaba.android.search.listener.SuggestListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogConstants;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.NewsModel;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.model.middlepage.EventBean;
import com.alibaba.android.search.presenter.SuggestSearchPresenter;
import com.alibaba.android.search.utils.SearchTraceHelper;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.android.search.widget.SuggestView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.ICoreView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.model.VoicePlayState;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 新闻搜索主页
 */
public class NewsSearchFragment extends BaseSearchFragment {

    /**
     * Every method here first asks AndroidInstantRuntime.support with its own key; when that is
     * true, the receiver and arguments go to $ipChange.ipc$dispatch and the remaining body is not
     * run.
     */
    private static transient IpChange $ipChange;

    /**
     * The launching intent's extras become the arguments, with the circle id, page URL and query
     * type added.
     */
    public static NewsSearchFragment newInstance(Intent intent, String circleId, String searchUrl, String queryType) {
        // Null intent or an intent without extras yields an empty Bundle; otherwise the extras are
        // copied into a new Bundle, so the three puts below do not write into the intent's own
        // extras.
        NewsSearchFragment fragment = new NewsSearchFragment();
        Bundle args = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        args.putString("circle_id", circleId);
        args.putString("search_url", searchUrl);
        args.putString("query_type", queryType);
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout webContainerLayout;
    private FrameLayout middlePageLayout;
    private SuggestView suggestView;
    private MiddlePageFragment middlePageFragment;
    /**
     * Logical "middle page is current" flag; it is set on every changeMiddlePageVisible call, even
     * when the layout was already in that state.
     */
    private volatile boolean middlePageShown;
    /**
     * Logical "result list is current" flag. hideWebContainer and showWebContainer change only the
     * container's visibility, so this can stay true while the container is hidden, which lets
     * onHideSuggest bring the list back.
     */
    private volatile boolean listShown;
    /**
     * Turns true at the end of onCreateView, after the event observer is registered. The observer
     * and loadPageWithSuggest do nothing while it is false, and onDestroy clears it only when a
     * suggest presenter exists.
     */
    private boolean active;
    private SuggestSearchPresenter suggestSearchPresenter;
    /**
     * Read from the arguments in onCreate; when true, onCreateView opens on the web layer instead
     * of the middle page.
     */
    private boolean startupWithKeyword;
    /**
     * Set in onCreateView when the log manager's ref page is one of two entry buttons; it switches
     * onBackPressed to its own branch and triggers an immediate load of mKeyword.
     */
    private boolean backToIm;


    /**
     * Created in addWebView and destroyed and nulled in onDetach, so every use outside that window
     * is guarded by a null check.
     */
    private IRuntimeEntry runtimeEntry;
    private FragmentManager childFragmentManager;
    /**
     * Becomes true after the first successful loadUrl in loadPage and resets in onDetach. While it
     * is false, getAdditionParams forwards the launching intent's addition_params, so those params
     * ride only on the first load of each attached runtime.
     */
    private boolean pageLoaded = false;

    /**
     * Reacts to events on the shared SearchViewModel LiveData: type 0 carries a keyword in its
     * value and optionally a SearchKeyWordsType in its args, and type 1 returns from the list to
     * the middle page. Types 2 and 4, which onBackPressed posts, reach this observer but match no
     * case.
     */
    private Observer<EventBean> eventObserver = new Observer<EventBean>() {

        private static transient IpChange $ipChange;

        @Override
        public void onChanged(@Nullable EventBean eventBean) {
            if (AndroidInstantRuntime.support($ipChange, "42191")) {
                $ipChange.ipc$dispatch("42191", new Object[]{this, eventBean});
                return;
            }
            if (!active) {
                return;
            }
            switch (eventBean.getEventType()) {
                case 0:
                    String searchKeywords = eventBean.getValue();
                    if (globalSearchListener != null) {
                        globalSearchListener.setEditTextView(searchKeywords);
                    }
                    SearchKeyWordsType type = null;
                    if (eventBean.getArgs() instanceof SearchKeyWordsType) {
                        type = (SearchKeyWordsType) eventBean.getArgs();
                    }
                    // loadPage switches to the web layer and records history before loading, so
                    // the keyboard is hidden only after the page switch.
                    loadPage(searchKeywords, type);
                    hideSoftKeyboard();
                    break;
                case 1:
                    // Only acts when the list is current. changeWebViewVisible(false) also loads
                    // the empty asset page into the runtime, clearing the old results.
                    if (isListShown()) {
                        changeMiddlePageVisible(true);
                        changeWebViewVisible(false);
                    }
            }
        }
    };
    private GlobalSearchListener globalSearchListener;

    private void saveSearchHistory(String searchKeywords) {
        if (AndroidInstantRuntime.support($ipChange, "42229")) {
            $ipChange.ipc$dispatch("42229", new Object[]{this, searchKeywords});
            return;
        }
        // getSearchViewMode needs an attached activity, so a detached fragment silently skips
        // saving history.
        if (getActivity() == null) {
            return;
        }
        // Blank or whitespace-only keywords, for example "   ", are never stored as history.
        if (TextUtils.isEmpty(searchKeywords) || TextUtils.isEmpty(searchKeywords.trim())) {
            return;
        }
        getSearchViewMode().insertHistoryWords(searchKeywords);
    }

    @Override
    protected SearchGroupType getSearchGroupType() {
        if (AndroidInstantRuntime.support($ipChange, "42269")) {
            return (SearchGroupType) $ipChange.ipc$dispatch("42269", new Object[]{this});
        }
        return SearchGroupType.NEWS;
    }

    /**
     * Scoped to the activity, so it returns the same SearchViewModel, and the same event LiveData,
     * as any other caller using this activity; it must not be called while detached.
     */
    public SearchViewModel getSearchViewMode() {
        if (AndroidInstantRuntime.support($ipChange, "42281")) {
            return (SearchViewModel) $ipChange.ipc$dispatch("42281", new Object[]{this});
        }
        return ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
    }

    @Override
    protected SubPager getSubPager() {
        if (AndroidInstantRuntime.support($ipChange, "42291")) {
            return (SubPager) $ipChange.ipc$dispatch("42291", new Object[]{this});
        }
        return SubPager.PAGER_NEWS;
    }

    @Override
    protected boolean isShowDetail() {
        if (AndroidInstantRuntime.support($ipChange, "42404")) {
            return ((Boolean) $ipChange.ipc$dispatch("42404", new Object[]{this})).booleanValue();
        }
        // Always false, so updateView always takes its summary branch that trims the list and
        // shows the "view more" footer.
        return false;
    }

    @Override
    protected int getLabelStringResId() {
        if (AndroidInstantRuntime.support($ipChange, "42256")) {
            return ((Integer) $ipChange.ipc$dispatch("42256", new Object[]{this})).intValue();
        }
        return R.string.search_news;
    }

    @Override
    public void updateView() {
        if (AndroidInstantRuntime.support($ipChange, "42600")) {
            $ipChange.ipc$dispatch("42600", new Object[]{this});
            return;
        }
        // The update is posted to the main looper, so the fragment may have been detached or its
        // activity finished by the time it runs; the check below drops the update in that case.
        MainLooperHandler.instance().post(new Runnable() {

            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "42159")) {
                    $ipChange.ipc$dispatch("42159", new Object[]{this});
                    return;
                }
                if (!AndTools.isActivityActive(getActivity()) || !isAdded()) {
                    return;
                }

                int totalHits = 0;
                boolean showFooterNetworkSearchView = showFooterNetworkSearchView();
                if (isShowDetail()) {
                    if (mAdapter != null) {
                        mAdapter.setList(mDataList);
                    }
                    handlerEmptyView(mDataList);
                } else {
                    // 首条为召回提示时多展示一条
                    int pageSize = mDataList.size() > 0 && mDataList.get(0) != null
                            && mDataList.get(0).getModelType() == BaseModel.ModelType.RecallSearchTip ? 5 : 4;
                    showFooterLoadingView(View.GONE);
                    // pageSize is 5 when the first item is a recall tip and 4 otherwise, and the
                    // adapter gets at most pageSize - 1 items. For example, four news items with
                    // pageSize 4 show three, three items show all three, and a tip followed by
                    // five items shows the tip plus three.
                    if (mDataList.size() > 0) {
                        if (mDataList.size() >= pageSize) {
                            if (mAdapter != null) {
                                mAdapter.setList(mDataList.subList(0, pageSize - 1));
                            }
                        } else {
                            if (mAdapter != null) {
                                mAdapter.setList(mDataList);
                            }
                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter.setList(mDataList);
                        }
                    }

                    // totalHits is read only when this footer exists and the first item is a
                    // NewsModel; in every other case it stays 0 for the checks below.
                    if (mFooterLoadMore != null) {
                        if (mDataList.size() > 0 && mDataList.get(0) instanceof NewsModel) {
                            NewsModel newsModel = (NewsModel) mDataList.get(0);
                            totalHits = newsModel.totalHits;
                            // The load-more footer shows when the reported total reaches pageSize:
                            // totalHits 4 with pageSize 4 shows it, and totalHits 3 hides it.
                            mFooterLoadMore.setVisibility(totalHits >= pageSize ? View.VISIBLE : View.GONE);
                        } else {
                            mFooterLoadMore.setVisibility(View.GONE);
                        }
                    }

                    // The label is "view more" for this page's label string plus a count capped at
                    // 20: totalHits 12 gives "(12)" and totalHits 35 gives "(20+)".
                    if (mTvMore != null && (totalHits >= pageSize || mDataList.size() >= pageSize)) {
                        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                        builder.append(String.format(getString(R.string.search_text_view_more), getString(getLabelStringResId())));
                        builder.append("(");
                        if (totalHits <= 20) {
                            builder.append(totalHits).append(")");
                        } else {
                            builder.append(20).append("+)");
                        }
                        mTvMore.setText(builder.toString());
                    }

                    // The network-search footer follows showFooterNetworkSearchView; its two
                    // dividers are shown only when at least one result exists, so an empty list
                    // shows the footer without separators.
                    if (mFooterNetworkSearch != null) {
                        mFooterNetworkSearch.setVisibility(showFooterNetworkSearchView ? View.VISIBLE : View.GONE);
                        if (showFooterNetworkSearchView && mFooterNetworkSearchDivider != null && mFooterNetworkSearcuTopDivider != null) {
                            mFooterNetworkSearchDivider.setVisibility(mDataList.size() <= 0 ? View.GONE : View.VISIBLE);
                            mFooterNetworkSearcuTopDivider.setVisibility(mDataList.size() <= 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * The page-view name is filled in before any layer changes, because getPageViewName reads the
     * current layer flags and so records where the search started. Afterwards the web layer is
     * shown, history is saved and the URL is built. An empty keyword or a null runtimeEntry still
     * switches layers but loads nothing, and any exception is traced together with the keyword
     * instead of propagating.
     */
    public void loadPage(String k, SearchKeyWordsType type) {
        if (AndroidInstantRuntime.support($ipChange, "42451")) {
            $ipChange.ipc$dispatch("42451", new Object[]{this, k, type});
            return;
        }
        String wordsSource = null;
        String tn = null;
        if (type != null) {
            if (TextUtils.isEmpty(type.getPageView())) {
                type.setPageView(getPageViewName());
            }
            wordsSource = type.getSource();
            tn = type.getTermType();
        }
        changeWebViewVisible(true);
        changeMiddlePageVisible(false);
        saveSearchHistory(k);
        try {
            // The contact interface's dev mode picks one of three fixed search page addresses: one
            // for daily, one for prepub, and the online one for any other mode.
            int dev = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode();
            String searchUrl;

            if (dev == ContactInterface.DEV_DAILY) {
                searchUrl = "https://static-m-pre.search-staging.example/search/test/v2/search.html";
            } else if (dev == ContactInterface.DEV_PREPUB) {
                searchUrl = "https://static-m-pre.search-staging.example/search/pre/v2/search.html";
            } else {
                searchUrl = "https://static-m.search-online.example/search/online/v2/search.html";
            }

            if (!TextUtils.isEmpty(k)) {
                if (runtimeEntry != null) {
                    String additionParams = getAdditionParams();
                    LogDebugUtils.logFlow("wordsSource = " + wordsSource + " termtype = " + tn + " addition_params= "+ additionParams);
                    // The keyword, words source and term type go in as query parameters;
                    // wordsSource and termType come only from the type argument.
                    Uri.Builder uri = Uri.parse(searchUrl).buildUpon()
                            .appendQueryParameter("query", k)
                            .appendQueryParameter("wordsSource", wordsSource)
                            .appendQueryParameter("termType", tn);
                    // addition_params is appended only when non-empty, which in practice means
                    // only on the first load after the runtime is created.
                    if (!StringUtil.isEmptyWithNull(additionParams)) {
                        uri.appendQueryParameter("addition_params", additionParams);
                    }
                    // When preloading is enabled, its extra parameters are appended before the
                    // final URL is built, and preloadSearchApi receives that exact URL before the
                    // runtime loads it.
                    if (PreLoadHelper.enable()) {
                        Map<String, String> params = PreLoadHelper.preloadSearchApiParams();
                        if (!CollectionUtil.isEmpty(params)) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                uri.appendQueryParameter(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    String afterUrl = uri.build().toString();
                    PreLoadHelper.preloadSearchApi(afterUrl);
                    SearchTraceUtils.traceNews("loadPage url:" + afterUrl);
                    runtimeEntry.loadUrl(afterUrl);
                    //log
                    String pageViewSource = type == null ? "" : type.getPageView();
                    String msg = StringUtil.merge("加载url:" + afterUrl, "，keyword:" + k, "，wordsSource:" + wordsSource, "，pageViewSource：" + pageViewSource, "，termType：" + tn);
                    SearchTraceHelper.info("NewsSearchFragment", TOCTrackerMsgBean.builder().setInvokeInfo("loadPage").setMsg(msg));


                    // Marking the page as loaded makes later loads stop forwarding the intent's
                    // addition_params.
                    pageLoaded = true;
                }
            }
        } catch (Exception e) {
            SearchTraceUtils.traceException("searchnews", k, "", e);
        }
    }

    /**
     * Returns the launching intent's addition_params only before the first load, and "" once
     * loaded, when detached, or when the extra is absent.
     */
    private String getAdditionParams() {
        if (AndroidInstantRuntime.support($ipChange, "42251")) {
            return (String) $ipChange.ipc$dispatch("42251", new Object[]{this});
        }
        if (!pageLoaded && getActivity() != null && getActivity().getIntent() != null) {
            String result = getActivity().getIntent().getStringExtra("addition_params");
            return result != null ? result : "";
        }
        return "";
    }

    /**
     * Checks the layers in fixed priority: suggestion view, then middle page, then list, else "".
     * For example, if the suggestion view is visible while middlePageShown is true, the result is
     * "search_suggest".
     */
    private String getPageViewName() {
        if (AndroidInstantRuntime.support($ipChange, "42301")) {
            return (String) $ipChange.ipc$dispatch("42301", new Object[]{this});
        }
        String wordsSource;
        if (isSuggestViewVisible()) {
            wordsSource = "search_suggest";
        } else if (isMiddlePageShown()) {
            wordsSource = "search_mid";
        } else if (isListShown()) {
            wordsSource = "search_list";
        } else {
            wordsSource = "";
        }
        return wordsSource;
    }


    @Override
    public void onPause() {
        if (AndroidInstantRuntime.support($ipChange, "42527")) {
            $ipChange.ipc$dispatch("42527", new Object[]{this});
            return;
        }
        super.onPause();
        // The runtime entry follows the fragment's pause and resume so the page inside it pauses
        // and resumes with it.
        if (runtimeEntry != null) {
            runtimeEntry.handlePause();
        }
    }

    @Override
    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "42532")) {
            $ipChange.ipc$dispatch("42532", new Object[]{this});
            return;
        }
        super.onResume();
        if (runtimeEntry != null) {
            runtimeEntry.handleResume();
        }
        SearchTraceHelper.info("NewsSearchFragment", TOCTrackerMsgBean.builder().setInvokeInfo("onResume"));


    }

    @Override
    public void onStart() {
        if (AndroidInstantRuntime.support($ipChange, "42538")) {
            $ipChange.ipc$dispatch("42538", new Object[]{this});
            return;
        }
        super.onStart();
    }


    @Override
    public void onAttach(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "42480")) {
            $ipChange.ipc$dispatch("42480", new Object[]{this, context});
            return;
        }
        super.onAttach(context);
        SearchTraceHelper.info("NewsSearchFragment", TOCTrackerMsgBean.builder().setInvokeInfo("onAttach"));
    }


    @Override
    public void onDetach() {
        if (AndroidInstantRuntime.support($ipChange, "42522")) {
            $ipChange.ipc$dispatch("42522", new Object[]{this});
            return;
        }
        // The runtime's view is found by the tag addWebView gave it and removed from its parent
        // before the runtime is destroyed. onCreateView later adds a freshly created runtime view
        // to the container.
        View view = null;
        if (mFragmentView != null) {
            view = mFragmentView.findViewWithTag("tag_news_webview");
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
                SearchTraceHelper.info("NewsSearchFragment", TOCTrackerMsgBean.builder().setInvokeInfo("onDetach").setMsg("onDetach方法里执行了removeView"));
            }
        }
        if (runtimeEntry != null) {
            SearchTraceHelper.info("NewsSearchFragment", TOCTrackerMsgBean.builder().setMsg("onDetach方法里执行了handleDestroy"));
            runtimeEntry.handleDestroy();
            runtimeEntry = null;
        }
        // Resetting here means the next runtime's first load again carries the intent's
        // addition_params.
        pageLoaded = false;

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "42518")) {
            $ipChange.ipc$dispatch("42518", new Object[]{this});
            return;
        }
        super.onDestroy();
        LogDebugUtils.logFlow("news onDestroy");

        // The suggestion view, middle fragment and active flag are cleared only when a presenter
        // was created; the observer and tracker registrations are removed either way.
        if (suggestSearchPresenter != null) {
            suggestSearchPresenter.onSuggestDestroy();
            suggestView = null;
            middlePageFragment = null;
            active = false;
        }
        unRegistEventLiveData();
        unregisterTrackerViews();
        SearchTraceHelper.info("NewsSearchFragment", TOCTrackerMsgBean.builder().setInvokeInfo("onDestroy"));
    }

    @Override
    public boolean onBackPressed(boolean exit) {
        if (AndroidInstantRuntime.support($ipChange, "42490")) {
            return ((Boolean) $ipChange.ipc$dispatch("42490", new Object[]{this, Boolean.valueOf(exit)})).booleanValue();
        }
        // Returns true when the back press was consumed by moving to a lower layer, and false when
        // the caller should go on, for example after posting event 4 from the middle page.
        if (!isAdded()) {
            return false;
        }
        boolean listShown = false;
        // In back-to-IM mode, an active suggestion list is dismissed and the press is consumed.
        // Otherwise the middle page is hidden and event 4 is posted, and the press is not
        // consumed.
        if (backToIm) {
            if (suggestView.isActive()) {
                dismissSuggestView();
                listShown = true;
            } else {
                changeMiddlePageVisible(false);//隐藏搜索tab中间页
                hideSoftKeyboard();//  隐藏键盘
                getSearchViewMode().getEventLiveData().setValue(new EventBean(4));
            }
        } else {
            // With exit set, the layers are checked in order suggestion, middle page, list. For
            // example, with the list current and no active suggestion, the web layer is hidden,
            // which loads the empty page, the middle page is shown, event 2 is posted, and true is
            // returned.
            if (exit) {
                if (isSuggestActive()) {
                    dismissSuggestView();
                    listShown = true;
                } else if (isMiddlePageShown()) {
                    // 隐藏键盘
                    hideSoftKeyboard();
                    getSearchViewMode().getEventLiveData().setValue(new EventBean(4));
                } else if (isListShown()) {
                    //隐藏列表页,显示中间页
                    changeWebViewVisible(false);
                    changeMiddlePageVisible(true);
                    getSearchViewMode().getEventLiveData().setValue(new EventBean(2));
                    listShown = true;
                }
            } else {
                // Without exit, the suggestion list is only dismissed on the way from the list
                // back to the middle page, and the middle-page case posts event 4 without
                // consuming the press.
                if (isMiddlePageShown()) {
                    hideSoftKeyboard();
                    getSearchViewMode().getEventLiveData().setValue(new EventBean(4));
                } else if (isListShown()) {
                    changeWebViewVisible(false);
                    changeMiddlePageVisible(true);
                    if (isSuggestActive()) {
                        dismissSuggestView();
                    }
                    getSearchViewMode().getEventLiveData().setValue(new EventBean(2));
                    listShown = true;
                }
            }

        }

        return listShown;
    }

    private boolean isListShown() {
        if (AndroidInstantRuntime.support($ipChange, "42438")) {
            return ((Boolean) $ipChange.ipc$dispatch("42438", new Object[]{this})).booleanValue();
        }
        return listShown;
    }

    private boolean isMiddlePageShown() {
        if (AndroidInstantRuntime.support($ipChange, "42398")) {
            return ((Boolean) $ipChange.ipc$dispatch("42398", new Object[]{this})).booleanValue();
        }
        return middlePageShown;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42509")) {
            return (View) $ipChange.ipc$dispatch("42509", new Object[]{this, inflater, container, savedInstanceState});
        }
        // super.onCreateView is expected to set mFragmentView, since every lookup below goes
        // through it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LogDebugUtils.logFlow("news onCreateView");
        if ("bottom_msg_btn".equals(SearchLogManager.getInstance().getRefPage())
                || "top_ebook_btn".equals(SearchLogManager.getInstance().getRefPage())) {
            backToIm = true;
        }
        mFragmentView.findViewById(R.id.base_container).setVisibility(View.GONE);
        webContainerLayout = mFragmentView.findViewById(R.id.container2);
        middlePageLayout = mFragmentView.findViewById(R.id.middlePage);
        // The middle page and suggestion view are created before the visibility calls because
        // changeMiddlePageVisible dereferences middlePageFragment.
        initMiddlePage();
        initSuggestView();
        // addWebView runs after this choice, so on a fresh view runtimeEntry is still null and
        // changeWebViewVisible(false) here only hides the container without loading the empty
        // page.
        if (startupWithKeyword || backToIm) {
            changeMiddlePageVisible(false);
            changeWebViewVisible(true);
        } else {
            changeMiddlePageVisible(true);
            changeWebViewVisible(false);
        }
        addWebView(webContainerLayout);
        // The observer is registered before active is set, so events delivered during registration
        // are ignored by the active check.
        registEventLiveData();
        active = true;
        // In back-to-IM mode with a keyword already present, the result page loads at once without
        // showing suggestions.
        if (backToIm && !TextUtils.isEmpty(mKeyword)) {
            LogDebugUtils.logFlow("need back to im");
            loadPageWithSuggest(mKeyword, false, null);
        }
        registerTrackerViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "42505")) {
            $ipChange.ipc$dispatch("42505", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // mFragmentArgs comes from the base class; a missing key means a normal start on the
        // middle page.
        startupWithKeyword = mFragmentArgs.getBoolean("intent_key_search_startup_with_kw", false);
    }

    private void registerTrackerViews() {
        if (AndroidInstantRuntime.support($ipChange, "42547")) {
            $ipChange.ipc$dispatch("42547", new Object[]{this});
            return;
        }
        // All three layer views are registered as tracked page views here and unregistered
        // together in onDestroy.
        Seer.getTracker().registerPageView(middlePageLayout);
        Seer.getTracker().registerPageView(suggestView);
        Seer.getTracker().registerPageView(webContainerLayout);
    }

    private void unregisterTrackerViews() {
        if (AndroidInstantRuntime.support($ipChange, "42593")) {
            $ipChange.ipc$dispatch("42593", new Object[]{this});
            return;
        }
        Seer.getTracker().unregisterPageView(middlePageLayout);
        Seer.getTracker().unregisterPageView(suggestView);
        Seer.getTracker().unregisterPageView(webContainerLayout);
    }


    private void initMiddlePage() {
        if (AndroidInstantRuntime.support($ipChange, "42371")) {
            $ipChange.ipc$dispatch("42371", new Object[]{this});
            return;
        }
        // The page info is set before the fragment is added so the tracker can tag the middle
        // page.
        TrackerHelper.putPageInfo(middlePageLayout, "biz_page", SearchLogConstants.BIZ_PAGE);
        TrackerHelper.putPageInfo(middlePageLayout, "biz_type", "search");

        middlePageFragment = new MiddlePageFragment();
        // The word-click callback does nothing beyond the dispatch check, so only keyboard hiding
        // reacts to the middle page.
        middlePageFragment.setSearchClickListener(new OnSearchClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSearchClick(String word) {
                if (AndroidInstantRuntime.support($ipChange, "42127")) {
                    $ipChange.ipc$dispatch("42127", new Object[]{this, word});
                }
            }

            @Override
            public void onTouchHideSoftKeyboard() {
                if (AndroidInstantRuntime.support($ipChange, "42138")) {
                    $ipChange.ipc$dispatch("42138", new Object[]{this});
                    return;
                }
                hideSoftKeyboard();
            }
        });

        childFragmentManager = getChildFragmentManager();
        // commit() is asynchronous, so the child fragment is added to R.id.middlePage on a later
        // main-thread pass, not immediately.
        childFragmentManager.beginTransaction().replace(R.id.middlePage, middlePageFragment).commit();
    }

    private void initSuggestView() {
        if (AndroidInstantRuntime.support($ipChange, "42378")) {
            $ipChange.ipc$dispatch("42378", new Object[]{this});
            return;
        }
        FrameLayout suggestContainerLayout = mFragmentView.findViewById(R.id.container3);
        // The suggestion view and its listeners are built once per fragment instance; a recreated
        // view reuses them, but the presenter below is recreated on each call.
        if (suggestView == null) {
            suggestView = new SuggestView(getActivity(), suggestContainerLayout);
            suggestView.addSuggestHideListener(new SuggestListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onHideSuggest() {
                    if (AndroidInstantRuntime.support($ipChange, "42025")) {
                        $ipChange.ipc$dispatch("42025", new Object[]{this});
                        return;
                    }
                    // When suggestions close, whichever layer the flags mark as current is made
                    // visible again.
                    if (isMiddlePageShown()) {
                        changeMiddlePageVisible(true);
                    } else if (isListShown()) {
                        changeWebViewVisible(true);
                    }
                }

                @Override
                public void onShowSuggest() {
                    if (AndroidInstantRuntime.support($ipChange, "42039")) {
                        $ipChange.ipc$dispatch("42039", new Object[]{this});
                        return;
                    }
                    // The fix_empty_bug switch defaults to true outside release mode. When it is
                    // on and the web container is already visible, the suggestion list is
                    // dismissed instead of hiding the container; otherwise the container is hidden
                    // under the suggestions.
                    Boolean aguaConfig = AguaEntry.getInstance().getDictValue(
                            "search_config",
                            "fix_empty_bug",
                            Doraemon.getRunningMode() != Doraemon.MODE_RELEASE);
                    if (aguaConfig) {
                        //判断当前是否在WebContainer
                        if (!isWebContainerVisible()) {
                            hideWebContainer();
                        } else {
                            dismissSuggestView();
                        }
                    } else {
                        hideWebContainer();
                    }
                }
            });
            suggestView.setSearchClickListener(new OnSearchClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onTouchHideSoftKeyboard() {
                    if (AndroidInstantRuntime.support($ipChange, "42088")) {
                        $ipChange.ipc$dispatch("42088", new Object[]{this});
                        return;
                    }
                    hideSoftKeyboard();
                }

                @Override
                public void onSearchClick(String k) {
                    if (AndroidInstantRuntime.support($ipChange, "42075")) {
                        $ipChange.ipc$dispatch("42075", new Object[]{this, k});
                        return;
                    }
                    // Choosing a suggestion closes the list, reveals the container, and loads the
                    // page with a suggestion-sourced SearchKeyWordsType; the edit box is then set
                    // to the chosen word.
                    dismissSuggestView();
                    showWebContainer();
                    SearchKeyWordsType type = new SearchKeyWordsType("2", 2, "search_suggest");
                    loadPage(k, type);
                    if (globalSearchListener != null) {
                        globalSearchListener.setEditTextView(k);
                    }
                }
            });
        }
        TrackerHelper.putPageInfo(suggestView, "biz_page", SearchPageType.SUGGEST.getPage());
        TrackerHelper.putPageInfo(suggestView, "biz_type", "search");


        // The cast throws ClassCastException if the host activity is not that base type. Creating
        // the presenter also marks the log manager's current page and content type as suggestion.
        suggestSearchPresenter = new SuggestSearchPresenter((DingtalkBaseActivity) getActivity(), suggestView);
        SearchLogManager.getInstance().setCurrentPage(SearchPageType.SUGGEST.getPage());
        SearchLogManager.getInstance().setSearchContentType(SearchContentType.SUGGEST.getType());
    }

    /**
     * 创建运行时WebView并加入容器
     */
    private void addWebView(LinearLayout webContainerLayout) {
        if (AndroidInstantRuntime.support($ipChange, "42242")) {
            $ipChange.ipc$dispatch("42242", new Object[]{this, webContainerLayout});
            return;
        }
        Context context = getActivity();
        // A new runtime entry is created on each call; if its view is null, nothing is added,
        // handleCreate is skipped, and no scroll listener or tracker info is set.
        runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(context);
        View runtimeWebView = runtimeEntry.getView();
        if (runtimeWebView != null) {
            // This tag is how onDetach later finds and removes the view.
            runtimeWebView.setTag("tag_news_webview");
            webContainerLayout.addView(runtimeWebView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // handleCreate is called only after the view is in the container.
            runtimeEntry.handleCreate();
            runtimeEntry.getWebViewWrapper().setOnCoreScrollChangeListener(new ICoreView.OnScrollChangeListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onScrollChange(int i, int i2, int i3, int i4) {
                    if (AndroidInstantRuntime.support($ipChange, "42097")) {
                        $ipChange.ipc$dispatch("42097", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)});
                    } else if (i2 != i4 || i != i3) {
                        hideSoftKeyboard();
                        dismissSuggestView();
                    }
                }
            });
            TrackerHelper.putPageInfo(webContainerLayout, "biz_page", SearchLogConstants.CONTENT_BIZ_PAGE);
            TrackerHelper.putPageInfo(webContainerLayout, "biz_type", "search");
            TrackerHelper.putPageInfo(webContainerLayout, "page_type", "web_container");
            // The container id from the runtime's web wrapper is stored so the tracker can link
            // events to this web container.
            TrackerHelper.putPageInfo(webContainerLayout, "container_id", runtimeEntry.getWebViewWrapper().getContainerId());
        }

    }

    private void hideSoftKeyboard() {
        if (AndroidInstantRuntime.support($ipChange, "42331")) {
            $ipChange.ipc$dispatch("42331", new Object[]{this});
            return;
        }
        // This does nothing until setGlobalSearchListener has supplied a listener, or once the
        // fragment is no longer added.
        if (isAdded() && globalSearchListener != null) {
            globalSearchListener.hideEditKeyboard();
        }
    }

    public void loadPageWithSuggest(String keyword, boolean showSuggest, SearchKeyWordsType type) {
        if (AndroidInstantRuntime.support($ipChange, "42463")) {
            $ipChange.ipc$dispatch("42463", new Object[]{this, keyword, Boolean.valueOf(showSuggest), type});
            return;
        }
        // This requires onCreateView to have finished and the fragment to still be added; earlier
        // calls are dropped silently.
        if (!active || !isAdded()) {
            return;
        }
        LogDebugUtils.logFlow("loadPageWithSuggest keyword " + keyword + "showSuggest =" + showSuggest + "mIsActive =" + active);
        // Unlike loadPage, which also fills an empty page view, this fills it only when it is
        // null.
        if (type != null && type.getPageView() == null) {
            type.setPageView(getPageViewName());
        }
        if (suggestView == null) {
            return;
        }
        // An empty keyword clears the suggestion data and closes the list without loading
        // anything.
        if (TextUtils.isEmpty(keyword)) {
            suggestView.update(null);
            dismissSuggestView();
            return;
        }
        // In suggestion mode the AI entry dialog is dismissed and suggestions are requested. With
        // hide_web_view_reload on, which is the default, the list layer is turned off and emptied;
        // otherwise only the container is hidden, so listShown stays true and onHideSuggest can
        // restore it.
        if (showSuggest) {
            AIEntryDialogHelper.dismiss();
            suggestView.setCurrentWords(keyword);
            suggestSearchPresenter.loadSuggest(keyword);
            if (AguaEntry.getInstance().getDictValue("search_config", "hide_web_view_reload", Boolean.TRUE)
                    .booleanValue()) {
                changeWebViewVisible(false);
            } else {
                hideWebContainer();
            }
        } else {
            // In direct mode the container is revealed before loadPage, which also sets the layer
            // flags.
            dismissSuggestView();
            this.showWebContainer();
            loadPage(keyword, type);
        }
    }

    private void changeMiddlePageVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "42556")) {
            $ipChange.ipc$dispatch("42556", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        // The AI entry dialog is shown or dismissed together with the middle page, even when the
        // layout's visibility does not change.
        if (visible) {
            if (!isMiddlePageLayoutVisible()) {
                middlePageLayout.setVisibility(View.VISIBLE);
            }
            AIEntryDialogHelper.show(getActivity());
        } else {
            if (isMiddlePageLayoutVisible()) {
                middlePageLayout.setVisibility(View.GONE);
            }
            AIEntryDialogHelper.dismiss();
        }
        middlePageFragment.changeVisiable(visible);
        middlePageShown = visible;
    }

    private void hideWebContainer() {
        if (AndroidInstantRuntime.support($ipChange, "42358")) {
            $ipChange.ipc$dispatch("42358", new Object[]{this});
            return;
        }
        // Hides only the view; listShown is left as it was.
        webContainerLayout.setVisibility(View.GONE);

    }

    private void changeWebViewVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "42567")) {
            $ipChange.ipc$dispatch("42567", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        // The keyboard is hidden only on a real transition to visible.
        if (visible) {
            if (!isWebContainerVisible()) {
                webContainerLayout.setVisibility(View.VISIBLE);
                hideSoftKeyboard();
            }
        } else {
            if (isWebContainerVisible()) {
                webContainerLayout.setVisibility(View.GONE);
            }
            // Each hide loads the empty asset page, even if the container was already hidden, so
            // stale results are never shown when the layer returns.
            if (runtimeEntry != null) {
                runtimeEntry.loadUrl("file:///android_asset/empty.html");
            }
        }
        listShown = visible;
    }

    private void showWebContainer() {
        if (AndroidInstantRuntime.support($ipChange, "42578")) {
            $ipChange.ipc$dispatch("42578", new Object[]{this});
            return;
        }
        // Only reveals the view; unlike changeWebViewVisible(true), the listShown flag is left
        // unchanged.
        if (webContainerLayout.getVisibility() == View.GONE) {
            webContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissSuggestView() {
        if (AndroidInstantRuntime.support($ipChange, "42347")) {
            $ipChange.ipc$dispatch("42347", new Object[]{this});
            return;
        }
        if (suggestView != null) {
            suggestView.dismissSuggestView();
        }
    }

    private boolean isMiddlePageLayoutVisible() {
        if (AndroidInstantRuntime.support($ipChange, "42389")) {
            return ((Boolean) $ipChange.ipc$dispatch("42389", new Object[]{this})).booleanValue();
        }
        // Reports actual view visibility, which can differ from the middlePageShown flag.
        return middlePageLayout != null && middlePageLayout.getVisibility() == View.VISIBLE;
    }

    private boolean isSuggestViewVisible() {
        if (AndroidInstantRuntime.support($ipChange, "42413")) {
            return ((Boolean) $ipChange.ipc$dispatch("42413", new Object[]{this})).booleanValue();
        }
        // Visibility of the suggestion view itself, used for page-view naming.
        return suggestView != null && suggestView.getVisibility() == View.VISIBLE;
    }

    private boolean isSuggestActive() {
        if (AndroidInstantRuntime.support($ipChange, "42420")) {
            return ((Boolean) $ipChange.ipc$dispatch("42420", new Object[]{this})).booleanValue();
        }
        // The suggestion view's own active state, used by back handling and differing from
        // visibility.
        return suggestView != null && suggestView.isActive();
    }

    private boolean isWebContainerVisible() {
        if (AndroidInstantRuntime.support($ipChange, "42428")) {
            return ((Boolean) $ipChange.ipc$dispatch("42428", new Object[]{this})).booleanValue();
        }
        return webContainerLayout != null && webContainerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A null listener is allowed; keyboard hiding and edit-text updates then do nothing.
     */
    public void setGlobalSearchListener(GlobalSearchListener globalSearchListener) {
        if (AndroidInstantRuntime.support($ipChange, "42552")) {
            $ipChange.ipc$dispatch("42552", new Object[]{this, globalSearchListener});
            return;
        }
        this.globalSearchListener = globalSearchListener;
    }


    public void registEventLiveData() {
        if (AndroidInstantRuntime.support($ipChange, "42544")) {
            $ipChange.ipc$dispatch("42544", new Object[]{this});
            return;
        }
        // The lifecycle owner is the activity, so the observation outlives this fragment's view
        // and lasts until unRegistEventLiveData in onDestroy.
        getSearchViewMode().getEventLiveData().observe(getActivity(), eventObserver);
    }

    public void unRegistEventLiveData() {
        if (AndroidInstantRuntime.support($ipChange, "42584")) {
            $ipChange.ipc$dispatch("42584", new Object[]{this});
            return;
        }
        getSearchViewMode().getEventLiveData().removeObserver(eventObserver);
    }

    /**
     * segmentSetH5Audio事件 语音音频播放状态通知
     *
     * @param voicePlayState 音频播放状态
     * @param currentVoiceId 当前播放音频ID
     */
    public void handleSegmentSetH5Audio(VoicePlayState voicePlayState, String currentVoiceId) {
        if (AndroidInstantRuntime.support($ipChange, "42313")) {
            $ipChange.ipc$dispatch("42313", new Object[]{this, voicePlayState, currentVoiceId});
            return;
        }
        try {
            // Events are dropped while the fragment is not visible.
            if (!isVisible()) {
                return;
            }
            // PLAYING maps to "play", and every other state, null included, maps to "stop".
            String state = voicePlayState == VoicePlayState.PLAYING ? "play" : "stop";
            JSONObject jb = new JSONObject();
            jb.put("ums_id", currentVoiceId);
            jb.put("state", state);
            // The JSON goes to the page as a setH5AudioV2 event only when a runtime and its web
            // wrapper exist.
            if (null != runtimeEntry && null != runtimeEntry.getWebViewWrapper()) {
                runtimeEntry.getWebViewWrapper()
                        .dispatchEvent("setH5AudioV2", jb);
            }
        } catch (Exception e) {
            // JSON and dispatch failures are reported through AssertUtil.fail instead of being
            // thrown.
            AssertUtil.fail(e);
        }
    }

}
