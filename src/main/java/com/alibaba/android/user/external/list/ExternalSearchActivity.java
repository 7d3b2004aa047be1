/*
 * Runs a search screen whose search box sits in the options menu and feeds a debounced keyword
 * into an embedded external contact list and, when the "f_external_complete" config flag is on, an
 * organization search fragment. Each query change restarts a 500 ms timer on handler, and when it
 * fires searchRunnable shows or hides the list and passes the keyword to both fragments. The two
 * fragments coordinate through orgSearchDone and searchPending. The list's empty callback records
 * that an empty check ran and asks whether the org search has answered before hiding its empty
 * view, while the org count callback toggles its own container and may reveal the list.
 * onCreateOptionsMenu must have created searchView before searchRunnable runs, because
 * getQueryText reads it.
 */
package com.alibaba.android.user.external.list;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.org.model.SelectModel;
import com.alibaba.android.user.contact.view.PageScrollView;

import java.util.List;

import unnamed.ConfigManager;
import unnamed.CountListener;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.MenuItemUtils;
import unnamed.ResourceIds4;
import unnamed.SelectListener;

public class ExternalSearchActivity extends UserBaseActivity implements SelectListener {
    /**
     * 搜索框菜单 id
     */
    private final int searchMenuId = 1;

    /**
     * 搜索View
     */
    private SearchView searchView = null;

    /**
     * Created on the thread that builds the activity; onDestroy removes the pending search and
     * then sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * Fires 500 ms after the last keystroke; clearing orgSearchDone means the list cannot hide its
     * empty view until the org fragment reports a count for this keyword.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String key = getQueryText();
            orgSearchDone = false;
            searchPending = false;
            // An empty or blank query only hides the list without loading, but the org fragment
            // below still receives the empty keyword.
            if (TextUtils.isEmpty(key)) {
                if (listFragment != null && listFragment.getView() != null) {
                    listFragment.getView().setVisibility(View.GONE);
                }
            } else {
                if (listFragment != null && listFragment.getView() != null) {
                    listFragment.getView().setVisibility(View.VISIBLE);
                }
                if (listFragment != null) {
                    listFragment.keyWord = getQueryText();
                    // The first argument is false here, while onReachBottom passes true to load
                    // more of the same keyword.
                    listFragment.loadData(false, 0, null);
                }
            }
            if (searchFragment != null) {
                searchFragment.setSearchKeyword(key);
            }
        }
    };

    ExternalListFragment listFragment;
    private AbsSearchFragment searchFragment;
    /**
     * Set to true only by the org count callback and reset on every new search; the list's
     * canHideEmptyView returns it.
     */
    boolean orgSearchDone;
    /**
     * Set to true when the list runs its empty check, so the org count callback knows the list is
     * waiting on it.
     */
    boolean searchPending;
    private PageScrollView pageScrollView;
    private boolean externalCompleteEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.external_search_activity);

        // Defaults to true; when it is false there is no org search fragment and no empty
        // callback, so the list works on its own.
        externalCompleteEnabled = ConfigManager.getInstance().getBoolean("f_external_complete", true);
        pageScrollView = (PageScrollView) findViewById(ResourceIds4.id.page_scroll_view);
        pageScrollView.setOnPageScrollListener(new PageScrollView.PageScrollListener() {
            @Override
            public void onReachBottom() {
                // Pages only when the list is attached, already shows items, is not loading and
                // reports more data, which avoids duplicate or premature page loads.
                if (listFragment != null) {
                    // 列表已有数据且未在加载时加载更多
                    if (listFragment.isAdded() && !listFragment.isDetached() && listFragment.adapter != null
                            && listFragment.adapter.getItems() != null && listFragment.adapter.getItems().size() > 0
                            && !listFragment.isLoading && listFragment.hasMore) {
                        listFragment.loadData(true, 0, null);
                    }
                }
            }
        });

        if (listFragment == null) {
            listFragment = new ExternalListFragment();
            Bundle bundle = getIntent().getExtras();
            // The list does not load on creation, so nothing appears until the first query, and it
            // is told that it sits inside the page scroll view.
            bundle.putBoolean("load_data_on_init", false);
            bundle.putBoolean("intent_key_embed_in_scroll_view", true);
            listFragment.setArguments(bundle);
            if (externalCompleteEnabled) {
                listFragment.emptyCallback = new ExternalListFragment.EmptyStateCallback() {
                    @Override
                    public void onEmptyCheck() {
                        searchPending = true;
                    }

                    @Override
                    public boolean canHideEmptyView() {
                        return orgSearchDone;
                    }
                };
            }
        }

        if (externalCompleteEnabled && searchFragment == null) {
            long orgId = 0;
            if (getIntent() != null) {
                // Falls back to 0 when the extra is missing.
                orgId = getIntent().getLongExtra("display_enterprise_oid", 0);
            }
            searchFragment = SearchInterface.getInterfaceImpl().createSearchFragment(orgId, new CountListener() {
                @Override
                public void onCountResult(int i, List<Long> list) {
                    // Set before the alive check, so the flag records completion even when the
                    // activity is gone.
                    orgSearchDone = true;

                    if (!DisplayUtils.isActivityAlive(ExternalSearchActivity.this)) {
                        return;
                    }

                    // A count of zero or less hides the org result container, and any positive
                    // count shows it.
                    if (i <= 0) {
                        findViewById(ResourceIds4.id.ll_external_org_container).setVisibility(View.GONE);
                    } else {
                        findViewById(ResourceIds4.id.ll_external_org_container).setVisibility(View.VISIBLE);
                    }

                    // Only when the list has already run its empty check, for example a count of 3
                    // with an empty adapter makes the list show itself so that the org results are
                    // not hidden behind an empty state.
                    if (searchPending) {
                        listFragment.hideLoadingView();

                        if (i > 0 && listFragment.adapter.getCount() <= 0) {
                            listFragment.showList();
                        }
                    }
                }
            });
        }

        // 使用v4包
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ResourceIds4.id.ll_container,
                listFragment);

        if (searchFragment != null) {
            transaction.add(ResourceIds4.id.ll_external_org_container, searchFragment);
        }
        transaction.commit();

        // Below API 26 the keyboard is opened 100 ms later, once the menu has created searchView;
        // the alive check skips this if the activity has finished by then.
        if (Build.VERSION.SDK_INT < 26) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DisplayUtils.isActivityAlive(ExternalSearchActivity.this)) {
                        return;
                    }
                    if (searchView != null) {
                        DisplayUtils.showSoftInput(ExternalSearchActivity.this, searchView);
                    }
                }
            }, 100);
        }

        // 顶部title
        if (mToolbar != null && mToolbar.getTitleTextView() != null) {
            mToolbar.getTitleTextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending searches are removed before the handler is dropped, so searchRunnable cannot run
        // after destruction.
        if (handler != null && searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * 获取搜索框内容
     */
    public final String getQueryText() {
        // Trimming turns a query of only spaces into an empty key, which hides the list.
        return searchView.getQuery().toString().trim();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 搜索框菜单
        final MenuItem searchInput = menu.add(Menu.NONE, searchMenuId, Menu.NONE, ""); // action title 设成""为默认
        searchView = DisplayUtils.createSearchView(this, ResourceIds4.string.dt_externalcontact_search_placeholder);
        searchInput.setActionView(searchView);
        searchInput.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Expanded at once, so the screen opens with the search box active.
        searchInput.expandActionView();
        // 重写返回事件
        MenuItemUtils.setOnActionListener(searchInput, new MenuItemUtils.OnActionListener() {
            @Override
            public boolean onAction() {
                finish();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView default, because
                // searching is driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Debounce: typing "a", "ab", "abc" within 500 ms cancels each earlier post, so
                // only one search runs, for "abc".
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
                return false;
            }
        });

        // 设置搜索框hint
        Spannable hintContent = new SpannableString(getString(ResourceIds4.string.global_search));
        // The hint colour covers the whole hint text.
        hintContent.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds4.color.search_hint_color)), 0, hintContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (searchView != null && !TextUtils.isEmpty(hintContent)) {
            searchView.setQueryHint(hintContent);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean isItemSelected(SelectModel selectModel) {
        // This screen selects nothing: no item is reported as selected or disabled, and selection
        // callbacks are ignored.
        return false;
    }

    @Override
    public boolean isItemDisabled(SelectModel selectModel) {
        return false;
    }

    @Override
    public void onItemSelected(SelectModel selectModel) {

    }
}
