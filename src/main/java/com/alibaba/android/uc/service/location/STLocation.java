/*
 * Mutable location value holding coordinates plus district, city and province fields, read from
 * and written to JSON under snake_case keys. copy gives an independent instance, and reset clears
 * the coordinates to zero and the text fields to empty strings.
 */
package com.alibaba.android.uc.service.location;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class STLocation implements IJSONSerializable {

    public double latitude;
    public double longitude;
    //区code
    public String adCode;
    //城市code
    public String cityCode;
    //省份名称
    public String provinceName;

    public STLocation copy() {
        // Field-by-field copy, so later changes to either instance do not affect the other.
        STLocation stLocation = new STLocation();
        stLocation.latitude = latitude;
        stLocation.longitude = longitude;
        stLocation.adCode = adCode;
        stLocation.cityCode = cityCode;
        stLocation.provinceName = provinceName;
        return stLocation;
    }

    @Override
    public void parseFrom(JSONObject source) {
        if (source == null)
            return;

        // optDouble gives NaN for a missing or non-numeric key, and optString gives an empty
        // string for a missing key.
        latitude = source.optDouble("latitude");
        longitude = source.optDouble("longitude");
        adCode = source.optString("ad_code");
        cityCode = source.optString("city_code");
        provinceName = source.optString("province_name");
    }

    public void reset() {
        // Coordinates go to 0 rather than NaN, so serializeTo still writes them after a reset.
        adCode = "";
        cityCode = "";
        latitude = 0;
        longitude = 0;
        provinceName = "";
    }

    @Override
    public JSONObject serializeTo() {
        JSONObject value = new JSONObject();
        try {
            // put throws for NaN, so a coordinate parsed from a missing key is left out of the
            // object.
            if (!Double.isNaN(latitude))
                value.put("latitude", latitude);
            if (!Double.isNaN(longitude))
                value.put("longitude", longitude);
            // With Android's JSONObject, putting a null value removes the key, so null text fields
            // are left out of the output.
            value.put("ad_code", adCode);
            value.put("city_code", cityCode);
            value.put("province_name", provinceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public String toString() {
        return "STLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", adCode='" + adCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", provinceName='" + provinceName + '\'' +
                '}';
    }
}
