/*
 * Recognises six route hosts that belong to the feeds module. It forwards such routes, together
 * with the intent's extras, to the UCFeedsInterface implementation to open a feeds window.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FeedsProtocolUtils {
    private static transient IpChange $ipChange;

    public static boolean isFeedsProtocol(String uriHost) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20617")) {
            return (boolean) ipChange.ipc$dispatch("20617", new Object[]{uriHost});
        }
        // Each comparison calls equals on the literal, so a null host simply yields false.
        return "study_feeds".equals(uriHost) ||
                "single_channel".equals(uriHost) ||
                "wemedia_author".equals(uriHost) ||
                "qg_sport_rank".equals(uriHost) ||
                "audio_album".equals(uriHost) ||
                "immersive_play".equals(uriHost);
    }

    public static void executeFeedsProtocol(Context context, String uri, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20413")) {
            ipChange.ipc$dispatch("20413", new Object[]{context, uri, intent});
            return;
        }
        try {
            // A null intent throws here and, like any failure in openFeedsWindow, is caught and
            // only printed, so callers get no signal of failure.
            Bundle bundle = intent.getExtras();
            UCFeedsInterface.getInterfaceImpl().openFeedsWindow(context, uri, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
