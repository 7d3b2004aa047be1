package com.alibaba.android.rimet.biz.pwd.db;

import com.alibaba.android.rimet.biz.pwd.entry.UserSecurityEntry;

/**
 * Store of the users' security codes.
 */
public interface UserSecurityDataSource {

    /**
     * The row of the user, or null (also for uid 0 or below, or on a read error).
     */
    UserSecurityEntry getByUid(long uid);

    /**
     * Inserts or replaces the user's row; returns 1 when written, else 0.
     */
    int setEntry(UserSecurityEntry entry);
}
