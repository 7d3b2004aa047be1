/*
 * Maps long fields to INTEGER columns, binding any Number through longValue and reading back with
 * Cursor.getLong; ColumnType uses it for fields declared as primitive long, including _id.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class LongType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindLong(index, ((Number) data).longValue());
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        return cursor.getLong(index);
    }

    @Override
    public DataType getDataType() {
        return DataType.INTEGER;
    }

}
