/*
 * Lets the user pick a place on a map and sends the choice back by local broadcast, then finishes.
 * onCreate reads the intent extras, builds the POI list and adds the map fragment. The fragment's
 * reverse-geocode result records the city and address and starts a nearby POI search. Results come
 * back through OnPoiSearchListener, which drops stale callbacks by comparing search sequence
 * numbers and fills poiItems for MapPoiAdapter. Tapping a row moves the marker, scrolling to the
 * end loads more pages, the search button opens PoiSearchActivity whose pick re-centres the
 * search, and done broadcasts the selected POI with map coordinates.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.amap.LocationCache;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.wukong.Callback;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends DingtalkBaseActivity implements View.OnClickListener {
    public static final String DEFAULT_CITY_KEY = "default_city_key";

    public final static String DEFAULT_LOCATION_LATITUDE = "default_location_latitude";

    public final static String DEFAULT_LOCATION_LONGITUDE = "default_location_longitude";

    /**
     * Holds a RegistrainMapFragment when customLocation is set, otherwise a MapFragment; it is
     * assigned in setupMapFragment, so startPoiSearch and returnResult depend on onCreate having
     * completed.
     */
    private AbstractMapFragment mapFragment;

    private MapPoiAdapter poiAdapter = new MapPoiAdapter();

    /**
     * Incremented before every search or page query; each OnPoiSearchListener captures the value
     * current at its creation, and only a listener whose value still matches may update the UI, so
     * a late answer from a superseded search is ignored.
     */
    private int searchSequence = 0;

    private ListView listView;

    private ProgressBar progressBar;

    private SearchLocationAdapter searchAdapter;

    /**
     * Last accepted search result; its pageCount bounds how far onScroll may page.
     */
    private SearchLocationAdapter.LocationSearchResult searchResult;

    /**
     * Zero-based page of the current search: 0 makes a result replace poiItems, higher values
     * append to it; a failed page query steps it back.
     */
    private int pageIndex = 0;

    private View noResultView;

    private View doneView;

    /**
     * Index into poiItems of the checked row and of the POI returned on done; every new search
     * resets it to 0.
     */
    private int selectedIndex = 0;

    /**
     * Accumulates results across pages of one search; cleared when page 0 arrives or a search
     * comes back empty.
     */
    private List<PoiItem> poiItems = new ArrayList<>();

    /**
     * Set from reverse geocoding, then passed to nearby searches and to PoiSearchActivity as the
     * default city.
     */
    private String city = "";

    /**
     * Geocoded formatted address; while non-empty and no search is running, the list collapses to
     * a single address row (see hasAddressItem). Cleared when a search yields POIs and replaced by
     * the search keywords when it yields none.
     */
    private String formatAddress;

    private boolean customLocation = false;

    /**
     * Search radius from "scope_key", 2000 when absent; passed to every search and, in custom
     * mode, to PoiSearchActivity.
     */
    private int searchScope;

    private LocationMarker selectMarker;

    private LocationMarker currentMarker;

    private LocationMarker centerMarker;

    /**
     * True from the start of a search until its matching callback arrives; while true
     * hasAddressItem is false, so the address-only row is not shown.
     */
    private boolean searching = false;

    /**
     * Copied unchanged into the result broadcast under "intent_key_seed".
     */
    private long seed;

    /**
     * POI passed in under "poi_info_key"; in meeting mode its position in each new result list
     * becomes the selection.
     */
    private PoiItem initialPoi;

    private String locationFrom;

    /**
     * Created once and reused, so poiItems.contains in the search callback and the identity check
     * in returnResult both recognise it.
     */
    private PoiItem noLocationPoi;

    /**
     * constructor noLocation option
     */
    private PoiItem createNoLocationPoi() {
        // Title and snippet both carry the "not show location" text; returnResult turns this entry
        // into a null POI extra.
        LatLonPoint latLonPoint = new LatLonPoint(-1000, -1000);
        return new PoiItem(getString(R.string.dt_lightapp_not_show_location), latLonPoint,
                getString(R.string.dt_lightapp_not_show_location), "");
    }

    /**
     * update selected option after search poi
     */
    private void updateSelectedIndex() {
        // Without an initial POI the selection stays as set by the caller, 0 after a reset.
        if (initialPoi == null) {
            return;
        }
        // Only in meeting mode; matching uses PoiItem.equals, and if no item matches selectedIndex
        // keeps its previous value.
        if (isFromMeeting()) {
            for (int i = 0, size = poiItems.size(); i < size; i++) {
                // get latest selected index at new round search, because poiItems may reset to empty list
                PoiItem poiItem = poiItems.get(i);
                if (initialPoi.equals(poiItem)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    final AbstractMapFragment.OnRegecodeListener regeocodeListener = new AbstractMapFragment.OnRegecodeListener() {

        @Override
        public void onSuccess(RegeocodeResult result, LatLng location, int relaunchCount) {
            // City and address are overwritten only when both the result and its address exist;
            // otherwise earlier values remain and the search below uses the old city.
            if (result != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                if (regeocodeAddress != null) {
                    city = regeocodeAddress.getCity();
                    formatAddress = regeocodeAddress.getFormatAddress();
                }
            }

            // Paging is reset first so the nearby results replace the list instead of appending to
            // it.
            resetPaging();
            searchNearby(location);
        }

        @Override
        public void onFail(String info, int relaunchCount) {
            // 逆地理编码没有结果
            listView.setEmptyView(noResultView);
        }
    };

    /**
     * Guards returnResult so done is handled once; it is set before the screenshot starts, so taps
     * while waiting for the picture do nothing.
     */
    private boolean imageRequested = false;

    /**
     * Chooses the fragment class from customLocation; after recreation it tries the fragment saved
     * under that class name as key, and builds a new instance when nothing was saved or no saved
     * state exists.
     */
    private AbstractMapFragment createMapFragment(Bundle savedInstanceState) {
        AbstractMapFragment fragment;
        if (customLocation) {
            if (savedInstanceState != null) {
                fragment = (AbstractMapFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                        RegistrainMapFragment.class.getName());
                if (fragment == null) {
                    fragment = (AbstractMapFragment) RegistrainMapFragment.newInstance();
                }
            } else {
                fragment = (AbstractMapFragment) RegistrainMapFragment.newInstance();
            }
        } else {
            if (savedInstanceState != null) {
                fragment = (AbstractMapFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                        MapFragment.class.getName());
                if (fragment == null) {
                    fragment = (AbstractMapFragment) MapFragment.newInstance();
                }
            } else {
                fragment = (AbstractMapFragment) MapFragment.newInstance();
            }
        }
        return fragment;
    }

    private void setupMapFragment(Bundle savedInstanceState) {
        // The "f_sw_gmap_manager" switch defaults to true. Every branch creates the fragment the
        // same way; the only difference is that, when isGooglePlayServicesAvailable reports true
        // and the cached location is missing or older than a day, a one-shot location request is
        // also started.
        if (AguaEntry.getInstance().getDictValue("cs_gray_function", "f_sw_gmap_manager", true)) {
            if (!RuntimeUtil.isGooglePlayServicesAvailable(this)) {
                mapFragment = createMapFragment(savedInstanceState);
            } else {
                LocationCache cache = LocationCache.restoreLocationCache(this);
                boolean freshCache = false;
                if (cache != null && isCacheFresh(cache)) {
                    freshCache = true;
                }
                if (!freshCache) {
                    mapFragment = createMapFragment(savedInstanceState);
                    startOnceLocation(savedInstanceState);
                } else {
                    mapFragment = createMapFragment(savedInstanceState);
                }
            }
        } else {
            mapFragment = createMapFragment(savedInstanceState);
        }
        // Listener and marker icons are configured before the fragment is committed; each marker
        // is applied only when its extra was supplied.
        mapFragment.setOnRegecodeListener(regeocodeListener);
        if (selectMarker != null) {
            mapFragment.setMarkerResId(selectMarker.redId, selectMarker.anchorX, selectMarker.anchorY);
        }
        if (currentMarker != null) {
            mapFragment.setCurrentMarkerResId(currentMarker.redId, currentMarker.anchorX,
                    currentMarker.anchorY);
        }
        if (centerMarker != null) {
            mapFragment.setCenterMarkerResId(centerMarker.redId, centerMarker.anchorX,
                    centerMarker.anchorY);
        }
        // Absent coordinate extras are passed on as Double.MAX_VALUE.
        mapFragment.setLatitudeAndLongitude(getIntent().getDoubleExtra("EXTRA_LATITUDE", Double.MAX_VALUE),
                getIntent().getDoubleExtra("EXTRA_LONGITUDE", Double.MAX_VALUE));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, mapFragment);
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved, accepting that it may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Must run before initListView and setupMapFragment, because customLocation decides the title
     * text and which fragment class is used.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        searchScope = intent.getIntExtra("scope_key", 2000);
        customLocation = intent.getBooleanExtra("custom_location_key", false);
        selectMarker = (LocationMarker) intent
                .getSerializableExtra("location_select_marker");
        currentMarker = (LocationMarker) intent
                .getSerializableExtra("location_current_marker");
        centerMarker = (LocationMarker) intent
                .getSerializableExtra("location_center_marker");
        locationFrom = intent.getStringExtra("intent_key_location_from");
        initialPoi = intent.getParcelableExtra("poi_info_key");
        seed = intent.getLongExtra("intent_key_seed", 0);
    }

    private void resetPaging() {
        pageIndex = 0;
        selectedIndex = 0;
    }

    private void initViews() {

        findViewById(R.id.menu_left).setOnClickListener(this);
        doneView = findViewById(R.id.done);
        // Done stays disabled until a search returns at least one POI.
        doneView.setEnabled(false);
        doneView.setOnClickListener(this);
        findViewById(R.id.menu_search).setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title);
        Typeface defaultTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (defaultTypeface != null) {
            title.setTypeface(defaultTypeface, Typeface.BOLD);
            if (doneView instanceof TextView) {
                ((TextView) doneView).setTypeface(defaultTypeface);
            }
        }

        // Custom mode replaces the title text with the trimming string.
        if (this.customLocation) {
            title.setText(getString(R.string.location_trimming));
        }

        ImageView mActionBarIcon = (ImageView)findViewById(R.id.actionbar_icon);
        Drawable mDrawable = mToolbar.createActionIcon(ContextUtils.getString(R.string.icon_Y_arrow_back));
        if (mDrawable != null) {
            mActionBarIcon.setImageDrawable(mDrawable);
        }

        ImageView searchIcon = (ImageView)findViewById(R.id.iv_menu_search);
        Drawable mSearchDrawable = mToolbar.createActionIcon(ContextUtils.getString(R.string.icon_search));
        if (mSearchDrawable != null) {
            searchIcon.setImageDrawable(mSearchDrawable);
        }
    }

    private void initListView() {
        // initViews wires the toolbar before the list and progress bar are looked up here.
        initViews();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(poiAdapter);
        noResultView = findViewById(R.id.no_result_layout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPoiSelected(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. Example: pageCount 3 and pageIndex 1 gives 2
                // > 1, so page 2 is requested; at pageIndex 2 it gives 2 > 2, false, and paging
                // stops. firstVisibleItem > 0 requires the list to have scrolled.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (visibleItemCount > 0 && firstVisibleItem > 0 && searchAdapter != null && searchResult != null
                            && searchResult.pageCount - 1 > pageIndex) {
                        // Progress bar visibility doubles as an in-flight flag: if it is already
                        // visible a request is running and nothing more is queued, so at most one
                        // page loads at a time.
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            return;
                        }
                        pageIndex++;
                        // The sequence is bumped so only this page's listener is allowed to apply
                        // its result.
                        searchSequence++;
                        searchAdapter.queryPage(pageIndex, new OnPoiSearchListener(searchSequence));
                    }
                }
            }
        });
    }

    private boolean isFromMeeting() {
        // Meeting mode changes the broadcast action, adds the no-location entry and restores the
        // initial POI as the selection.
        return TextUtils.equals(locationFrom, "location_from_ding_meeting");
    }

    private boolean isCacheFresh(LocationCache cache) {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, so a cache older than 24 hours counts as stale.
        return (System.currentTimeMillis() - cache.mTimeStamp) < 1000 * 60 * 60 * 24;
    }

    public class MapPoiAdapter extends BaseAdapter {
        MapPoiAdapter() {
        }

        /**
         * getItem returns null and ids are 0; callers index poiItems by position instead.
         */
        @Override
        public int getCount() {
            // In address-only mode exactly one row is shown; otherwise rows map 1:1 onto poiItems.
            if (hasAddressItem()) {
                return 1;
            }
            return poiItems.size();
        }

        private boolean isAddressRow(int position) {
            // True for row 0 unless customLocation is set, and for every row while only the
            // address is shown. Example: customLocation false, results listed, row 0 is the
            // address row and row 1 is a plain POI.
            return (position == 0 && !customLocation) || hasAddressItem();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they come and rebuilt only when none is supplied; child
            // views are looked up through CommonViewHolder.
            if (convertView == null) {
                convertView = View.inflate(LocationActivity.this, R.layout.list_item_map_poi, null);
            }
            TextView name = (TextView) CommonViewHolder.get(convertView, R.id.poiitem_name);
            TextView addr = (TextView) CommonViewHolder.get(convertView, R.id.poiitem_addr);
            ImageView sign = (ImageView) CommonViewHolder.get(convertView, R.id.poiitem_sign);
            if (position == selectedIndex) {
                sign.setVisibility(View.VISIBLE);
            } else {
                sign.setVisibility(View.GONE);
            }

            // Colour and address visibility are reset on every bind because a recycled row may
            // still carry the link colour or hidden address of an address row.
            name.setTextColor(ContextCompat.getColor(LocationActivity.this, R.color.map_location_item_title_color));
            addr.setVisibility(View.VISIBLE);
            if (isAddressRow(position)) {
                if (isFromMeeting()) {
                    name.setTextColor(ContextCompat.getColor(LocationActivity.this,
                            R.color.ui_common_link_bg_color));
                    // With results present, row 0 in meeting mode is the no-location entry
                    // inserted at index 0 on page 0, shown as a link-coloured title.
                    name.setText(hasAddressItem() ? formatAddress : poiItems.get(position).getTitle());
                    addr.setVisibility(View.GONE);
                } else {
                    name.setText(getString(R.string.location));
                    // Outside meeting mode the row is labelled with the location string, and its
                    // second line shows the formatted address or, when that is empty, the first
                    // POI's title.
                    if (!TextUtils.isEmpty(formatAddress)) {
                        addr.setText(formatAddress);
                    } else {
                        addr.setText(poiItems.get(position).getTitle());
                    }
                }
            } else {
                PoiItem poi = poiItems.get(position);
                name.setText(poi.getTitle());
                String province = poi.getProvinceName();
                String city = poi.getCityName();
                // When province and city names are equal the name is shown once, e.g. city,
                // district and snippet instead of province, city, district and snippet.
                if (TextUtils.equals(province, city)) {
                    addr.setText(StringUtils.getAppendString(city, poi.getAdName(), poi.getSnippet()));
                } else {
                    addr.setText(StringUtils.getAppendString(province, city, poi.getAdName(), poi.getSnippet()));
                }
            }
            return convertView;
        }
    }

    private boolean hasAddressItem() {
        // True only for a non-empty address with no search in progress; both getCount and
        // onPoiSelected switch on it.
        return !TextUtils.isEmpty(formatAddress) && !searching;
    }

    private void onDoneClicked() {
        returnResult();
    }

    private void onPoiSelected(int clickAdapterIndex) {
        // only the address row is shown, nothing to select
        if (hasAddressItem()) {
            return;
        }

        // Adapter positions equal poiItems indices here because the address-only case returned
        // above; the marker moves but no new search starts.
        selectedIndex = clickAdapterIndex;
        poiAdapter.notifyDataSetChanged();
        moveMarkerTo(poiItems.get(clickAdapterIndex));
    }

    private void startPoiSearch() {
        Intent intent = new Intent(this, PoiSearchActivity.class);
        intent.putExtra(DEFAULT_CITY_KEY, city);
        // Outside custom mode the scope sent is 0; the current map location becomes the search
        // centre.
        if (customLocation) {
            intent.putExtra("scope_key", searchScope);
        } else {
            intent.putExtra("scope_key", 0);
        }
        intent.putExtra(DEFAULT_LOCATION_LATITUDE, mapFragment.getCurrentLocation()
                .getLatitude());
        intent.putExtra(DEFAULT_LOCATION_LONGITUDE, mapFragment.getCurrentLocation()
                .getLongitude());
        // Same request code that onActivityResult checks.
        startActivityForResult(intent, 0x2711);
    }

    private void startOnceLocation(Bundle savedInstanceState) {
        LocationProxy locationProxy = LocationProxy.getInstance(this);
        // The successful location is not used here; a failure is traced with its error code, or
        // with "aMapLocation==null" when none was delivered.
        locationProxy.startOnceLocation(new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                TraceUtils.trace("lightapp", "", StringUtils.getAppendString("LocationActivity once location fail:",
                        ";errorCode:", aMapLocation == null ? "aMapLocation==null" : String.valueOf(aMapLocation.getErrorCode())));
            }
        }, true);
    }

    private void searchNearby(LatLng location) {
        // searching is set before the request so hasAddressItem hides the address-only row while
        // results are pending.
        searching = true;
        progressBar.setVisibility(View.VISIBLE);
        searchSequence++;
        // Empty keyword, page size 10, the fixed category filter, and the city from reverse
        // geocoding.
        searchAdapter = SearchLocationAdapter.search(this, "", location.latitude, location.longitude,
                searchScope, pageIndex, 10,
                "\u516c\u53f8\u4f01\u4e1a|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u5546\u52a1\u4f4f\u5b85|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u751f\u6d3b\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u8d2d\u7269\u670d\u52a1|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u9910\u996e\u670d\u52a1|\u4ea4\u901a\u8bbe\u65bd\u670d\u52a1|\u9053\u8def\u9644\u5c5e\u8bbe\u65bd|\u5730\u540d\u5730\u5740\u4fe1\u606f|\u6c7d\u8f66\u670d\u52a1|\u6c7d\u8f66\u9500\u552e|\u6c7d\u8f66\u7ef4\u4fee|\u6469\u6258\u8f66\u670d\u52a1|\u516c\u5171\u8bbe\u65bd",
                city, new OnPoiSearchListener(searchSequence));
    }

    private void searchAroundPoi(PoiItem poi) {
        // Paging is reset inline; the POI's title is the keyword and its own city limits the
        // search.
        pageIndex = 0;
        selectedIndex = 0;
        searching = true;
        progressBar.setVisibility(View.VISIBLE);
        searchSequence++;
        searchAdapter = SearchLocationAdapter.search(this, poi.getTitle(), poi.getLatLonPoint()
                .getLatitude(), poi.getLatLonPoint().getLongitude(), searchScope, pageIndex, 10,
                "\u516c\u53f8\u4f01\u4e1a|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u5546\u52a1\u4f4f\u5b85|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u751f\u6d3b\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u8d2d\u7269\u670d\u52a1|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u9910\u996e\u670d\u52a1|\u4ea4\u901a\u8bbe\u65bd\u670d\u52a1|\u9053\u8def\u9644\u5c5e\u8bbe\u65bd|\u5730\u540d\u5730\u5740\u4fe1\u606f|\u6c7d\u8f66\u670d\u52a1|\u6c7d\u8f66\u9500\u552e|\u6c7d\u8f66\u7ef4\u4fee|\u6469\u6258\u8f66\u670d\u52a1|\u516c\u5171\u8bbe\u65bd",
                poi.getCityName(),
                new OnPoiSearchListener(searchSequence));
    }

    /**
     * Each listener remembers the sequence it was created with; UI work is posted to the main
     * looper and applied only when that sequence is still current.
     */
    public class OnPoiSearchListener implements Callback<SearchLocationAdapter.LocationSearchResult> {
        private final int sequence;

        public OnPoiSearchListener(int sequence) {
            this.sequence = sequence;
        }

        @Override
        public void onSuccess(final SearchLocationAdapter.LocationSearchResult locationResult) {

            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (sequence == searchSequence) {
                        listView.setEmptyView(noResultView);
                        progressBar.setVisibility(View.GONE);
                        searching = false;
                        searchResult = locationResult;
                        // A null result only hides the progress and clears searching; the list
                        // content stays as it was.
                        if (locationResult != null) {
                            if (locationResult.poiItems != null && locationResult.poiItems.size() > 0) {
                                formatAddress = "";
                                List<PoiItem> poiArray = locationResult.poiItems;
                                // Page 0 replaces the list, later pages append to it.
                                if (pageIndex == 0) {
                                    poiItems.clear();
                                }

                                if (isFromMeeting()) {
                                    if (noLocationPoi == null) {
                                        noLocationPoi = createNoLocationPoi();
                                    }

                                    // The no-location entry is inserted into the returned list
                                    // itself, ahead of the results, once per list; on page 0 the
                                    // list was just cleared, so it always lands at index 0.
                                    if (!poiItems.contains(noLocationPoi)) {
                                        poiArray.add(0, noLocationPoi);
                                    }
                                }
                                poiItems.addAll(poiArray);

                                // Recomputed after each page, because the initial POI may only
                                // arrive on a later page.
                                updateSelectedIndex();
                                doneView.setEnabled(true);
                            } else {
                                // An empty result turns the search keywords into the address text.
                                // Nearby searches use "" as keyword, so formatAddress stays empty,
                                // getCount returns 0 and the empty view shows; a keyword search
                                // instead collapses to one row showing the keyword.
                                formatAddress = searchAdapter.getKeywords();
                                poiItems.clear();
                                doneView.setEnabled(false);
                            }
                        }
                        poiAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onProgress(SearchLocationAdapter.LocationSearchResult locationResult, int progress) {

        }

        @Override
        public void onException(String errorCode, String errorMessage) {
            // The error toast is shown for every failure, including stale ones.
            AndTools.showErrorToast(errorCode, errorMessage);
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (sequence == searchSequence) {
                        progressBar.setVisibility(View.GONE);
                        searching = false;
                        // The failed page is rolled back so the next scroll to the end requests it
                        // again.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        poiAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void returnResult() {
        // Once a result is under way, further done clicks are ignored.
        if (imageRequested) {
            return;
        }
        final String action = isFromMeeting() ? "com.workapp.action.poi_info_v2"
                : "com.workapp.action.poi_info";
        final Intent broadcast = new Intent(action);
        broadcast.putExtra("intent_key_seed", seed);
        // The POI is attached only when selectedIndex is inside poiItems; the no-location entry is
        // sent as a null POI, and the origin is echoed back.
        if (poiItems.size() > 0 && selectedIndex >= 0 && selectedIndex < poiItems.size()) {
            PoiItem resultItem = poiItems.get(selectedIndex);
            if (resultItem == noLocationPoi) {
                resultItem = null;
            }
            broadcast.putExtra("poi_info_key", resultItem);
            broadcast.putExtra("intent_key_location_from", locationFrom);
        }
        if (getIntent().getBooleanExtra("return_location_image", false)) {
            // With image return requested but no map fragment nothing is sent and imageRequested
            // stays false, so done can be pressed again.
            if (mapFragment != null) {
                imageRequested = true;
                // The broadcast is completed and sent only when the screenshot path arrives, with
                // the map's current centre if available, and the activity finishes then.
                mapFragment.getMapScreenShot(DoraemonTools.getEventButler().newCallback(new AbstractMapFragment.ScreenShotCallback() {
                    @Override
                    public void onPicGet(String picPath) {
                        broadcast.putExtra("location_image", picPath);
                        LatLng latLng = LocationActivity.this.mapFragment.getCurrentMapLatLng();
                        if (latLng != null) {
                            broadcast.putExtra("map_latitude", latLng.latitude);
                            broadcast.putExtra("map_longitude", latLng.longitude);
                        }
                        LocalBroadcastManager.getInstance(LocationActivity.this).sendBroadcast(broadcast);
                        finish();
                    }
                }, AbstractMapFragment.ScreenShotCallback.class, this));
            }
        } else {
            imageRequested = true;
            // Without an image the marker position is used for the coordinates and the broadcast
            // goes out at once.
            Location location = mapFragment.getMarkerLocation();
            if (location != null) {
                broadcast.putExtra("map_latitude", location.getLatitude());
                broadcast.putExtra("map_longitude",
                        location.getLongitude());
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            finish();
        }
    }

    private void moveMarkerTo(PoiItem poi) {
        mapFragment.setMarker(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the search request is handled; a non-null POI moves the marker and
        // restarts the search around it, resetting paging.
        if (resultCode == RESULT_OK && requestCode == 0x2711) {
            PoiItem poi = (PoiItem) IntentUtils.getParcelable(data, "poi_item_key");
            if (poi != null) {
                moveMarkerTo(poi);
                searchAroundPoi(poi);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_left) {
            onBackPressed();
        } else if (id == R.id.done) {
            onDoneClicked();
        } else if (id == R.id.menu_search) {
            startPoiSearch();
        }
    }

    /**
     * Order matters: extras first, because the views and the fragment choice depend on them, then
     * the list, then the map fragment that starts geocoding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_layout);
        readIntentExtras();
        initListView();
        setupMapFragment(savedInstanceState);
    }
}
