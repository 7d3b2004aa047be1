/*
 * Decides whether the current device matches a brand and model filter stored under a key in the
 * Agua configuration. isNameSpaceMatch reads the key's value, treats it as a JSON object and
 * parses the string under the filter key into a Filter. isMatch then checks Build.BRAND and
 * Build.MODEL against the filter's lists.
 */
package com.alibaba.android.dingtalkbase.agua;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.ILocationService;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

import java.util.List;

import org.json.JSONObject;

public class AguaFilterEntry {

    private static transient IpChange $ipChange;

    /**
     * Returns false for a null filter. A null or empty list places no restriction, so a filter
     * with brands [A] and no devices matches every model whose brand is A, and a filter with both
     * lists empty matches any device.
     */
    public static boolean isMatch(@Nullable Filter filter) {
        if(AndroidInstantRuntime.support($ipChange,"20519")){
            return (boolean)$ipChange.ipc$dispatch("20519",new Object[]{filter});
        }

        if(filter == null){
            return false;
        }

        String brand = Build.BRAND;
        String device = Build.MODEL;
        Logger.d("agua_temp_filter", "info:" + brand + " " + device +" "+ ServiceHub.getService(
                ILocationService.class).getAdCode());
        if(CollectionUtil.isEmpty(filter.brands) || filter.brands.contains(brand)){
            if(CollectionUtil.isEmpty(filter.devices) || filter.devices.contains(device)){
                return true;
            }
        }
        return false;
    }

    public static boolean isNameSpaceMatch(String key){
        if(AndroidInstantRuntime.support($ipChange,"20524")){
            return (boolean)$ipChange.ipc$dispatch("20524",new Object[]{key});
        }

        // The filter is taken from the JSON entry named agua_temp_filter inside the key's value.
        return isNameSpaceMatch(key,"agua_temp_filter");
    }

    public static boolean isNameSpaceMatch(String key, String filterKey){

        if(AndroidInstantRuntime.support($ipChange,"20528")){
            return (boolean)$ipChange.ipc$dispatch("20528",new Object[]{key,filterKey});
        }

        // Any exception while reading or parsing, such as a value that is not a JSON object, is
        // traced and yields false. A missing or empty entry under filterKey gives a null filter,
        // which isMatch also turns into false.
        String value = AguaEntry.getInstance().getValue(key);
        try {
            String content = new JSONObject(value).optString(filterKey);
            return isMatch(!TextUtils.isEmpty(content) ? GsonUtil.parse(content, Filter.class) : null);
        } catch (Throwable throwable) {
            ServiceHub.getService(ITraceService.class).trace("agua_temp_filter", "exp", "exp:" + throwable.getMessage());
            return false;
        }
    }

    /**
     * Holds the lists that GsonUtil.parse fills from the filter JSON; isMatch reads both fields
     * directly.
     */
    @Keep
    class Filter{

        List<String> brands;

        List<String> devices;

    }

}
