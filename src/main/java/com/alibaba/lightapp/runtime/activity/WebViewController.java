/*
 * Counts open web views in one static counter with a cap of maxOpenCount. open increments the
 * count and returns true only while it is below the cap. close decrements it and returns false at
 * zero. All methods are static synchronized and share the class lock, so each successful open
 * needs one matching close to keep the count right.
 */
package com.alibaba.lightapp.runtime.activity;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 用于控制当前内存中打开的WebView数量
 * 从手机内存考虑，不宜打开太多个WebView
 */
public class WebViewController {
    private static transient IpChange $ipChange;

    private static int maxOpenCount = 10;
    private static int openCount = 0;

    public static synchronized boolean canOpen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51856")) {
            return (Boolean) change.ipc$dispatch("51856", new Object[0]);
        }
        return openCount < maxOpenCount;
    }

    public static synchronized boolean close() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51868")) {
            return (Boolean) change.ipc$dispatch("51868", new Object[0]);
        }
        // The guard stops unmatched closes from taking the count below zero.
        if (openCount > 0) {
            openCount -= 1;

            return true;
        }
        return false;

    }

    public static synchronized boolean open() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51871")) {
            return (Boolean) change.ipc$dispatch("51871", new Object[0]);
        }
        // Example: with openCount at 9 this returns true and leaves 10, and the next call then
        // returns false. Calling canOpen here is fine because synchronized locks are reentrant.
        if (canOpen()) {
            openCount += 1;

            return true;
        }
        return false;
    }
}
