/*
 * Decides whether a monitoring event is recorded, by comparing one random draw per process with
 * the requested sampling rate.
 */
package com.calteno.httpdns.trace;

import com.calteno.httpdns.helper.DnsEnv;

public class MonitorSampleHelper {
    /**
     * Double.MIN_VALUE marks "not drawn yet". Once set, the draw stays fixed for the life of the
     * class, so a device is either always in or always out of a given rate.
     */
    private static double sampleValue = Double.MIN_VALUE;

    public static boolean computeMonitorEnable(double sample) {
        if (DnsEnv.getInstance().isDebug()) {
            return true;
        } else {
            // Rates of exactly 0 or 1 return at once without drawing.
            if (sample == 0f) {
                return false;
            }
            if (sample == 1f) {
                return true;
            }
            if (sampleValue == Double.MIN_VALUE) {
                sampleValue = Math.random();
            }
            // For example, with a rate of 0.1 a draw of 0.07 accepts every call and a draw of 0.5
            // rejects every call.
            if (sampleValue <= sample) {
                return true;
            }
        }
        return false;
    }

}
