/*
 * Maps double fields to REAL columns, binding any Number through doubleValue and reading back with
 * Cursor.getDouble; ColumnType selects it for fields declared as primitive double.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class DoubleType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindDouble(index, ((Number) data).doubleValue());
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        return cursor.getDouble(index);
    }

    @Override
    public DataType getDataType() {
        return DataType.REAL;
    }

}
