/*
 * Shared constants: integer codes for the source of a point of interest and for the route type, a
 * default search-city string, and the result code counted as search success.
 */
package com.alibaba.lightapp.runtime.location;

public class AMapConstants {

    public static final int POI_SOURCE_INIT = 0;
    public static final int POI_SOURCE_DRAG = 1;
    public static final int POI_SOURCE_SEARCH = 2;
    public static final int ROUTE_TYPE_CAR = 1;
    public static final int ROUTE_TYPE_BUS = 2;
    public static final int ROUTE_TYPE_WALK = 3;
    public static final String DEFAULT_SEARCH_CITY = "全国";
    public static final int SEARCH_SUCCESS_CODE = 1000;

}
