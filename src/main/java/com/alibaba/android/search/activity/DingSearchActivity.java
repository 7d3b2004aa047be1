/*
 * Runs a search screen that swaps a home fragment, a category-result fragment and a detail-result
 * fragment in one container. fragmentStack mirrors what the container shows, and the last entry is
 * the visible fragment. Query edits are debounced on MainHandler into searchRunnable: an empty key
 * shows the home fragment, and any other key shows the category fragment. showDetailResult pushes
 * a detail page on top. goBack pops the stack and either redisplays the previous fragment or
 * finishes the activity.
 */
package com.alibaba.android.search.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.SearchConsts;
import com.alibaba.android.search.fragment.DingSearchHomeFragment;
import com.alibaba.android.search.fragment.DingSearchResultCategoryFragment;
import com.alibaba.android.search.fragment.DingSearchResultConvergeFragment;
import com.alibaba.android.search.fragment.DingSearchResultDetailFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.pnf.dex2jar6;

import java.util.LinkedList;

import unnamed.AppResources3;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.MenuItemHelper;

public class DingSearchActivity extends DingtalkBaseActivity {
    public DingSearchResultConvergeFragment convergeFragment;
    private DingSearchResultCategoryFragment categoryFragment;
    private DingSearchResultDetailFragment detailFragment;
    /**
     * goBack, searchRunnable and showHomeFragment all rely on its order, so every replace of the
     * container has to be paired with a matching push or pop here.
     */
    public LinkedList<Fragment> fragmentStack;
    private DingSearchHomeFragment homeFragment;
    private final int defaultMode = 1;
    public SearchView searchView;
    /**
     * The key is trimmed, so whitespace-only text counts as empty and leads back to the home
     * fragment.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            String searchKey = DingSearchActivity.this.getSearchKey();
            if (TextUtils.isEmpty(searchKey)) {
                DingSearchActivity.this.showHomeFragment();
            } else if (DisplayUtils.isActivityAlive(DingSearchActivity.this)) {
                if (DingSearchActivity.this.categoryFragment == null) {
                    DingSearchActivity.this.categoryFragment = new DingSearchResultCategoryFragment();
                }
                DingSearchActivity.this.categoryFragment.keyword = searchKey;
                // When the category fragment is already shown, it and everything above it are
                // popped, so it ends up on the stack only once. For example, [home, category,
                // detail] becomes [home] and then [home, category] after the push below. It is
                // then told to reload for the new keyword.
                if (DingSearchActivity.this.fragmentStack.contains(DingSearchActivity.this.categoryFragment)) {
                    while (DingSearchActivity.this.fragmentStack.getLast() != DingSearchActivity.this.categoryFragment) {
                        DingSearchActivity.this.fragmentStack.removeLast();
                    }
                    DingSearchActivity.this.fragmentStack.removeLast();
                    DingSearchActivity.this.categoryFragment.showLoading();
                    DingSearchActivity.this.categoryFragment.loadData();
                }
                // The container is replaced and the stack is pushed together, keeping the stack's
                // last entry equal to the visible fragment.
                FragmentTransaction transaction = DingSearchActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.replace(AppResources3.id.ll_search_ding, DingSearchActivity.this.categoryFragment);
                transaction.commit();
                DingSearchActivity.this.fragmentStack.addLast(DingSearchActivity.this.categoryFragment);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources3.layout.activity_search_ding);
        this.searchView = DisplayUtils.createSearchView(this, AppResources3.string.dt_search_ding);
        this.fragmentStack = new LinkedList<>();
        if (this.searchView != null) {
            this.searchView.setQueryHint(new SpannableString(getString(AppResources3.string.dt_search_ding)));
        }
        if (this.mActionBar != null) {
            this.mActionBar.setTitle(" ");
        }
        // Starts the stack as [home], before any query arrives.
        showHomeFragment();
        if (this.searchView != null) {
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public final boolean onQueryTextChange(String newText) {
                    dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                    // Dropping any pending run before posting again is the debounce. Typing "a",
                    // "ab" and "abc" quickly runs one search, 500 ms after the last keystroke.
                    MainHandler.getInstance().removeCallbacks(DingSearchActivity.this.searchRunnable);
                    if (TextUtils.isEmpty(newText)) {
                        ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("ding_list_search_cancel_click");
                        // Cleared text is handled at once and logged as a cancel click, with no
                        // delay.
                        MainHandler.getInstance().post(DingSearchActivity.this.searchRunnable);
                    } else {
                        MainHandler.getInstance().postDelayed(DingSearchActivity.this.searchRunnable, 500);
                    }
                    return false;
                }

                @Override
                public final boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        MenuItem searchInput = menu.add(0, 1, 0, "");
        searchInput.setActionView(this.searchView);
        // Value 1 is SHOW_AS_ACTION_IF_ROOM, combined with collapsing. Expanding the action view
        // right away puts the search input in front of the user as soon as the menu is built.
        searchInput.setShowAsAction(1 | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchInput.expandActionView();
        MenuItemHelper.setOnActionCollapseListener(searchInput, new MenuItemHelper.OnActionCollapseListener() {
            @Override
            public final boolean onCollapse() {
                // Collapsing the search field closes the whole screen.
                DingSearchActivity.this.finish();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.finish();
        // The transition has to be set after super.finish so that this exit animation replaces the
        // default one.
        overridePendingTransition(AppResources3.anim.hold, AppResources3.anim.scale_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        // The action bar's up button follows the same stack logic as the back key.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        } else if (super.onOptionsItemSelected(item)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reuses one detail fragment, updates its query and result type, and pushes it on top without
     * popping anything.
     */
    public final void showDetailResult(SearchConsts.DING_SEARCH_RESULT_TYPE dingSearchResultType) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        String searchKey = getSearchKey();
        if (DisplayUtils.isActivityAlive(this)) {
            if (this.detailFragment == null) {
                this.detailFragment = new DingSearchResultDetailFragment();
            }
            this.detailFragment.query = searchKey;
            this.detailFragment.searchType = dingSearchResultType;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(AppResources3.id.ll_search_ding, this.detailFragment);
            transaction.commit();
            this.fragmentStack.addLast(this.detailFragment);
        }
    }

    public final String getSearchKey() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        // Returns null when there is no search view or no query. Otherwise it returns the trimmed
        // text, so "  foo " gives "foo".
        if (this.searchView == null || this.searchView.getQuery() == null || this.searchView.getQuery().toString() == null) {
            return null;
        }
        return this.searchView.getQuery().toString().trim();
    }

    private void goBack() {
        Fragment preFragment;
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        // With one entry or none, there is nothing to return to.
        if (this.fragmentStack.size() <= 1) {
            finish();
            return;
        }
        Fragment curFragment = this.fragmentStack.removeLast();
        // Popping the home or category fragment ends the activity. Only a detail page (or a null
        // entry) reveals the fragment below. For example, back from [home, category, detail] shows
        // category, and back again finishes.
        if (curFragment == null || (curFragment != this.homeFragment && curFragment != this.categoryFragment)) {
            preFragment = this.fragmentStack.getLast();
        } else {
            preFragment = null;
        }
        if (preFragment == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(AppResources3.id.ll_search_ding, preFragment);
        transaction.commit();
    }

    private void showHomeFragment() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        if (DisplayUtils.isActivityAlive(this)) {
            if (this.homeFragment == null) {
                this.homeFragment = new DingSearchHomeFragment();
            }
            // Pops the stack down to and including the home fragment, so clearing the query
            // discards any result pages above it.
            if (this.fragmentStack.contains(this.homeFragment)) {
                while (this.fragmentStack.getLast() != this.homeFragment) {
                    this.fragmentStack.removeLast();
                }
                this.fragmentStack.removeLast();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(AppResources3.id.ll_search_ding, this.homeFragment);
            transaction.commit();
            this.fragmentStack.addLast(this.homeFragment);
        }
    }
}
