/*
 * Stores boolean fields in INTEGER columns as 1 or 0. A value reads back as true only when the
 * stored short is greater than zero, so 1 gives true while 0 or -1 gives false.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class BooleanType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindLong(index, (Boolean) data ? 1 : 0);
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        Short shortVal = cursor.getShort(index);
        return (shortVal != null && shortVal > 0);
    }

    @Override
    public DataType getDataType() {
        return DataType.INTEGER;
    }

}
