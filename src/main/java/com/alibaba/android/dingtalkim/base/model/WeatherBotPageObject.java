/*
 * Builds a serializable plain object from a weather-bot page model by copying the location data
 * and the user's location id as given; a null model gives null.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

import unnamed.WeatherBotPageModel;

public class WeatherBotPageObject implements Serializable {

    public String mLocationData;
    public String mUserLocationId;

    public static WeatherBotPageObject fromIdl(WeatherBotPageModel model) {
        if (model == null) {
            return null;
        }
        WeatherBotPageObject ret = new WeatherBotPageObject();

        ret.mLocationData = model.locationData;
        ret.mUserLocationId = model.userLocationId;
        return ret;

    }
}
