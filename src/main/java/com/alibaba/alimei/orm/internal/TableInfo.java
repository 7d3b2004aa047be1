/*
 * Builds the table name and column metadata of one TableEntry model class by reflection, once, in
 * the constructor reached through newTableInfo. The table name comes from the Table annotation, or
 * the class's simple name when the annotation is absent. Each annotated field from
 * OrmReflectionUtils, kept in the order it returns, maps to a column name, and that name is the
 * annotation's name or else the field name. Fields are looked up by their hashCode. The
 * constructor throws AlimeiOrmException when two fields resolve to the same column name.
 */
package com.alibaba.alimei.orm.internal;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.alibaba.alimei.orm.AlimeiOrmException;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.util.OrmReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * table name and column metadata for TableEntry models
 */
public final class TableInfo implements ISelectableInfo {

    /**
     * Holds the column fields in the order OrmReflectionUtils returned them; getFields hands out
     * this array itself.
     */
    private final Field[] allColumnFieldArray;
    /**
     * Keyed by Field.hashCode(), which combines the declaring class name and the field name, so a
     * Field object obtained separately for the same member still finds its column.
     */
    private final SparseArray<String> mColumnNames;
    private final ArrayList<String> mAutoIncrementCols = new ArrayList<String>(1);
    private final String mDefaultTableName;

    private TableInfo(Class<? extends TableEntry> modelClass) {

        Table tableAnnotation = modelClass.getAnnotation(Table.class);
        if (tableAnnotation != null) {
            // The annotation's name is used as given, with no empty check, unlike column names
            // below.
            this.mDefaultTableName = tableAnnotation.name();
        } else {
            this.mDefaultTableName = modelClass.getSimpleName();
        }

        Pair<Field, Table.Column>[] fieldSQLColumnPairArray = OrmReflectionUtils
                .getOrderDeclareColumnFields(modelClass);
        mColumnNames = new SparseArray<String>(fieldSQLColumnPairArray.length);
        allColumnFieldArray = new Field[fieldSQLColumnPairArray.length];
        HashMap<String, Boolean> validateMap = new HashMap<String, Boolean>(fieldSQLColumnPairArray.length);

        for (int i = 0, len = fieldSQLColumnPairArray.length; i < len; i++) {

            Table.Column sqlColumn = fieldSQLColumnPairArray[i].second;
            String columnName = sqlColumn.name();
            // An empty column name falls back to the field name, e.g. a field userId annotated
            // with name "" becomes column "userId".
            if (TextUtils.isEmpty(columnName)) {
                columnName = fieldSQLColumnPairArray[i].first.getName();
            }

            if (sqlColumn.isAutoincrement()) {
                mAutoIncrementCols.add(columnName);
            }

            // Catches two fields resolving to one name, e.g. a field id with an empty name plus
            // another field annotated name "id"; construction then fails.
            if (validateMap.containsKey(columnName)) {
                throw new AlimeiOrmException(modelClass.getName() + " configurate the same name column ["
                        + columnName + "], please check it");
            }

            validateMap.put(columnName, true);
            mColumnNames.put(fieldSQLColumnPairArray[i].first.hashCode(), columnName);
            allColumnFieldArray[i] = fieldSQLColumnPairArray[i].first;
        }
    }

    public static TableInfo newTableInfo(Class<? extends TableEntry> modelClass) {
        return new TableInfo(modelClass);
    }

    @Override
    public String getColumnName(Field columnField) {
        // Returns null for a field that was not registered as a column.
        return mColumnNames.get(columnField.hashCode(), null);
    }

    public String getDefaultTableName() {
        return mDefaultTableName;
    }

    @Override
    public Field[] getFields() {
        return allColumnFieldArray;
    }

    /**
     * This is a linear, case-sensitive match against the names collected in the constructor.
     */
    public boolean isAutoIncrementColumn(String columnName) {
        if (mAutoIncrementCols.contains(columnName)) {
            return true;
        }
        return false;
    }

}
