/*
 * Reverse-geocodes one LatLng through GeocodeSearch. Each call builds its own search object and
 * listener, so calls share no state. A null point or a failed construction is reported through
 * onfail at once, and the search answer arrives later through onRegeocodeSearched.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Turns a map point into an address (reverse geocoding) through AMap's GeocodeSearch and hands the
 * result to a callback on the main thread.
 */
public class POIValueFetch {

    /** AMap's success code for a search. */
    private static final int CODE_SUCCESS = 1000;

    public interface OnPOIRegeoCodeFetchCallBack {
        void onSuccess(RegeocodeResult regeocodeResult);

        void onfail(String info, int errorCode);
    }

    private final Context context;

    public POIValueFetch(Context context) {
        this.context = context;
    }

    /**
     * Looks up the address of latLng, searching POIs within distance metres (AMap coordinates).
     */
    public void regeocodeLatLng(LatLng latLng, int distance, final OnPOIRegeoCodeFetchCallBack callBack) {
        if (latLng == null) {
            if (callBack != null) {
                // -1 marks a null point; every other failure code comes from AMap.
                callBack.onfail("latLng is null", -1);
            }
            return;
        }
        GeocodeSearch search;
        try {
            search = new GeocodeSearch(context);
        } catch (AMapException e) {
            if (callBack != null) {
                callBack.onfail(e.getMessage(), e.getErrorCode());
            }
            return;
        }
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (callBack == null) {
                    return;
                }
                // A success code with a null result still goes to onfail, carrying 1000 as its
                // code.
                if (rCode == CODE_SUCCESS && result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onfail("regeocode failed", rCode);
                }
            }

            // Only getFromLocationAsyn is called here, so this forward-geocoding callback is never
            // needed and stays empty.
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // LatLonPoint takes latitude then longitude, copied from latLng; GeocodeSearch.AMAP marks
        // the point as AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude),
                distance, GeocodeSearch.AMAP);
        search.getFromLocationAsyn(query);
    }
}
