/*
 * Maps String fields to TEXT columns. A null value is bound as null and any other value as its
 * toString result; reading uses Cursor.getString.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class StringType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindString(index, data == null ? null : data.toString());
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        return cursor.getString(index);
    }

    @Override
    public DataType getDataType() {
        return DataType.TEXT;
    }

}
