/*
 * Identifies a city by its administrative code plus a name, either filled by Gson from the adcode
 * and city_name keys or built from a code alone. Equality and hashing look only at adCode. As a
 * result, a City constructed with just a code matches a parsed City with the same code, whatever
 * its name.
 */
package com.alibaba.android.uc.business.feeds.model.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.text.StringUtil;

public class City {
    private static transient IpChange $ipChange;
    @SerializedName("adcode")
    private String adCode; // 城市行政编码
    @SerializedName("city_name")
    private String cityName; // 城市名称

    /**
     * Sets only the code; cityName stays null until Gson fills it on other instances.
     */
    public City(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "86583")) {
            return ((Boolean) $ipChange.ipc$dispatch("86583", new Object[]{this, o})).booleanValue();
        } else if (o == this) {
            return true;
        } else {
            if (!(o instanceof City)) {
                return false;
            }
            // The name is not compared, so two cities with equal codes but different names are
            // equal.
            return StringUtil.equals(this.adCode, ((City) o).adCode);
        }
    }

    public String getAdCode() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86584")) {
            return (String) $ipChange.ipc$dispatch("86584", new Object[]{this});
        }
        str = this.adCode;
        return str;
    }

    public String getCityName() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86585")) {
            return (String) $ipChange.ipc$dispatch("86585", new Object[]{this});
        }
        str = this.cityName;
        return str;
    }

    @Override
    public int hashCode() {
        String str;
        int hashCode;
        if (AndroidInstantRuntime.support($ipChange, "86586")) {
            return ((Integer) $ipChange.ipc$dispatch("86586", new Object[]{this})).intValue();
        }
        str = this.adCode;
        // Hashes the code alone so that cities which are equal by code also hash alike; a null
        // code gives 0.
        hashCode = str != null ? str.hashCode() : 0;
        return hashCode;
    }
}
