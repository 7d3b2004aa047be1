package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Follow data access cache
 * 
 */
public class FollowCache {

    /**
     * One lock per cache instance. bulkMergeFollow and getFollows both take the write lock, so
     * they run one at a time.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private FollowDB followDb = new FollowDB();

    /**
     * merge follows
     * 
     * @param follows follows
     * @return the number of changed follows
     */
    public int bulkMergeFollow(List<FollowImpl> follows) {
        // Null or empty input returns 0 without taking the lock or touching the database.
        if (follows == null || follows.isEmpty()) {
            TraceUtil.errorOnce("[TAG] FollowCache", "[CACHE] Param follows null");
            return 0;
        }

        WKTrace trace = null;
        try {
            lock.writeLock().lock();

            trace = TraceUtil.startTrace("[TAG] FollowCache");
            trace.info("[CACHE] bulk merge, sz=" + follows.size());

            int result = followDb.bulkMerge(follows);
            // bulkMerge also returns 0 when the database is unavailable, when every element is
            // null, or when it throws, so 0 is logged as an error.
            if (0 == result) {
                trace.error("[CACHE] bulk merge err");
            }
            return result;
        } finally {
            lock.writeLock().unlock();
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * gets the info of the followee.
     * 
     * @param openId followee openId
     * @return follow
     */
    public FollowImpl getFollow(long openId) {
        // Reads without taking the lock.
        return followDb.queryByOpenId(openId);
    }

    /**
     * gets follows by <code>status</code>
     * 
     * @param offset offset of the follows
     * @param count number of the follows to get
     * @param status specific follow status
     * @return follow list which satisfies the parameters
     * @see Follow.FollowStatus
     */
    public List<FollowImpl> getFollows(int offset, int count, Follow.FollowStatus status) {
        // A count below 1 returns null. A status that is none of the three handled values also
        // ends up returning null.
        if (count < 1) {
            TraceUtil.errorOnce("[TAG] FollowCache", "[CACHE] Param status=" + status.getStatus());
            return null;
        }

        try {
            lock.writeLock().lock();
            if (Follow.FollowStatus.FOLLOWER == status) {
                return followDb.queryFollowerFaster(offset, count);
            } else if (Follow.FollowStatus.FOLLOWING == status) {
                return followDb.queryFollowingFaster(offset, count);
            } else if (Follow.FollowStatus.BOTHWAY_FOLLOW == status) {
                return followDb.queryBothwayFaster(offset, count);
            }
        } finally {
            lock.writeLock().unlock();
        }
        return null;
    }
}
