/*
 * Holds the place a post was written at and builds it from a map search result: inflateFrom copies
 * the title, takes the snippet as the address and copies the coordinates when the result carries
 * them.
 */
package com.alibaba.android.dingtalk.circle.idl.objects;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import java.io.Serializable;

/**
 * Where a post was written: place name, address and coordinates.
 */
public class SNGeoContentObject implements Serializable {

    private static final long serialVersionUID = 62855578764752694L;

    public String title;

    public String address;

    public double latitude;

    public double longitude;

    /**
     * Null for a null place.
     */
    public static SNGeoContentObject inflateFrom(PoiItem poiItem) {
        if (poiItem == null) {
            return null;
        }
        SNGeoContentObject geo = new SNGeoContentObject();
        geo.title = poiItem.getTitle();
        geo.address = poiItem.getSnippet();
        LatLonPoint point = poiItem.getLatLonPoint();
        // A result without a point leaves latitude and longitude at 0.0, so 0,0 can also mean no
        // coordinates.
        if (point != null) {
            geo.latitude = point.getLatitude();
            geo.longitude = point.getLongitude();
        }
        return geo;
    }

}
