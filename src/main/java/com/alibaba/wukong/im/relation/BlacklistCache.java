/*
 * Wraps the blacklist table with a read/write lock. Bulk merges take the write lock and page reads
 * take the read lock, so within one instance a page query never overlaps a merge. Lookups by open
 * id go straight to the database without locking. Invalid input or a failed write gives null.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BlacklistCache {
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private BlacklistDB blacklistDB = new BlacklistDB();

    public List<BlacklistImpl> bulkMergeBlacklist(List<BlacklistImpl> blacklist) {
        if (blacklist == null || blacklist.isEmpty()) {
            TraceUtil.errorOnce(TAG, "[CACHE] Param follows null");
            return null;
        }

        WKTrace trace = null;
        try {
            lock.writeLock().lock();
            trace = TraceUtil.startTrace(TAG);
            trace.info("[CACHE] bulk merge, sz=" + blacklist.size());

            // bulkMerge reports 0 both when the transaction fails and when nothing was written,
            // and either case turns the whole merge into null.
            if (blacklistDB.bulkMerge(blacklist) == 0) {
                trace.error("[CACHE] bulk merge err");
                return null;
            }
        } finally {
            lock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }

        // On success the caller's own list is handed back.
        return blacklist;
    }

    public BlacklistImpl getBlacklist(long openId) {
        return blacklistDB.queryByOpenId(openId);
    }

    public List<BlacklistImpl> getBlacklists(int offset, int pageSize) {
        // Page sizes below 1 are rejected here, so the database's default page size is never used
        // on this path.
        if (pageSize < 1) {
            TraceUtil.errorOnce(TAG + " ", "[CACHE] getBlacklist");
            return null;
        }

        try {
            lock.readLock().lock();
            return blacklistDB.queryBlacklist(offset, pageSize);
        } finally {
            lock.readLock().unlock();
        }
    }

    private static final String TAG = "[TAG] BlacklistCache";
}
