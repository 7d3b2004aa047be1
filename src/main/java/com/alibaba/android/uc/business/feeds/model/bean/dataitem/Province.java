/*
 * Represents a province by its administrative code and name together with its City list, read from
 * the prov_code, prov_name and cities JSON keys or built from a code alone. As in City, equality
 * and hashing depend only on provCode, so provinces are matched by code while their names and
 * cities are ignored. DistrictData holds a list of these.
 */
package com.alibaba.android.uc.business.feeds.model.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class Province {
    private static transient IpChange $ipChange;
    @SerializedName("prov_code")
    private String provCode; // 省份行政编码
    @SerializedName("prov_name")
    private String provName; // 省份名称
    @SerializedName("cities")
    private List<City> cities;

    /**
     * Only the code is set; name and cities stay null. That is enough for equality lookups,
     * because equals reads nothing else.
     */
    public Province(String provCode) {
        this.provCode = provCode;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "86592")) {
            return ((Boolean) $ipChange.ipc$dispatch("86592", new Object[]{this, o})).booleanValue();
        } else if (o == this) {
            return true;
        } else {
            if (!(o instanceof Province)) {
                return false;
            }
            // Two provinces with the same code but different names or city lists compare equal.
            return StringUtil.equals(this.provCode, ((Province) o).provCode);
        }
    }

    public List<City> getCities() {
        List<City> list;
        if (AndroidInstantRuntime.support($ipChange, "86593")) {
            return (List) $ipChange.ipc$dispatch("86593", new Object[]{this});
        }
        // Returns the stored list itself, so changes made through it alter this province.
        list = this.cities;
        return list;
    }

    public String getProvCode() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86594")) {
            return (String) $ipChange.ipc$dispatch("86594", new Object[]{this});
        }
        str = this.provCode;
        return str;
    }

    public String getProvName() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86595")) {
            return (String) $ipChange.ipc$dispatch("86595", new Object[]{this});
        }
        str = this.provName;
        return str;
    }

    @Override
    public int hashCode() {
        String str;
        int hashCode;
        if (AndroidInstantRuntime.support($ipChange, "86596")) {
            return ((Integer) $ipChange.ipc$dispatch("86596", new Object[]{this})).intValue();
        }
        str = this.provCode;
        // Derived from provCode alone so it agrees with equals; a null code hashes to 0.
        hashCode = str != null ? str.hashCode() : 0;
        return hashCode;
    }
}
