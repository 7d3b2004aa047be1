package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * Converts one Java field type to and from its SQLite column.
 */
public interface FieldConverter {
    void bindArg(SQLiteStatement stmt, int index, Object data);

    Object resultToJava(Cursor cursor, int index);

    DataType getDataType();
}
