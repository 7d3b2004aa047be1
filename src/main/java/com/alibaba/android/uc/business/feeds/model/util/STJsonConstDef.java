/*
 * Names the location JSON keys as constants; ProvJsonDataParser implements this interface, and its
 * "city" literal matches CITY.
 */
package com.alibaba.android.uc.business.feeds.model.util;

public interface STJsonConstDef {
    public static final String ADCODE = "ad_code";
    public static final String CITY = "city";
    public static final String CITY_CODE = "city_code";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String PROVINCE_NAME = "province_name";
}
