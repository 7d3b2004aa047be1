/*
 * Converts a weather-bot page request between the model type and a serializable plain object that
 * holds a location type and a location string. fromIdl builds the object from a model, returning
 * null for a null model, and toIdlModel builds a new model from the object.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.pnf.dex2jar6;

import java.io.Serializable;

import unnamed.ValueUtils;
import unnamed.GetWeatherBotPageModel;

public class GetWeatherBotPageObject implements Serializable {

    /**
     * IP方式
     */
    public static final int USER_LOCATION_TYPE_IP = 1;
    /**
     * 经纬度方式
     */
    public static final int USER_LOCATION_TYPE_LATLONG = 2;

    /**
     * Meant to be USER_LOCATION_TYPE_IP or USER_LOCATION_TYPE_LATLONG, but nothing here checks it;
     * fromIdl passes 0 as the fallback to valueOrDefault.
     */
    public int mUserLocationType;
    public String mUserLocation;

    public static GetWeatherBotPageObject fromIdl(GetWeatherBotPageModel model) {
        if (model == null) {
            return null;
        }

        GetWeatherBotPageObject ret = new GetWeatherBotPageObject();
        ret.mUserLocationType = ValueUtils.valueOrDefault(model.userLocationType, 0);
        ret.mUserLocation = model.userLocation;
        return ret;

    }

    public GetWeatherBotPageModel toIdlModel() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        GetWeatherBotPageModel model = new GetWeatherBotPageModel();
        model.userLocationType = mUserLocationType;
        model.userLocation = mUserLocation;
        return model;
    }
}
