/*
 * Holds the recorded calls for one monitored resource type, together with the device's SDK level
 * at creation; each Record keeps the caller site, the called method, its parameters and the call
 * time.
 */
package com.alibaba.doraemon.health.monitor;

import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

/**
 * System resource occupy statistics
 *
 */
public class CallStatistics {
    public static transient volatile IpChange $ipChange;
    public int mType;
    public int mOsVersion;
    public ArrayList<Record> mRecords;

    public static class Record {
        public static transient volatile IpChange $ipChange;
        public String mCaller; // CallerSite
        public String mMethod; // Interface Function
        public String[] mParams; // Parameters
        public long mCallTime;
    }


    {
        // The initializer runs for every constructor, so mRecords starts empty rather than null.
        mOsVersion = Build.VERSION.SDK_INT;
        mRecords = new ArrayList<Record>();
    }
}
