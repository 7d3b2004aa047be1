/*
 * Shows a paged customer list, either the user's own customers or a free pool, and switches to
 * keyword search when searchCustomers gets a non-empty list. loadCustomers and loadSearchResults
 * both send a request through the shared service and hand the reply to createCallback. The
 * callback updates the cursor, the adapter, the count header and the empty view. Scrolling to the
 * end repeats whichever mode the keyWords field marks as active. A local refresh broadcast clears
 * the keywords and reloads the first page; its receiver is registered in onActivityCreated and
 * removed in onDestroy.
 */
package com.alibaba.android.user.crm.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.CrmCustomerObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.user.UserBaseFragment;
import com.alibaba.android.user.contact.view.CommonScrollListView;
import com.alibaba.android.user.crm.model.CrmCustomerObjectList;
import com.alibaba.android.user.crm.service.CrmCustomerListType;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

import unnamed.CallbackFactory;
import unnamed.CrmConstants;
import unnamed.CrmCustomerAdapter;
import unnamed.CrmCustomerService;
import unnamed.CrmCustomerServiceFactory;
import unnamed.CrmTitleUpdater;
import unnamed.CustomerChooser;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LogUtils;
import unnamed.OnCustomerClickListener;
import unnamed.ResourceIds4;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

public class MyCustomerFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = MyCustomerFragment.class.getSimpleName();
    /**
     * Read only once, when the adapter is built in onActivityCreated, so it has to be assigned
     * before that call to reach the adapter.
     */
    public CustomerChooser chooser;
    /**
     * Optional; every use below checks it for null first.
     */
    public CrmTitleUpdater titleBar;
    /**
     * True while the last request was a keyword search; it picks between the two empty-state
     * messages.
     */
    private boolean filtering = false;
    /**
     * Chooses which list the service returns; FREE also leaves staffId out of the detail-page URL.
     */
    public CrmCustomerListType listType = CrmCustomerListType.MINE;
    private LinearLayout progressLayout;
    private CommonScrollListView listView;
    private CrmCustomerAdapter adapter;
    private TextView countText;
    private String staffId;
    private long enterpriseOid;
    /**
     * Cursor from the last successful reply; it is sent only for next-page requests, and fresh
     * loads send 0.
     */
    private long nextCursor;
    private String corpId;
    private int chooseMode = 2;
    private String appId;
    private CrmCustomerService service;
    private String userName;
    /**
     * A non-empty value means search mode, which decides what a scroll-to-end request loads.
     */
    private List<String> keyWords;

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.customer_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseMode = args.getInt("choose_mode", 2);
        staffId = args.getString("staff_id");
        // Defaults to 0 when the argument is absent; it is used both for the service calls and to
        // look up orgEmployee.
        enterpriseOid = args.getLong("display_enterprise_oid", 0);
        corpId = args.getString("corp_id");
        appId = args.getString("intent_key_appId");
        userName = args.getString("user_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (CommonScrollListView) rootView.findViewById(ResourceIds4.id.list_view);

        // Next-page requests pass getMore=true, so they send nextCursor and append rows instead of
        // replacing them.
        listView.setOnScrollChange(new CommonScrollListView.ScrollChangeListener() {
            @Override
            public final void onScrollChange() {
                // do next page request
                if (keyWords != null && !keyWords.isEmpty()) {
                    loadSearchResults(keyWords, true);
                } else {
                    loadCustomers(true);
                }
            }
        });

        progressLayout = ((LinearLayout) rootView.findViewById(ResourceIds4.id.ll_progress));

        TextView guideView = (TextView) rootView.findViewById(ResourceIds4.id.tv_how_to_use);
        // 可点击
        guideView.setOnClickListener(this);
        // 添加好友
        rootView.findViewById(ResourceIds4.id.btn_add_friends).setOnClickListener(this);
        // 默认隐藏空界面
        rootView.findViewById(ResourceIds4.id.layout_empty).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because it needs the activity and the chooser set
        // by the caller.
        adapter = new CrmCustomerAdapter(getActivity(), chooseMode, chooser);
        adapter.customerClickListener = new OnCustomerClickListener() {
            @Override
            public final void onCustomerClick(Object o) {
                CrmCustomerObject customerObject = (CrmCustomerObject) o;
                if (customerObject != null) {
                    DDStringBuilder builder = new DDStringBuilder(CrmConstants.CUSTOMER_DETAIL_URL);
                    builder.append("&corpId=").append(corpId);
                    // For the free pool no staffId is appended; otherwise the staff_id argument is
                    // used, falling back to orgEmployee's staff id when it is empty.
                    if (CrmCustomerListType.FREE.getType() != listType.getType()) {
                        String targetStaffId = staffId;
                        if (TextUtils.isEmpty(targetStaffId) && orgEmployee != null) {
                            targetStaffId = orgEmployee.orgStaffId;
                        }
                        builder.append("&staffId=").append(targetStaffId);
                    }
                    builder.append("&customId=").append(customerObject.customerId);
                    builder.append("&appId=").append(appId);
                    builder.append("&dd_nav_bgcolor=FF38adff");
                    UrlRouter.getInstance().open(getActivity(), builder.toString(), null);
                }
            }
        };

        View headerView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.layout.header_title, null);
        countText = (TextView) headerView.findViewById(ResourceIds4.id.tv_title);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Must be resolved before the first load below, because loads fall back to this employee's
        // staff id when staff_id is empty.
        orgEmployee = UserInfoManager.getInstance().getOrgEmployee(enterpriseOid);
        service = CrmCustomerServiceFactory.getService();

        // 接收Crm刷新广播
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action checked in refreshReceiver, or broadcasts pass the filter and are
        // then ignored.
        intentFilter.addAction("action_crm_client_refresh");
        LocalBroadcastHelper.getInstance(getActivity().getApplicationContext()).registerReceiver(refreshReceiver, intentFilter);

        // Only an exactly empty staff_id selects the free pool; a missing (null) one shows the
        // user's own customers, with the staff id taken from orgEmployee.
        if ("".equals(staffId)) {
            showFreeCustomers();
        } else {
            showMyCustomers();
        }
    }

    /**
     * Clears filtering so an empty result says there are no customers rather than no matches; it
     * does not touch keyWords, which callers reset themselves.
     */
    public void loadCustomers(boolean getMore) {
        filtering = false;
        progressLayout.setVisibility(View.VISIBLE);
        String targetStaffId = staffId;
        if (TextUtils.isEmpty(targetStaffId)) {
            if (orgEmployee != null) {
                targetStaffId = orgEmployee.orgStaffId;
            }
        }
        // Example: if the previous reply carried nextCursor 40, a scroll request sends 40, while a
        // fresh load sends 0 and replaces the list.
        service.listCustomers(enterpriseOid, targetStaffId, listType, getMore ? nextCursor : 0,
                this.createCallback(getMore));
    }

    /**
     * Non-empty keywords start a fresh search, and loadSearchResults stores them. Null or empty
     * keywords are stored so that paging falls back to the plain list, and then page one is
     * reloaded.
     */
    public final void searchCustomers(List<String> keywords) {
        if (keywords != null && !keywords.isEmpty()) {
            loadSearchResults(keywords, false);
        } else {
            this.keyWords = keywords;
            loadCustomers(false);
        }
    }

    private void loadSearchResults(final List<String> keywords, final boolean getMore) {
        filtering = true;
        progressLayout.setVisibility(View.VISIBLE);
        this.keyWords = keywords;
        // Hides the help and add-customer actions during search; they come back only through a
        // call to setBottomActionsVisible(true).
        this.setBottomActionsVisible(false);
        String targetStaffId = staffId;
        if (TextUtils.isEmpty(targetStaffId)) {
            if (orgEmployee != null) {
                targetStaffId = orgEmployee.orgStaffId;
            }
        }
        service.searchCustomers(enterpriseOid, targetStaffId, keywords, listType,
                getMore ? nextCursor : 0, this.createCallback(getMore));
    }

    /**
     * The captured getMore flag decides whether a reply appends to or replaces the adapter's rows,
     * so each request needs its own callback.
     */
    private DataCallback createCallback(final boolean getMore) {
        return CallbackFactory.getInstance().newCallback(new DataCallback() {
            @Override
            public final void onException(String errorCode, String s) {
                progressLayout.setVisibility(View.GONE);
                // A failure keeps rows already shown; the empty layout appears only when the
                // adapter holds nothing.
                if (adapter.getCustomers() != null && !adapter.getCustomers().isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    rootView.findViewById(ResourceIds4.id.layout_empty).setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    rootView.findViewById(ResourceIds4.id.layout_empty).setVisibility(View.VISIBLE);
                    TextView empterDescription = (TextView)
                            rootView.findViewById(ResourceIds4.id.tv_empty_description);
                    if (filtering) {
                        empterDescription.setText(ResourceIds4.string.empty_filter_customer);
                    } else {
                        empterDescription.setText(ResourceIds4.string.empty_no_customer);
                    }
                }
                DisplayUtils.showError(errorCode, s);
                LogUtils.log(TAG, "fail for code %s,reason:%s", new Object[]{
                        errorCode, s});
            }

            @Override
            public void onDataReceived(Object o) {
                CrmCustomerObjectList customerObjectList = (CrmCustomerObjectList) o;
                progressLayout.setVisibility(View.GONE);
                // A null reply skips the cursor, header and count updates but still reaches the
                // empty-state check below.
                if (customerObjectList != null) {
                    // Updated before the rows so the next scroll request continues from this page.
                    nextCursor = customerObjectList.nextCursor;
                    listView.setCanScrollLoadMore(customerObjectList.hasMore);
                    if (getMore) {
                        adapter.addCustomers(customerObjectList.modelList);
                    } else {
                        // display Header title for the first time load
                        if (titleBar != null) {
                            // Header info is set only for a first page, not when more rows are
                            // appended.
                            titleBar.setHeaderInfo(customerObjectList.extObject);
                        }
                        adapter.setCustomers(customerObjectList.modelList);
                    }
                    // Logs page size, cursor and hasMore separated by spaces, for example "20 40
                    // true", or "null 40 true" when the list is missing.
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    if (customerObjectList.modelList != null) {
                        builder.append(customerObjectList.modelList.size()).append(" ");
                    } else {
                        builder.append("null").append(" ");
                    }
                    builder.append(nextCursor).append(" ");
                    builder.append(customerObjectList.hasMore);
                    LogUtils.log(TAG, builder.toString(), new Object[0]);

                    // A count of zero or less hides the header text instead of showing a zero
                    // total.
                    if (customerObjectList.count > 0) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(getString(ResourceIds4.string.dt_user_crm_my_customer_count, customerObjectList.count));
                    } else {
                        countText.setVisibility(View.GONE);
                    }

                }
                // Decided from the adapter's merged contents, so an empty next page does not hide
                // rows that are already loaded.
                if (adapter.getCustomers() != null && !adapter.getCustomers().isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    rootView.findViewById(ResourceIds4.id.layout_empty).setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    rootView.findViewById(ResourceIds4.id.layout_empty).setVisibility(View.VISIBLE);
                    TextView empterDescription = (TextView)
                            rootView.findViewById(ResourceIds4.id.tv_empty_description);
                    if (filtering) {
                        empterDescription.setText(ResourceIds4.string.empty_filter_customer);
                    } else {
                        empterDescription.setText(ResourceIds4.string.empty_no_customer);
                    }

                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        }
                , DataCallback.class, getActivity());
    }

    /**
     * Shows or hides the three bottom views together.
     */
    public final void setBottomActionsVisible(boolean visible) {
        rootView.findViewById(ResourceIds4.id.btn_tips).setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.findViewById(ResourceIds4.id.btn_add_friends).setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.findViewById(ResourceIds4.id.tv_how_to_use).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showMyCustomers() {
        // Set before loading because loadCustomers reads listType when it builds the request.
        listType = CrmCustomerListType.MINE;
        loadCustomers(false);
        // If userName is available show it in the title
        if (titleBar != null) {
            if (!TextUtils.isEmpty(userName)) {
                // The user_name argument is formatted into the title when present; otherwise the
                // generic title is used.
                titleBar.setTitle(String.format(getString(ResourceIds4.string.who_customer), userName));
            } else {
                titleBar.setTitle(getString(ResourceIds4.string.my_customer));
            }
        }
    }

    public final void showFreeCustomers() {
        // Switches to the free pool before loading page one; the next loads use this type as well.
        listType = CrmCustomerListType.FREE;
        loadCustomers(false);
        if (titleBar != null) {
            titleBar.setTitle(getString(ResourceIds4.string.dt_user_crm_free_customer));
        }
    }

    /**
     * The help link opens the introduction page, and the add button navigates with corp_id added
     * to the intent; both log the enterprise id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds4.id.tv_how_to_use) {
            UrlRouter.getInstance().open(getActivity(), "https://tms.example/markets/crm/crmintroduction",
                    null);
            LogUtils.traceClick((Activity) null, "crm_clientlistblank_help_click", "org_id=%d", new Object[]{enterpriseOid});
        } else if (view.getId() == ResourceIds4.id.btn_add_friends) {
            CallbackFactory.navigator(getActivity())
                    .to("https://qr.example/add_customer.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("corp_id", corpId);
                            return intent;
                        }
                    });
            LogUtils.traceClick((Activity) null, "crm_clientlistblank_add_contack_click", "org_id=%d",
                    new Object[]{enterpriseOid});
        }
    }

    /**
     * Clearing keyWords here means that later scroll paging also uses the plain list, not the old
     * search.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("action_crm_client_refresh".equals(intent.getAction())) {
                keyWords = null;
                loadCustomers(false);
            }
        }
    };
    private OrgEmployeeObject orgEmployee;

    @Override
    public void onDestroy() {
        // Drops the refresh receiver and the adapter's click listener so neither calls back into
        // this fragment after destruction.
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        if (adapter != null) {
            adapter.customerClickListener = null;
        }
        super.onDestroy();
    }
}
