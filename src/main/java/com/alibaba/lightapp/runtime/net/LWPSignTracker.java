/*
 * Sends LWP signing and access-control events to the Seer monitor tracker, one static method per
 * event point, all under the module "st_jsapi_lwp_module". Each method first reads its own boolean
 * switch from the AguaEntry dictionary "lwp_s_stat", with false as the default, and returns at
 * once unless it is true. The event details become string dimensions and the measure set is always
 * empty, so each call records one occurrence tagged with those dimensions.
 */
package com.alibaba.lightapp.runtime.net;

import android.net.Uri;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;

public class LWPSignTracker {
    private static transient IpChange $ipChange;
    /**
     * Dictionary that holds the per-event switches "state", "escape", "blackBlock" and
     * "whiteBlock".
     */
    public static final String STAT_ENABLE_NS = "lwp_s_stat";

    public static void http2lwpTracker(String url, boolean hitWhiteList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63369")) {
            ipChange.ipc$dispatch("63369", new Object[]{url, Boolean.valueOf(hitWhiteList)});
            return;
        }
        // The "state" switch gates this event; when it is off, the URL is not parsed and nothing
        // is sent.
        if (!AguaEntry.getInstance().getDictValue(STAT_ENABLE_NS, "state", (Boolean) false).booleanValue()) {
            return;
        }
        // Only the host is recorded, not the path or query. A string without a scheme, such as
        // "foo/bar", gives a null host, and that null goes into the map.
        String host = Uri.parse(url).getHost();
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("st_jsapi_lwp_module");
        monitorTarget.setPoint("httpoverlwp_call");
        HashMap hashMap = new HashMap();
        hashMap.put("host", host);
        // Booleans are stored as the strings "true" or "false", the same as every other dimension
        // value.
        hashMap.put("hit_whitelist", String.valueOf(hitWhiteList));
        DimensionSet dimensionSet = DimensionSet.create(hashMap);
        // An empty measure set is still created and attached, so the target carries no numeric
        // values.
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap()));
        monitorTarget.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    public static void lwpEscapeTracker(String uri, boolean hasSign, boolean hasResult, boolean openControl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63374")) {
            ipChange.ipc$dispatch("63374", new Object[]{uri, Boolean.valueOf(hasSign), Boolean.valueOf(hasResult), Boolean.valueOf(openControl)});
            return;
        }
        // Gated by the "escape" switch, and it records the full uri, unlike http2lwpTracker, which
        // records only the host.
        if (!AguaEntry.getInstance().getDictValue(STAT_ENABLE_NS, "escape", (Boolean) false).booleanValue()) {
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("st_jsapi_lwp_module");
        monitorTarget.setPoint("lwp_escape");
        HashMap hashMap = new HashMap();
        hashMap.put("uri", uri);
        hashMap.put("has_sign", String.valueOf(hasSign));
        hashMap.put("has_result", String.valueOf(hasResult));
        hashMap.put("open_control", String.valueOf(openControl));
        DimensionSet dimensionSet = DimensionSet.create(hashMap);
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap()));
        monitorTarget.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    public static void lwpVerifyBlackListTracker(String uri, boolean hasSign, boolean hasResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63382")) {
            ipChange.ipc$dispatch("63382", new Object[]{uri, Boolean.valueOf(hasSign), Boolean.valueOf(hasResult)});
            return;
        }
        // Gated by "blackBlock"; unlike the escape and whitelist events, this one has no
        // open_control dimension.
        if (!AguaEntry.getInstance().getDictValue(STAT_ENABLE_NS, "blackBlock", (Boolean) false).booleanValue()) {
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("st_jsapi_lwp_module");
        monitorTarget.setPoint("lwp_verify_blacklist");
        HashMap hashMap = new HashMap();
        hashMap.put("uri", uri);
        hashMap.put("has_sign", String.valueOf(hasSign));
        hashMap.put("has_result", String.valueOf(hasResult));
        DimensionSet dimensionSet = DimensionSet.create(hashMap);
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap()));
        monitorTarget.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    public static void lwpVerifyWhiteListTracker(String uri, boolean hasSign, boolean hasResult, boolean openControl, String responseCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63386")) {
            ipChange.ipc$dispatch("63386", new Object[]{uri, Boolean.valueOf(hasSign), Boolean.valueOf(hasResult), Boolean.valueOf(openControl), responseCode});
            return;
        }
        // Gated by "whiteBlock"; responseCode is stored as given, so a null code becomes a null
        // dimension value.
        if (!AguaEntry.getInstance().getDictValue(STAT_ENABLE_NS, "whiteBlock", (Boolean) false).booleanValue()) {
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("st_jsapi_lwp_module");
        monitorTarget.setPoint("lwp_verify_whitelist");
        HashMap hashMap = new HashMap();
        hashMap.put("uri", uri);
        hashMap.put("has_sign", String.valueOf(hasSign));
        hashMap.put("has_result", String.valueOf(hasResult));
        hashMap.put("open_control", String.valueOf(openControl));
        hashMap.put("response_code", responseCode);
        DimensionSet dimensionSet = DimensionSet.create(hashMap);
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap()));
        monitorTarget.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(monitorTarget);
    }
}
