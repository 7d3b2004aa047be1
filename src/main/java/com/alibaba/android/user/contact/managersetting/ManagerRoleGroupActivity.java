/*
 * Shows an organization's sub-manager roles in pages of 50, with a loading footer for paging and
 * an empty view when there are none. onCreate checks org_id, wires the list and its click and
 * scroll listeners, and then requests the first page. onScroll records the list's positions; when
 * scrolling stops at the bottom, onScrollStateChanged asks the presenter for the page after
 * nextCursor. showRoles is the presenter's callback. It replaces the list when nextCursor is 0 and
 * appends otherwise, then stores the new cursor and hasMore. Opening or adding a role sets
 * needRefresh, so onResume resets the paging state and reloads from the first page on return.
 */
package com.alibaba.android.user.contact.managersetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.OrgManagerRoleObject;
import com.alibaba.android.user.model.OrgManagerRoleObjectList;
import com.alibaba.android.user.widget.GroupLabelView;
import com.alibaba.doraemon.navigator.IntentRewriter;

import unnamed.BaseListAdapter;
import unnamed.BasePresenter;
import unnamed.ContactCallbackFactory;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.ManagerRoleFormatter;
import unnamed.ManagerRoleGroupContract;
import unnamed.ManagerRoleGroupPresenter;
import unnamed.R;
import unnamed.ToastUtil;

/**
 * 子管理设置 - 子管理角色列表
 */
public class ManagerRoleGroupActivity extends UserBaseActivity implements ManagerRoleGroupContract.View {
    /**
     * Menu item id used to recognise the add action in onOptionsItemSelected.
     */
    private final int menuAddId = 2;

    private ListView listView;

    /**
     * 当listView没有数据时，显示的界面
     */
    private View emptyView;

    RoleAdapter adapter;

    ManagerRoleGroupContract.Presenter presenter;

    long orgId;

    /**
     * The next three fields are copied from onScroll so the idle-state handler can tell whether
     * the list is at its bottom.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Total item count at the last page request; stops the same bottom position from requesting
     * twice.
     */
    int lastRequestedIndex;

    boolean hasMore = true;
    /**
     * 0 means the first page, which showRoles uses to choose replacing over appending.
     */
    long nextCursor = 0;

    /**
     * 底部loading view
     */
    private View footerView;

    /**
     * 是否需要刷新
     */
    boolean needRefresh = false;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        presenter = (ManagerRoleGroupContract.Presenter) basePresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as -1 and fails the check.
        orgId = IntentUtils.getLongExtra(getIntent(), "org_id", -1L);
        if (orgId <= 0) {
            Logger2.log("ManagerRoleGroupActivity", "onCreate() orgId not illegal！", new Object[0]);
            finish();
            return;
        }

        // The presenter must be registered through setPresenter before loadRoles runs at the end
        // of onCreate.
        new ManagerRoleGroupPresenter(this, this);

        setContentView(R.layout.activity_sub_manager_setting);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.dt_contact_subManager_subManager_setting));
        }
        listView = (ListView) findViewById(R.id.lv_manager_roles);
        emptyView = findViewById(R.id.ll_empty);

        adapter = new RoleAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (adapter != null) {
                    final OrgManagerRoleObject managerRoleObject = (OrgManagerRoleObject) adapter.getItem(position);
                    // 查看详情
                    needRefresh = true;
                    ContactCallbackFactory.from(ManagerRoleGroupActivity.this)
                            .to("https://qr.dingtalk.com/page/sub_manager_role_edit.html",
                            new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    // The role page receives the org id and the clicked role.
                                    intent.putExtra("org_id", orgId);
                                    intent.putExtra("intent_key_sub_manager_role", managerRoleObject);
                                    return intent;
                                }
                            });
                }
            }
        });

        // init load more view
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loading_view, null);
        listView.addFooterView(footerView);
        // The footer starts hidden; showLoading and hideLoading toggle it during page loads.
        footerView.setVisibility(View.GONE);

        // handle for listView scroll
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (ManagerRoleGroupActivity.this.hasMore) {
                        // For example, with first=10 and visible=8, last=18; if total is 18, the
                        // list is at its bottom and lastRequestedIndex becomes 18, so a later idle
                        // at the same spot asks for nothing until more items arrive.
                        int lastVisibleItemIndex = ManagerRoleGroupActivity.this.firstVisibleItem + ManagerRoleGroupActivity.this.visibleItemCount;
                        if (ManagerRoleGroupActivity.this.visibleItemCount > 0 && lastVisibleItemIndex == ManagerRoleGroupActivity.this.totalItemCount) {
                            // Requiring firstVisibleItem != 0 means a list that fits on one screen
                            // never asks for more.
                            if (ManagerRoleGroupActivity.this.firstVisibleItem != 0 && lastVisibleItemIndex != ManagerRoleGroupActivity.this.lastRequestedIndex) {
                                if (ManagerRoleGroupActivity.this.presenter != null) {
                                    ManagerRoleGroupActivity.this.lastRequestedIndex = lastVisibleItemIndex;
                                    ManagerRoleGroupActivity.this.presenter.loadRoles(
                                            true,
                                            orgId,
                                            nextCursor,
                                            50);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ManagerRoleGroupActivity.this.visibleItemCount = visibleItemCount;
                ManagerRoleGroupActivity.this.firstVisibleItem = firstVisibleItem;
                ManagerRoleGroupActivity.this.totalItemCount = totalItemCount;
            }
        });

        // First page: nextCursor is 0 and hasMore is true.
        presenter.loadRoles(
                hasMore,
                orgId,
                nextCursor,
                50);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needRefresh) {
            // Resetting the cursor to 0 makes showRoles replace the list rather than append to it,
            // and resetting lastRequestedIndex allows bottom loading again.
            lastRequestedIndex = 0;
            nextCursor = 0;
            hasMore = true;
            needRefresh = false;
            presenter.loadRoles(
                    hasMore,
                    orgId,
                    nextCursor,
                    50);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem addMenuItem = menu.add(Menu.NONE, menuAddId, 0, R.string.action_add);
        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == menuAddId) {
            // Reload on return so a newly added role appears.
            needRefresh = true;
            Logger2.trackEvent("org_management_admin_subadmin_add_click");

            ContactCallbackFactory.from(this).to("https://qr.dingtalk.com/page/sub_manager_role_edit.html",
                    new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("org_id", orgId);
                            return intent;
                        }
                    });
        }
        // Falls through to the superclass for every item, the add item included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void showRoles(OrgManagerRoleObjectList roleList) {
        // Ignores replies that arrive once the activity is no longer alive.
        if (!isAlive()) {
            return;
        }

        // A null or empty first page shows the empty view. A null or empty reply leaves
        // nextCursor and hasMore as they were.
        if (roleList == null || roleList.roles == null || roleList.roles.isEmpty()) {
            if (nextCursor == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            return;
        }
        // Must be read before nextCursor is overwritten: a first reply arrives with cursor 0 and
        // replaces the list, while a reply after the cursor moved to, say, 50 is appended.
        boolean needAppend = nextCursor != 0;

        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        nextCursor = roleList.nextCursor;
        if (roleList.hasMore) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        if (needAppend) {
            adapter.addAll(roleList.roles);
        } else {
            adapter.setList(roleList.roles);
        }
    }

    @Override
    public final void showLoading() {
        // The footer only signals loading of further pages, so it stays hidden while the list is
        // empty.
        if (adapter == null || adapter.getCount() <= 0) {
            // 不显示底部loading
            return;
        }
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {
        footerView.setVisibility(View.GONE);
    }

    @Override
    public final void showToast(String toastText, String logTag) {
        ToastUtil.showToast(toastText, logTag);
    }

    @Override
    public final boolean isAlive() {
        return ToastUtil.isActivityAlive(this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        super.onDestroy();
    }

    /**
     * Each row is a GroupLabelView showing the role's granted resources, roles and scope as text
     * built by ManagerRoleFormatter. Rows are reused through a ViewHolder stored in the view's
     * tag.
     */
    public static final class RoleAdapter extends BaseListAdapter {

        private Context context;

        public RoleAdapter(Activity activity) {
            super(activity);
            context = activity;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            OrgManagerRoleObject orgManagerRoleObject = (OrgManagerRoleObject) getItem(position);
            if (orgManagerRoleObject == null) {
                // A null item yields a null row view.
                return null;
            }
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                GroupLabelView labelView = new GroupLabelView(context);
                holder.view = labelView;
                convertView = labelView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.view.setGrantResource(ManagerRoleFormatter.formatGrantResources(mContext, orgManagerRoleObject));
            holder.view.setRoles(ManagerRoleFormatter.formatRoles(mContext, orgManagerRoleObject));
            // Scope type 3 (the "choose departments" type in SelectRoleScopeActivity) lists the
            // chosen departments; a null scope or any other type uses the general scope text.
            if (orgManagerRoleObject.scope != null && orgManagerRoleObject.scope.type == 3) {
                holder.view.setScope(ManagerRoleFormatter.formatChosenDeptScope(mContext, orgManagerRoleObject));
            } else {
                holder.view.setScope(ManagerRoleFormatter.formatScope(mContext, orgManagerRoleObject));
            }

            return holder.view;
        }

        /**
         * Returns null for every item.
         */
        public final String getItemKey(Object o) {
            return null;
        }
    }

    /**
     * Caches the row's label view on the reused convertView.
     */
    public static final class ViewHolder {
        public GroupLabelView view;
    }
}
