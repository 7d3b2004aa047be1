/*
 * Maps int fields to INTEGER columns, binding any Number through longValue and reading back with
 * Cursor.getInt; ColumnType selects it for fields declared as primitive int.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class IntegerType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindLong(index, ((Number) data).longValue());
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        return cursor.getInt(index);
    }

    @Override
    public DataType getDataType() {
        return DataType.INTEGER;
    }

}
