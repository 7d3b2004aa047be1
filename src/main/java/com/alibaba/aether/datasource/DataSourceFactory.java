/*
 * Lazily creates a shared DataSourceFactory on the first getInstance call and returns that same
 * object after that; all database behavior comes from BaseDatabaseFactory.
 */
package com.alibaba.aether.datasource;

import com.alibaba.android.dingtalkbase.db.BaseDatabaseFactory;

public class DataSourceFactory extends BaseDatabaseFactory
{
    static DataSourceFactory instance;

    public static synchronized DataSourceFactory getInstance()
    {
        if (instance == null)
        {
            instance = new DataSourceFactory();
        }
        return instance;
    }

}
