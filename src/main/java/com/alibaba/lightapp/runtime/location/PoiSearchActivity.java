/*
 * Lets the user type a place query, runs a paged POI search near the coordinates passed in the
 * launching intent, lists the hits, and returns the tapped PoiItem to the caller as the activity
 * result. onCreate reads the extras and wires up the list. onCreateOptionsMenu builds the search
 * view, and submitting a query calls startSearch, which resets paging and starts page 0. Scrolling
 * to the end of the list asks the same searcher for the next page. Every request carries a copy of
 * searchId, and results for any older id are dropped, so only the newest search or page request
 * updates the list and progress bar.
 */
package com.alibaba.lightapp.runtime.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.wukong.Callback;
import com.amap.api.services.core.PoiItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi列表搜索Activity
 */
public class PoiSearchActivity extends DingtalkBaseActivity {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id, that method forwards
     * its arguments to this field, returns its result and skips the body that follows; each nested
     * class holds its own such field.
     */
    private static transient IpChange $ipChange;

    /**
     * Extra key under which the chosen PoiItem is put in the result intent that goes back with
     * RESULT_OK.
     */
    public static final String POI_ITEM_KEY = "poi_item_key";

    private String city;

    /**
     * Read from the scope_key extra, 0 when absent, and passed unchanged to the search.
     */
    private int scope;

    /**
     * The latitude and longitude fall back to 0.0 when their extras are missing; they are the
     * centre handed to every search.
     */
    private double latitude;

    private double longitude;

    /**
     * Searcher returned by the last startSearch. It stays null until the first submit, which keeps
     * onScroll from paging before any search has run.
     */
    private SearchLocationAdapter locationSearcher;

    /**
     * Latest result accepted for the current id. Its pageCount bounds paging, and every accepted
     * callback replaces it, a null one included.
     */
    private SearchLocationAdapter.LocationSearchResult searchResult;

    private ProgressBar progressBar;

    private ListView poiListView;

    private View noResultLayout;

    private final String statTriggerKey = "poi_search_trigger";

    private final String statFailKey = "poi_search_fail";

    /**
     * Backing list for both the adapter and item clicks. It is changed only inside runnables
     * posted to MainLooperHandler: cleared when page 0 arrives and appended to for later pages.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();

    private PoiAdapter poiAdapter = new PoiAdapter();

    /**
     * Zero-based page last requested for the current query; startSearch resets it and onScroll
     * raises it.
     */
    private int pageIndex = 0;

    /**
     * Grows by one for each new query and each page request. A callback whose requestId differs
     * from it is stale and is ignored.
     */
    private int searchId = 0;

    private final int searchPageSize = 1;

    private SearchView searchView = null;

    private void loadIntentExtras() {
        if (AndroidInstantRuntime.support($ipChange, "60166")) {
            $ipChange.ipc$dispatch("60166", new Object[] {this});
            return;
        }
        final Intent intent = getIntent();
        // Without an intent the fields keep their defaults: null city, scope 0 and coordinates
        // 0.0.
        if (intent == null) {
            return;
        }
        city = intent.getStringExtra("default_city_key");
        scope = intent.getIntExtra("scope_key", 0);
        latitude = intent.getDoubleExtra("default_location_latitude", 0.0);
        longitude = intent.getDoubleExtra("default_location_longitude", 0.0);

    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "60179")) {
            $ipChange.ipc$dispatch("60179", new Object[] {this});
            return;
        }
        progressBar = (ProgressBar) findViewById(R.id.progress);
        poiListView = (ListView) findViewById(R.id.list_poi_search_datas);
        noResultLayout = findViewById(R.id.no_result_layout);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AndroidInstantRuntime.support($ipChange, "60030")) {
                    $ipChange.ipc$dispatch("60030",
                            new Object[] {this, parent, view, position, Long.valueOf(id)});
                    return;
                }
                Intent data = new Intent();
                // position indexes poiItems directly, matching the adapter's one row per entry.
                PoiItem poiItem = poiItems.get(position);
                data.putExtra(POI_ITEM_KEY, poiItem);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        });

        poiListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AndroidInstantRuntime.support($ipChange, "60062")) {
                    $ipChange.ipc$dispatch("60062", new Object[] {this, view, scrollState});
                    return;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (AndroidInstantRuntime.support($ipChange, "60048")) {
                    $ipChange.ipc$dispatch("60048",
                            new Object[] {this, view, Integer.valueOf(firstVisibleItem),
                                    Integer.valueOf(visibleItemCount),
                                    Integer.valueOf(totalItemCount)});
                    return;
                }
                // Fires only when the last row is visible, the list has rows, and it is scrolled
                // past the first row. A result that fits on one screen keeps firstVisibleItem at 0
                // and never triggers paging.
                if (firstVisibleItem + visibleItemCount == totalItemCount && visibleItemCount > 0
                        && firstVisibleItem > 0 && null != locationSearcher) {
                    // Stops when no result is held yet or the last page was reached. With
                    // pageCount 3, pageIndex 2 gives 3 - 1 <= 2 and returns, while pageIndex 1
                    // goes on to request page 2.
                    if (null == searchResult || searchResult.pageCount - 1 <= pageIndex) {
                        return;
                    }
                    // Bumping searchId before the request makes any callback still pending for the
                    // previous page or query stale.
                    pageIndex++;
                    searchId++;
                    locationSearcher.queryPage(pageIndex,
                            PoiSearchActivity.this.new OnPoiSearchListener(searchId));
                }
            }

        });

        // The title text is hidden, leaving the toolbar to the search view added in
        // onCreateOptionsMenu.
        if (null != mToolbar && null != mToolbar.getTitleTextView()) {
            mToolbar.getTitleTextView().setVisibility(View.GONE);
        }
    }

    private void startSearch(String query) {
        if (AndroidInstantRuntime.support($ipChange, "60203")) {
            $ipChange.ipc$dispatch("60203", new Object[] {this, query});
            return;
        }
        // A new query restarts at page 0 with a fresh id. onSuccess then clears the old rows, and
        // any page of the previous query that is still in flight is ignored.
        pageIndex = 0;
        searchId++;
        // Pipe-separated POI categories passed to the search as the allowed types.
        String allowedTypes = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        // The returned searcher is kept so onScroll can request further pages of this same query.
        locationSearcher = SearchLocationAdapter.search(PoiSearchActivity.this, query, latitude,
                longitude, scope, 0, 10, allowedTypes, city,
                new OnPoiSearchListener(searchId));
        // Each search started is counted under the trigger statistics key.
        DoraemonTools.getStatistics().ctrlClicked(statTriggerKey);
    }

    private void setSearchHint() {
        if (AndroidInstantRuntime.support($ipChange, "60209")) {
            $ipChange.ipc$dispatch("60209", new Object[] {this});
            return;
        }
        // The hint string is colored over its whole length with the search hint color before it is
        // set on the search view.
        Spannable span = new SpannableString(getString(R.string.search_box_hint));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_hint_color)), 0,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Does nothing if called before onCreateOptionsMenu has created the search view.
        if (null != searchView && !TextUtils.isEmpty(span)) {
            searchView.setQueryHint(span);
        }
    }

    /**
     * Callback bound to one request id. Its results are handled on the main looper and applied
     * only while that id still equals searchId.
     */
    public class OnPoiSearchListener implements
            Callback<SearchLocationAdapter.LocationSearchResult> {

        private static transient IpChange $ipChange;

        private final int requestId;

        public OnPoiSearchListener(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onException(String code, String reason) {
            if (AndroidInstantRuntime.support($ipChange, "60088")) {
                $ipChange.ipc$dispatch("60088", new Object[] {this, code, reason});
                return;
            }
            // The error toast is shown for every request, stale or not; only hiding the progress
            // bar is gated by the id.
            AndTools.showErrorToast(code, reason);
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (requestId == searchId) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onProgress(SearchLocationAdapter.LocationSearchResult progress, int percent) {
            if (AndroidInstantRuntime.support($ipChange, "60095")) {
                $ipChange.ipc$dispatch("60095", new Object[] {this, progress, percent});
                return;
            }
        }

        @Override
        public void onSuccess(final SearchLocationAdapter.LocationSearchResult locResult) {
            if (AndroidInstantRuntime.support($ipChange, "60105")) {
                $ipChange.ipc$dispatch("60105", new Object[] {this, locResult});
                return;
            }
            MainLooperHandler.instance().post(new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "60073")) {
                        $ipChange.ipc$dispatch("60073", new Object[] {this});
                        return;
                    }
                    // Ignore results of outdated requests
                    if (requestId == searchId) {
                        // The empty view is set only once a result arrives, so the no-result
                        // layout does not show before the first search.
                        poiListView.setEmptyView(noResultLayout);
                        progressBar.setVisibility(View.GONE);
                        // Stored before the null check, so a null result leaves searchResult null
                        // and onScroll then stops paging.
                        searchResult = locResult;

                        if (null != locResult) {
                            final List<PoiItem> tmp = locResult.poiItems;
                            if (null != tmp) {
                                // Page 0 replaces the rows and later pages append to them; two
                                // accepted pages of 10 and 7 items leave 17 rows.
                                if (0 == pageIndex) {
                                    poiItems.clear();
                                }
                                poiItems.addAll(tmp);
                                poiAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null result is recorded under the failure statistics key, and the
                            // list keeps its old rows.
                            DoraemonTools.getStatistics().ctrlClicked(statFailKey);
                        }
                    }
                }

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "60186")) {
            $ipChange.ipc$dispatch("60186", new Object[] {this, savedInstanceState});
            return;
        }
        // The layout must be set before initViews, which looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_poi_search_layout);
        loadIntentExtras();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "60196")) {
            return ((Boolean) $ipChange.ipc$dispatch("60196", new Object[] {this, menu}))
                    .booleanValue();
        }
        // Item id 1 with an empty title. The search view is its action view and is expanded at
        // once.
        MenuItem searchMenuItem = menu.add(Menu.NONE, 1, Menu.NONE, "");
        searchView = AndTools.initSearchView(this, R.string.search_box_hint);
        searchMenuItem.setActionView(searchView);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.expandActionView();
        // Collapsing the search view finishes the activity, so backing out of the search leaves
        // the screen.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {

                    private static transient IpChange $ipChange;

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        if (AndroidInstantRuntime.support($ipChange, "59987")) {
                            return ((Boolean) $ipChange
                                    .ipc$dispatch("59987", new Object[] {this, item}))
                                    .booleanValue();
                        }
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        if (AndroidInstantRuntime.support($ipChange, "59996")) {
                            return ((Boolean) $ipChange
                                    .ipc$dispatch("59996", new Object[] {this, item}))
                                    .booleanValue();
                        }
                        return false;
                    }
                });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            private static transient IpChange $ipChange;

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AndroidInstantRuntime.support($ipChange, "60017")) {
                    return ((Boolean) $ipChange
                            .ipc$dispatch("60017", new Object[] {this, query})).booleanValue();
                }
                // The bar is shown before the search starts and hidden again only if starting it
                // throws. Otherwise onSuccess or onException hides it.
                progressBar.setVisibility(View.VISIBLE);
                try {
                    startSearch(query);
                } catch (Exception ex) {
                    progressBar.setVisibility(View.GONE);
                }
                // Returning false leaves the search view's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (AndroidInstantRuntime.support($ipChange, "60007")) {
                    return ((Boolean) $ipChange
                            .ipc$dispatch("60007", new Object[] {this, newText}))
                            .booleanValue();
                }
                return false;
            }
        });
        // Runs after searchView is assigned above, since setSearchHint skips a null search view.
        setSearchHint();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Adapter over the shared poiItems list; its count, items and rows all read from that list by
     * position.
     */
    public class PoiAdapter extends BaseAdapter {

        private static transient IpChange $ipChange;

        PoiAdapter() {}

        @Override
        public int getCount() {
            if (AndroidInstantRuntime.support($ipChange, "60123")) {
                return ((Integer) $ipChange.ipc$dispatch("60123", new Object[] {this}))
                        .intValue();
            }
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (AndroidInstantRuntime.support($ipChange, "60130")) {
                return $ipChange.ipc$dispatch("60130", new Object[] {this, Integer.valueOf(position)});
            }
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (AndroidInstantRuntime.support($ipChange, "60140")) {
                return ((Long) $ipChange.ipc$dispatch("60140",
                        new Object[] {this, Integer.valueOf(position)})).longValue();
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (AndroidInstantRuntime.support($ipChange, "60150")) {
                return (View) $ipChange.ipc$dispatch("60150",
                        new Object[] {this, Integer.valueOf(position), convertView, parent});
            }
            // A row is inflated only when no recycled view is passed in.
            if (null == convertView) {
                convertView = LayoutInflater.from(PoiSearchActivity.this).inflate(
                        R.layout.list_item_map_poi, parent, false);
            }
            final TextView poiName = CommonViewHolder.get(convertView, R.id.poiitem_name);
            final TextView poiDetailName = CommonViewHolder.get(convertView, R.id.poiitem_addr);
            PoiItem poiItem = poiItems.get(position);
            poiName.setText(poiItem.getTitle());
            String province = poiItem.getProvinceName();
            String city = poiItem.getCityName();
            // When province and city are equal, the address is built from city, area name and
            // snippet so the same name is not shown twice; otherwise the province comes first.
            if (TextUtils.equals(province, city)) {
                poiDetailName.setText(StringUtils.getAppendString(city, poiItem.getAdName(),
                        poiItem.getSnippet()));
            } else {
                poiDetailName.setText(StringUtils.getAppendString(province, city,
                        poiItem.getAdName(), poiItem.getSnippet()));
            }

            return convertView;
        }

    }
}
