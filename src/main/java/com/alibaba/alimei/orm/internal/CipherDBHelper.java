/*
 * Wraps the encrypted SQLite open helper so that the ORM's Configuration drives schema work. The
 * constructor takes the name, version and WAL flag from that Configuration. The create, upgrade
 * and downgrade callbacks pass the database to DBCreator through a DBExecutor adapter. Each
 * callback also stores the database it received, and the readable and writable getters return that
 * stored instance while it is open. The Configuration serves at most one schema callback; after
 * that its unused resources are released and it is dropped.
 */
package com.alibaba.alimei.orm.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.alibaba.alimei.orm.Configuration;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

final class CipherDBHelper extends SQLiteOpenHelper {

    private final int mCurrentVersion;
    private final boolean mEnableWAL;
    private DatabaseWrapper mWrapper;
    /**
     * Set by every lifecycle callback, so the getters can return the database being created,
     * upgraded or opened without going back through the superclass.
     */
    private SQLiteDatabase mCurrentDatabase;
    private Configuration mConfiguration;

    public CipherDBHelper(DatabaseWrapper database, 
            Context context, Configuration config) {
        super(context, config.getDatabaseName(), null, config.getDatabaseVersion());
        mWrapper = database;
        mCurrentVersion = config.getDatabaseVersion();
        mEnableWAL = config.isEnableWAL();
        mConfiguration = config;

        setWriteAheadLoggingEnabled(config.isEnableWAL());
    }

    /**
     * Adapts a database to DBExecutor so that DBCreator can run DDL without depending on the
     * encrypted SQLite type; each statement goes straight to execSQL on the captured instance.
     */
    private DBExecutor getExecutor(final SQLiteDatabase db) {
        return new DBExecutor() {
            @Override
            public void execSQL(String sql) {
                db.execSQL(sql);
            }
        };
    }

    private void setCurrentDatabase(SQLiteDatabase mCurrentDatabase) {
        this.mCurrentDatabase = mCurrentDatabase;
    }

    /**
     * Once a callback has stored a database, this returns that instance while it is open, instead
     * of asking the superclass again.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mCurrentDatabase != null && mCurrentDatabase.isOpen()) {
            return mCurrentDatabase;
        }

        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Same shortcut as the readable variant, so both getters can return one and the same
        // stored instance.
        if (mCurrentDatabase != null && mCurrentDatabase.isOpen()) {
            return mCurrentDatabase;
        }

        return super.getWritableDatabase();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Failures from the superclass hook and from the WAL step are only printed, so opening
        // continues even when configuration fails.
        try {
            super.onConfigure(db);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            db.beginTransaction();
            try {
                setWriteAheadLoggingEnabled(mEnableWAL);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        setCurrentDatabase(db);
        if(mConfiguration != null){
            DBCreator creater = new DBCreator(mConfiguration);
            //创建表
            creater.onCreate(getExecutor(db), mCurrentVersion);
            mConfiguration.releaseUnusedResource();
        }
        // Cleared after creation so that a later upgrade or downgrade callback on this helper
        // skips DBCreator; those two callbacks clear it the same way.
        mConfiguration = null;
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        setCurrentDatabase(db);

        if(mConfiguration != null){
            DBCreator creater = new DBCreator(mConfiguration);
            creater.onDowngrade(getExecutor(db), oldVersion, newVersion);
            mConfiguration.releaseUnusedResource();
        }
        mConfiguration = null;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        setCurrentDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        setCurrentDatabase(db);

        if(mConfiguration != null){
            DBCreator creater = new DBCreator(mConfiguration);
            creater.onUpgrade(getExecutor(db), oldVersion, newVersion);
            mConfiguration.releaseUnusedResource();
        }
        mConfiguration = null;
    }

}
