/*
 * Mutable running sum and count; AVGLogHandler saves sum divided by count.
 */
package com.alibaba.doraemon.impl.health.trace;

import com.android.alibaba.ip.runtime.IpChange;

public class LogItem {

    public static transient volatile IpChange $ipChange;
    public int count;
    public double sum;
}
