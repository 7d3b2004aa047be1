/*
 * Adds a network diagnosis to a report map: the fields of a NetInspect.NetInspectInfo are
 * serialized into one JSON object, and its text is stored under "netInspectResult" in the caller's
 * map, which is then returned.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.alibaba.android.dingtalkbase.netinspect.LWSDetector;
import com.alibaba.android.dingtalkbase.netinspect.NetInspect;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDetector {
    private static transient IpChange $ipChange;

    public NetworkDetector() {
    }

    public static Map<String, String> addNetInspectParams(Map<String, String> params, NetInspect.NetInspectInfo netInspectInfo) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61200")) {
            return (Map)ipc.ipc$dispatch("61200", new Object[]{params, netInspectInfo});
        } else if (params != null && netInspectInfo != null) {
            JSONObject netInspectParams = new JSONObject();

            try {
                netInspectParams.put("hasProxy", netInspectInfo.hasProxy);
                netInspectParams.put("checkDNSResult", netInspectInfo.checkDNSResult);
                netInspectParams.put("isVPNUseed", netInspectInfo.isVPNUseed);
                netInspectParams.put("isNetWorkAvailable", netInspectInfo.isNetWorkAvailable);
                netInspectParams.put("isWifiAvailable", netInspectInfo.isWifiAvailable);
                netInspectParams.put("isMobileAvailable", netInspectInfo.isMobileAvailable);
                netInspectParams.put("isHttpOK", netInspectInfo.isHttpOK);
                netInspectParams.put("isHttpsOK", netInspectInfo.isHttpsOK);
                // The LWS detect info may be absent; then isLWPOK is false and lwpConnectInfo is
                // the empty string rather than missing.
                LWSDetector.LWSDetectInfo lwsDetectInfo = netInspectInfo.lwsDetectInfo;
                netInspectParams.put("isLWPOK", lwsDetectInfo != null && lwsDetectInfo.isConnected);
                netInspectParams.put("lwpConnectInfo", lwsDetectInfo != null ? lwsDetectInfo.connectInfo : "");
                netInspectParams.put("wifiName", netInspectInfo.wifiName);
                netInspectParams.put("apnType", netInspectInfo.apnType);
                netInspectParams.put("netInfo", netInspectInfo.netInfo);
                netInspectParams.put("netSpeed", netInspectInfo.netSpeed);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Changes and returns the same map, so any earlier netInspectResult entry is replaced.
            params.put("netInspectResult", netInspectParams.toString());
            return params;
        } else {
            return null;
        }
    }
}
