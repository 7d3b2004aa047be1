/*
 * Runs a paged place search and delivers the results to a Callback as a LocationSearchResult
 * holding PoiItems and a page count. search picks one of two backends. If the AMap SDK reports no
 * data for the coordinates and a cloud setting has not switched it off, it calls the remote
 * PoiService and rebuilds each returned model as a PoiItem. Otherwise it runs an AMap PoiSearch
 * and drops items beyond the radius. Each call returns a new SearchLocationAdapter that keeps the
 * query parameters, so queryPage can repeat the search for another page; results and errors arrive
 * only through the callback.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.idl.PoiService;
import com.alibaba.lightapp.runtime.idl.model.DingTalkPoiModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchRequestModel;
import com.alibaba.lightapp.runtime.idl.model.PoiSearchResponseModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchLocationAdapter {
    /**
     * Holds one page of results. poiItems stays null when the AMap backend returns no list or an
     * empty one, or when the remote response has no pois; pageCount is the total number of pages
     * for the query.
     */
    public static class LocationSearchResult {
        public List<PoiItem> poiItems;
        public int pageCount;
    }

    /**
     * These fields record the arguments of the search call that built this adapter so queryPage
     * can repeat it. The page number is not stored because each queryPage call supplies its own.
     */
    private Context context;
    private String keywords;
    private double longitude;
    private double latitude;
    private int radius;
    private int pageSize;
    private String category;
    private String city;

    public String getKeywords() {
        return keywords;
    }

    /**
     * Starts the search on one backend and returns an adapter describing it. page and pageSize are
     * used differently per branch: the remote request turns them into an item offset, while AMap
     * takes them as a page number and a page size.
     */
    public static SearchLocationAdapter search(Context context, String keywords,
                                               double latitude, double longitude,
                                               int radius, int page, int pageSize,
                                               String category, String city, final Callback<LocationSearchResult> resultCallback) {
        // The flag is set only when the cloud setting exists and its value is exactly "true". A
        // missing setting or any other value keeps the remote search available.
        boolean foreignSearchDisabled = false;
        CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class)
                .getSetting("dt_function",
                        "dt_fuc_location_search_foreign_v352_disabled");
        if (cloudSetting != null) {
            if (!TextUtils.isEmpty(cloudSetting.getValue())) {
                if ("true".equals(cloudSetting.getValue())) {
                    foreignSearchDisabled = true;
                }
            }
        }
        // The remote service is used only for coordinates where AMap has no data and the switch is
        // off. Every other case, including points AMap covers, goes to the AMap branch.
        if (!CoordinateConverter.isAMapDataAvailable(latitude, longitude) && !foreignSearchDisabled) {
            PoiSearchRequestModel requestModel = new PoiSearchRequestModel();
            requestModel.keywords = keywords;
            requestModel.latitude = latitude;
            requestModel.longitude = longitude;
            // A non-positive radius becomes 10000 here, whereas the AMap branch instead searches
            // without a bound.
            requestModel.radius = radius > 0 ? radius : 10000;
            // The remote request is addressed by item offset: page 2 with pageSize 20 starts at
            // item 40.
            requestModel.offset = page * pageSize;
            requestModel.page = pageSize;
            PoiService poiService = ServiceFactory.get(PoiService.class);

            TraceUtils.trace("lightapp", "", "SearchLocationAdapter foursquare poi search");
            poiService.search(requestModel, new RequestCallback<PoiSearchResponseModel>() {

                @Override
                public void onLoadSuccess(PoiSearchResponseModel response) {
                    if (resultCallback != null) {
                        if (response != null) {
                            LocationSearchResult locationSearchResult = new LocationSearchResult();
                            // The total hit count is divided by pageSize and rounded up, so a
                            // count of 45 with pageSize 20 gives ceil(2.25) = 3. The float cast
                            // keeps the division from truncating to 2.
                            locationSearchResult.pageCount = (int) Math.ceil(
                                    (float) ConvertVoUtil.convertInteger(response.count) / pageSize);
                            ArrayList<PoiItem> resultList = null;
                            if (response.pois != null) {
                                resultList = new ArrayList<>();
                                CoordinateConverter coordinateConverter =
                                        new CoordinateConverter(context);
                                // Null entries are skipped, so the built list can be shorter than
                                // the page the service returned.
                                for (DingTalkPoiModel poiModel : response.pois) {
                                    if (poiModel != null) {
                                        LatLonPoint latLonPoint = new LatLonPoint(
                                                ConvertVoUtil.convertDouble(poiModel.latitude),
                                                ConvertVoUtil.convertDouble(poiModel.longitude));
                                        // Points whose coordinate flag is 0 are converted from GPS
                                        // coordinates into AMap's coordinate system; other flag
                                        // values are used as given. If the conversion throws, the
                                        // unconverted point is kept.
                                        if (ConvertVoUtil.convertInteger(poiModel.coordinate) == 0) {
                                            try {
                                                DPoint dPoint = coordinateConverter.from(
                                                        CoordinateConverter.CoordType.GPS)
                                                        .coord(new DPoint(latLonPoint.getLatitude(),
                                                                latLonPoint.getLongitude()))
                                                        .convert();
                                                latLonPoint = new LatLonPoint(dPoint.getLatitude(),
                                                        dPoint.getLongitude());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Every string field passes through safeString, so a
                                        // missing value becomes an empty string in the PoiItem.
                                        PoiItem poiItem = new PoiItem(safeString(poiModel.uid),
                                                latLonPoint,
                                                safeString(poiModel.name),
                                                safeString(poiModel.address));
                                        poiItem.setTel(safeString(poiModel.tel));
                                        poiItem.setDistance(ConvertVoUtil.convertInteger(poiModel.distance));
                                        poiItem.setPostcode(safeString(poiModel.postcode));
                                        poiItem.setWebsite(safeString(poiModel.website));
                                        poiItem.setEmail(safeString(poiModel.email));
                                        poiItem.setProvinceName(safeString(poiModel.province));
                                        poiItem.setProvinceCode(safeString(poiModel.pcode));
                                        poiItem.setCityName(safeString(poiModel.city));
                                        poiItem.setCityCode(safeString(poiModel.citycode));
                                        poiItem.setAdName(safeString(poiModel.district));
                                        poiItem.setAdCode(safeString(poiModel.adcode));
                                        poiItem.setDirection(safeString(poiModel.direction));
                                        resultList.add(poiItem);
                                    }
                                }
                            }
                            locationSearchResult.poiItems = resultList;
                            resultCallback.onSuccess(locationSearchResult);
                        } else {
                            // A null response is reported as a successful null result, not as an
                            // exception.
                            resultCallback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onException(String code, String reason, Throwable exception) {
                    if (resultCallback != null) {
                        // Service failures pass on the code and reason but not the Throwable.
                        resultCallback.onException(code, reason);
                    }
                }

            });
        } else {
            // The AMap query pages by page number and also uses category and city, which the
            // remote request does not carry.
            PoiSearch.Query query = new PoiSearch.Query(keywords, category, city);
            query.setPageNum(page);
            query.setPageSize(pageSize);

            PoiSearch requestSearch = new PoiSearch(context, query);
            // With a positive radius the query is limited to a circle around the point; otherwise
            // it has no bound.
            if (radius > 0) {
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                requestSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius, false));
            }

            requestSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(final PoiResult poiResult, int rCode) {
                    TraceUtils.trace("lightapp", "",
                            StringUtils.getAppendString("onPoiSearched ",
                                    "rCode:", String.valueOf(rCode)));
                    if (resultCallback != null) {
                        // 1000 is the AMap success code
                        if (rCode == 1000) {
                            // A success code without a result or without its query still yields a
                            // null result.
                            if (poiResult != null && poiResult.getQuery() != null) {
                                LocationSearchResult locationSearchResult = new LocationSearchResult();
                                locationSearchResult.pageCount = poiResult.getPageCount();
                                List<PoiItem> resultList = poiResult.getPois();
                                if (resultList != null && resultList.size() > 0) {
                                    // Far items are removed in place from the list the SDK
                                    // returned before it is handed on; pageCount keeps the value
                                    // the SDK reported.
                                    removeFarPois(resultList, radius);
                                    locationSearchResult.poiItems = resultList;
                                }
                                resultCallback.onSuccess(locationSearchResult);
                            } else {
                                resultCallback.onSuccess(null);
                            }
                        } else {
                            // Codes other than 1000 also reach the callback as onSuccess(null),
                            // never as onException.
                            resultCallback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(null);
                    }
                }
            });

            TraceUtils.trace("lightapp", "", "SearchLocationAdapter aMap searchPOIAsyn");

            // The listener is attached first, so it is in place when the search starts.
            requestSearch.searchPOIAsyn();
        }

        // The adapter is filled after the search has started. It keeps no reference to the
        // callback, so queryPage takes one again.
        SearchLocationAdapter adapter = new SearchLocationAdapter();
        adapter.context = context;
        adapter.keywords = keywords;
        adapter.latitude = latitude;
        adapter.longitude = longitude;
        adapter.radius = radius;
        adapter.pageSize = pageSize;
        adapter.category = category;
        adapter.city = city;
        return adapter;
    }

    /**
     * Drops items whose reported distance exceeds maxDistance; nothing is removed for a null or
     * empty list or a non-positive limit. With a limit of 1000, an item at 1200 is removed and one
     * at 1000 stays. Any exception, such as from a list that rejects removal, is swallowed, and
     * the items already removed stay removed.
     */
    private static void removeFarPois(List<PoiItem> poiItems, int maxDistance) {
        if (poiItems != null && !poiItems.isEmpty() && maxDistance > 0) {
            try {
                Iterator<PoiItem> iterator = poiItems.iterator();
                while (iterator.hasNext()) {
                    PoiItem poiItem = iterator.next();
                    if (poiItem != null && poiItem.getDistance() > maxDistance) {
                        iterator.remove();
                    }
                }
            } catch (Exception ignore) {}
        }
    }

    /**
     * Repeats the stored query for another page number with the given callback; the adapter that
     * this search returns is discarded.
     */
    public void queryPage(int page, final Callback<LocationSearchResult> callback) {
        search(context, keywords, latitude, longitude,
                radius, page, pageSize, category, city, callback);
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    static String safeString(String str) {
        return nullToEmpty(str);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
