/*
 * Static facade over the ORM: initialize hands each Configuration to the DatabasePool singleton,
 * and later calls look up an IDatabase by name from that pool. The load methods turn the cursor's
 * current row into a new model object. They use metadata from DatabaseModelInfoManager: table
 * metadata for TableEntry classes, view metadata for ViewEntry classes. save reads a model's
 * fields by reflection into ContentValues and inserts them as one row. delete, rawQuery and
 * execRawSQL pass straight through to the named database.
 */
package com.alibaba.alimei.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.alimei.orm.internal.DatabaseModelInfoManager;
import com.alibaba.alimei.orm.internal.DatabasePool;
import com.alibaba.alimei.orm.internal.ISelectableInfo;
import com.alibaba.alimei.orm.internal.JavaToSQLiteTypeMapping;
import com.alibaba.alimei.orm.internal.OrmCursorIndexCache;
import com.alibaba.alimei.orm.internal.TableInfo;
import com.alibaba.alimei.orm.util.ITraceLogger;
import com.alibaba.alimei.orm.util.OrmLogger;
import com.alibaba.alimei.sqlite.SQLiteDataType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AlimeiOrm {
    /**
     * Configurations are initialized in list order; an empty list does nothing.
     */
    public static void initialize(Context context, List<Configuration> configurations){
        DatabasePool databasePool = DatabasePool.getInstance();

        for (Configuration configuration:configurations){
            databasePool.initializeDatabase(context,configuration);
        }
    }
    public static void initialize(Context context, Configuration configuration){
        DatabasePool databasePool = DatabasePool.getInstance();

        databasePool.initializeDatabase(context,configuration);
    }

    public static void dispose(String databaseName) {
    }

    public static final <T extends SelectableEntry> T loadFromCursor(
            Class<? extends TableEntry> ormClass, Cursor cursor) {
        ISelectableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(ormClass);

        return newSelectableEntry(ormClass, cursor, tableInfo, null);
    }

    public static final <T extends SelectableEntry> T loadViewEntryFromCursor(
            Class<? extends ViewEntry> ormClass, Cursor cursor) {
        ISelectableInfo viewInfo = DatabaseModelInfoManager.getViewInfo(ormClass);

        return newSelectableEntry(ormClass, cursor, viewInfo, null);
    }

    /**
     * Pass the same cacheList for every row of one cursor: the first call fills it with a column
     * index cache and later calls reuse it, instead of building one per row.
     */
    public static final <T extends SelectableEntry> T loadFromCursor(
            Class<? extends TableEntry> ormClass, Cursor cursor,
            ArrayList<OrmCursorIndexCache> cacheList) {
        ISelectableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(ormClass);

        return newSelectableEntry(ormClass, cursor, tableInfo, cacheList);
    }

    public static final <T extends SelectableEntry> T loadViewEntryFromCursor(
            Class<? extends ViewEntry> ormClass, Cursor cursor,
            ArrayList<OrmCursorIndexCache> cacheList) {
        ISelectableInfo viewInfo = DatabaseModelInfoManager.getViewInfo(ormClass);

        return newSelectableEntry(ormClass, cursor, viewInfo, cacheList);
    }

    public static IDatabase getDatabase(String name) {
        return DatabasePool.getInstance().getDatabase(name);
    }

    /**
     * Builds the entry through its public no-argument constructor, then fills it from the cursor's
     * current row.
     */
    private static final <T extends SelectableEntry> T newSelectableEntry(
            Class<? extends SelectableEntry> ormClass, Cursor cursor,
            ISelectableInfo selectableInfo, ArrayList<OrmCursorIndexCache> cacheList) {
        // ide工具会提示newInstance has been Deprecated. 事实上，根据Class.newInstance的文档，
        // 如果构造函数抛出异常的话，它的确会不再处理异常，而直接将异常继续向上throw。
        // 而Constructor.newInstance方法则会对异常进行封装，抛出InvocationTargetException供调用方来处理其真实的异常。
        Object entryObj = null;
        try {
            entryObj = ormClass.getConstructor().newInstance();
        } catch (Throwable e) {
            OrmLogger.e("newSelectableEntry error --->>>", e);
        }
        // Any construction failure, including a missing public no-argument constructor, is logged
        // and the caller gets null instead of an exception.
        if (entryObj == null) {
            return null;
        }
        T ormEntry = (T) ormClass.cast(entryObj);
        // With no list given, a throwaway list is used, so the index cache is rebuilt for this row
        // alone.
        if (cacheList == null) {
            cacheList = new ArrayList<OrmCursorIndexCache>();
        }

        // Only the cache at index 0 is ever used, and it is reused whatever cursor or class comes
        // later, so one list must serve only rows of a single query for a single model.
        if (cacheList.size() == 0) {
            OrmCursorIndexCache cache = OrmCursorIndexCache.buildIndexCache(cursor, selectableInfo,
                    ormEntry);
            cacheList.add(cache);
        } else {
            OrmCursorIndexCache cache = cacheList.get(0);
            cache.bindModelValue(cursor, ormEntry);
        }
        return ormEntry;
    }

    /**
     * Column values are gathered from every field in the table metadata and inserted as one row;
     * the result of db.insert is returned as is.
     */
    public static final long save(String databaseName, String tableName, TableEntry ormEntry) {
        Class<? extends TableEntry> ormClass = ormEntry.getClass();

        TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(ormClass);
        IDatabase db = getDatabase(databaseName);
        long ret = 0;

        ContentValues args = new ContentValues();
        for (Field field : tableInfo.getFields()) {
            String columnName = tableInfo.getColumnName(field);

            // auto increase ,don't need to pass column value
            if (tableInfo.isAutoIncrementColumn(columnName)) {
                continue;
            }

            Class<?> fieldClass = field.getType();
            field.setAccessible(true);
            try {
                Object objValue = field.get(ormEntry);
                // Null fields are left out of the row, so the column is not set explicitly and
                // takes whatever the table declares for a missing value.
                if (objValue == null) {

                    continue;
                }
                // The field's declared Java type picks the ContentValues overload, so a Long field
                // goes to put(String, Long). Text and Character values are stored as their
                // toString form, so a char 'x' is stored as the text "x".
                SQLiteDataType sqLiteType = JavaToSQLiteTypeMapping.getJavaSQLiteType(fieldClass);

                switch (sqLiteType) {
                    case Boolean:
                        args.put(columnName, (Boolean) objValue);
                        break;
                    case Integer:
                        args.put(columnName, (Integer) objValue);
                        break;
                    case Long:
                        args.put(columnName, (Long) objValue);
                        break;
                    case Short:
                        args.put(columnName, (Short) objValue);
                        break;
                    case Float:
                        args.put(columnName, (Float) objValue);
                        break;
                    case Double:
                        args.put(columnName, (Double) objValue);
                        break;
                    case Byte:
                        args.put(columnName, (Byte) objValue);
                        break;
                    case Blob:
                        args.put(columnName, (byte[]) objValue);
                        break;
                    case Text:
                        args.put(columnName, objValue.toString());
                        break;
                    case Character:
                        args.put(columnName, objValue.toString());
                        break;
                }

            } catch (IllegalArgumentException e) {
                OrmLogger.e("save error--->>>", e);
            } catch (IllegalAccessException e) {
                OrmLogger.e("save error--->>>", e);
            }
        }
        ret = db.insert(tableName,null,args);

        return ret;
    }

    public static final int delete(String databaseName, String tableName, String strWhere,
            String[] whereArgs) {
        // A missing database is logged and reported as -1 rather than thrown.
        IDatabase db = getDatabase(databaseName);
        if (db == null) {
            OrmLogger.d("delete error: database " + databaseName + " not exist");
            return -1;
        }

        return db.delete(tableName, strWhere, whereArgs);
    }

    public static final Cursor rawQuery(String databaseName, String sql, String[] args) {
        IDatabase db = getDatabase(databaseName);
        // A null cursor here means the database was not found.
        if (db == null) {
            OrmLogger.d("rawQuery error: database " + databaseName + " not exist");
            return null;
        }

        return db.rawQuery(sql, args);
    }

    public static final void execRawSQL(String databaseName, String sql) {
        IDatabase db = getDatabase(databaseName);
        // With a missing database the statement is dropped after logging, and the caller gets no
        // signal.
        if (db == null) {
            OrmLogger.d("execRawSQL error: database " + databaseName + " not exist");
            return;
        }

        db.execSQL(sql);
    }

    public static final void execRawSQL(String databaseName, String sql, Object[] paramsList) {
        IDatabase db = getDatabase(databaseName);
        if (db == null) {
            OrmLogger.d("execRawSQL error: database " + databaseName + " not exist");
            return;
        }

        db.execSQL(sql, paramsList);
    }

    public static void setTraceLogger(ITraceLogger logger) {
        OrmLogger.setTraceLogger(logger);
    }
}
