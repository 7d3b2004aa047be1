/*
 * Holds the online resources for one page of a chapter: a map of URLs, a map of cache paths, and a
 * counter of downloads still pending. The counter starts at the number of URLs, and each call to
 * hasDownloadFinished takes one off it. Two instances are equal when they have the same chapter
 * and page indexes, whatever their URLs or paths. So an instance from the two-argument constructor
 * compares equal to, and hashes the same as, a full one for the same page.
 */
package com.calteno.open.reader.render;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Online res data
 */
public class OnlineResData {
    public String chapterUri;
    public int chapterIndex;
    public int pageIndex;
    public Map<String, String> onlineUrls;
    public Map<String, String> cachePaths;
    /**
     * Atomic, so downloads that finish on different threads each take exactly one count off it.
     */
    private AtomicInteger pendingDownloads;

    public OnlineResData(String chapterUri, int chapterIndex, int pageIndex,
                         Map<String, String> onlineUrls, Map<String, String> cachePaths) {
        this.chapterUri = chapterUri;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.onlineUrls = onlineUrls;
        this.cachePaths = cachePaths;
        // onlineUrls must not be null here, since size() is called on it. An empty map starts the
        // counter at 0.
        pendingDownloads = new AtomicInteger(onlineUrls.size());
    }

    public OnlineResData(int chapterIndex, int pageIndex) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        // When the runtime supports this method id, the call goes to the dispatcher and its result
        // is returned as is; otherwise the local body runs. The same pattern opens every method
        // below.
        if (AndroidInstantRuntime.support(ipChange, "10094")) {
            return ((Boolean) ipChange.ipc$dispatch("10094", new Object[]{this, obj})).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OnlineResData data = (OnlineResData) obj;
        // Only the two indexes are compared; chapterUri and both maps are ignored.
        return this.chapterIndex == data.chapterIndex && this.pageIndex == data.pageIndex;
    }

    /**
     * Has download finished
     * @return Has download finished
     */
    public boolean hasDownloadFinished() {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "10123")) {
            return ((Boolean) ipChange.ipc$dispatch("10123", new Object[]{this})).booleanValue();
        }
        // Each call counts one download as done, so the method has a side effect and must be
        // called once per finished download. With 3 URLs, the first two calls return false and the
        // third returns true; later calls keep returning true as the count goes negative.
        if (this.pendingDownloads.decrementAndGet() <= 0) {
            z = true;
        }
        return z;
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10186")) {
            return ((Integer) ipChange.ipc$dispatch("10186", new Object[]{this})).intValue();
        }
        // This uses the same fields as equals. For example, chapter 2, page 5 gives 67. Different
        // pairs can collide, such as (0, 31) and (1, 0), which both give 31; equals still tells
        // them apart.
        return (this.chapterIndex * 31) + this.pageIndex;
    }

    private static transient IpChange $ipChange;
}
