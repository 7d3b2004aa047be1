/*
 * A location value holding a city name, a region code and a default flag, mapped by Gson from the
 * JSON keys city_name, adcode and default. It can be built from a JSON string, checked for
 * completeness, rendered as text, and updated in place from another item.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import android.text.TextUtils;

import com.alibaba.android.uc.utils.GsonUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

public class LocationItem {
    private static transient IpChange $ipChange;
    /**
     * Name and code start as empty strings, so a new item is invalid until both are filled.
     */
    @SerializedName("city_name")
    public String locationName = "";
    @SerializedName("adcode")
    public String adCode = "";
    @SerializedName("default")
    public boolean isDefault;

    /**
     * Returns null for empty input or when parsing throws. Otherwise it returns whatever GsonUtil
     * produced, which may still fail isValid, for example JSON lacking adcode.
     */
    public static LocationItem parse(String local) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95265")) {
            return (LocationItem) ipChange.ipc$dispatch("95265",new Object[]{local});
        }
        if (TextUtils.isEmpty(local)) {
            return null;
        }
        LocationItem locationItem = null;
        try {
            locationItem = GsonUtil.parse(local, LocationItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationItem;
    }

    public boolean isValid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95264")) {
            return ((Boolean) ipChange.ipc$dispatch("95264",new Object[]{this})).booleanValue();
        }
        // Valid only when both name and code are non-empty; isDefault plays no part.
        return (TextUtils.isEmpty(locationName) || TextUtils.isEmpty(adCode)) ? false : true;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95266")) {
            return (String) ipChange.ipc$dispatch("95266",new Object[]{this});
        }
        return "LocationItem{locationName='" + this.locationName + '\'' + ", adCode='" + this.adCode + '\'' + ", isDefault=" + this.isDefault + '}';
    }

    /**
     * Copies name and code only and leaves isDefault as it was; a null argument throws
     * NullPointerException.
     */
    public void update(LocationItem locationItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95267")) {
            ipChange.ipc$dispatch("95267",new Object[]{this,locationItem});
            return;
        }
        this.locationName = locationItem.locationName;
        this.adCode = locationItem.adCode;
    }
}
