/*
 * Lets the user pick a place from a map and a paged list of nearby points of interest, then
 * reports the choice to ChooseLocationProcessor under the serviceId passed in the intent. onCreate
 * validates the intent, wires the list and map view, and either starts a one-shot location fix or
 * asks for permission. The fix centres the map and launches the first PoiSearchTask. Later camera
 * moves, keyword searches and scrolling to the footer each start another task. All of these read
 * and write one SearchState, which the worker thread and the UI thread share. The activity always
 * finishes after sending exactly one success or failure model from the choose button, the back key
 * or a permission denial.
 */
package com.mpaas.mriver.jsapi.location.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.basic.AUEditText;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.location.ChooseLocationProcessor;
import com.mpaas.mriver.jsapi.location.ChooseLocationResponseModel;
import com.mpaas.mriver.jsapi.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to map camera changes so the marker and the nearby list follow the map centre.
 */
public class H5ChooseLocationActivity extends BaseFragmentActivity implements RVAMap.OnCameraChangeListener {

    private static final String TAG = "H5ChooseLocation";

    private AUEditText searchInput;
    private BaseMapView mapView;
    private RVMarker marker;
    private ListView poiList;
    private View footerView;

    private String serviceId;
    /**
     * Volatile because PoiSearchTask reads it on its worker thread while performSearch writes it
     * on the UI thread.
     */
    private volatile String lastKeyword;

    /**
     * Zero normally; set to -1 just before a camera move made by tapping a list item, so
     * onCameraChangeFinish swallows that one move instead of restarting the search.
     */
    private int cameraSkipCount = 0;

    private SearchState searchState = new SearchState();
    private PoiSearchTask searchTask;
    private AMapLocationClient locationClient;

    private View searchBar;
    private boolean searchEnabled = false;

    /**
     * Renders searchState.poiItems directly, so callers must call notifyDataSetChanged after every
     * change to that list.
     */
    private BaseAdapter poiAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return searchState.poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row and caches its two text views in a holder only when no recycled
            // view is offered; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(H5ChooseLocationActivity.this).inflate(R.layout.mr_item_poi, null);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                TextView snippet = (TextView) convertView.findViewById(R.id.snippet);
                PoiViewHolder poiViewHolder = new PoiViewHolder();
                poiViewHolder.title = title;
                poiViewHolder.snippet = snippet;
                convertView.setTag(poiViewHolder);
            }
            PoiViewHolder poiViewHolder = (PoiViewHolder) convertView.getTag();
            PoiItem poiItem = searchState.poiItems.get(position);
            poiViewHolder.title.setText(poiItem.getTitle());
            poiViewHolder.snippet.setText(poiItem.getSnippet());
            // Restores the checked state when the selected row is bound again, for example row 0
            // after a reset.
            if (position == searchState.selectedIndex) {
                poiList.setItemChecked(position, true);
            }
            return convertView;
        }
    };

    private static boolean hasLocationPermission(Context context) {
        // Both coarse and fine location must be granted; either one alone counts as missing.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static boolean isEnableAllSearch() {
        // Only a config value equal to "yes", ignoring case, enables it; a missing key falls back
        // to "" and means disabled.
        return "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("miniapp_location_enable_all_search", ""));
    }

    /**
     * Ignores empty input and a repeat of the keyword already searched, so pressing search twice
     * does not refetch page 1.
     */
    protected final void performSearch() {
        String keyword = searchInput.getText().toString().trim();
        if (StringUtils.isEmpty(keyword) || keyword.equals(lastKeyword)) {
            return;
        }
        lastKeyword = keyword;
        // Clears results and goes back to page 1 before the old task is cancelled, so the new task
        // starts from a clean state.
        searchState.reset();
        poiAdapter.notifyDataSetChanged();
        cancelSearchTask();
        searchTask = new PoiSearchTask(this);
        searchTask.execute();
        // The footer may have been removed after the last page of an earlier search, so it is put
        // back while this search runs.
        if (poiList.getFooterViewsCount() == 0) {
            poiList.addFooterView(footerView, null, false);
        }
    }

    /**
     * One-shot fix that may be served from the location cache; any failure building the client is
     * rethrown unchecked to the caller.
     */
    private void startLocating() {
        AMapLocationClient client;
        try {
            client = new AMapLocationClient(this);
            locationClient = client;
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setLocationCacheEnable(true);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Coordinates are stored on the listener's thread first, then the map setup
                    // and the first search are posted to the main thread.
                    searchState.longitude = aMapLocation.getLongitude();
                    searchState.latitude = aMapLocation.getLatitude();
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls locationClient, so a fix that arrives after the
                            // activity is gone does not touch its views.
                            if (locationClient == null) {
                                return;
                            }
                            initMap();
                            searchTask = new PoiSearchTask(H5ChooseLocationActivity.this);
                            searchTask.execute();
                        }
                    });
                }
            });
            client.startLocation();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void initSearchBox() {
        searchInput = (AUEditText) findViewById(R.id.search_input_box);
        searchInput.setHint(getString(R.string.mr_poiselect_search_hint_2));
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only the IME search action triggers a search; other actions return false and keep their
        // default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                performSearch();
                hideKeyboard(H5ChooseLocationActivity.this, searchInput);
                return true;
            }
        });
        // The keyboard is requested as soon as the box is set up, before onCreate decides whether
        // the search bar is shown.
        showKeyboard(this, searchInput);
    }

    /**
     * Must run after onCreate has built mapView and after searchState holds a fix, since both the
     * camera and the marker use those coordinates.
     */
    private void initMap() {
        try {
            FrameLayout mapContainer = (FrameLayout) findViewById(R.id.map_container);
            mapContainer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RVMyLocationStyle myLocationStyle = new RVMyLocationStyle(mapView);
            // Fill and stroke colour 0 make the accuracy circle around the my-location dot
            // invisible.
            myLocationStyle.radiusFillColor(0);
            myLocationStyle.strokeColor(0);
            RVAMap aMap = mapView.getMap();
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // Zoom 17 with no tilt or bearing, centred on the located point.
            aMap.moveCamera(RVCameraUpdateFactory.newCameraPosition(new RVCameraPosition(new RVLatLng(aMap, searchState.latitude, searchState.longitude), 17, 0, 0)));
            // The listener is attached only after the initial camera move.
            aMap.setOnCameraChangeListener(this);
            RVMarkerOptions markerOptions = new RVMarkerOptions(aMap);
            markerOptions.position(new RVLatLng(aMap, searchState.latitude, searchState.longitude)).icon(RVBitmapDescriptorFactory.fromResource(aMap, R.drawable.mriver_map_marker));
            marker = aMap.addMarker(markerOptions);
        } catch (Throwable t) {
            RVLogger.e(TAG, "open H5MapActivity fail", t);
        }
    }

    /**
     * With AsyncTask a cancelled task gets onCancelled instead of onPostExecute, so its results
     * are never added to the list.
     */
    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private static void requestLocationPermission(Activity activity) {
        // Request code 0 is the value onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back reports failure, so the caller still receives a response for this
        // serviceId.
        ChooseLocationResponseModel model = new ChooseLocationResponseModel(serviceId);
        model.success = false;
        ChooseLocationProcessor.g().handleResponse(model);
    }

    @Override
    public void onCameraChange(RVCameraPosition cameraPosition) {
    }

    /**
     * Example: tapping a list item with all-search enabled sets cameraSkipCount to -1, the
     * resulting move raises it back to 0 and returns, so the chosen item stays selected.
     */
    @Override
    public void onCameraChangeFinish(RVCameraPosition cameraPosition) {
        if (cameraSkipCount < 0) {
            cameraSkipCount++;
            return;
        }
        // Any other move puts the marker at the new centre and restarts the nearby search from
        // page 1 around it; lastKeyword is kept, so that query still applies.
        RVLogger.e(TAG, "onCameraChangeFinish "+cameraPosition.target);
        marker.setPosition(cameraPosition.target);
        searchState.longitude = cameraPosition.target.getLongitude();
        searchState.latitude = cameraPosition.target.getLatitude();
        searchState.reset();
        poiAdapter.notifyDataSetChanged();
        cancelSearchTask();
        searchTask = new PoiSearchTask(this);
        searchTask.execute();
        if (poiList.getFooterViewsCount() == 0) {
            poiList.addFooterView(footerView, null, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_activity_chooselocation);
        Intent intent = getIntent();
        // Both early exits finish without sending a response, because without a serviceId there is
        // nothing to answer.
        if (intent == null) {
            RVLogger.d(TAG, "intent is null, will finish this activity.");
            finish();
            return;
        }
        serviceId = intent.getStringExtra("serviceId");
        if (TextUtils.isEmpty(serviceId)) {
            RVLogger.d(TAG, "service id is null, will finish this activity.");
            finish();
            return;
        }
        footerView = LayoutInflater.from(this).inflate(R.layout.mr_item_footer, null);
        poiList = (ListView) findViewById(R.id.pois);
        poiList.setAdapter(poiAdapter);
        poiList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added as non-selectable, so positions here always index into
                // poiItems.
                poiList.setItemChecked(position, true);
                searchState.selectedIndex = position;
                PoiItem poiItem = searchState.poiItems.get(position);
                if (poiItem != null) {
                    // The map is recentred on the tapped place only in all-search mode; the marker
                    // moves to it in every case.
                    if (isEnableAllSearch()) {
                        cameraSkipCount = -1;
                        RVAMap aMap = mapView.getMap();
                        aMap.moveCamera(RVCameraUpdateFactory.newCameraPosition(new RVCameraPosition(new RVLatLng(aMap, poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), 17, 0, 0)));
                    }
                    marker.setPosition(new RVLatLng(mapView.getMap(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                }
            }
        });
        // Footer shown from the start, because the first search begins as soon as a location fix
        // arrives.
        poiList.addFooterView(footerView, null, false);
        poiList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading starts true and stays true until a page arrives, so no page is requested
                // before the first result.
                if (!searchState.loading) {
                    // The footer sits at index poiItems.size(), so seeing it means the list end is
                    // visible. Example: with 10 items loaded, the last visible position 10
                    // triggers page 2. After the final page the footer is removed and this test
                    // can no longer match.
                    if (view.getLastVisiblePosition() == searchState.poiItems.size() && (searchTask == null || searchTask.getStatus() == AsyncTask.Status.FINISHED)) {
                        searchTask = new PoiSearchTask(H5ChooseLocationActivity.this);
                        searchTask.execute();
                    }
                }
            }
        });
        // LocationUtil.supportAndroidMap() selects the texture-backed map view instead of the
        // plain one.
        if (LocationUtil.supportAndroidMap()) {
            mapView = new RVTextureMapView(this);
        } else {
            mapView = new RVMapView(this);
        }
        // Must be called before the lifecycle methods below forward onResume, onPause and the
        // others to the view.
        mapView.onCreate(savedInstanceState);
        if (hasLocationPermission(this)) {
            startLocating();
        } else {
            requestLocationPermission(this);
        }
        AUTitleBar titleBar = (AUTitleBar) findViewById(R.id.title_bar);
        titleBar.setRightButtonText("选择");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the selected row; with an empty list the response is a failure.
                PoiItem item = null;
                if (!searchState.poiItems.isEmpty()) {
                    item = searchState.poiItems.get(searchState.selectedIndex);
                }
                ChooseLocationResponseModel model = new ChooseLocationResponseModel(serviceId);
                if (item != null) {
                    model.success = true;
                    model.address = item.getSnippet();
                    model.longitude = item.getLatLonPoint().getLongitude();
                    model.latitude = item.getLatLonPoint().getLatitude();
                    model.poiId = item.getPoiId();
                    model.name = item.getTitle();
                    model.adName = item.getAdName();
                    model.provinceName = item.getProvinceName();
                    model.cityName = item.getCityName();
                } else {
                    model.success = false;
                }
                ChooseLocationProcessor.g().handleResponse(model);
                H5ChooseLocationActivity.this.finish();
            }
        });
        searchBar = findViewById(R.id.search_bar);
        initSearchBox();
        // The search bar is shown if either config flag is "yes"; searchEnabled records the
        // outcome.
        if (!"yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("miniapp_location_enable_search", "")) &&
                !isEnableAllSearch()) {
            searchBar.setVisibility(View.GONE);
            searchEnabled = false;
        } else {
            searchBar.setVisibility(View.VISIBLE);
            searchEnabled = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial sends a failure response, shows a toast and closes the activity; a grant starts
        // the same location flow as onCreate.
        if (requestCode == 0) {
            if (hasLocationPermission(this)) {
                startLocating();
            } else {
                ChooseLocationResponseModel model;
                model = new ChooseLocationResponseModel(serviceId);
                model.success = false;
                ChooseLocationProcessor.g().handleResponse(model);
                Toast.makeText(this, R.string.mr_location_perm_required, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSearchTask();
        // Nulling the client here is what the posted location callback checks before touching the
        // map.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    // Rethrows any throwable (checked ones included) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class PoiViewHolder {

        private TextView title;

        private TextView snippet;
    }

    /**
     * Shared between the UI thread and PoiSearchTask's worker thread: the centre point, the
     * results, the paging cursor and the selection.
     */
    private static class SearchState {

        private double longitude;
        private double latitude;
        /**
         * Index into poiItems of the checked row; reset returns it to 0 so the first result is
         * preselected.
         */
        private int selectedIndex = 0;
        private boolean loading = true;
        /**
         * Next page to request, counted from 1.
         */
        private int pageNum = 1;
        /**
         * Total pages reported by the last result; 0 until a result arrives.
         */
        private int pageCount = 0;
        private List<PoiItem> poiItems = new ArrayList<PoiItem>();

        private void reset() {
            selectedIndex = 0;
            loading = true;
            poiItems.clear();
            pageNum = 1;
            pageCount = 0;
        }
    }

    /**
     * Runs one POI query for searchState.pageNum on a worker thread and appends the page on the UI
     * thread.
     */
    private class PoiSearchTask extends AsyncTask {

        private Context context;

        PoiSearchTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doSearch();
        }

        private PoiResult doSearch() {
            if (isCancelled()) {
                return null;
            }

            SearchState state = searchState;
            state.loading = true;
            // With no keyword an empty query is sent, which makes this a pure nearby search within
            // the bound set below.
            PoiSearch.Query query = new PoiSearch.Query(TextUtils.isEmpty(lastKeyword) ? "" : lastKeyword, "", "");
            query.setPageNum(state.pageNum);
            // Pages hold 10 results, matching the paging check in onScroll.
            query.setPageSize(10);

            Context context = this.context;
            // The context is handed to PoiSearch once and the task drops its own reference to it.
            this.context = null;

            PoiSearch poiSearch = new PoiSearch(context, query);

            double latitude = state.latitude;
            double longitude = state.longitude;

            // The 2000-radius bound around the stored centre applies unless a keyword is set and
            // all-search is enabled; only that case searches without a bound.
            if (TextUtils.isEmpty(lastKeyword) || !isEnableAllSearch()) {
                LatLonPoint lpp = new LatLonPoint(latitude, longitude);
                poiSearch.setBound(new PoiSearch.SearchBound(lpp, 2000));
            }

            try {
                return poiSearch.searchPOI();
            } catch (AMapException e) {
                RVLogger.w(TAG, "searchPOI exception", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            PoiResult poiResult = (PoiResult) o;
            handleResult(poiResult);
        }

        private void handleResult(PoiResult poiResult) {
            super.onPostExecute(poiResult);
            // On a null result loading stays true, so scrolling cannot start another page until a
            // reset.
            if (poiResult == null) {
                Toast.makeText(H5ChooseLocationActivity.this, "poi is null", Toast.LENGTH_LONG).show();
                return;
            }
            if (!isCancelled()) {
                // Example: pageCount 3; after page 3 is added pageNum becomes 4 > 3 and the footer
                // is removed. With no results pageCount is 0, so the footer goes after the first
                // page.
                searchState.pageCount = poiResult.getPageCount();
                searchState.poiItems.addAll(poiResult.getPois());
                searchState.pageNum++;
                if (searchState.pageNum > searchState.pageCount) {
                    poiList.removeFooterView(footerView);
                }
                poiAdapter.notifyDataSetChanged();
                searchState.loading = false;
            }
        }
    }
}
