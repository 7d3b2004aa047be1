/*
 * Shows a paged, filterable list of one organisation's external contacts, with scope tabs, a label
 * and person filter, keyword search, optional multi-select and an empty-state page. Every list
 * refresh goes through loadDataInternal, which builds a ContactQueryIdl from the shared fields
 * scope, followerIds, labelIds and keyWord. It then applies the reply to the adapter, the header
 * text and the empty view. Tab switches, filter results and contact add, update or delete events
 * arriving by local broadcast, keyword changes and scrolling to the end all feed into that method.
 * onActivityCreated must run first: it finds the views, builds the adapter and registers the
 * receiver, and loads are ignored until those exist.
 */
package com.alibaba.android.user.external.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkui.navigate.tab.AbstractTabView;
import com.alibaba.android.dingtalkui.navigate.tab.DtScrollableTabView;
import com.alibaba.android.dingtalkui.navigate.tab.DtSimpleTabView;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.android.user.contact.view.CommonScrollListView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.ContactQueryIdl;
import unnamed.DataCallback;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import unnamed.EmployeeUpdateService;
import unnamed.ExternalAddHelper;
import unnamed.ExternalListAdapter;
import unnamed.ExternalListCallback;
import unnamed.AbTestManager;
import unnamed.TrackerUtils;
import unnamed.PermissionHelper;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.UrlRouter;
import unnamed.MainHandler;

public class ExternalListFragment extends BaseContactFragment implements ExternalListCallback {
    static final String TAG = ExternalListFragment.class.getName();

    /**
     * Selection mode from the arguments. The value 0 adds a select-all header row; every value is
     * also passed on to the adapter.
     */
    private int chooseMode = 2;

    /**
     * Organisation whose contacts are queried; it is also used to look up the corp id for the web
     * pages opened here.
     */
    long enterpriseOid;

    CommonScrollListView listView;
    CheckBox allCheckBox;
    /**
     * Type value of the current Scope. It is sent as the query scope and chooses the empty-state
     * text, the filter options and the notifications sent to the host activity.
     */
    int scope;
    /**
     * Objects returned by the filter page. They are kept so the header can name them and the
     * picker reopens with them; followerIds and labelIds below carry the ids actually sent.
     */
    ArrayList<UserIdentityObject> chosenUsers;
    ArrayList<LabelObject> chosenLabels;
    /**
     * Staff ids and label ids put into the query. Null or empty means no filter of that kind, as
     * isFilterEmpty checks.
     */
    String[] followerIds;
    long[] labelIds;
    /**
     * Search text. A non-empty value switches the empty view to the no-result message.
     */
    String keyWord;

    /**
     * True from the start of a load until the newest request answers. It blocks select-all,
     * deselect-all and scroll paging while a request is in flight.
     */
    boolean isLoading;

    private ViewGroup aboveSearchContainer;
    private LinearLayout tabContainer;
    private View filterButton;
    private BroadcastReceiver broadcastReceiver;

    ExternalListAdapter adapter;
    OrgPersonChooseControl chooseControl;

    private View footerView;
    private View allCheckHeaderView;
    private TextView dataDescText;
    private View dataDescCancelView;
    private View loadingView;
    private View emptyView;
    private TextView emptyTitleText,emptyLinkText;

    /**
     * Optional observer of fresh loads; load-more pages never reach it.
     */
    DataListener listener;
    /**
     * Start time of the newest load. Each request keeps its own copy, and a reply whose copy
     * differs is dropped, so a slow older reply can't overwrite newer data.
     */
    private long loadStartTime;

    /**
     * Scopes the server allows, in tab order; tab index i maps to scopes[i]. It stays null until
     * fetchExternalScopes returns a non-empty list.
     */
    Scope[] scopes;

    /**
     * Role value from the arguments. Only the value 2 together with the ALL scope adds the
     * company-count tip to the header.
     */
    private int orgRole;

    private ExternalAddHelper addContactHelper;

    /**
     * Whether the server reported more rows in the last reply; scroll paging and selectAll read
     * it.
     */
    boolean hasMore;

    /**
     * Embedded web page shown in the empty view. updateEmptyView creates it lazily, and the
     * lifecycle methods below drive its pause, resume and destroy.
     */
    private IRuntimeEntry runtimeEntry;

    @Override
    protected final int getLayoutId() {
        return R.layout.external_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key gives the default shown here, or false, 0 or null.
        chooseMode = mFragmentArgs.getInt("choose_mode", 2);

        showAddButton = mFragmentArgs.getBoolean("external_list_show_add_button");
        showChannelFocusStates = mFragmentArgs.getBoolean("external_list_show_channel_focus_states");
        enterpriseOid = mFragmentArgs.getLong("display_enterprise_oid", 0L);
        scope = mFragmentArgs.getInt("external_list_init_scope", 0); // default is my scope
        followerIds = mFragmentArgs.getStringArray("external_list_init_followers");
        labelIds = mFragmentArgs.getLongArray("external_list_init_labels");
        orgRole = mFragmentArgs.getInt("key_org_role");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // chooseControl stays null outside a BaseContactActivity, which makes selectAll and
        // deselectAll return early.
        if (getActivity() instanceof BaseContactActivity) {
            chooseControl = (OrgPersonChooseControl) ((BaseContactActivity) getActivity()).getControl(OrgPersonChooseControl.class);
        }

        loadingView = rootView.findViewById(R.id.loading);
        emptyView = rootView.findViewById(R.id.list_empty_view);
        emptyTitleText = rootView.findViewById(R.id.empty_add_text_tip_title);
        emptyLinkText = rootView.findViewById(R.id.empty_add_text_link);
        // The link text is the translated string wrapped in underline markup with a trailing '>'.
        // Clicking it logs a statistic and opens the industry case page.
        emptyLinkText.setText(Html.fromHtml("<u>" + getString(R.string.dt_external_see_peerCsae) + "></u>"));
        emptyLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("contact_exter_list_case_click");
                openIndustryPage(getActivity(), enterpriseOid);
            }
        });
        // Sets the empty-state title, and the embedded page when its conditions hold, before any
        // data has arrived.
        updateEmptyView();
        // header
        View header = View.inflate(getActivity(), R.layout.external_list_header_layout, null);
        dataDescText = header.findViewById(R.id.data_desc);
        dataDescCancelView = header.findViewById(R.id.data_desc_cancel);
        // The header's cancel control clears the label and person filters but keeps the keyword
        // and scope, then reloads from the first page.
        dataDescCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
                loadData(false, 0, null);
            }
        });


        final boolean embedInScrollView = mFragmentArgs.getBoolean("intent_key_embed_in_scroll_view", false);
        // The layout holds two list views and the one not chosen is hidden. In the scroll-embedded
        // variant, scroll paging is turned off by the check inside onScrollStateChanged.
        if (embedInScrollView) {
            // list
            listView = rootView.findViewById(R.id.list_view_scroll);
            rootView.findViewById(R.id.list_view).setVisibility(View.GONE);
        } else {
            // list
            listView = rootView.findViewById(R.id.list_view);
            rootView.findViewById(R.id.list_view_scroll).setVisibility(View.GONE);
        }
        // Header order matters for paging: the data header is added first and the select-all row
        // second, so getHeaderViewsCount is 1 or 2.
        listView.addHeaderView(header);

        // set up choose all header
        if (chooseMode == 0) {
            // Only mode 0 gets a select-all row. Clicks are ignored while loading, and the
            // checkbox state decides whether all loaded rows are deselected or all rows are
            // selected.
            allCheckHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_external_list_all_check, null);
            allCheckHeaderView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isLoading) {
                        if (allCheckBox.isChecked()) {
                            deselectAll();
                        } else {
                            selectAll();
                        }
                    }
                }
            });
            allCheckBox = (CheckBox) allCheckHeaderView.findViewById(R.id.checkbox);

            listView.addHeaderView(allCheckHeaderView);
        }

        // Footer linking to the industry case page. It starts hidden, and hideFooter hides it
        // again after each reload and selection change.
        footerView = View.inflate(getActivity(), R.layout.external_list_fragment_mine_footer, null);
        ((TextView)footerView.findViewById(R.id.link_text)).setText(Html.fromHtml("<u>" + getString(R.string.dt_external_see_peerCsae) + "></u>"));
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("contact_exter_list_case_click");
                openIndustryPage(getActivity(), enterpriseOid);
            }
        });
        listView.addFooterView(footerView);

        // list adapter
        adapter = new ExternalListAdapter(getActivity(), chooseMode, chooseControl, showChannelFocusStates, enterpriseOid);
        // The adapter receives the select-all checkbox only in mode 0, when one was created.
        if (allCheckBox != null) {
            adapter.allCheckBox = allCheckBox;
        }
        listView.setAdapter(adapter);

        // set up listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging fires when scrolling stops with the last position visible, which is items
                // plus headers plus footers minus one, the footer's position. Example: 20 items,
                // two headers and one footer give 20 - 1 + 2 + 1 = 22, the footer row. It then
                // asks for the next 20 rows at offset 20, unless a load is running or hasMore is
                // false.
                if (!embedInScrollView && scrollState == SCROLL_STATE_IDLE) {
                    if (getView() != null && adapter.getData() != null
                            && adapter.getData().size() > 0
                            && listView.getLastVisiblePosition() == adapter.getData().size() - 1
                            + listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                            && !isLoading && hasMore) {

                        loadData(true, 0, null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        addSearchDivider();
        addFilterButton();

        // The receiver is registered once per view. onDestroyView unregisters it and nulls it, so
        // a recreated view registers a fresh one.
        if (broadcastReceiver == null) {
            IntentFilter filter = new IntentFilter("action_key_select_labels");
            filter.addAction("com.workapp.org.external.delete");
            filter.addAction("com.workapp.org.external.update");
            filter.addAction("com.workapp.org.external.added");
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // Result of the label filter page. The activity_identify extra must equal
                        // TAG, which openLabelFilter puts on its request, so results meant for
                        // other screens are ignored.
                        if ("action_key_select_labels".equals(intent.getAction())) {
                            String activityIdentifyName = intent.getStringExtra("activity_identify");
                            if (!TAG.equals(activityIdentifyName)) {
                                // not for you, return
                                return;
                            }

                            chosenLabels = intent.getParcelableArrayListExtra("intent_key_label_list");
                            chosenUsers = intent.getParcelableArrayListExtra("choose_user_identities");

                            // The chosen objects become id arrays for the query, and an empty or
                            // missing choice clears that filter. Example: two users with staff ids
                            // "a" and "b" give followerIds {"a", "b"}.
                            if (chosenUsers == null || chosenUsers.size() == 0) {
                                followerIds = null;
                            } else {
                                followerIds = new String[chosenUsers.size()];
                                for (int i = 0; i < followerIds.length; i++) {
                                    followerIds[i] = chosenUsers.get(i).staffId;
                                }
                            }

                            if (chosenLabels == null || chosenLabels.size() == 0) {
                                labelIds = null;
                            } else {
                                labelIds = new long[chosenLabels.size()];
                                for (int i = 0; i < labelIds.length; i++) {
                                    labelIds[i] = chosenLabels.get(i).id;
                                }
                            }

                            // Filter results reload from the first page with the current scope and
                            // keyword.
                            loadData(false, 0, null);

                            // tracker open filter OK event
                            TrackerUtils.trackEventWithArgs((Activity) null, "contact_exter_list_filter_ok_click", "lable_id=%1$s,uid=%2$s",
                                    new Object[]{Arrays.toString(labelIds), Arrays.toString(followerIds)});
                        } else if ("com.workapp.org.external.delete".equals(intent.getAction()) ||
                                "com.workapp.org.external.update".equals(intent.getAction())) {
                            // Deleting or editing a contact elsewhere reloads the list from offset
                            // 0.
                            loadData(false, 0, null);
                        } else if("com.workapp.org.external.added".equals(intent.getAction())) {
                            // After a contact is added, the list jumps to the MINE scope with
                            // reloadType 1, clearing filters and keyword.
                            switchScope(0, true);
                        }
                    }
                }

            };
            LocalBroadcastHelper.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
        }

        // This flag is read from getArguments, unlike the other options, which come from
        // mFragmentArgs.
        if (getArguments().getBoolean("load_data_on_init", true)) {
            // The first load and the scope fetch start together. Tabs appear only when the scope
            // list arrives while the fragment is still attached.
            reloadData();

            EmployeeUpdateService.getInstance().fetchExternalScopes(enterpriseOid, CallbackFactory.getInstance().newCallback(new DataCallback(){

                @Override
                public void onDataReceived(Object data) {
                    List<Integer> list = (List<Integer>) data;
                    if (!isDetached()) {
                        if (list != null && list.size() > 0) {
                            // Each server type becomes a Scope, and null entries and unknown types
                            // both fall back to MINE. An empty or null list leaves scopes unset,
                            // so setupScopeTabs draws nothing.
                            scopes = new Scope[list.size()];
                            for (int i = 0; i < scopes.length; i++) {
                                if (list.get(i) != null) {
                                    scopes[i] = Scope.valueOf(list.get(i).intValue());
                                } else {
                                    scopes[i] = Scope.MINE;
                                }
                            }
                        }
                        setupScopeTabs();
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                @Override
                public void onException(String code, String reason) {

                }
            }, DataCallback.class, getActivity()));
        }

    }

    /**
     * Hides the spinner after a reply. With an EmptyStateCallback set, the callback is first told
     * to check, and the spinner stays unless it allows hiding or the adapter has rows.
     */
    void hideLoadingView() {
        if (emptyCallback != null){
            emptyCallback.onEmptyCheck();
            if (emptyCallback.canHideEmptyView() || adapter.getCount() > 0){
                loadingView.setVisibility(View.GONE);
            }
        } else{
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Optional hook that decides when the loading view may be hidden.
     */
    EmptyStateCallback emptyCallback;


    public static boolean shouldShowTabs() {
        return false;
    }

    private boolean showAddButton;
    private boolean showChannelFocusStates;

    public interface EmptyStateCallback {
        boolean canHideEmptyView();

        void onEmptyCheck();
    }

    /**
     * Callbacks for fresh loads only: onRequestBuilding receives the query object before it is
     * sent, onDataLoaded receives the reply (possibly null), and onLoadFailed is called on an
     * error.
     */
    public interface DataListener {
        public void onLoadFailed();
        public void onRequestBuilding(ContactQueryIdl query);
        public void onDataLoaded(OrgNodeItemWrapperObject output);
    }

    /**
     * List scopes, each with the type value sent to the server and the string resource used as its
     * tab title.
     */
    enum Scope {
        MINE(0, R.string.dt_external_title_my_contact),
        SHARE_ME(1, R.string.dt_external_title_share_contact),
        SUB(2, R.string.dt_external_title_subordinate_contact),
        ALL(3, R.string.dt_external_title_company_contact),
        FREE(4, R.string.dt_external_title_allocted_contact);

        private int mType;
        private int mName;

        private Scope(int type, int name) {
            mType = type;
            mName = name;
        }

        public int getType() {
            return mType;
        }

        public int getName() {
            return mName;
        }

        /**
         * Maps a server type to a scope, and any value outside 0 to 4 yields MINE; for example
         * valueOf(7) returns MINE. This int overload sits beside the enum's built-in
         * valueOf(String).
         */
        public static Scope valueOf(int type) {
            Scope scope = MINE;
            switch (type) {
                case 0:
                    scope = MINE;
                    break;
                case 1:
                    scope = SHARE_ME;
                    break;
                case 2:
                    scope = SUB;
                    break;
                case 3:
                    scope = ALL;
                    break;
                case 4:
                    scope = FREE;
                    break;
            }

            return scope;
        }
    }

    /**
     * Opens the industry case web page in the given activity. It needs the org extension with its
     * detail and a non-empty corp id, and opens nothing if any is missing. The page address
     * carries the industry code and the corp id.
     */
    public static void openIndustryPage(final Activity activity, long enterpriseOid){
        if (activity != null){
            OrgEmployeeExtensionObject orgObj;
            orgObj = ContactInterface.getInstance().getOrgEmployeeExtension(enterpriseOid);
            String corpId = OAInterface.getInstance().getCorpIdByOrg(enterpriseOid);
            if (orgObj != null && orgObj.orgDetail != null &&
                    !android.text.TextUtils.isEmpty(corpId)){
                Bundle bundle = new Bundle();
                bundle.putString("url", StringUtils2.concat("https://oa.example/banyan.htm#/external-contact/jump?industryCode=",
                        String.valueOf(orgObj.orgDetail.industryCode), "&corpId=", corpId));
                MainModuleInterface.getInstance().openWebPage(activity,bundle);
            }
        }
    }

    /**
     * Picks the empty-state title by priority: searching first, then an active filter, then scope.
     * Every scope except SHARE_ME gets the general no-contacts text.
     */
    private void updateEmptyView() {
        if (isSearching()) {
            // search mode
            emptyTitleText.setText(R.string.dt_search_warn_result_no_contact);
        } else if (!isFilterEmpty()) {
            // filter mode
            emptyTitleText.setText(R.string.dt_external_filter_no_contacts);
        } else {
            if (scope == Scope.MINE.getType()) {
                emptyTitleText.setText(R.string.dt_external_no_contacts);
            } else if (scope == Scope.SHARE_ME.getType()){
                emptyTitleText.setText(R.string.dt_external_no_share_contacts);
            } else {
                emptyTitleText.setText(R.string.dt_external_no_contacts);
            }
        }
        // The embedded web page shows only when not searching, with no filter, in the MINE scope
        // and with showAddButton set. In every other case an existing page is hidden.
        emptyLinkText.setVisibility(View.GONE);
        if (isSearching() || !isFilterEmpty() || scope != Scope.MINE.getType() || !showAddButton){
            if (runtimeEntry != null && runtimeEntry.getView() != null){
                runtimeEntry.getView().setVisibility(View.GONE);
            }
        } else {

            // The page is created once, and only while the empty view is visible. handleCreate
            // runs at once, while handleResume is posted to the main handler so it runs after the
            // current pass. The page address is loaded only when the org detail has a corp id.
            if (runtimeEntry == null && emptyView.getVisibility() == View.VISIBLE){
                runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(getActivity());
                ViewGroup container = rootView.findViewById(R.id.empty_web_view_container);
                if (runtimeEntry.getView() != null){
                    container.addView(runtimeEntry.getView(),new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                runtimeEntry.handleCreate();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (runtimeEntry != null){
                            runtimeEntry.handleResume();
                        }
                    }
                });
                OrgEmployeeExtensionObject orgObj = ContactInterface.getInstance().getOrgEmployeeExtension(enterpriseOid);
                if (orgObj != null && orgObj.orgDetail != null &&
                        !android.text.TextUtils.isEmpty(orgObj.orgDetail.corpId)){
                    String url = StringUtils2.concat("https://oa.example/banyan.htm#/external-contact/index?corpId=",
                            orgObj.orgDetail.corpId, "&industryCode=", String.valueOf(orgObj.orgDetail.industryCode),
                            "&isOpen=", "0");
                    runtimeEntry.loadUrl(url);
                }
            }

            // Reached on every qualifying call, so a page built earlier is shown again.
            if (runtimeEntry != null){
                if (runtimeEntry.getView() != null){
                    runtimeEntry.getView().setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Shows the list and the select-all row and hides the empty view. It is used at the start of a
     * fresh load and when a reply has rows.
     */
    void showList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (allCheckHeaderView != null) {
            allCheckHeaderView.setVisibility(View.VISIBLE);
        }
    }

    void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the filter button to the host's search bar only in UserContactActivity, only once, and
     * only if that bar exists.
     */
    private void addFilterButton() {
        if (getActivity() instanceof UserContactActivity &&
                filterButton == null) {
            ViewGroup searchContainer = (ViewGroup) getActivity().findViewById(R.id.ll_search_container);
            if (searchContainer != null) {
                filterButton = View.inflate(getActivity(), R.layout.external_list_filter_button, null);
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLabelFilter();
                    }
                });
                searchContainer.addView(filterButton, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * filterButton is nulled only after it was actually removed; while it stays set,
     * addFilterButton won't add another.
     */
    private void removeFilterButton() {
        if (getActivity() instanceof UserContactActivity &&
                filterButton != null) {
            ViewGroup searchContainer = (ViewGroup) getActivity().findViewById(R.id.ll_search_container);
            if (searchContainer != null && searchContainer.indexOfChild(filterButton) >= 0) {
                searchContainer.removeView(filterButton);
                filterButton = null;
            }
        }
    }

    /**
     * Shows the host's area above the search bar at 49dp, with a 1dp divider at its bottom; scope
     * tabs are later added inside it. Each call adds another divider view, and clearScopeTabs
     * removes them all.
     */
    private void addSearchDivider() {
        aboveSearchContainer = (ViewGroup) getActivity().findViewById(R.id.above_search_container);
        if (aboveSearchContainer != null) {
            aboveSearchContainer.setVisibility(View.VISIBLE);
            aboveSearchContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 49.0F)));
            aboveSearchContainer.setBackgroundColor(getResources().getColor(R.color.ui_common_cell_bg_color));
            View divider = new View(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dp2px(getActivity(), 1.0F));
            lp.gravity = Gravity.BOTTOM;
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(getResources().getColor(R.color.ui_common_level1_line_bg_color));
            aboveSearchContainer.addView(divider);

        }
    }

    /**
     * Builds the scope tabs once. It needs no existing tab container, a non-empty scope list and
     * the host container. More than three scopes use a scrollable tab view with content width;
     * otherwise a simple tab view fills the width. The 48dp tab row leaves the bottom 1dp of the
     * 49dp container for the divider.
     */
    final void setupScopeTabs() {
        if (tabContainer == null && scopes != null && scopes.length > 0 && aboveSearchContainer != null) {
            tabContainer = new LinearLayout(getActivity());
            if (scopes.length > 3) {
                tabContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            } else {
                tabContainer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }

            tabContainer.setOrientation(LinearLayout.HORIZONTAL);

            String[] tabLabel = new String[scopes.length];
            for (int i = 0; i < scopes.length; i++) {
                tabLabel[i] = getString(scopes[i].getName());
            }

            AbstractTabView tabView = null;
            if (scopes.length > 3){
                tabView = new DtScrollableTabView(getContext());
            } else {
                tabView = new DtSimpleTabView(getContext());
            }
            tabView.setItems(tabLabel);

            tabView.setOnTabSwitchListener(new AbstractTabView.OnTabSwitchListener(){

                @Override
                public void onSwitch(View oldView, int oldIndex, View newView, int newIndex) {
                    // Tab index maps straight into scopes. Each switch logs a per-scope event and
                    // reloads with scopeChanged false, so reloadType stays unset.
                    Scope s = scopes[newIndex];
                    if (Scope.MINE.equals(s)) {
                        TrackerUtils.trackEvent("contact_exter_list_changelist_incharge");
                    } else if (Scope.SHARE_ME.equals(s)) {
                        TrackerUtils.trackEvent("contact_exter_list_changelist_share");
                    } else if (Scope.SUB.equals(s)) {
                        TrackerUtils.trackEvent("contact_exter_list_changelist_branch");
                    } else if (Scope.ALL.equals(s)) {
                        TrackerUtils.trackEvent("contact_exter_list_changelist_company");
                    } else if (Scope.FREE.equals(s)) {
                        TrackerUtils.trackEvent("contact_exter_list_changelist_undistribute");
                    }
                    switchScope(scopes[newIndex].getType(), false);
                }
            });
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            aboveSearchContainer.addView(tabContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 48.0F)));
            // Once tabs exist, an ExternalListActivity host is told whether the current scope is
            // MINE.
            if (getActivity() instanceof ExternalListActivity) {
                ((ExternalListActivity) getActivity()).onScopeChanged(scope == Scope.MINE.getType());
            }
        }
    }

    /**
     * Empties and hides the host container, then forgets it along with the tab container.
     * setupScopeTabs can't rebuild until addSearchDivider finds the container again.
     */
    private void clearScopeTabs() {
        if (aboveSearchContainer != null) {
            aboveSearchContainer.removeAllViews();
            aboveSearchContainer.setVisibility(View.GONE);
            aboveSearchContainer = null;
            tabContainer = null;
        }
    }

    @Override
    public void onPause() {
        // The embedded page follows the fragment's pause and resume.
        if (runtimeEntry != null){
            runtimeEntry.handlePause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (runtimeEntry != null){
            runtimeEntry.handleResume();
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, the fragment takes its tabs and filter button out of the shared host views.
        // When shown again the order matters, because setupScopeTabs needs the container that
        // addSearchDivider looks up.
        if (hidden) {
            clearScopeTabs();
            removeFilterButton();
        } else {
            addSearchDivider();
            addFilterButton();
            setupScopeTabs();
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Destroys the embedded page and drops it; a later updateEmptyView call would create a new
        // one.
        if (runtimeEntry != null){
            runtimeEntry.handleDestroy();
            runtimeEntry = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The shared host views are cleaned before the view goes away. Unregistering the receiver
        // stops broadcasts from starting loads on a dead view.
        clearScopeTabs();
        removeFilterButton();

        if (broadcastReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        super.onDestroyView();
    }

    /**
     * True only when neither label ids nor follower ids hold an entry.
     */
    public final boolean isFilterEmpty() {
        return (labelIds == null || labelIds.length == 0) && (followerIds == null || followerIds.length == 0);
    }

    private boolean isSearching() {
        return !TextUtils.isEmpty(keyWord);
    }

    /**
     * Drops both the displayed objects and the query ids; keyword and scope stay.
     */
    public final void clearFilters() {
        chosenLabels = null;
        labelIds = null;
        chosenUsers = null;
        followerIds = null;
    }

    /**
     * count 0 means the default page size of 20. The callback runs after a successful reply has
     * been applied.
     */
    void loadData(boolean isLoadMore, int count, final Runnable callback) {
        loadDataInternal(isLoadMore, count, false, callback);
    }

    private void loadDataInternal(final boolean isLoadMore, int count, boolean scopeChanged, final Runnable callback) {
        // Returns without loading until onActivityCreated has created the list, the adapter and
        // the header.
        if (listView == null || adapter == null || dataDescText == null) {
            return;
        }

        isLoading = true;

        // This time stamp is the request's token: the reply handlers below act only if it still
        // equals loadStartTime.
        final long startLoadingTime = System.currentTimeMillis();
        loadStartTime = startLoadingTime;

        ContactQueryIdl idl = new ContactQueryIdl();
        idl.scope = scope;
        if (followerIds != null && followerIds.length > 0) {
            idl.followerIds = Arrays.asList(followerIds);
        }

        if (labelIds != null && labelIds.length > 0) {
            idl.labelIds = new ArrayList<Long>(labelIds.length);
            for (int i = 0; i < labelIds.length; i++) {
                idl.labelIds.add(Long.valueOf(labelIds[i]));
            }
        }

        idl.keyword = keyWord;
        // Fresh loads start at offset 0, and load-more starts at the number of rows already held;
        // for example, 40 loaded rows give offset 40 for the next page.
        idl.pageSize = count == 0 ? 20 : count;
        idl.offset = 0;

        // Only switchScope can set reloadType to 1, and only the contact-added broadcast passes
        // true.
        if (scopeChanged) {
            idl.reloadType = 1;
        }

        if (isLoadMore) {
            if (adapter.getData() != null) {
                idl.offset = adapter.getData().size();
            }
        } else {
            // A fresh load clears the header text, hides its cancel control, empties the adapter,
            // and shows the spinner and the list. The listener sees the query before it is sent.
            dataDescText.setText("");
            dataDescCancelView.setVisibility(View.GONE);
            adapter.setData(null);
            loadingView.setVisibility(View.VISIBLE);
            showList();
            hideFooter();

            if (listener != null) {
                listener.onRequestBuilding(idl);
            }
        }

        EmployeeUpdateService.getInstance().queryExternalContacts(enterpriseOid , idl, CallbackFactory.getInstance().newCallback(new DataCallback() {

            @Override
            public void onException(String s, String s1) {
                // Failures of an outdated request are ignored. For load-more, only isLoading is
                // reset and the loaded rows stay.
                if (startLoadingTime == loadStartTime) {
                    isLoading = false;

                    if (!isLoadMore) {
                        hideLoadingView();
                        emptyView.setVisibility(View.VISIBLE);

                        // With a filter active the list stays visible next to the empty view;
                        // otherwise the list is hidden.
                        if (isFilterEmpty()){
                            listView.setVisibility(View.GONE);
                        } else{
                            listView.setVisibility(View.VISIBLE);
                        }

                        if (allCheckHeaderView != null) {
                            allCheckHeaderView.setVisibility(View.GONE);
                        }
                        updateEmptyView();
                        hideFooter();

                        if (listener != null) {
                            listener.onLoadFailed();
                        }

                        // In any scope other than MINE, error code "22000" drops back to MINE,
                        // which clears filters and keyword and loads again.
                        if (scope != 0 && "22000".equals(s)) {
                            switchScope(0, false);
                        }
                    }
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(Object o) {
                final OrgNodeItemWrapperObject wrapperObject = (OrgNodeItemWrapperObject) o;

                // Replies arriving after detach or after a newer load started are dropped, and
                // isLoading then keeps the value the newer load set.
                if (isDetached() || startLoadingTime != loadStartTime) {
                    return;
                }
                isLoading = false;

                // Load-more appends the new page to a copy of the current rows and gives the
                // joined list to the adapter.
                if (isLoadMore) {
                    ArrayList<OrgNodeItemObject> joinList = new ArrayList<OrgNodeItemObject>(adapter.getData());
                    if (wrapperObject != null && wrapperObject.orgNodeItemObjectList != null) {
                        joinList.addAll(wrapperObject.orgNodeItemObjectList);
                    }
                    adapter.hasMore = wrapperObject != null && wrapperObject.hasMore;
                    adapter.setData(joinList);
                } else {
                    // With chosen labels or users, the header lists their names after a prefix,
                    // then the total. Example: labels "VIP" and "Key" and one user named "Ann"
                    // give prefix + " VIP Key Ann | " + total text. Users with an empty org name
                    // are skipped.
                    if ((chosenLabels != null && chosenLabels.size() != 0) ||
                            (chosenUsers != null && chosenUsers.size() != 0)) {

                        StringBuffer tips = new StringBuffer(getString(R.string.dt_external_filter_tip_perfix));

                        if (chosenLabels != null) {
                            for (int i = 0; i < chosenLabels.size(); i++) {
                                LabelObject labelObject = chosenLabels.get(i);
                                if (labelObject != null) {
                                    tips.append(" ").append(labelObject.name);
                                }
                            }
                        }

                        if (chosenUsers != null) {
                            for (int i = 0; i < chosenUsers.size(); i++) {
                                UserIdentityObject user = chosenUsers.get(i);
                                if (user != null && !(TextUtils.isEmpty(user.orgUserName))) {
                                    tips.append(" ").append(user.orgUserName);
                                }
                            }
                        }

                        // A null reply counts as total 0. The company-count tip is appended only
                        // in the ALL scope when orgRole is 2.
                        String s = StringUtils2.concat(tips.toString(), " | ", getString(R.string.dt_external_contact_list_total_count_at,
                                String.valueOf(wrapperObject != null ? wrapperObject.totalCount : 0)));

                        if (scope == Scope.ALL.getType() && orgRole == 2) {
                            s = StringUtils2.concat(s, getString(R.string.dt_external_contact_list_company_count_tip));
                        }
                        dataDescText.setText(s);
                        dataDescCancelView.setVisibility(View.VISIBLE);
                    } else {
                        String s = getString(R.string.dt_external_contact_list_total_count_at, String.valueOf(wrapperObject != null ? wrapperObject.totalCount : 0));

                        if (scope == Scope.ALL.getType() && orgRole == 2) {
                            s = StringUtils2.concat(s, getString(R.string.dt_external_contact_list_company_count_tip));
                        }
                        dataDescText.setText(s);
                        dataDescCancelView.setVisibility(View.GONE);
                    }

                    adapter.hasMore = wrapperObject != null && wrapperObject.hasMore;
                    adapter.setData(wrapperObject != null ? wrapperObject.orgNodeItemObjectList : null);

                    hideLoadingView();

                    // An empty or null reply shows the empty view. With a filter active the list
                    // keeps showing, so its header with the cancel control stays reachable.
                    if (wrapperObject == null || wrapperObject.orgNodeItemObjectList == null || wrapperObject.orgNodeItemObjectList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);

                        if (isFilterEmpty()){
                            listView.setVisibility(View.GONE);
                        } else{
                            listView.setVisibility(View.VISIBLE);
                        }

                        if (allCheckHeaderView != null) {
                            allCheckHeaderView.setVisibility(View.GONE);
                        }
                        updateEmptyView();
                    } else {
                        showList();
                    }
                    hideFooter();

                    if (listener != null) {
                        listener.onDataLoaded(wrapperObject);
                    }
                }

                // hasMore is updated for both fresh and load-more replies, so scroll paging and
                // selectAll see the latest value. The callback, such as the one from selectAll,
                // runs last.
                hasMore = wrapperObject != null && wrapperObject.hasMore;
                if (callback != null)
                    callback.run();
            }

        }, DataCallback.class, getActivity()));
    }

    public final void reloadData() {
        loadData(false, 0, null);
    }

    /**
     * Adds each listed contact to the choice unless it is already selected, requested or disabled.
     * With focus states shown, contacts whose subChannelStatus isn't 0 are skipped too. The
     * adapter is refreshed even when nothing changed.
     */
    void selectItems(ArrayList<OrgNodeItemObject> list) {
        if (list != null && list.size() > 0) {
            UserIdentityObject userIdentity;
            for (OrgNodeItemObject employee : list) {
                userIdentity = UserIdentityObject.getUserIdentityObject(employee.employeeObject, employee.userProfileObject);
                if (!chooseControl.isHasSelected(userIdentity) && !chooseControl.isRequestSelect(userIdentity) &&
                        !chooseControl.isDisable(userIdentity)) {
                    if (showChannelFocusStates && employee.employeeObject != null
                            && employee.employeeObject.subChannelStatus != 0) {
                        continue;
                    }
                    chooseControl.addChooseObject(userIdentity);
                }
            }
        }

        adapter.notifyDataSetChanged();
        hideFooter();
    }

    /**
     * Selects every loaded contact at once when nothing more is pending. Otherwise it first
     * fetches up to 1000 more rows as a load-more page, then selects everything the adapter holds
     * once that reply is applied. If more than 1000 rows remain, the later ones are not included.
     */
    private void selectAll() {
        if (isLoading || adapter == null || chooseControl == null) {
            return;
        }
        final ArrayList<OrgNodeItemObject> list = new ArrayList<OrgNodeItemObject>(adapter.getData());
        if (!hasMore) { // there is no data to load more
            selectItems(list);
        } else {
            loadData(true, 1000, CallbackFactory.wrapCallback(new Runnable() {
                @Override
                public void run() {
                    selectItems(new ArrayList<OrgNodeItemObject>(adapter.getData()));
                }
            }, Runnable.class, getActivity()));
        }
    }

    /**
     * Only loaded rows are considered; contacts selected elsewhere that aren't in the list stay
     * selected.
     */
    private void deselectAll() {
        if (isLoading || adapter == null || chooseControl == null) {
            return;
        }
        final ArrayList<OrgNodeItemObject> list = new ArrayList<OrgNodeItemObject>(adapter.getData());
        if (list.size() > 0) {
            UserIdentityObject userIdentity;
            for (OrgNodeItemObject contact : list) {
                userIdentity = UserIdentityObject.getUserIdentityObject(contact.employeeObject, contact.userProfileObject);
                if (chooseControl.isHasSelected(userIdentity)) {
                    chooseControl.removeChooseObject(userIdentity);
                }
            }
        }
        adapter.notifyDataSetChanged();
        hideFooter();
    }

    /**
     * Opens the label picker with the current labels and users, so it starts with them. The result
     * comes back as the action_key_select_labels broadcast handled in onActivityCreated.
     */
    public final void openLabelFilter() {
        Navigator navigator = (Navigator)Doraemon.getArtifact("NAVIGATOR");
        navigator.from(getActivity()).to("https://qr.dingtalk.com/label_select.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("activity_identify", TAG);
                intent.putExtra("org_id", enterpriseOid);
                intent.putExtra("title", getString(R.string.crm_filter));
                // Person choosing is offered only in the SUB and ALL scopes. In SUB it is limited
                // to subordinates through a filter with showSubEmp set.
                if(scope == Scope.SUB.getType()){
                    intent.putExtra("intent_key_can_choose_people", true);
                    intent.putExtra("can_choose_current_user", true);
                    FilterObject filter = new FilterObject();
                    filter.appId = "0";
                    filter.showSubEmp = true;
                    intent.putExtra("intent_key_filter_model", filter);
                    intent.putExtra("intent_key_choose_people_title", getString(R.string.dt_user_external_contact_select_subordinates_entry));
                }else if(scope == Scope.ALL.getType()){
                    intent.putExtra("intent_key_can_choose_people", true);
                    intent.putExtra("can_choose_current_user", true);
                    intent.putExtra("intent_key_choose_people_title", getString(R.string.dt_user_external_contact_select_person_entry));
                }
                intent.putExtra("intent_key_is_show_reset", true);
                intent.putParcelableArrayListExtra("intent_key_label_list", chosenLabels);
                intent.putParcelableArrayListExtra("choose_user_identities", chosenUsers);
                return intent;
            }
        });
    }

    /**
     * Changing scope resets filters and keyword, tells an ExternalListActivity host whether the
     * new scope is MINE, and loads from offset 0.
     */
    private void switchScope(int type, boolean scopeChanged) {
        scope = type;
        if (getActivity() instanceof ExternalListActivity) {
            ((ExternalListActivity) getActivity()).onScopeChanged(scope == Scope.MINE.getType());
        }
        clearFilters();
        keyWord = null;
        loadDataInternal(false, 0, scopeChanged, null);
    }

    @Override
    public final void onKeyWordChanged(String keyWord) {
        // A new keyword keeps scope and filters and reloads from the first page.
        this.keyWord = keyWord;
        loadData(false, 0, null);
    }

    /**
     * Redraws the rows after the selection changed elsewhere, without a new query.
     */
    @Override
    public final void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            hideFooter();
        }
    }

    @Override
    public final void onSelectionChanged() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // order becomes 1 when the statistics item is added, so the add item is placed after it.
        int order = 0;
        if (getActivity() != null && !(getActivity() instanceof UserContactActivity)) {
            if (PermissionHelper.hasPermission()) {
                DisplayUtils.isMenuEnabled();
            }

            // The statistics item appears only outside UserContactActivity, when the feature flag
            // is on and menus are enabled.
            if (AbTestManager.getInstance().isEnabled("external_contact_stat", false, false)
                    && DisplayUtils.isMenuEnabled()) {
                order++;
                MenuItem menu1 = menu.add(0, 3, 0, getString(R.string.dt_external_contact_list_stat));
                final View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_external_contact_menu_statistic, null);
                final View redDot = menuView.findViewById(R.id.view_red_dot);
                // The red dot shows until the item is first clicked; that click stores false, so
                // the dot stays hidden afterwards.
                if (PreferenceHelper.getBoolean("pref_key_show_external_stat_menu", true)) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.GONE);
                }

                menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PreferenceHelper.getBoolean("pref_key_show_external_stat_menu", true)) {
                            redDot.setVisibility(View.INVISIBLE);
                            PreferenceHelper.putBoolean("pref_key_show_external_stat_menu", false);
                        }
                        String corpId = OAInterface.getInstance().getCorpIdByOrg(enterpriseOid);
                        if (corpId != null) {
                            // Uses the server time when it is positive, else the device clock, and
                            // steps back 24 hours. The first 10 characters of the formatted result
                            // become both start and end date, so a single day is requested.
                            // Shorter strings open nothing.
                            long serverTime = LWP.currentServerTime();
                            long sysTime = serverTime > 0 ? serverTime : System.currentTimeMillis();
                            long yesterdayDate = sysTime - 24 * 60 * 60 * 1000;
                            String yesterdayStr = DateFormatter.formatDateTime(yesterdayDate);
                            if (!TextUtils.isEmpty(yesterdayStr) && yesterdayStr.length() >= 10) {
                                String date = yesterdayStr.substring(0, 10);
                                String url = String.format("https://clouddata.example/alid/mobile/index.html?mode=day&startDate=%s&endDate=%s&corpId=%s&from=ddmsg&dd_progress=false", date, date, corpId);
                                UrlRouter.getInstance().open(getActivity(), url, null);
                            }
                        }
                    }
                });
                menu1.setActionView(menuView);
                menu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        // Add item with id 2, handled in onOptionsItemSelected.
        if (showAddButton) {
            MenuItem item = menu.add(Menu.NONE, 2, order, R.string.action_add);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // add external user
            TrackerUtils.trackEvent("contact_exter_list_add_click");
            // An extra first-add event is logged when the MINE scope list is empty or not yet
            // loaded.
            if (scope == Scope.MINE.getType() && (adapter == null || adapter.getData() == null || adapter.getData().size() == 0)) {
                TrackerUtils.trackEvent("contact_exter_firstadd_click");
            }
            // The helper is built on first use and reused for later clicks.
            if (addContactHelper == null) {
                addContactHelper = new ExternalAddHelper(getActivity(), enterpriseOid);
            }
            addContactHelper.show();
        }
        else if (item.getItemId() == 1){
            UrlRouter.getInstance().open(getActivity(), "https://csmobile.example/router.htm?scene=dd_khtxl", null);
        }
        // Returns false for every item.
        return false;
    }

    /**
     * Search mode hides the filter button and the scope tab area, and leaving it shows them again;
     * each is handled only if it exists.
     */
    @Override
    public final void setSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            if (filterButton != null) {
                filterButton.setVisibility(View.GONE);
            }
            if (aboveSearchContainer != null) {
                aboveSearchContainer.setVisibility(View.GONE);
            }
        } else {
            if (filterButton != null) {
                filterButton.setVisibility(View.VISIBLE);
            }
            if (aboveSearchContainer != null) {
                aboveSearchContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
