/*
 * Samples with one random draw kept in a static field: Math.random is called on first use and
 * reused afterwards, so every call with the same rate gives the same answer.
 */
package com.alibaba.android.rimet.apm;

import com.android.alibaba.ip.runtime.IpChange;

public class SampleHelper {

    private static double sRandom = Double.MIN_VALUE;
    public static transient volatile IpChange $ipChange;

    public static boolean hit(double rate) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("hit.(D)Z", new Object[]{new Double(rate)});
        } else if (rate == 0) {
            return false;
        } else if (rate == 1) {
            return true;
        }
        // Double.MIN_VALUE marks that no draw has been taken yet; with a draw of 0.3, rate 0.5
        // hits and rate 0.2 does not.
        if (sRandom == Double.MIN_VALUE) {
            sRandom = Math.random();
        }
        return (sRandom <= rate);
    }
}
