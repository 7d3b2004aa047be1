/*
 * Searches customers by one keyword and shows the paged results, opening a detail page when a row
 * is tapped. searchCustomers wraps the keyword in a one-element list, stores it as lastKeyWord and
 * sends either cursor 0 or the stored nextCursor. The scroll listener repeats lastKeyWord with
 * getMore true. Both reply branches drop any answer whose keyword no longer equals lastKeyWord, so
 * a slow reply to an older query cannot overwrite a newer one. searchCustomers needs the views and
 * adapter created in onCreateView and onActivityCreated.
 */
package com.alibaba.android.user.crm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.CrmCustomerObject;
import com.alibaba.android.user.UserBaseFragment;
import com.alibaba.android.user.contact.view.CommonScrollListView;
import com.alibaba.android.user.crm.model.CrmCustomerObjectList;
import com.alibaba.android.user.crm.service.CrmCustomerListType;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.CrmConstants;
import unnamed.CrmCustomerAdapter;
import unnamed.CrmCustomerServiceFactory;
import unnamed.CustomerChooser;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.OnCustomerClickListener;
import unnamed.ResourceIds4;
import unnamed.UrlRouter;

public class SearchCustomerFragment extends UserBaseFragment implements View.OnClickListener {
    TextView emptyView;
    CommonScrollListView listView;
    LinearLayout progressLayout;
    CrmCustomerAdapter adapter;
    long nextCursor;
    /**
     * Read once when the adapter is built, so it must be assigned before onActivityCreated.
     */
    public CustomerChooser chooser;
    public CrmCustomerListType listType = CrmCustomerListType.MINE;
    private String staffId;
    private long enterpriseOid;
    private String corpId;
    private int chooseMode = 2;
    private String appId;
    /**
     * The newest non-empty keyword, used for paging and for the staleness check; an empty query
     * leaves it unchanged.
     */
    private String lastKeyWord;

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.customer_search_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseMode = args.getInt("choose_mode", 2);
        staffId = args.getString("staff_id");
        enterpriseOid = args.getLong("display_enterprise_oid", 0);
        corpId = args.getString("corp_id");
        appId = args.getString("intent_key_appId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        listView = (CommonScrollListView) rootView.findViewById(ResourceIds4.id.list_view);

        listView.setOnScrollChange(new CommonScrollListView.ScrollChangeListener() {
            @Override
            public final void onScrollChange() {
                // do next page request
                if (!TextUtils.isEmpty(lastKeyWord)) {
                    // Paging runs only after at least one keyword has been searched.
                    searchCustomers(lastKeyWord, true);
                }
            }
        });

        progressLayout = ((LinearLayout) rootView.findViewById(ResourceIds4.id.ll_progress));
        // Hidden until a search request is sent.
        progressLayout.setVisibility(View.GONE);
        progressLayout.setOnClickListener(this);

        emptyView = (TextView) rootView.findViewById(ResourceIds4.id.search_empty);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CrmCustomerAdapter(getActivity(), chooseMode, chooser);
        adapter.customerClickListener = new OnCustomerClickListener() {
            @Override
            public final void onCustomerClick(Object o) {
                // open the customer detail page
                CrmCustomerObject customerObject = (CrmCustomerObject) o;
                if (customerObject != null) {
                    DDStringBuilder builder = new DDStringBuilder(CrmConstants.CUSTOMER_DETAIL_URL);
                    builder.append("&corpId=").append(corpId);
                    // The staff_id argument is appended as given, with no fallback when it is
                    // empty.
                    builder.append("&staffId=").append(staffId);
                    builder.append("&customId=").append(customerObject.customerId);
                    builder.append("&appId=").append(appId);
                    builder.append("&dd_nav_bgcolor=FF38adff");
                    UrlRouter.getInstance().open(getActivity(), builder.toString(), null);
                }
            }
        };
        listView.setAdapter(adapter);

    }

    /**
     * An empty name only clears the rows and sends no request. Example: typing "a" and then "ab"
     * sends two requests; lastKeyWord becomes "ab", so the reply for "a" is ignored when it
     * arrives.
     */
    public void searchCustomers(String name, final boolean getMore) {
        if (TextUtils.isEmpty(name)) {
            adapter.replaceCustomers(null);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            lastKeyWord = name;
            final String requestKeyWord = name;
            List<String> keyWords = null;
            if (!TextUtils.isEmpty(name)) {
                keyWords = new ArrayList<String>();
                keyWords.add(name);
            }

            CrmCustomerServiceFactory.getService().searchCustomers(enterpriseOid, staffId, keyWords, listType, getMore ? nextCursor : 0,
                    CallbackFactory.getInstance().newCallback(new DataCallback() {
                        @Override
                        public void onDataReceived(Object o) {
                            // A stale reply returns early and leaves the progress view up until
                            // the current request answers.
                            if (!TextUtils.equals(requestKeyWord, lastKeyWord)) {
                                return;
                            }
                            CrmCustomerObjectList customerObjectList = (CrmCustomerObjectList) o;
                            progressLayout.setVisibility(View.GONE);
                            // Stored so the next scroll continues from this page of the current
                            // keyword.
                            nextCursor = customerObjectList.nextCursor;
                            listView.setCanScrollLoadMore(customerObjectList.hasMore);
                            if (getMore) {
                                adapter.addCustomers(customerObjectList.modelList);
                            } else {
                                adapter.setCustomers(customerObjectList.modelList);
                            }
                            // An empty result, or an empty first page, swaps the list for the
                            // empty view.
                            if (adapter.getCustomers() != null && !adapter.getCustomers().isEmpty()) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public final void onProgress(Object o, int i) {

                        }

                        @Override
                        public final void onException(String errorCode, String s) {
                            if (!TextUtils.equals(requestKeyWord, lastKeyWord)) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            // On failure rows already shown stay visible; the empty view appears
                            // only when nothing is loaded.
                            if (adapter.getCustomers() != null && !adapter.getCustomers().isEmpty()) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                            DisplayUtils.showError(errorCode, s);
                        }
                    }
                            , DataCallback.class, getActivity()
                    ));
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Detaches the click listener so the adapter no longer opens pages through this
            // fragment.
            adapter.customerClickListener = null;
        }
        super.onDestroy();
    }
}
