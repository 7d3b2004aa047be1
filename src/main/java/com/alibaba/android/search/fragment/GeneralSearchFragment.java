/*
 * Hosts a web search page inside a fragment. onCreateView hides the base container, puts a
 * light-app runtime view in container2, and loads a search URL built from the current TabPresenter
 * keyword, the circle id and the query type. Later keywords arrive through search, which reloads
 * the URL until updatePageStatus marks the page loaded, and after that sends a search_query_change
 * event to the live page. Lifecycle callbacks pass pause, resume and destroy on to the runtime. An
 * activity-scoped SearchViewModel event stream feeds edit-text values back to the
 * GlobalSearchListener, and page-view tracking follows a remote switch.
 */
package com.alibaba.android.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.listener.GlobalSearchListener;
import com.alibaba.android.search.log.SearchLogConstants;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.model.middlepage.EventBean;
import com.alibaba.android.search.presenter.TabPresenter;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.ICoreView;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.model.VoicePlayState;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads query_type and circle_id from its arguments in onCreate, so both must be set before the
 * fragment is created; the web runtime itself exists only between onCreateView and onDetach.
 */
public class GeneralSearchFragment extends BaseSearchFragment {


    /**
     * Static hook checked at the top of each method here: when AndroidInstantRuntime.support
     * accepts it for that method's id, the receiver and arguments go to ipc$dispatch, and the body
     * below is skipped, returning the dispatched result where there is one.
     */
    private static transient IpChange $ipChange;

    /**
     * The search page a general search opens; getUrl gives the query type that selects the page
     * path (see getPagePath).
     */
    public enum BusinessType {
        FULL("3"),
        CIRCLE("2");

        private final String url;

        BusinessType(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Only query_type is stored, so circle_id reads back as null in onCreate unless the caller
     * adds it to the arguments bundle afterwards.
     */
    public static GeneralSearchFragment newInstance(String bizType) {
        GeneralSearchFragment fragment = new GeneralSearchFragment();
        Bundle args = new Bundle();
        args.putString("query_type", bizType);
        fragment.setArguments(args);
        return fragment;
    }
    private IRuntimeEntry runtimeEntry;

    /**
     * Sent as the circle_id URL parameter and in search_query_change events; null when the
     * arguments lack it.
     */
    private String circleId;
    /**
     * Chooses the page path in getPagePath and whether extra intent parameters are appended; "3"
     * and "2" match BusinessType FULL and CIRCLE.
     */
    private String queryType;
    private LinearLayout containerLayout;
    //H5页面是否加载完毕
    private boolean pageLoaded = false;

    private static final String logTag = GeneralSearchFragment.class.getSimpleName();

    private GlobalSearchListener searchListener;

    /**
     * True from the end of onCreateView until onDestroy; eventObserver ignores events outside that
     * window because it is registered against the activity.
     */
    private boolean viewCreated;

    private static String CIRCLE_FRIENDS_QUERY_TYPE = "2";

    /**
     * Copies one string extra from the host activity's intent into the URL under the same key, so
     * the web page sees the parameters the activity was opened with. Any missing activity, intent,
     * extras bundle or empty value leaves the builder unchanged.
     */
    private void appendIntentExtra(Uri.Builder builder, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37367")) {
            ipChange.ipc$dispatch("37367", new Object[]{this, builder, key});
            return;
        }
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            String iValue = getActivity().getIntent().getExtras().getString(key);
            if (!TextUtils.isEmpty(iValue)) {
                builder.appendQueryParameter(key, iValue);
            }
        }
    }

    /**
     * Tags the web container for the tracker with fixed page descriptors plus the runtime's
     * container id. It dereferences runtimeEntry, so it must run after createRuntimeView has
     * assigned it, as it does at the end of that method.
     */
    private void putTrackerPageInfo(LinearLayout layout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37391")) {
            ipChange.ipc$dispatch("37391", new Object[]{this, layout});
            return;
        }
        if (isViewTrackEnabled() && layout != null) {
            TrackerHelper.putPageInfo(layout, "biz_page", SearchLogConstants.CONTENT_BIZ_PAGE);
            TrackerHelper.putPageInfo(layout, "biz_type", "search");
            TrackerHelper.putPageInfo(layout, "page_type", "web_container");
            TrackerHelper.putPageInfo(layout, "container_id", this.runtimeEntry.getWebViewWrapper().getContainerId());
        }
    }

    /**
     * Builds the runtime entry for the current activity, adds its view full-size to the layout,
     * then calls handleCreate before the first load. If the runtime returns no view, nothing is
     * added, no URL is loaded and no scroll listener or tracking info is set, though runtimeEntry
     * stays assigned.
     */
    private void createRuntimeView(LinearLayout layout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37405")) {
            ipChange.ipc$dispatch("37405", new Object[]{this, layout});
            return;
        }
        this.runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(getActivity());
        View iView = this.runtimeEntry.getView();
        if (iView != null) {
            // onDetach finds the web view by this tag to remove it from its parent.
            iView.setTag("tag_general_webView");
            layout.addView(iView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            this.runtimeEntry.handleCreate();
            TabPresenter instance = TabPresenter.getInstance();
            if (instance != null) {
                TabPresenter.getInstance().getCurrentSearchType();
                // Initial load with fromTab false, so loadSearchUrl's tab check does not block it.
                loadSearchUrl(instance.getKeyword(), false);
            }
            this.runtimeEntry.getWebViewWrapper().setOnCoreScrollChangeListener(new ICoreView.OnScrollChangeListener() {

                private static transient IpChange $ipChange;

                @Override // com.alibaba.dingtalk.runtimebase.web.ICoreView.OnScrollChangeListener
                public void onScrollChange(int l, int t, int oldl, int oldt) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "37312")) {
                        ipChange.ipc$dispatch("37312", new Object[]{this, Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(oldl), Integer.valueOf(oldt)});
                        return;
                    }
                    // Any change on either axis counts as a scroll; for example a vertical move
                    // from t 0 to 40 hides the keyboard so it does not cover the results.
                    if (t != oldt || l != oldl) {
                        GeneralSearchFragment.this.hideSoftKeyboard();
                    }
                }
            });
            putTrackerPageInfo(layout);
        }
    }

    /**
     * Maps a query type and environment to a page path. prod selects the online path and otherwise
     * the test path; any type other than "2" or "3" gets the online circle page whatever prod
     * says.
     */
    @NonNull
    private static String getPagePath(String queryType, boolean prod) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37438")) {
            return (String) ipChange.ipc$dispatch("37438", new Object[]{queryType, Boolean.valueOf(prod)});
        }
        char c = 65535;
        // Switches on String.hashCode first and confirms with equals: a one-character string
        // hashes to its character code, so "2" gives 50 and "3" gives 51. A null queryType throws
        // here, which loadSearchUrl's catch turns into a trace and an assertion.
        switch (queryType.hashCode()) {
            case 50:
                if (queryType.equals("2")) {
                    c = 1;
                    break;
                }
                break;
            case 51:
                if (queryType.equals("3")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                return prod ? "/search/online/v2/search.html" : "/search/test/v2/search.html";
            case 1:
                return prod ? "/search-circle/online/html/index.html" : "/search-circle/test/html/index.html";
            default:
                return "/search-circle/online/html/index.html";
        }
    }

    /**
     * Builds the full page URL and loads it into the runtime. Nothing is loaded when fromTab is
     * true, or for query type "3" when the current search type exists with a search mode other
     * than 1; for example type "3" with mode 2 returns without loading. Empty keywords and a
     * missing runtime also skip the load.
     */
    private void loadSearchUrl(String keyword, boolean fromTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37509")) {
            ipChange.ipc$dispatch("37509", new Object[]{this, keyword, Boolean.valueOf(fromTab)});
            return;
        }
        try {
            SearchKeyWordsType searchKeyWordsType = TabPresenter.getInstance().getCurrentSearchType();
            if ((!isQueryTypeThree() || searchKeyWordsType == null || 1 == searchKeyWordsType.getSearchMode()) && !fromTab) {
                int devMode = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode();
                String str;
                // Daily and pre-release builds both use the pre host with the test page path;
                // every other dev mode uses the production host with the online path.
                if (devMode == ContactInterface.DEV_DAILY) {
                    str = "https://static-m-pre.search.example" + getPagePath(this.queryType, false);
                } else if (devMode == ContactInterface.DEV_PREPUB) {
                    str = "https://static-m-pre.search.example" + getPagePath(this.queryType, false);
                } else {
                    str = "https://static-m.search.example" + getPagePath(this.queryType, true);
                }
                if (!TextUtils.isEmpty(keyword) && this.runtimeEntry != null) {
                    // Parameters are appended in a fixed order: circle_id, query and query_type,
                    // then for type "3" the intent extras below.
                    Uri.Builder appendQueryParameter = Uri.parse(str).buildUpon().appendQueryParameter("circle_id", this.circleId).appendQueryParameter("query", keyword).appendQueryParameter("query_type", this.queryType);
                    if ("3".equals(this.queryType)) {
                        appendIntentExtra(appendQueryParameter, "search_params");
                        appendIntentExtra(appendQueryParameter, "hid");
                        appendIntentExtra(appendQueryParameter, "phid");
                        appendIntentExtra(appendQueryParameter, "wordsSource");
                        appendIntentExtra(appendQueryParameter, "termType");
                    }
                    this.runtimeEntry.loadUrl(appendQueryParameter.build().toString());
                }
            }
        } catch (Exception e) {
            SearchTraceUtils.traceException("general search", keyword, "", e);
            AssertUtil.fail("general search keyword = " + keyword);
        }
    }

    private boolean isViewTrackEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37553")) {
            return ((Boolean) ipChange.ipc$dispatch("37553", new Object[]{this})).booleanValue();
        }
        // Reads a remote switch, with Boolean.TRUE given as the fallback value; all tracker
        // registration and page info in this class depend on it.
        return AguaEntry.getInstance().getDictValue("search_page", "search_page_view_track", Boolean.TRUE).booleanValue();
    }

    /**
     * Package-visible so other classes in the fragment package can check for the full search type.
     */
    boolean isQueryTypeThree() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37626")) {
            return ((Boolean) ipChange.ipc$dispatch("37626", new Object[]{this})).booleanValue();
        }
        return "3".equals(this.queryType);
    }

    /**
     * Forwards type 0 events' values to the listener's edit text while the view exists; other
     * event types are ignored here.
     */
    private Observer<EventBean> eventObserver = new Observer<EventBean>() {

        private static transient IpChange $ipChange;

        @Override
        public void onChanged(@Nullable EventBean value) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37333")) {
                ipChange.ipc$dispatch("37333", new Object[]{this, value});
                return;
            }
            if (GeneralSearchFragment.this.viewCreated && value.getEventType() == 0) {
                String editTextView = value.getValue();
                if (GeneralSearchFragment.this.searchListener != null) {
                    GeneralSearchFragment.this.searchListener.setEditTextView(editTextView);
                }
            }
        }
    };

    /**
     * Observes with the activity as lifecycle owner, so the observer outlives this fragment's
     * view; unobserveEvents in onDestroy is what stops delivery to a destroyed fragment.
     */
    private void observeEvents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37631")) {
            ipChange.ipc$dispatch("37631", new Object[]{this});
            return;
        }
        getSearchViewModel().getEventLiveData().observe(getActivity(), this.eventObserver);
    }

    private void registerPageTrackerIfEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37639")) {
            ipChange.ipc$dispatch("37639", new Object[]{this});
            return;
        }
        if (isViewTrackEnabled() && this.containerLayout != null) {
            Seer.getTracker().registerPageView(this.containerLayout);
        }
    }

    private void unobserveEvents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37668")) {
            ipChange.ipc$dispatch("37668", new Object[]{this});
            return;
        }
        getSearchViewModel().getEventLiveData().removeObserver(this.eventObserver);
    }

    /**
     * Unregisters without checking the switch or containerLayout, unlike
     * unregisterPageTrackerIfEnabled.
     */
    private void unregisterPageTracker() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37672")) {
            ipChange.ipc$dispatch("37672", new Object[]{this});
            return;
        }
        Seer.getTracker().unregisterPageView(this.containerLayout);
    }

    private void unregisterPageTrackerIfEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37682")) {
            ipChange.ipc$dispatch("37682", new Object[]{this});
            return;
        }
        if (isViewTrackEnabled() && this.containerLayout != null) {
            Seer.getTracker().unregisterPageView(this.containerLayout);
        }
    }

    @Override // com.alibaba.android.search.fragment.BaseSearchFragment
    protected int getLabelStringResId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37419")) {
            return ((Integer) ipChange.ipc$dispatch("37419", new Object[]{this})).intValue();
        }
        return R.string.search_general;
    }

    @Override // com.alibaba.android.search.fragment.BaseSearchFragment
    protected SearchGroupType getSearchGroupType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37431")) {
            return (SearchGroupType) ipChange.ipc$dispatch("37431", new Object[]{this});
        }
        return SearchGroupType.GENERAL;
    }

    /**
     * Scoped to the activity, so fragments of the same activity share one SearchViewModel and its
     * event stream; getActivity must be non-null.
     */
    public SearchViewModel getSearchViewModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37455")) {
            return (SearchViewModel) ipChange.ipc$dispatch("37455", new Object[]{this});
        }
        return ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
    }

    /**
     * Tells the web page to play or stop the audio for ums_id. It does nothing while the fragment
     * is not visible; PLAYING maps to play and every other state, including null, to stop. JSON or
     * dispatch errors are reported through AssertUtil.
     */
    public void handleSegmentSetH5Audio(VoicePlayState voicePlayState, String ums_id) {
        String state;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37467")) {
            ipChange.ipc$dispatch("37467", new Object[]{this, voicePlayState, ums_id});
            return;
        }
        try {
            if (!isVisible()) {
                return;
            }
            if (voicePlayState == VoicePlayState.PLAYING) {
                state = "play";
            } else {
                state = "stop";
            }
            JSONObject object = new JSONObject();
            object.put("ums_id", ums_id);
            object.put("state", state);
            if (this.runtimeEntry != null && this.runtimeEntry.getWebViewWrapper() != null) {
                this.runtimeEntry.getWebViewWrapper().dispatchEvent("setH5AudioV2", object);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Hides the search box keyboard only while the fragment is attached and a listener is set; the
     * web scroll listener calls it on every scroll.
     */
    public void hideSoftKeyboard() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37488")) {
            ipChange.ipc$dispatch("37488", new Object[]{this});
            return;
        }
        if (isAdded() && this.searchListener != null) {
            this.searchListener.hideEditKeyboard();
        }
    }

    @Override // com.alibaba.android.search.fragment.BaseSearchFragment
    protected boolean isShowDetail() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37501")) {
            return ((Boolean) ipChange.ipc$dispatch("37501", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37570")) {
            ipChange.ipc$dispatch("37570", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        this.circleId = getArguments().getString("circle_id");
        this.queryType = getArguments().getString("query_type");
        Logger.d(logTag, "onCreate mCircleId = " + this.circleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37588")) {
            return (View) ipChange.ipc$dispatch("37588", new Object[]{this, inflater, container, savedInstanceState});
        }
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(logTag, "general onCreateView");
        // The shared base container is hidden and the web
        // container is shown instead.
        this.mFragmentView.findViewById(R.id.base_container).setVisibility(View.GONE);
        this.containerLayout = (LinearLayout) this.mFragmentView.findViewById(R.id.container2);
        this.containerLayout.setVisibility(View.VISIBLE);
        // The runtime view must exist before the tracker registers containerLayout, so the page
        // info set in createRuntimeView is present when registration happens.
        createRuntimeView(this.containerLayout);
        this.viewCreated = true;
        observeEvents();
        registerPageTrackerIfEnabled();
        // For the circle type "2", an extra biz_page value is put on the container after the
        // generic page info written in putTrackerPageInfo.
        if (CIRCLE_FRIENDS_QUERY_TYPE.equals(this.queryType)) {
            TrackerHelper.putPageInfo(this.containerLayout, "biz_page", "circle_search_friends_page");
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37599")) {
            ipChange.ipc$dispatch("37599", new Object[]{this});
            return;
        }
        // Clears viewCreated before removing the observer, so a late event is dropped, and resets
        // pageLoaded so a later search reloads the URL instead of dispatching an event.
        super.onDestroy();
        this.viewCreated = false;
        unobserveEvents();
        this.pageLoaded = false;
        unregisterPageTracker();
        unregisterPageTrackerIfEnabled();
    }

    @Override
    public void onDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37606")) {
            ipChange.ipc$dispatch("37606", new Object[]{this});
            return;
        }
        // Destroys the runtime and drops the reference before the base class detaches; later calls
        // see null and skip, except search once pageLoaded is true.
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleDestroy();
            this.runtimeEntry = null;
        }
        if (this.mFragmentView != null) {
            // Removes the web view by the tag set in createRuntimeView, so the view is not left
            // attached to the old container.
            ViewUtils.removeViewFromParent(this.mFragmentView.findViewWithTag("tag_general_webView"));
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37618")) {
            ipChange.ipc$dispatch("37618", new Object[]{this});
            return;
        }
        super.onPause();
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handlePause();
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37623")) {
            ipChange.ipc$dispatch("37623", new Object[]{this});
            return;
        }
        super.onResume();
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleResume();
        }
    }

    @Override
    public boolean onBackPressed(boolean byHardKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37563")) {
            return ((Boolean) ipChange.ipc$dispatch("37563", new Object[]{this, Boolean.valueOf(byHardKey)})).booleanValue();
        }
        // Never consumes the back press, so back handling falls to the caller.
        return false;
    }

    /**
     * Sends the keyword to the already loaded page as a search_query_change event; before the page
     * is loaded, it goes through loadSearchUrl, which skips tab-originated calls. JSON errors only
     * print a stack trace, and the event is still dispatched with whatever fields were put.
     */
    public void search(String key, boolean fromTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37645")) {
            ipChange.ipc$dispatch("37645", new Object[]{this, key, Boolean.valueOf(fromTab)});
            return;
        }
        Logger.d(logTag, "search keyword = " + key + " pageLoaded = " + this.pageLoaded);
        if (this.pageLoaded) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("circle_id", this.circleId);
                jsonObject.put("query", key);
                jsonObject.put("query_type", this.queryType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.runtimeEntry.getWebViewWrapper().dispatchEvent("search_query_change", jsonObject);
        } else {
            loadSearchUrl(key, fromTab);
        }
    }

    public void setGlobalSearchListener(GlobalSearchListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37655")) {
            ipChange.ipc$dispatch("37655", new Object[]{this, listener});
            return;
        }
        this.searchListener = listener;
    }

    public void showSoftKeyboard() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37662")) {
            ipChange.ipc$dispatch("37662", new Object[]{this});
            return;
        }
        if (isAdded() && this.searchListener != null) {
            this.searchListener.showEditKeyboard();
        }
    }

    /**
     * The web side reports a load count; only 1 or 2 mark the page as loaded, and any other value
     * such as 0 or 3 clears it, sending the next search back to a URL load.
     */
    public void updatePageStatus(int pageLoadCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37695")) {
            ipChange.ipc$dispatch("37695", new Object[]{this, Integer.valueOf(pageLoadCount)});
            return;
        }
        if (pageLoadCount == 1 || pageLoadCount == 2) {
            this.pageLoaded = true;
        } else {
            this.pageLoaded = false;
        }
    }
}
