/*
 * Turns each non-push LWP traffic record into a monitor report for the "net_lwp" module.
 * startMonitor drops push traffic and any URL in the configured filter list. It then sorts the URL
 * into one of five points by exact match (data_platform, reg, download, upload, or the default
 * request) and hands the record to reportTraffic. reportTraffic maps the record's fields onto
 * LWPNetworkMonitorProxy.Builder, derives the time bucket and the response-code override, sets the
 * chosen point and sends the proxy to Seer's monitor tracker. The filter list is read from config
 * on every call, so config changes apply to the next record.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LWPNetworkMonitorManager {

    private static transient IpChange $ipChange;

    /**
     * Reads the "uri_monitor_filter_list" array from the JSON object under the "net_lwp" config
     * namespace and returns its entries as strings.
     */
    private static List<String> loadUriFilterList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40606")) {
            return (List) ipChange.ipc$dispatch("40606", new Object[]{});
        } else {
            List<String> uriFilterList = new ArrayList<String>();
            try {
                JSONArray filterUriJSONArray = AguaEntry.getInstance().getValue(ConnectStatTools.NAMESPACE_MONITOR_CONFIG, JSONObject.class)
                        .optJSONArray("uri_monitor_filter_list");
                if (filterUriJSONArray != null && filterUriJSONArray.length() > 0) {
                    for (int i = 0; i < filterUriJSONArray.length(); i++) {
                        uriFilterList.add(filterUriJSONArray.optString(i));
                    }
                }
            } catch (Throwable e) {
                TraceUtilsV2.netWorkInfo("LWPNetMonitor", TOCTrackerMsgBean.builder()
                        .setMsg("parse config err, " + e.getMessage()).build());
            }
            return uriFilterList;
        }
    }

    /**
     * These matchers compare the whole URI with equals on the constant, so a null uri matches none
     * of them and a URI with a query string or extra prefix does not match.
     */
    private static boolean isDataPlatformUri(String uri) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "40631") ? ((Boolean) ipChange
                .ipc$dispatch("40631", new Object[]{uri})).booleanValue() : "/r/Adaptor/DataPlatform/processLogData".equals(uri);
    }

    private static boolean isDownloadUri(String uri) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "40642") ? ((Boolean) ipChange
                .ipc$dispatch("40642", new Object[]{uri})).booleanValue() : "/r/FileDown/get".equals(uri);
    }

    private static boolean isRegUri(String uri) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "40650") ? ((Boolean) ipChange
                .ipc$dispatch("40650", new Object[]{uri})).booleanValue() : "/reg".equals(uri);
    }

    /**
     * Five paths count as upload.
     */
    private static boolean isUploadUri(String uri) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "40666") ? ((Boolean) ipChange
                .ipc$dispatch("40666", new Object[]{uri})).booleanValue() : "/r/FileUpload/pre".equals(uri) || "/up/pre".equals(uri) || "/up/frag".equals(uri)
                || "/up/ci".equals(uri) || "/up/abort".equals(uri);
    }

    private static void reportTraffic(NetworkListener.TrafficInfo trafficInfo, String point) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40682")) {
            ipChange.ipc$dispatch("40682", new Object[]{trafficInfo, point});
            return;
        }

        // An empty or null bizSource is reported as "native"; app_state uses "0" for foreground
        // and "2" otherwise, the same codes as ConnectStatTools.
        LWPNetworkMonitorProxy.Builder builder = LWPNetworkMonitorProxy.Builder.create().setResponseCode(String.valueOf(trafficInfo.responseCode)).setBizTag(TextUtils.isEmpty(trafficInfo.bizSource) ? "native" : trafficInfo.bizSource)
                .setUri(trafficInfo.url)
                .setCostTime(trafficInfo.responseTime)
                .setWaitTime(trafficInfo.wait2Send > 0 ? trafficInfo.wait2Send : 0)
                .setAppState(trafficInfo.requestForeground ? "0" : "2")
                .setNetType(trafficInfo.networkType)
                .setNetState(String.valueOf(trafficInfo.networkState))
                .setBizErrorCode(trafficInfo.bizCode)
                .setTimeout(String.valueOf(trafficInfo.timeout))
                .setConnectState(String.valueOf(trafficInfo.connectStatus))
                .setRequestLength(trafficInfo.requestDataLength)
                .setResponseLength(trafficInfo.responseDataLength);

        // Only times in (0, 30000] get a level: 1234 gives "1300", 30000 gives "30000", and 0 or
        // anything above 30 s gets no level dimension at all.
        if (trafficInfo.responseTime > 0 && trafficInfo.responseTime <= 30 * 1000) {
            // round up to the next 100 ms bucket
            int level = (int) (Math.ceil(trafficInfo.responseTime * 1.0f / 100) * 100);
            builder.setLevel(String.valueOf(level));
        }
        // A 408 flagged as a local response is reported as response code "2", added after the
        // "408" set above.
        if (trafficInfo.localResponse && trafficInfo.responseCode == 408) {
            builder.setResponseCode("2");
        }

        LWPNetworkMonitorProxy proxy = builder.build();
        // Must come after build, because the proxy constructor sets the point to "request".
        proxy.setPoint(point);
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void startMonitor(NetworkListener.TrafficInfo trafficInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40689")) {
            ipChange.ipc$dispatch("40689", new Object[]{trafficInfo});
            return;
        }
        if (trafficInfo.isPush) {
            return;
        }
        // List.contains needs an exact string match against the whole URL.
        if (loadUriFilterList().contains(trafficInfo.url)) {
            TraceUtilsV2.netWorkInfo("LWPNetMonitor", TOCTrackerMsgBean.builder()
                    .setMsg("filter url:").build());
            return;
        }
        if (isDataPlatformUri(trafficInfo.url)) {
            reportTraffic(trafficInfo, "data_platform");
        } else if (isRegUri(trafficInfo.url)) {
            reportTraffic(trafficInfo, "reg");
        } else if (isDownloadUri(trafficInfo.url)) {
            reportTraffic(trafficInfo, "download");
        } else if (isUploadUri(trafficInfo.url)) {
            reportTraffic(trafficInfo, "upload");
        } else {
            reportTraffic(trafficInfo, "request");
        }
    }

}
