/*
 * Runs a mail search across four tabs (all, sender, topic and receiver), each a MailSearchFragment
 * held in a ViewPager. The search view sits in the action bar and is expanded at once; collapsing
 * it closes the screen. Text changes are debounced through handler and searchRunnable.
 * searchRunnable stores the trimmed text in query and asks currentFragment to search with the type
 * that mapPositionToSearchType gives for currentPage. Switching tabs updates currentFragment and
 * reruns the stored query there when that fragment last searched something else.
 */
package com.alibaba.alimei.mail.activity;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.alibaba.alimei.mail.fragment.MailSearchFragment;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;

import unnamed.AccountHelper;
import unnamed.ActivityUtils;
import unnamed.DisplayUtils;
import unnamed.MenuItemHelper;
import unnamed.MailRes.IdRes;
import unnamed.MailRes.LayoutRes;
import unnamed.MailRes.StringRes2;

/**
 * 搜索界面
 */
public class MailSearchActivity extends MailBaseActivity {

    final private int defaultMode = 1;
    SearchView searchView = null;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private MailSearchFragment senderFragment;
    private MailSearchFragment topicFragment;
    private MailSearchFragment receiverFragment;
    private MailSearchFragment allFragment;

    private SearchPagerAdapter pagerAdapter;
    private MailSearchFragment currentFragment;

    /**
     * 当前页面
     */
    private int currentPage;
    /**
     * The last trimmed text handed to a search. It is null until searchRunnable first runs, and is
     * compared with each fragment's own query on a tab change.
     */
    String query;
    private Handler handler;
    /**
     * Titles in tab position order, matching the positions used by getItem and
     * mapPositionToSearchType.
     */
    private final int[] tabTitleIds = new int[] { StringRes2.mail_all,
            StringRes2.mail_sender, StringRes2.mail_topic,
            StringRes2.mail_receiver };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_mail_search);
        mActionBar.setTitle(" ");
        handler = new Handler();

        viewPager = (ViewPager) findViewById(IdRes.view_pager);

        int pageMargin = DisplayUtils.dpToPx(getApplicationContext(),
                1.0F);
        viewPager.setPageMargin(pageMargin);// 定义两页之间的距离
        // With four pages, a limit of four keeps every tab's fragment alive, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(4); // 生命周期

        if (pagerAdapter == null) {
            pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(IdRes.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new PageChangeListener());
        currentPage = 0;
        viewPager.setCurrentItem(currentPage);
        tabStrip.setCurrentItem(currentPage);

        // instantiateItem returns the fragment the pager shows (restored or new), so this is the
        // object the search runnable calls.
        currentFragment = (MailSearchFragment) pagerAdapter.instantiateItem(viewPager, currentPage);
        // FragmentPagerAdapter starts a fragment transaction in instantiateItem, and finishUpdate
        // commits it.
        pagerAdapter.finishUpdate(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 1 has no title; it only hosts the search view.
        MenuItem searchBox = menu.add(0, 1, 0, "");
        searchView =  DisplayUtils.createSearchView(this, StringRes2.search);

        searchBox.setActionView(searchView);
        searchBox.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Expanded at once so the search field is ready on entry.
        searchBox.expandActionView();

        // Collapsing the search view closes the whole screen, not just the field.
        MenuItemHelper.setOnActionCollapseListener(searchBox,
                new MenuItemHelper.OnActionCollapseListener() {
                    @Override
                    public boolean onCollapse() {
                        finish();
                        return true;
                    }
                });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Any pending delayed search is cancelled first, so only the latest change
                // searches.
                handler.removeCallbacks(searchRunnable);
                // There are three paths. The first text typed after an empty query searches at
                // once, and clearing the text searches on the next pass of the message loop. Other
                // edits wait 500 ms. For example, typing a while query is empty searches
                // immediately and sets query to a; typing b and then c within 500 ms cancels the b
                // search, so only abc runs.
                if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(newText)) {
                    searchRunnable.run();
                }else if (TextUtils.isEmpty(newText)) {
                    handler.post(searchRunnable);
                } else {
                    handler.postDelayed(searchRunnable, 500L);
                }
                return false;
            }
        });
        searchView.setQueryHint(getString(StringRes2.search_box_hint));
        return super.onCreateOptionsMenu(menu);
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            MailSearchActivity activity = MailSearchActivity.this;
            // Reads the view's current text rather than the listener argument, so a delayed run
            // sees the latest text. query is set even if the search is then skipped.
            query = searchView.getQuery().toString().trim();
            if (ActivityUtils.isFinishing(activity)||activity.currentFragment==null) {
                return;
            }
            activity.currentFragment.search(mapPositionToSearchType(activity.currentPage),query , 0);
        }
    };



    final class SearchPagerAdapter extends FragmentPagerAdapter implements
            PagerSlidingTabStrip.TabProvider {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Lazily builds one fragment per position, each bound to the current account id, and
         * reuses it on later calls. Positions outside 0 to 3 give null.
         */
        @Override
        public Fragment getItem(int position) {

            MailSearchFragment fragment = null;
            if (position == 1) {
                if (senderFragment == null) {
                    senderFragment = new MailSearchFragment();
                    senderFragment.setAccountId(AccountHelper
                            .getCurrentAccountId());
                }
                fragment = senderFragment;
            } else if (position == 2) {
                if (topicFragment == null) {
                    topicFragment = new MailSearchFragment();
                    topicFragment.setAccountId(AccountHelper
                            .getCurrentAccountId());
                }
                fragment = topicFragment;
            } else if (position == 3) {
                if (receiverFragment == null) {
                    receiverFragment = new MailSearchFragment();
                    receiverFragment.setAccountId(AccountHelper
                            .getCurrentAccountId());
                }
                fragment = receiverFragment;
            } else if (position == 0) {
                if (allFragment == null) {
                    allFragment = new MailSearchFragment();
                    allFragment.setAccountId(AccountHelper
                            .getCurrentAccountId());
                }
                fragment = allFragment;
            }
            if (fragment != null) {
                fragment.clearSearchListener = clearSearchListener;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return an existing or restored fragment without calling
            // getItem. The fields are therefore pointed at that instance and the clear listener is
            // attached again.
            MailSearchFragment fragment = (MailSearchFragment) super.instantiateItem(container, position);
            if (position == 0) {
                allFragment = fragment;
            } else if (position == 1) {
                senderFragment = fragment;
            } else if (position == 2) {
                topicFragment = fragment;
            } else if (position == 3) {
                receiverFragment = fragment;
            }
            fragment.clearSearchListener = clearSearchListener;
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleIds[position]);
        }

        /**
         * Shared by all four fragments; hides the soft keyboard from the search view.
         */
        private View.OnClickListener clearSearchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MailSearchActivity.this.searchView != null) {
                       DisplayUtils.hideSoftInput(MailSearchActivity.this,
                               searchView);
                }
            }
        };
    }

    // tab position -> search type: all 0, sender 3, topic 2, receiver 4
    private static int mapPositionToSearchType(int position) {
        int searchType;
        if (position == 0) {
            searchType = 0;
        } else if (position == 1) {
            searchType = 3;
        } else if (position == 2) {
            searchType = 2;
        } else if (position == 3) {
            searchType = 4;
        } else {
            // Positions outside 0 to 3 fall back to type 0, the same as the all tab.
            searchType = 0;
        }
        return searchType;
    }

    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // getItem returns the fragment field already set by instantiateItem, creating one only
            // if it is still null.
            currentFragment = (MailSearchFragment) pagerAdapter
                    .getItem(position);
            // Skipped before any search, and when this tab's fragment already holds results for
            // the same query, so revisiting a tab does not search again.
            if (currentFragment != null && query != null) {
                if (!query.equals(currentFragment.query)) {
                    currentFragment.search(
                            mapPositionToSearchType(currentPage), query, 0);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
