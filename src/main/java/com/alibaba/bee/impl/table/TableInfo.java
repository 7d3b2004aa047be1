/*
 * Holds the metadata for one entity class, its table name and its ordered columns, built by
 * toTableInfo and cached by TableClassPool. toTableInfo requires a DBTable annotation and derives
 * the table name. extractColumns then walks the class hierarchy, collects the DBColumn fields and
 * sorts them. If the annotation or the columns are missing, the result is null and TableClassPool
 * caches nothing. BaseTableEntry relies on the order of getColumnTypes to bind statement
 * parameters and read cursor columns in that same sequence.
 */
package com.alibaba.bee.impl.table;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contain the basic info and remain as the constant object for a entity.
 */
public class TableInfo<T extends TableEntry> {

    private ColumnType[] columnTypes;
    private String tableName;
    private String[] columnNames;
    private Class<T> dataClass;

    public TableInfo(Class<T> dataClass, String tableName, ColumnType[] columnTypes) {
        this.dataClass = dataClass;
        this.tableName = tableName;
        this.columnTypes = columnTypes;
    }

    /**
     * Extract the elements from the class.
     */
    public static ColumnType[] extractColumns(Class<? extends TableEntry> dataClass) {
        Class<?> clazz = dataClass;
        final Set<String> foundFieldNameSet = new HashSet<String>();
        final List<ColumnType> list = new ArrayList<ColumnType>();

        // Walks from the entity up its superclasses and stops at the first class that is not a
        // TableEntry. A field name already seen is skipped, so a subclass field hides a superclass
        // field of the same name.
        while (clazz != null) {
            if (!TableEntry.class.isAssignableFrom(clazz)) {
                break;
            }
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                if (foundFieldNameSet.contains(fieldName)) {
                    continue;
                }
                ColumnType columnType = ColumnType.fieldToColumn(field);
                if (columnType != null) {
                    list.add(columnType);
                    foundFieldNameSet.add(fieldName);
                }
            }
            clazz = clazz.getSuperclass();
        }

        if (list.isEmpty()) {
            Log.e(TableInfo.class.getSimpleName(), "No fields have a " + DBColumn.class.getSimpleName()
                    + " annotation in " + dataClass.getName());
            return null;
        }

        ColumnType[] columnTypes = list.toArray(new ColumnType[list.size()]);
        Comparator<ColumnType> comparator = new Comparator<ColumnType>() {

            @Override
            public int compare(ColumnType lhs, ColumnType rhs) {
                return lhs.sort - rhs.sort;
            }
        };
        // Sorts ascending by sort value, and Arrays.sort is stable for objects, so equal values
        // keep the order they were found in. The _id column declared with sort -1 in
        // BaseTableEntry therefore lands before any column with sort 0 or higher.
        Arrays.sort(columnTypes, comparator);
        return columnTypes;
    }

    /**
     * Convert an entity class to TableInfo.
     * If the converter can not find the DBTable annotation or any DBColumn annotation, null will be returned.
     */
    public static <T extends TableEntry> TableInfo<T> toTableInfo(Class<T> dataClass) {

        DBTable dbTable = dataClass.getAnnotation(DBTable.class);
        if (dbTable == null) {
            Log.w(TableInfo.class.getSimpleName(), dataClass.getName() + " has no Annotation DBTable");
            return null;
        }

        String tableName = dbTable.name();
        // A null or empty name falls back to the lowercased simple class name, so a class UserInfo
        // maps to table userinfo.
        if (tableName == null || tableName.length() == 0) {
            tableName = dataClass.getSimpleName().toLowerCase();
        }

        ColumnType[] columnTypes = extractColumns(dataClass);
        if (columnTypes == null) {
            return null;
        }

        return new TableInfo<T>(dataClass, tableName, columnTypes);
    }

    /**
     * Get all the column name of the table.
     */
    public synchronized String[] getColumnNames() {
        if (columnTypes == null) {
            return null;
        }

        // Names are built once, in the sorted column order, and every later caller gets that same
        // array, so callers must not modify it.
        if (columnNames == null) {
            int fieldCount = columnTypes.length;
            columnNames = new String[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                columnNames[i] = columnTypes[i].name;
            }
        }
        return columnNames;
    }

    public ColumnType[] getColumnTypes() {
        return columnTypes;
    }

    public Class<T> getDataClass() {
        return dataClass;
    }

    public String getTableName() {
        return tableName;
    }
}
