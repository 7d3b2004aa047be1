package com.alibaba.android.rimet.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Written when the user runs a network diagnosis: the device's current network (type, validated,
 * metered, VPN) goes to the "diagnosis" trace, so the uploaded logs show the state the
 * diagnosis ran in.
 */
public final class CustomDiagnosisTrace {

    private static final String TRACE = "diagnosis";

    private CustomDiagnosisTrace() {
    }

    public static void onDiagnosis() {
        TraceUtils.trace(TRACE, "network", describeNetwork());
        TraceUtils.trace(TRACE, "device", "sdk=" + Build.VERSION.SDK_INT + " model=" + Build.MODEL
                + " time=" + System.currentTimeMillis());
    }

    static String describeNetwork() {
        Context context = DingtalkBase.getInstance() != null ? DingtalkBase.getInstance().getApplication() : null;
        if (context == null) {
            return "no context";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "no connectivity service";
            }
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return "offline";
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) {
                return "unknown network";
            }
            StringBuilder builder = new StringBuilder();
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                builder.append("wifi");
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                builder.append("cellular");
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                builder.append("ethernet");
            } else {
                builder.append("other");
            }
            builder.append(" validated=").append(caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            builder.append(" metered=").append(!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));
            builder.append(" vpn=").append(caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            builder.append(" down=").append(caps.getLinkDownstreamBandwidthKbps()).append("kbps");
            return builder.toString();
        } catch (RuntimeException e) {
            return "network read failed: " + e.getMessage();
        }
    }
}
