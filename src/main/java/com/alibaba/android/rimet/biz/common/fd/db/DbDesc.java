/*
 * Holds the uptime of a database's last recorded use; construction counts as a use.
 */
package com.alibaba.android.rimet.biz.common.fd.db;

import android.os.SystemClock;

public class DbDesc {
    public volatile long lastOperateTime;

    public DbDesc() {
        mark();
    }

    public void mark() {
        lastOperateTime = SystemClock.uptimeMillis();
    }
}
