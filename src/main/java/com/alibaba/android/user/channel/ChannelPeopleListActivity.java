/*
 * Shows one organization's people of one type, chosen by the intent, in a list that loads page by
 * page, with a header that shows the server's total count. onCreate builds the list and asks for
 * the first page. After that, the scroll listener asks for further pages through loadContacts,
 * which appends each result to the contacts list that the adapter also reads. The isLoading flag
 * lets only one request run at a time. A tap opens a person's profile. A long press offers
 * removal, for type 5 only, and on success the item is dropped locally and the count is lowered.
 */
package com.alibaba.android.user.channel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.services.ExternalContactIService;
import com.alibaba.android.user.impl.ContactInterfaceImpl;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactListResult;
import unnamed.ContactQueryIdl;
import unnamed.CallbackFactory;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LoadCallback;
import unnamed.PeopleAdapter;
import unnamed.ResourceIds4;
import unnamed.ServiceLocator2;

public class ChannelPeopleListActivity extends UserBaseActivity {

    /**
     * Holds a reference to contacts, so changes to that list show up only after
     * notifyDataSetChanged.
     */
    PeopleAdapter adapter;
    ListView listView;
    List<OrgNodeItemModel> contacts = new ArrayList<OrgNodeItemModel>();
    private TextView totalCountView;
    /**
     * The last total set through setTotalCount; removeContact lowers it from this value.
     */
    private int totalContactCount;

    boolean hasMore = true;
    /**
     * visibleCount, firstVisibleIndex and totalCount are written by onScroll so that
     * onScrollStateChanged can test them when scrolling stops.
     */
    int visibleCount;
    int firstVisibleIndex;
    private View progressLayout;
    int totalCount;
    /**
     * The list end that last triggered a page load, so the same end does not trigger twice; -1
     * means none.
     */
    int lastLoadIndex = -1;
    /**
     * The offset sent with the next query, taken from the server's last reply rather than counted
     * locally.
     */
    private int nextOffset = 0;
    private final int pageSize = 20;
    private boolean isLoading;
    int peopleType = 0;// 5-组织关注；6-组织邀请；
    private long orgId = 0; // 组织id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_channel_people);
        // Any other type, including the default 0, keeps the default title and gets no empty-state
        // title.
        peopleType = getIntent().getIntExtra("intent_key_channel_external_people", 0);
        orgId = getIntent().getLongExtra("org_id", 0);
        if (peopleType == 5) {
            actionBar.setTitle(getString(ResourceIds4.string.dt_manege_org_channel_attention_attention));
        } else if (peopleType == 6) {
            actionBar.setTitle(getString(ResourceIds4.string.dt_manege_org_channel_attention_invited));
        }
        progressLayout = findViewById(ResourceIds4.id.ll_progress);

        listView = (ListView) findViewById(ResourceIds4.id.listview);
        //做一个headerview
        View headerView = View.inflate(this, ResourceIds4.layout.channel_people_header, null);
        totalCountView = (TextView) headerView.findViewById(ResourceIds4.id.people_count);
        // The header is added before setAdapter, and it shifts every adapter position by one,
        // which the click listeners undo.
        listView.addHeaderView(headerView);

        adapter = new PeopleAdapter(this, contacts);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滚动停止才加载
                    return;
                }
                if (!hasMore) {// 如果没有更多的数据
                    return;
                }
                // totalCount includes the header. For example, with 20 rows plus the header,
                // totalItemCount is 21, and firstVisible 12 plus visible 9 gives 21, so the end
                // has been reached.
                int lastListItem = firstVisibleIndex + visibleCount;
                if (visibleCount > 0 && lastListItem == totalCount) {
                    // When the first row is still visible the whole list fits on screen, so no
                    // further page is asked for.
                    if (firstVisibleIndex != 0) {
                        // Scrolling back to the same end does not repeat the request; onException
                        // resets lastLoadIndex so that a retry is possible.
                        if (lastListItem != lastLoadIndex) {
                            lastLoadIndex = lastListItem;
                            loadContacts(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleCount = visibleItemCount;
                firstVisibleIndex = firstVisibleItem;
                totalCount = totalItemCount;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the header gives -1 here, which the bounds check in showContactMenu
                // rejects.
                int realposition = position - listView.getHeaderViewsCount();
                showContactMenu(realposition);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header again maps to -1, which openContact ignores.
                int realposition = position - listView.getHeaderViewsCount();
                openContact(realposition);
            }
        });

        this.loadContacts(false);
    }

    final void loadContacts(final boolean loadMore) {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        // The spinner is shown before the isLoading check, so a reload during a running request
        // still switches to the spinner, and the running request's callback restores the view.
        if (!loadMore) { // 如果非加载更多，说明是重新加载
            progressLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressLayout.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.VISIBLE);
            progressLayout.findViewById(ResourceIds4.id.empty_layout).setVisibility(View.GONE);
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        ExternalContactIService contactService = ServiceLocator2.getService(ExternalContactIService.class);
        // Callbacks run in the order replies arrive. A reload clears the list only when its reply
        // comes, so the old rows stay visible until then.
        LoadCallback<ContactListResult> callback = new LoadCallback<ContactListResult>() {
            @Override
            public void onLoadSuccess(ContactListResult msg) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                isLoading = false;
                if (!loadMore) {
                    contacts.clear();
                }
                if (msg != null) {
                    nextOffset = msg.nextOffset;
                    hasMore = msg.hasMore;
                    // The header count comes from the server's total, not from how many items are
                    // loaded.
                    setTotalCount(msg.totalCount);
                    if (msg.items != null && !msg.items.isEmpty()) {
                        contacts.addAll(msg.items);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs even when msg is null, so a failed or empty reply shows the empty layout
                // instead of leaving the spinner up.
                updateEmptyState();
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                isLoading = false;
                lastLoadIndex = -1;
                DisplayUtils.showError(code, reason);
                updateEmptyState();
            }
        };

        ContactQueryIdl contactQuery = new ContactQueryIdl();
        contactQuery.type = peopleType;
        // The offset is not set back to 0 here on a reload; it keeps whatever the last reply
        // returned.
        contactQuery.offset = nextOffset;
        contactQuery.pageSize = pageSize;
        contactService.listContacts(orgId, contactQuery, ContactListResult.adapt(callback));
    }

    private void showContactMenu(int index) {
        // Only type 5 offers removal; for other types a long press is consumed but does nothing.
        if (peopleType != 5) { // 只有组织的关注才需要长按删除
            return;
        }
        if (index < 0 || index >= contacts.size()) { // 如果索引越界或者人为空
            return;
        }
        final OrgNodeItemModel item = contacts.get(index);
        if (item == null || item.employee == null) {
            return;
        }
        DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(ChannelPeopleListActivity.this);
        String title = item.employee.orgUserName;
        dialogBuilder.setTitle(title)
                .setCancelable(true)
                .setItems(new CharSequence[]{getString(ResourceIds4.string.dt_im_join_group_list_delete), getString(ResourceIds4.string.cancel)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                        if (which == 0) { // 解除关注
                            // Index 0 is the delete entry; choosing the cancel entry (1) only
                            // dismisses the dialog.
                            removeContact(item);
                        }
                    }
                });
        dialogBuilder.setAutoDismiss(true);
        try {
            // Any exception from showing the dialog is printed and ignored, so a failed show does
            // not crash the activity.
            dialogBuilder.show().setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeContact(final OrgNodeItemModel item) {
        ExternalContactIService contactService = ServiceLocator2.getService(ExternalContactIService.class);
        LoadCallback<Void> callback = new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void msg) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                if (contacts != null) {
                    // The count is lowered only if the item was still in the list, and Math.max
                    // keeps it from going below zero.
                    if (contacts.remove(item)) {
                        setTotalCount(Math.max(0, totalContactCount - 1));
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                updateEmptyState();
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                DisplayUtils.showError(code, reason);
            }
        };
        // The callback is wrapped by the factory with this activity before it is passed to the
        // service.
        callback = (LoadCallback<Void>) CallbackFactory.getInstance().newCallback(callback, LoadCallback.class, ChannelPeopleListActivity.this);
        // The request is keyed by the employee's orgId and orgStaffId; showContactMenu has already
        // checked that employee is not null.
        contactService.removeContact(item.employee.orgId, item.employee.orgStaffId, callback);
    }

    /**
     * 打开联系人详情
     */
    private void openContact(int index) {
        if (index < 0 || index >= contacts.size()) { // 如果索引越界或者人为空
            return;
        }
        OrgNodeItemModel item = contacts.get(index);
        if (item == null) {
            return;
        }
        // The user profile uid is used first, then the employee's uid. If both are null, 0 is
        // passed on.
        long uid = 0;
        if (item.userProfile != null) {
            uid = item.userProfile.uid;
        } else if (item.employee != null) {
            uid = item.employee.uid;
        }

        ContactInterfaceImpl.getInstance().openUserProfile(this, uid);
    }

    private void setTotalCount(int total) {
        totalContactCount = total;
        // The total is passed as the format argument of the count string.
        totalCountView.setText(getResources().getString(ResourceIds4.string.dt_external_contact_list_total_count_android, total));
    }

    private void updateEmptyState() {
        if (contacts == null || contacts.size() == 0) {
            listView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.GONE);
            progressLayout.findViewById(ResourceIds4.id.empty_layout).setVisibility(View.VISIBLE);

            // Stays null for types other than 5 and 6, which leaves the empty title blank.
            String titleKey = null;
            // 组织关注、组织邀请
            if (peopleType == 5) {
                titleKey = getString(ResourceIds4.string.dt_channel_person_list_empty_follow_title);
            } else if (peopleType == 6) {
                titleKey = getString(ResourceIds4.string.dt_channel_person_list_empty_invited_title);
            }
            TextView titleView = (TextView) progressLayout.findViewById(ResourceIds4.id.tv_empty);
            titleView.setText(titleKey);

            TextView desView = (TextView) progressLayout.findViewById(ResourceIds4.id.second_tv_empty);
            desView.setText(getString(ResourceIds4.string.dt_channel_person_list_empty_desc));
        } else {
            // With at least one contact, the progress and empty layout is hidden completely.
            listView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }
}
