/*
 * Lists business items for a set of user ids in one org taken from fragment arguments, with a
 * total line, an empty or over-limit page, and paging on scroll. onActivityCreated reads a size
 * limit from settings, finds the views, adds the footer and scroll listener, then passes the
 * arguments to refreshArguments. refreshArguments can be called again to reset paging and reload.
 * loadData asks the onebox service for 20 items at the current cursor; a first load replaces the
 * list and the total line, later loads append, and counts go to countListener when it is set.
 */
package com.alibaba.android.dingtalkim.onebox.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.fragments.ArgumentsRefreshableFragment;
import com.alibaba.android.dingtalkim.models.idl.service.IDLOneboxService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.BusinessAdapter;
import unnamed.BusinessManager;
import unnamed.BusinessManagerCallback;
import unnamed.BusinessResult;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import unnamed.ListUtils;
import unnamed.ResourceIds3;
import unnamed.ServiceLocator2;
import unnamed.SettingManager;
import unnamed.StringUtils2;
import unnamed.ValueUtils;

/**
 * 群业务系统列表
 */

public class BusinessListFragment extends ArgumentsRefreshableFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is nothing to show, so the host activity is closed.
        if (bundle == null) {
            getActivity().finish();
        } else {
            String countStr = SettingManager.getInstance().getValue("dt_function", "ext_org_contact_count");

            // A setting that parses to 0 or less falls back to 50.
            pageSize = ValueUtils.parseInt(countStr, 0);
            if (pageSize <= 0) {
                pageSize = 50;
            }

            emptyView = rootView.findViewById(ResourceIds3.ViewIds.ll_empty_not_support);
            emptyDesc = (TextView) rootView.findViewById(ResourceIds3.ViewIds.tv_empty_des);
            businessLayout = rootView.findViewById(ResourceIds3.ViewIds.ll_business);
            totalDesc = (TextView) rootView.findViewById(ResourceIds3.ViewIds.tv_total_des);
            listView = (ListView) rootView.findViewById(ResourceIds3.ViewIds.list_business);

            footerView = LayoutInflater.from(getActivity()).inflate(ResourceIds3.LayoutIds.footer_loading_view, null);
            listView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            adapter = new BusinessAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (hasMore) {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        // Same trigger as the activity list. E.g. first=5, visible=10, total=21
                        // (20 items plus the footer row): lastItem 15 > -79, the total differs
                        // from -1 and the footer is hidden, so the next page loads with getMore
                        // true.
                        if (visibleItemCount > 0 && lastItem > totalItemCount - 100 && totalItemCount != lastRequestTotal
                                && footerView.getVisibility() != View.VISIBLE) {
                            lastRequestTotal = totalItemCount;
                            loadData(true);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    BusinessListFragment.this.visibleItemCount = visibleItemCount;
                    BusinessListFragment.this.firstVisibleItem = firstVisibleItem;
                    BusinessListFragment.this.totalItemCount = totalItemCount;
                }
            });
            // Runs last because refreshArguments writes to the views found above.
            refreshArguments(bundle);
        }
    }
    private View emptyView;

    private TextView emptyDesc;

    private View businessLayout;

    private TextView totalDesc;

    private ListView listView;

    private BusinessAdapter adapter;

    private View footerView;

    /**
     * Package-private. lastRequestTotal starts at -1 so the first check can request.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, lastRequestTotal = -1;

    protected boolean hasMore = true;

    /**
     * Set from result.nextCursor after each response and reset to Long.MAX_VALUE when arguments
     * are refreshed.
     */
    private long cursor = Long.MAX_VALUE;

    private List<Long> uidList = new ArrayList<Long>();

    private long orgId;

    /**
     * Limit on users, replaced from settings in onActivityCreated before refreshArguments compares
     * against it.
     */
    private int pageSize = 50;

    @Override
    protected final int getLayoutResId() {
        return ResourceIds3.LayoutIds.activity_business_list_all;
    }

    @Override
    public final void refreshArguments(Bundle bundle) {
        //业务系统人数大于当前限制时，不拉取数据
        if (bundle != null) {
            int count = bundle.getInt("conversation_total_members_count");
            // Both the member count and the uid list size are compared with pageSize; exceeding
            // either shows the over-limit text with pageSize and loads nothing. E.g. pageSize 50
            // and 60 members shows the text, while 30 members with 30 uids reloads from the first
            // page.
            if (count > pageSize) {
                emptyView.setVisibility(View.VISIBLE);
                businessLayout.setVisibility(View.GONE);
                emptyDesc.setText(String.format(getString(ResourceIds3.StringIds.dt_externalcontact_orgs_over_limit_AT), String.valueOf(pageSize)));
            } else {
                // Paging state is reset so that a new argument set starts from the first page.
                uidList.clear();
                cursor = Long.MAX_VALUE;
                hasMore = true;
                lastRequestTotal = -1;
                List<Long> temp = ListUtils.toList(bundle.getLongArray("uid_list"));
                // A null list from ListUtils.toList leaves uidList empty.
                if (temp != null) {
                    uidList.addAll(temp);
                }
                orgId = bundle.getLong("org_id", 0);
                if (uidList.size() > pageSize) {
                    emptyView.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                    emptyDesc.setText(String.format(getString(ResourceIds3.StringIds.dt_externalcontact_orgs_over_limit_AT), String.valueOf(pageSize)));
                } else {
                    emptyView.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                    // Shows zero placeholders until the first page answers.
                    totalDesc.setText(String.format(getString(ResourceIds3.StringIds.dt_contact_business_total_des_at2), "0", "0"));
                    loadData(false);
                }
            }
        }
    }

    /**
     * 列表为空时显示空页面
     */
    private void showEmpty(String desc) {
        // Acts only while no rows are loaded, so an empty or failed later page keeps rows already
        // shown; it also reports a count of zero.
        if (adapter == null || adapter.getCount() <= 0) {
            businessLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyDesc.setText(desc);
            if (countListener != null) {
                countListener.onCountChanged(0);
            }
        }
    }

    private void loadData(final boolean getMore) {
        footerView.setVisibility(View.VISIBLE);
        DataCallback<BusinessResult> listener = new DataCallback<BusinessResult>() {
            @Override
            public void onDataReceived(BusinessResult result) {
                footerView.setVisibility(View.GONE);
                if (result == null) {
                    showEmpty(getString(ResourceIds3.StringIds.dt_im_business_item_none));
                }else {
                    // Paging follows the server's nextCursor and hasMore, even when items is
                    // empty.
                    cursor = result.nextCursor;
                    hasMore = result.hasMore;
                    if (result.items != null && !result.items.isEmpty()) {
                        // Appending pages only add rows; only the first load sets the total line
                        // and replaces the list.
                        if (getMore) {
                            adapter.addItems(result.items);
                        } else {
                            // The total line shows totalCount and the first item's createAt,
                            // formatted, falling back to the current time when that item is null.
                            totalDesc.setText(String.format(getString(ResourceIds3.StringIds.dt_contact_business_total_des_at2),
                                    String.valueOf(result.totalCount), String.valueOf(DateFormatter.formatTime((result.items != null && !result.items.isEmpty() ? (null==result.items.get(0)?DisplayUtils.currentTimeMillis():result.items.get(0).createAt) : DisplayUtils.currentTimeMillis()), true))));
                            adapter.setItems(result.items);
                        }
                        if(countListener != null){
                            countListener.onCountChanged(result.totalCount);
                        }
                    } else {
                        showEmpty(getString(ResourceIds3.StringIds.dt_im_business_item_none));
                    }

                }
            }


            @Override
            public void onException(String errorCode, String errorMsg) {
                footerView.setVisibility(View.GONE);
                // Clearing the blocked count lets the same row count trigger a retry on the next
                // scroll.
                lastRequestTotal = -1;
                DisplayUtils.showError(errorCode, errorMsg);
                showEmpty(getString(ResourceIds3.StringIds.dt_im_business_item_none));
                AppLogger2.log("im", null,StringUtils2.concat(new String[]{"getBusinessItemsByOpenIds: ", errorCode, errorMsg}));
            }

            public void onProgress(BusinessResult businessResult, int progress) {

            }
        };
        DataCallback<BusinessResult> wrappedListener = CallbackFactory.wrap(listener, DataCallback.class, getActivity());
        BusinessManager businessManager = BusinessManager.getInstance();
        IDLOneboxService service = ServiceLocator2.getService(IDLOneboxService.class);
        // The service reply is passed through BusinessManagerCallback, which is built from the
        // manager and the wrapped listener.
        BusinessManagerCallback callback = new BusinessManagerCallback(businessManager, wrappedListener);
        // The page size is fixed at 20 here; pageSize only limits how many users may be queried.
        service.getBusinessItemsByOpenIds(uidList, orgId, cursor, 20, callback);
    }

}
