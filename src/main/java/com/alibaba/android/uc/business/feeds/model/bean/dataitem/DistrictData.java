/*
 * Holds the province list and default city read from the provinces and default_city JSON keys. The
 * class has no setters, and its getters return the stored list and City objects themselves rather
 * than copies. The static parse method converts a JSON string through GsonUtil.
 */
package com.alibaba.android.uc.business.feeds.model.bean.dataitem;

import android.text.TextUtils;

import com.alibaba.android.uc.utils.GsonUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

public class DistrictData implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    @SerializedName("provinces")
    private List<Province> provinces;
    @SerializedName("default_city")
    private City defaultCity;

    /**
     * A null or empty string returns null without parsing. If GsonUtil throws, the exception is
     * passed to AssertUtil.fail and its stack trace is printed. Once those calls return, the
     * method yields the still-null result, so callers must handle null for both empty and
     * malformed input.
     */
    public static DistrictData parse(String str) {
        if (AndroidInstantRuntime.support($ipChange, "86589")) {
            // Because this method is static, only the string goes into the dispatch array, with no
            // instance.
            return (DistrictData) $ipChange.ipc$dispatch("86589", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            DistrictData data = null;
            try {
                data = GsonUtil.parse(str, DistrictData.class);
            } catch (Exception e) {
                AssertUtil.fail(e);
                e.printStackTrace();
            }
            return data;
        }
    }

    public City getDefaultCity() {
        City city;
        if (AndroidInstantRuntime.support($ipChange, "86587")) {
            return (City) $ipChange.ipc$dispatch("86587", new Object[]{this});
        }
        city = this.defaultCity;
        return city;
    }

    public List<Province> getProvinces() {
        List<Province> list;
        if (AndroidInstantRuntime.support($ipChange, "86588")) {
            return (List) $ipChange.ipc$dispatch("86588", new Object[]{this});
        }
        list = this.provinces;
        return list;
    }
}
