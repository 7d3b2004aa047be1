/*
 * Wraps the location id of a weather location model in a serializable plain object; fromIdl
 * returns null for a null model.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

import unnamed.WeatherLocationModel;

public class WeatherLocationObject implements Serializable {

    public String mLocationId;

    public static WeatherLocationObject fromIdl(WeatherLocationModel model) {
        if (model == null) {
            return null;
        }

        WeatherLocationObject ret = new WeatherLocationObject();

        ret.mLocationId = model.locationId;

        return ret;

    }
}
