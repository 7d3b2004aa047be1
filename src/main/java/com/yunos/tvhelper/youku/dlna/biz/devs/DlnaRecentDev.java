/*
 * Stores a previously seen device along with its discovery and use counters. toUsage copies the
 * tick and count fields into a DlnaDevUsage. compareTo orders records by descending use count,
 * then last use tick, then last discover tick, and finally by the Client's own ordering.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import androidx.annotation.NonNull;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.io.Serializable;

public class DlnaRecentDev implements Serializable, Comparable<DlnaRecentDev> {
    public Client dev;
    public String wifi;
    public long firstDiscoverTick;
    public long lastDiscoverTick;
    public int usedCnt;
    public long lastUseTick;

    public DlnaPublic.DlnaDevUsage toUsage() {
        return new DlnaPublic.DlnaDevUsage(
                this.firstDiscoverTick,
                this.lastDiscoverTick,
                this.lastUseTick,
                this.usedCnt
        );
    }

    @Override
    public int compareTo(@NonNull DlnaRecentDev another) {
        // descent for used times
        int ret = -Integer.valueOf(this.usedCnt).compareTo(another.usedCnt);
        // Negating the comparison reverses the order: usedCnt 5 against 2 gives -1, so the record
        // with 5 uses sorts first.
        if (0 != ret) {
            return ret;
        }

        // descent for last used tick
        ret = -Long.valueOf(this.lastUseTick).compareTo(another.lastUseTick);
        if (0 != ret) {
            return ret;
        }

        // descent for last discover tick
        ret = -Long.valueOf(this.lastDiscoverTick).compareTo(another.lastDiscoverTick);
        if (0 != ret) {
            return ret;
        }

        // ascent for device
        ret = this.dev.compareTo(another.dev);
        if (0 != ret) {
            return ret;
        }

        return 0;
    }
}
