/*
 * Routes the database operations of IDatabase to one of two SQLite backends: the encrypted helper
 * from the sqlcrypto library or the platform SQLiteOpenHelper. initialized picks the backend once,
 * sets cipherStatus and creates only that helper. Each data and transaction method then checks
 * isCipher() and forwards its arguments to that helper's writable database, returning the result
 * unchanged. Compiled statements are wrapped so callers see one SQLiteStatement type whichever
 * backend is active. initialized must run with a non-null configuration before any other
 * operation, since until then neither helper exists.
 */
package com.alibaba.alimei.orm.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.sqlite.SQLiteStatement;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

final class DatabaseWrapper implements IDatabase {

    /**
     * Value of cipherStatus that marks the encrypted backend as chosen; any other value means the
     * platform backend.
     */
    private static final int CIPHER_STATUS = 1;

    /**
     * Starts at -1, so isCipher() is false until initialized selects encryption; no shown code
     * resets it afterwards.
     */
    private int cipherStatus = -1;

    /**
     * Set only on the encrypted path of initialized and null otherwise.
     */
    private SQLiteOpenHelper mCipherHelper;

    /**
     * Set only on the plain path of initialized and null when encryption is chosen, so each method
     * must consult isCipher() before touching it.
     */
    private android.database.sqlite.SQLiteOpenHelper mOriginalHelper;

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#beginTransaction()
     */
    @Override
    public void beginTransaction() {
        // Opens the transaction on the active helper's writable database; setTransactionSuccessful
        // and endTransaction dispatch the same way, so all three reach the same backend.
        if (isCipher()) {
            mCipherHelper.getWritableDatabase().beginTransaction();
        } else {
            mOriginalHelper.getWritableDatabase().beginTransaction();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#compileStatement(java.lang.String)
     */
    @Override
    public SQLiteStatement compileStatement(String sql) {
        // Wraps the backend's compiled statement in the matching adapter, so callers use one
        // SQLiteStatement interface whichever backend is active.
        if (isCipher()) {
            return new CipherSQLiteStatement(
                    mCipherHelper.getWritableDatabase().compileStatement(sql));
        } else {
            return new DefaultSQLiteStatement(
                    mOriginalHelper.getWritableDatabase().compileStatement(sql));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#delete(java.lang.String,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the backend's count of deleted rows unchanged.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
        } else {
            return mOriginalHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#dispose()
     */
    @Override
    public void dispose() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#endTransaction()
     */
    @Override
    public void endTransaction() {
        // Must pair with an earlier beginTransaction; on the platform database, ending without
        // setTransactionSuccessful rolls the work back.
        if (isCipher()) {
            mCipherHelper.getWritableDatabase().endTransaction();
        } else {
            mOriginalHelper.getWritableDatabase().endTransaction();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#execSQL(java.lang.String)
     */
    @Override
    public void execSQL(String sql) {
        // Runs one SQL statement that returns no rows on the active backend.
        if (isCipher()) {
            mCipherHelper.getWritableDatabase().execSQL(sql);
        } else {
            mOriginalHelper.getWritableDatabase().execSQL(sql);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#inTransaction()
     */
    @Override
    public boolean inTransaction() {
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().inTransaction();
        } else {
            return mOriginalHelper.getWritableDatabase().inTransaction();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#initialized(android.content.Context,
     * com.alibaba.alimei.orm.Configuration)
     */
    @Override
    public void initialized(Context context, Configuration configuration) {
        // A null configuration leaves both helpers unset and cipherStatus at -1.
        if (configuration != null) {
            // Encryption is used only when the configuration asks for it and the sqlcrypto library
            // reports itself enabled; otherwise the platform helper is used even though encryption
            // was requested.
            if (configuration.isCipher() && SQLiteDatabase.isDatabaseEnabled()) {
                cipherStatus = CIPHER_STATUS;
                mCipherHelper = new CipherDBHelper(this, context, configuration);
                // The password comes from the configuration's key generator and is set right after
                // the helper is built, before any database call can open the file.
                mCipherHelper.setPassword(configuration.genCipherKey());
            } else {
                mOriginalHelper = new DefaultDBHelper(this, context, configuration);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#insert(java.lang.String,
     * java.lang.String, android.content.ContentValues)
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the backend's insert result, the new row id; the platform returns -1 on failure.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().insert(table, nullColumnHack, values);
        } else {
            return mOriginalHelper.getWritableDatabase().insert(table, nullColumnHack, values);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#isCipher()
     */
    @Override
    public boolean isCipher() {
        // True only after initialized took the encrypted branch.
        return (cipherStatus == CIPHER_STATUS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#isOpen()
     */
    @Override
    public boolean isOpen() {
        // Goes through the writable database accessor, so on the first call this may open the
        // database rather than only report its state.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().isOpen();
        } else {
            return mOriginalHelper.getWritableDatabase().isOpen();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#query(boolean, java.lang.String,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Reads use the same writable database accessor as writes.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit);
        } else {
            return mOriginalHelper.getWritableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#rawQuery(java.lang.String,
     * java.lang.String[])
     */
    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // selectionArgs replace the ? placeholders in sql, in order.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
        } else {
            return mOriginalHelper.getWritableDatabase().rawQuery(sql, selectionArgs);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#replace(java.lang.String,
     * java.lang.String, android.content.ContentValues)
     */
    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        // Insert-or-replace: a row that conflicts on a unique key is replaced, and the new row id
        // is returned.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().replace(table, nullColumnHack, values);
        } else {
            return mOriginalHelper.getWritableDatabase().replace(table, nullColumnHack, values);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#setTransactionSuccessful()
     */
    @Override
    public void setTransactionSuccessful() {
        // Only marks the current transaction for commit; the commit itself happens in
        // endTransaction.
        if (isCipher()) {
            mCipherHelper.getWritableDatabase().setTransactionSuccessful();
        } else {
            mOriginalHelper.getWritableDatabase().setTransactionSuccessful();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#update(java.lang.String,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed, as reported by the backend.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
        } else {
            return mOriginalHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#execSQL(java.lang.String,
     * java.lang.Object[])
     */
    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        // bindArgs fill the ? placeholders of sql, in order.
        if (isCipher()) {
            mCipherHelper.getWritableDatabase().execSQL(sql, bindArgs);
        } else {
            mOriginalHelper.getWritableDatabase().execSQL(sql, bindArgs);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alibaba.alimei.orm.IDatabase#query(java.lang.String,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        // Overload without distinct or limit, forwarded unchanged.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } else {
            return mOriginalHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alibaba.alimei.orm.IDatabase#query(java.lang.String, java.lang.String[],
     * java.lang.String, java.lang.String[], java.lang.String, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        // Overload with a limit clause but no distinct flag.
        if (isCipher()) {
            return mCipherHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } else {
            return mOriginalHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
    }

}
