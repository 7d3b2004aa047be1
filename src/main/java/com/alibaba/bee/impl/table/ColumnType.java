/*
 * Builds the column mapping for one entity field from its DBColumn annotation: the column name,
 * the converter that binds and reads the value, nullability, default value, id flag, sort order
 * and index names. TableInfo calls the one-argument fieldToColumn on each declared field. That
 * call returns null for fields without the annotation and otherwise passes to the two-argument
 * form. BaseTableEntry then reads the public fields and getFieldValue when it binds statements and
 * fills entities from cursors.
 */
package com.alibaba.bee.impl.table;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.impl.table.types.BlobType;
import com.alibaba.bee.impl.table.types.BooleanType;
import com.alibaba.bee.impl.table.types.DoubleType;
import com.alibaba.bee.impl.table.types.FieldConverter;
import com.alibaba.bee.impl.table.types.FloatType;
import com.alibaba.bee.impl.table.types.IntegerType;
import com.alibaba.bee.impl.table.types.LongType;
import com.alibaba.bee.impl.table.types.ShortType;
import com.alibaba.bee.impl.table.types.StringType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents one column in the table, the object are populated from the annotations.
 */
public class ColumnType {

    public static final String SEP_COLON = ":";
    public static final String SEP_COMMA = ",";

    public Field field;
    public FieldConverter fieldConverter;
    public String name;
    public boolean nullable = true;
    public String defaultValue;
    public boolean id;
    public int sort;
    public String[] indexName;
    public String[] uniqueIndexName;

    /**
     * Looked up by the field's exact declared type, so only these eight types have a converter. A
     * boxed field such as Integer or Long finds no entry, and fieldToColumn throws
     * IllegalArgumentException.
     */
    private static final Map<Class<?>, FieldConverter> converter = new HashMap<Class<?>, FieldConverter>(8);
    static {
        converter.put(String.class, new StringType());
        converter.put(boolean.class, new BooleanType());
        converter.put(short.class, new ShortType());
        converter.put(int.class, new IntegerType());
        converter.put(long.class, new LongType());
        converter.put(float.class, new FloatType());
        converter.put(double.class, new DoubleType());
        converter.put(byte[].class, new BlobType());
    }

    public static ColumnType fieldToColumn(Field field, DBColumn dbColumn) {
        ColumnType columnType = new ColumnType();
        columnType.field = field;

        columnType.name = DatabaseUtils.defaultIfBlank(dbColumn.name(), field.getName());

        FieldConverter fieldConverter = converter.get(field.getType());
        if (fieldConverter != null) {
            columnType.fieldConverter = fieldConverter;
        } else {
            throw new IllegalArgumentException("Unsupported field type for " + field.getName());
        }

        // The annotation's default value is kept only when it differs from this fixed sentinel
        // string; otherwise defaultValue stays null.
        final String defaultValue = dbColumn.defaultValue();
        if (!"_ali_sqlite_val_".equals(defaultValue)) {
            columnType.defaultValue = defaultValue;
        }

        columnType.nullable = dbColumn.nullable();
        columnType.id = dbColumn.id();
        columnType.sort = dbColumn.sort();
        columnType.indexName = findIndexName(dbColumn.indexName());
        columnType.uniqueIndexName = findIndexName(dbColumn.uniqueIndexName());

        return columnType;
    }

    private static String[] findIndexName(String indexString) {
        if (indexString == null || indexString.length() == 0) {
            return new String[0];
        }

        // Splits on every comma without trimming, so "a,b" gives ["a", "b"] while "a, b" gives
        // ["a", " b"]; a null or empty string gives an empty array.
        if (indexString.contains(SEP_COMMA)) {
            return indexString.split(SEP_COMMA);
        } else {
            return new String[] { indexString };
        }
    }

    /**
     * Reads the field reflectively from the given entity. Any exception is printed and null is
     * returned, which BaseTableEntry then binds as NULL when the column is nullable.
     */
    public Object getFieldValue(Object object) {
        Object obj = null;
        try {
            field.setAccessible(true);
            obj = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Extract the column info from a {@link DBColumn} Annotation
     */
    public static ColumnType fieldToColumn(Field field) {
        DBColumn dbColumn = field.getAnnotation(DBColumn.class);
        if (dbColumn != null) {
            return fieldToColumn(field, dbColumn);
        }
        return null;
    }

}
