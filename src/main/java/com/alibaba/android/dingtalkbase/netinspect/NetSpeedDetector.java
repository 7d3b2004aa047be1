/*
 * Estimates download speed by sampling the device's total received bytes now and again after delay
 * milliseconds on the main looper, then formats the average as kilobytes per second. The work
 * starts in the constructor, and a null callback means nothing is sampled.
 */
package com.alibaba.android.dingtalkbase.netinspect;

import android.net.TrafficStats;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class NetSpeedDetector {

    public interface NetSpeedCallback {
        void callback(String netSpeed);
    }

    public NetSpeedDetector(final long delay, final NetSpeedCallback callback) {
        if (callback != null) {
            final long startRxBytes = TrafficStats.getTotalRxBytes();
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    long endRxBytes = TrafficStats.getTotalRxBytes();
                    // Integer arithmetic with delay truncated to whole seconds: for delay 2000 and
                    // 409600 bytes received, 409600/1024 = 400 and 400/2 = 200, giving "200kb/s".
                    String netSpeed = DDStringBuilderProxy.getDDStringBuilder().append((endRxBytes - startRxBytes) / 1024 / (delay / 1000)).append("kb/s").toString();
                    callback.callback(netSpeed);
                }
            }, delay);
        }
    }
}
