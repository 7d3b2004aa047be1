/*
 * Top-level HTTP payload: one static block describing the app and device plus a list of per-event
 * logs. copyFromDataPlatParams builds it from the LWP model by converting each part with that
 * part's own copy method.
 */
package com.alibaba.android.rimet.statistics.service.api.http.models;

import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatParams;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class HttpDataPlatParams {
    private static transient IpChange $ipChange;
    //静态
    public HttpDataPlatStaticParams staticParams;
    //动态
    public List<HttpDataPlatLogsParams> logs;

    public static HttpDataPlatParams copyFromDataPlatParams(DataPlatParams dataPlatParams) {
        if (AndroidInstantRuntime.support($ipChange, "14342")) {
            return (HttpDataPlatParams) $ipChange.ipc$dispatch("14342", new Object[]{dataPlatParams});
        }
        // Returns null unless the source, its logs and its staticParams are all present; an empty
        // logs list still yields a payload with an empty list.
        if (dataPlatParams == null || dataPlatParams.logs == null || dataPlatParams.staticParams == null) {
            return null;
        }
        HttpDataPlatParams httpDataPlatParams = new HttpDataPlatParams();
        HttpDataPlatStaticParams httpDataPlatStaticParams = new HttpDataPlatStaticParams();
        httpDataPlatStaticParams.copyFromData(dataPlatParams.staticParams);
        httpDataPlatParams.staticParams = httpDataPlatStaticParams;
        //logs
        httpDataPlatParams.logs = new ArrayList<>();
        // Source order is kept; a null entry becomes an object with every field null, because
        // copyFromParam returns early on null.
        for (DataPlatLogsParams params : dataPlatParams.logs) {
            HttpDataPlatLogsParams dataPlatLogsParams = new HttpDataPlatLogsParams();
            dataPlatLogsParams.copyFromParam(params);
            httpDataPlatParams.logs.add(dataPlatLogsParams);
        }

        return httpDataPlatParams;
    }

}
