/*
 * Maps float fields to REAL columns. The value is widened to double through Number.doubleValue
 * when bound, then read back as float with Cursor.getFloat.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class FloatType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindDouble(index, ((Number) data).doubleValue());
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        return cursor.getFloat(index);
    }

    @Override
    public DataType getDataType() {
        return DataType.REAL;
    }

}
