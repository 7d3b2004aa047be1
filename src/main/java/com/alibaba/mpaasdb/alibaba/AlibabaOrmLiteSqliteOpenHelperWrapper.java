/*
 * Adapts an OrmLite open helper built on the sqlcrypto SQLite classes to the MPSQLiteOpenHelper
 * interface. Each constructor unwraps the MP cursor factory and error handler into their sqlcrypto
 * objects through getReal, then builds one AlibabaOrmLiteSqliteOpenHelper, which also receives the
 * caller's helper. Calls for connection source, DAO, name, password, write-ahead logging and close
 * go to that inner helper. Every lifecycle callback (configure, create, upgrade, downgrade, open)
 * goes to the caller's helper instead. Database handles come back wrapped in
 * AlibabaSQLiteDatabaseWrapper, so callers only see MP types.
 */
package com.alibaba.mpaasdb.alibaba;

import android.content.Context;

import com.alibaba.j256.ormlite.dao.Dao;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.mpaasdb.MPDatabaseErrorHandler;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.alibaba.mpaasdb.MPSQLiteOpenHelper;
import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

public class AlibabaOrmLiteSqliteOpenHelperWrapper implements MPSQLiteOpenHelper {

    /**
     * Receives every lifecycle callback and is also handed to the inner helper at construction.
     * The callback methods dereference it directly, so it must be non-null before any of them is
     * called.
     */
    private MPSQLiteOpenHelper callbackHelper;
    /**
     * Inner helper that owns the connection, created once per wrapper and returned by getReal.
     */
    private AlibabaOrmLiteSqliteOpenHelper ormLiteHelper;

    /**
     * Variant taking an error handler. A null factory or handler stays null. Otherwise getReal
     * must return a sqlcrypto CursorFactory or DatabaseErrorHandler, or the cast throws
     * ClassCastException.
     */
    public AlibabaOrmLiteSqliteOpenHelperWrapper(Context context, String name, MPSQLiteDatabase.MPCursorFactory factory, int version, MPDatabaseErrorHandler errorHandler, MPSQLiteOpenHelper helper) {
        this.callbackHelper = helper;
        SQLiteDatabase.CursorFactory newFactory = null;
        if(factory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) factory.getReal();
        }
        DatabaseErrorHandler newErrorHandler = null;
        if(errorHandler != null) {
            newErrorHandler = (DatabaseErrorHandler) errorHandler.getReal();
        }
        ormLiteHelper = new AlibabaOrmLiteSqliteOpenHelper(context, name, newFactory, version, newErrorHandler, helper);
    }

    /**
     * Variant that passes an InputStream config to the inner helper. This path takes no error
     * handler.
     */
    public AlibabaOrmLiteSqliteOpenHelperWrapper(Context context, String name, MPSQLiteDatabase.MPCursorFactory factory, int version, InputStream configStream, MPSQLiteOpenHelper helper) {
        this.callbackHelper = helper;
        SQLiteDatabase.CursorFactory newFactory = null;
        if(factory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) factory.getReal();
        }
        ormLiteHelper = new AlibabaOrmLiteSqliteOpenHelper(context, name, newFactory, version, configStream, helper);
    }

    /**
     * Same as the stream variant, with the config read from a File.
     */
    public AlibabaOrmLiteSqliteOpenHelperWrapper(Context context, String name, MPSQLiteDatabase.MPCursorFactory factory, int version, File configFile, MPSQLiteOpenHelper helper) {
        this.callbackHelper = helper;
        SQLiteDatabase.CursorFactory newFactory = null;
        if(factory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) factory.getReal();
        }
        ormLiteHelper = new AlibabaOrmLiteSqliteOpenHelper(context, name, newFactory, version, configFile, helper);
    }

    /**
     * Variant with neither error handler nor config source.
     */
    public AlibabaOrmLiteSqliteOpenHelperWrapper(Context context, String name, MPSQLiteDatabase.MPCursorFactory factory, int version, MPSQLiteOpenHelper helper) {
        this.callbackHelper = helper;
        SQLiteDatabase.CursorFactory newFactory = null;
        if(factory != null) {
            newFactory = (SQLiteDatabase.CursorFactory) factory.getReal();
        }
        ormLiteHelper = new AlibabaOrmLiteSqliteOpenHelper(context, name, newFactory, version, helper);
    }

    /**
     * Returns the inner OrmLite helper, the same unwrapping this class applies to MP factories and
     * handlers.
     */
    @Override
    public Object getReal() {
        return ormLiteHelper;
    }

    @Override
    public void close() {
        ormLiteHelper.close();
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return ormLiteHelper.getConnectionSource();
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return ormLiteHelper.getDao(clazz);
    }

    @Override
    public String getDatabaseName() {
        return ormLiteHelper.getDatabaseName();
    }

    /**
     * Each call builds a new wrapper around whatever the inner helper returns. Two calls therefore
     * give distinct MPSQLiteDatabase objects that may share one underlying database, so compare
     * them through getReal.
     */
    @Override
    public MPSQLiteDatabase getReadableDatabase() {
        return new AlibabaSQLiteDatabaseWrapper(ormLiteHelper.getReadableDatabase());
    }

    @Override
    public MPSQLiteDatabase getWritableDatabase() {
        return new AlibabaSQLiteDatabaseWrapper(ormLiteHelper.getWritableDatabase());
    }

    /**
     * Callbacks forward to callbackHelper, never to ormLiteHelper, with the MP-typed arguments
     * unchanged.
     */
    @Override
    public void onConfigure(MPSQLiteDatabase database) {
        callbackHelper.onConfigure(database);
    }

    @Override
    public void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource) {
        callbackHelper.onCreate(database, connectionSource);
    }

    @Override
    public void onCreate(MPSQLiteDatabase database) {
        callbackHelper.onCreate(database);
    }

    @Override
    public void onDowngrade(MPSQLiteDatabase database, int oldVersion, int newVersion) {
        callbackHelper.onDowngrade(database, oldVersion, newVersion);
    }

    @Override
    public void onOpen(MPSQLiteDatabase paramSQLiteDatabase) {
        callbackHelper.onOpen(paramSQLiteDatabase);
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase database, int oldVersion, int newVersion) {
        callbackHelper.onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        callbackHelper.onUpgrade(database, connectionSource, oldVersion, newVersion);
    }

    /**
     * Password and write-ahead logging settings are applied to the inner helper, not to the
     * callback helper.
     */
    @Override
    public void setPassword(String password) {
        ormLiteHelper.setPassword(password);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        ormLiteHelper.setWriteAheadLoggingEnabled(enabled);
    }
}
