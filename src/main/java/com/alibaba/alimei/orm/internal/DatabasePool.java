/*
 * A process-wide registry of databases keyed by database name. initializeDatabase creates and
 * initializes one DatabaseWrapper per name, and later lookups return that cached instance. Every
 * method runs under the singleton's lock.
 */
package com.alibaba.alimei.orm.internal;

import android.content.Context;

import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.orm.IDatabase;

import java.util.HashMap;
import java.util.Iterator;

public class DatabasePool {

    private static DatabasePool sInstance;

    private final HashMap<String, IDatabase> mCacheMap = new HashMap<String, IDatabase>();

    private DatabasePool() {

    }

    public static synchronized DatabasePool getInstance() {
        if (sInstance == null) {
            sInstance = new DatabasePool();
        }
        return sInstance;
    }

    public synchronized IDatabase getDatabase(String dbName) {
        return mCacheMap.get(dbName);
    }

    /**
     * With several databases, the one returned follows HashMap iteration order, not the order they
     * were added. Returns null when there are none.
     */
    public synchronized IDatabase getDefaultDatabase() {
        if (mCacheMap.size() <= 0) {
            return null;
        }
        Iterator<IDatabase> iter = mCacheMap.values().iterator();
        return iter.next();
    }

    /**
     * The wrapper is cached before initialized runs. getDatabase takes the same lock, so no other
     * thread finds it before it is initialized.
     */
    public synchronized IDatabase initializeDatabase(Context context, Configuration configuration) {
        // A second call for an existing name returns the cached wrapper and ignores the new
        // context and configuration.
        IDatabase mIDatabase = mCacheMap.get(configuration.getDatabaseName());
        if (mIDatabase == null) {
            mIDatabase = new DatabaseWrapper();
            mCacheMap.put(configuration.getDatabaseName(), mIDatabase);
            mIDatabase.initialized(context, configuration);
        }
        return mIDatabase;
    }

}
