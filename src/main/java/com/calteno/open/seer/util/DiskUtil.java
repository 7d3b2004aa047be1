/*
 * Measures free space on the internal data partition and decides whether the disk counts as full.
 * isDiskFull relies on getAvailableInternalSize, which uses isCompatibleApiLevel to choose its
 * method. On API 18 and above it reads the byte count directly; on older systems it multiplies
 * free blocks by block size.
 */
package com.calteno.open.seer.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

public class DiskUtil {
    private static transient IpChange $ipChange;

    @TargetApi(18)
    public static long getAvailableInternalSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32860")) {
            return ((Long) change.ipc$dispatch("32860", new Object[0])).longValue();
        }
        File dataDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataDir.getPath());
        if (isCompatibleApiLevel(18)) {
            return stat.getAvailableBytes();
        }
        // Both values are widened to long before multiplying, so large partitions do not overflow
        // int. For example, 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000,
        // which is beyond int's range.
        long blockSizeLong = (long) stat.getBlockSize();
        return ((long) stat.getAvailableBlocks()) * blockSizeLong;
    }

    public static boolean isCompatibleApiLevel(int targetApiLevel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32886")) {
            return ((Boolean) change.ipc$dispatch("32886", new Object[]{targetApiLevel})).booleanValue();
        } else if (Build.VERSION.SDK_INT >= targetApiLevel) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDiskFull() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32897")) {
            return ((Boolean) change.ipc$dispatch("32897", new Object[0])).booleanValue();
        } else if (getAvailableInternalSize() <= 5242880) {
            return true;
        } else {
            return false;
        }
    }
}
