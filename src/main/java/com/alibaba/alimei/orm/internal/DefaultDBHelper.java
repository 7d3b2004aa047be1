/*
 * Platform SQLiteOpenHelper that builds and migrates the schema through DBCreator and keeps the
 * most recent database it was handed. Each lifecycle callback records its database in
 * mCurrentDatabase, and the getters return that instance while it is open, falling back to the
 * framework's open path otherwise. Schema work runs through a DBExecutor that forwards SQL to the
 * callback's database. The configuration is dropped after the first create, upgrade or downgrade,
 * so later callbacks do no schema work.
 */
package com.alibaba.alimei.orm.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.alibaba.alimei.orm.Configuration;

final class DefaultDBHelper extends SQLiteOpenHelper {

    /**
     * Version passed to the framework and to DBCreator.onCreate.
     */
    private final int mCurrentVersion;

    private final boolean mEnableWAL;

    /**
     * Needed only for schema work; set to null after the first create, upgrade or downgrade
     * callback.
     */
    private Configuration mConfiguration;

    private SQLiteDatabase mCurrentDatabase;

    private DatabaseWrapper mWrapper;

    /**
     * 
     * Constructor
     * 
     * @param wrapper
     * @param context
     * @param configuration
     */
    public DefaultDBHelper(DatabaseWrapper wrapper, Context context, Configuration configuration) {
        // Name and version come from the configuration; the null argument selects the default
        // cursor factory.
        super(context, configuration.getDatabaseName(), null, configuration.getDatabaseVersion());
        mWrapper = wrapper;
        mCurrentVersion = configuration.getDatabaseVersion();
        mEnableWAL = configuration.isEnableWAL();
        mConfiguration = configuration;
        // This setter exists only from API 16, so it is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(configuration.isEnableWAL());
        }
    }

    /**
     * Adapter that lets DBCreator run SQL on the database given to the current callback, without
     * reopening through the helper.
     */
    private DBExecutor getExecutor(final SQLiteDatabase db) {
        return new DBExecutor() {
            @Override
            public void execSQL(String sql) {
                db.execSQL(sql);
            }
        };
    }

    private void setCurrentDatabase(SQLiteDatabase db) {
        this.mCurrentDatabase = db;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // While the captured database is open it is returned directly, so code running inside
        // onCreate or onUpgrade gets that same database instead of re-entering the framework's
        // open path; once it is closed the framework opens one again.
        return (mCurrentDatabase != null && mCurrentDatabase.isOpen() ? mCurrentDatabase : super.getReadableDatabase());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return (mCurrentDatabase != null && mCurrentDatabase.isOpen() ? mCurrentDatabase : super.getWritableDatabase());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onConfigure(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Any exception is printed and swallowed, so a failure while setting the journal mode does
        // not stop the database from opening, though super.onConfigure is then skipped.
        try {
            db.beginTransaction();
            try {
                // On API 16 and later the helper-level setting is applied; on API 11 to 15 WAL is
                // switched on directly, and only when requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setWriteAheadLoggingEnabled(mEnableWAL);
                } else if (Build.VERSION.SDK_INT >= 11 && mEnableWAL) {
                    db.enableWriteAheadLogging();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            super.onConfigure(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.
     * SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Recorded before schema work so getters called during it return this database.
        setCurrentDatabase(db);
        if (mConfiguration != null) {
            new DBCreator(mConfiguration).onCreate(getExecutor(db), mCurrentVersion);
            // 释放资源
            mConfiguration.releaseUnusedResource();
        }
        // Cleared even when already null, so an upgrade or downgrade later in this helper's life
        // skips schema work.
        mConfiguration = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        setCurrentDatabase(db);
        if (mConfiguration != null) {
            new DBCreator(mConfiguration).onDowngrade(getExecutor(db), oldVersion, newVersion);
            // 释放资源
            mConfiguration.releaseUnusedResource();
        }
        mConfiguration = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.
     * SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // Keeps the opened database so later getter calls skip the framework's open path.
        setCurrentDatabase(db);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        setCurrentDatabase(db);
        if (mConfiguration != null) {
            // DBCreator receives both versions, for example 3 and 5 when a version-3 file is
            // opened with a version-5 configuration.
            new DBCreator(mConfiguration).onUpgrade(getExecutor(db), oldVersion, newVersion);
            // 释放资源
            mConfiguration.releaseUnusedResource();
        }
        mConfiguration = null;
    }

}
