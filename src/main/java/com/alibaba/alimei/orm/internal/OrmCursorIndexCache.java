/*
 * Caches, per cursor column position, the model field and SQLite type that column fills, so rows
 * can be copied into model objects by reflection without looking up column names again.
 * buildIndexCache matches the cursor's column names against the selectable info's column names,
 * stores the matches by position and can fill the current row into a model at the same time;
 * bindModelValue then fills later rows. The cache only fits cursors with the same column order as
 * the one it was built from.
 */
package com.alibaba.alimei.orm.internal;

import android.database.Cursor;

import com.alibaba.alimei.orm.util.OrmLogger;
import com.alibaba.alimei.sqlite.SQLiteDataType;

import java.lang.reflect.Field;
import java.util.HashMap;

public class OrmCursorIndexCache {

    /**
     * Parallel arrays indexed by cursor column position; a null slot means no field takes that
     * column.
     */
    private SQLiteDataType[] cursorDataType;

    private String[] cursorColumns;

    private Field[] cursorFields;

    private OrmCursorIndexCache() {
        this.cursorColumns = null;
        this.cursorDataType = null;
        this.cursorFields = null;
    }

    private void bindModelValueByColumenIndex(int index, Cursor cursor, Object model) {
        // Out-of-range positions are ignored rather than thrown.
        if (index < 0 || index >= cursorDataType.length || index >= cursorFields.length
                || index >= cursor.getColumnCount()) {
            return;
        }
        SQLiteDataType dataType = cursorDataType[index];
        Field field = cursorFields[index];
        if (dataType == null || field == null) {
            return;
        }
        Object value = null;
        // Boolean reads nonzero as true, Byte truncates, so a stored 300 gives (byte) 44, and
        // Character keeps the first character of the text.
        switch (dataType) {
        case Text:
            value = cursor.getString(index);
            break;
        case Integer:
            value = cursor.getInt(index);
            break;
        case Short:
            value = cursor.getShort(index);
            break;
        case Long:
            value = cursor.getLong(index);
            break;
        case Boolean:
            value = (cursor.getInt(index) != 0) ? true : false;
            break;
        case Byte:
            try {
                value = (byte) cursor.getInt(index);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            break;
        case Float:
            value = cursor.getFloat(index);
            break;
        case Double:
            value = cursor.getDouble(index);
            break;
        case Blob:
            value = cursor.getBlob(index);
            break;
        case Character:
            String strChar = cursor.getString(index);
            if (strChar != null && strChar.length() > 0) {
                value = strChar.charAt(0);
            }
            break;
        default:
            value = cursor.getString(index);
            break;
        }
        // A null value, such as SQL NULL read as Text or Blob, or an empty string for a char
        // field, leaves the field unchanged.
        if (value == null) {
            return;
        }
        // Reflection failures are logged and skipped, so one bad field does not stop the rest of
        // the row.
        try {
            field.set(model, value);
        } catch (IllegalArgumentException e) {
            OrmLogger.e("loadFromCursor error--->>>", e);
        } catch (IllegalAccessException e) {
            OrmLogger.e("loadFromCursor error--->>>", e);
        }
    }

    public static OrmCursorIndexCache buildIndexCache(Cursor cursor, ISelectableInfo selectableInfo,
            Object bindModel) {
        OrmCursorIndexCache indexCache = new OrmCursorIndexCache();
        // If the cursor repeats a column name, the later position wins.
        HashMap<String, Integer> columnIndexMapping = new HashMap<String, Integer>(cursor.getColumnCount());
        indexCache.cursorColumns = cursor.getColumnNames();
        int length = indexCache.cursorColumns.length;
        for (int i = 0; i < length; i++) {
            columnIndexMapping.put(indexCache.cursorColumns[i], i);
        }
        indexCache.cursorDataType = new SQLiteDataType[length];
        indexCache.cursorFields = new Field[length];
        // 根据映射关系，重建映射列表
        Field[] fields = selectableInfo.getFields();
        int index = -1;
        for (Field field : fields) {
            Integer integer = columnIndexMapping.get(selectableInfo.getColumnName(field));
            index = (integer == null ? -1 : integer);
            if (index >= 0) {
                Class<?> clazz = field.getType();
                // Made accessible once here so later sets on private fields pass access checks.
                field.setAccessible(true);
                SQLiteDataType sqliteDataType = JavaToSQLiteTypeMapping.getJavaSQLiteType(clazz);
                indexCache.cursorDataType[index] = sqliteDataType;
                indexCache.cursorFields[index] = field;
                // Only columns matched to a field are filled in this pass.
                if (bindModel != null) {
                    indexCache.bindModelValueByColumenIndex(index, cursor, bindModel);
                }
            }
        }
        return indexCache;
    }

    public void bindModelValue(Cursor cursor, Object model) {
        // Walks every cursor column; unmatched positions return early.
        int length = cursorColumns.length;
        for (int i = 0; i < length; i++) {
            bindModelValueByColumenIndex(i, cursor, model);
        }
    }

}
