/*
 * Static DAO helpers: one closes an ISQLiteStatement quietly, and one logs a DAO failure as
 * daoName.method under the FeedsDatabase tag.
 */
package com.calteno.open.feeds.model.base.database;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * DAO 辅助方法
 */
public class DatabaseUtils {

    private static final String TAG = "FeedsDatabase";

    private DatabaseUtils() {
    }

    /**
     * 关闭语句并吞掉异常
     */
    public static void close(@Nullable ISQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (Throwable t) {
            Log.w(TAG, "close statement failed: " + t);
        }
    }

    public static void logException(String daoName, String method, Throwable throwable) {
        Log.e(TAG, daoName + "." + method + " failed", throwable);
    }
}
