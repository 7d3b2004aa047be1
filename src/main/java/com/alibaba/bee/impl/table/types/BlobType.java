/*
 * Maps byte[] fields to BLOB columns, binding the array as it is and reading it back with
 * Cursor.getBlob; ColumnType selects it for fields declared as byte[].
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class BlobType implements FieldConverter {

    @Override
    public void bindArg(SQLiteStatement stmt, int index, Object data) {
        stmt.bindBlob(index, (byte[]) data);
    }

    @Override
    public Object resultToJava(Cursor cursor, int index) {
        return cursor.getBlob(index);
    }

    @Override
    public DataType getDataType() {
        return DataType.BLOB;
    }

}
