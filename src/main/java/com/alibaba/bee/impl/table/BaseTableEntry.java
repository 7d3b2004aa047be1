package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

/**
 * Base table entry, it represents one line in the table.
 */
@DBTable
public abstract class BaseTableEntry implements TableEntry {
    public static final String _ID = "_id";

    /**
     * A sort value of -1 orders _id before any column with a higher sort value, so it comes first
     * in bind and read order.
     */
    @DBColumn(name = _ID, sort=-1, id = true)
    public long _id;

    /**
     * Get the column names of the specific class.
     */
    public static String[] getColumnNames(Class<? extends TableEntry> entryClass) {
        return DatabaseUtils.getColumnNames(entryClass);
    }

    /**
     * Bind args to {@link SQLiteStatement} without id column.
     */
    public void bindArgs(SQLiteStatement stmt) {
        bindArgs(stmt, false);
    }

    /**
     * Bind args to {@link SQLiteStatement} including id column.
     */
    public void bindArgsWithId(SQLiteStatement stmt) {
        bindArgs(stmt, true);
    }

    /**
     * Fill a entry with a cursor from database.
     */
    public void fillWithCursor(Cursor cursor) {
        TableInfo tableInfo = DatabaseUtils.getTableInfo(getClass());
        ColumnType[] classTypes = tableInfo.getColumnTypes();
        int numClassTypes = classTypes.length;
        // When the cursor has exactly one column per mapped field, columns are matched by
        // position; otherwise each is looked up by name.
        boolean unknownColumns = (cursor.getColumnCount() != numClassTypes);

        for (int fieldC = 0; fieldC < numClassTypes; fieldC++) {
            ColumnType columnType = classTypes[fieldC];
            int dbFieldC;
            if (unknownColumns) {
                // check to see if the field is in the database or not
                dbFieldC = cursor.getColumnIndex(columnType.name);
            } else {
                // column counts match, so we assume this field is in the results at the same place
                dbFieldC = fieldC;
            }
            // Fields missing from the cursor keep their current value.
            if (dbFieldC < 0) {
                // skip it if we don't have the column data
                continue;
            }

            try {
                columnType.field.setAccessible(true);
                Object val = columnType.fieldConverter.resultToJava(cursor, dbFieldC);
                // A null result leaves the field unchanged instead of overwriting it.
                if (val == null) {
                    continue;
                } else {
                    columnType.field.set(this, val);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindArgs(SQLiteStatement stmt, boolean idBringInd) {
        TableInfo tableInfo = DatabaseUtils.getTableInfo(getClass());
        ColumnType[] classTypes = tableInfo.getColumnTypes();
        // Statement parameters are 1-based, and the index only advances for bound columns, so the
        // SQL must list columns in getColumnTypes order.
        int colC = 1;
        for (ColumnType columnType : classTypes) {
            // The id column is skipped unless the caller asks for it, e.g. inserts that let the
            // database assign _id.
            if (!columnType.id || idBringInd) {
                Object val = columnType.getFieldValue(this);
                // A null in a non-nullable column still goes to the converter.
                if (val == null && columnType.nullable) {
                    stmt.bindNull(colC);
                } else {
                    columnType.fieldConverter.bindArg(stmt, colC, val);
                }
                colC++;
            }
        }
    }

}
