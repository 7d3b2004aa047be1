/*
 * Builds and runs an UPDATE on a mapped table: callers add column values one at a time, set
 * conditions through the inherited WHERE builder, then call execute, which passes the collected
 * ContentValues to the database's update. Values are converted to typed ContentValues entries as
 * they are added, and toSql renders the same state as text. resetUpdate clears both the values and
 * the conditions so the builder can be reused.
 */
package com.alibaba.alimei.orm.query;

import android.content.ContentValues;

import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;

import java.util.Map;

public class Update extends InnerWhere<Update> {

    /**
     * Pending new values keyed by column name; adding the same key again replaces the earlier
     * value.
     */
    private ContentValues contextValues = new ContentValues();

    public Update(Class<? extends TableEntry> tableClass) {
        super(tableClass);
        setWhereBase(this);
    }

    public Update(Class<? extends TableEntry> tableClass, String db, String table) {
        super(tableClass, db, table);
        setWhereBase(this);
    }

    /**
     * 加一个修改的字段
     */
    public void addUpdateColumn(String key, Object value) {

        // Dispatch is on the runtime class, so an Integer 5 goes through the int put and stays
        // numeric, and a byte[] is stored as a blob.
        Class<?> valueClass = value == null ? null : value.getClass();

        if (Byte.class.equals(valueClass)
                || byte.class.equals(valueClass)) {
            contextValues.put(key, ((Byte) value).byteValue());
        } else if (Short.class.equals(valueClass)
                || short.class.equals(valueClass)) {
            contextValues.put(key, ((Short) value).shortValue());
        } else if (Integer.class.equals(valueClass)
                || int.class.equals(valueClass)) {
            contextValues.put(key, ((Integer) value).intValue());
        } else if (Long.class.equals(valueClass)
                || long.class.equals(valueClass)) {
            contextValues.put(key, ((Long) value).longValue());
        } else if (Float.class.equals(valueClass)
                || float.class.equals(valueClass)) {
            contextValues.put(key, ((Float) value).floatValue());
        } else if (Double.class.equals(valueClass)
                || double.class.equals(valueClass)) {
            contextValues.put(key, ((Double) value).doubleValue());
        } else if (Boolean.class.equals(valueClass)
                || boolean.class.equals(valueClass)) {
            contextValues.put(key, ((Boolean) value).booleanValue());
        } else if (byte[].class.equals(valueClass)) {
            byte[] byteValue = (byte[]) value;
            contextValues.put(key, byteValue);
        } else {
            // Null is stored as an empty string rather than SQL NULL; every other type, a String
            // included, is stored as its toString text.
            if (value == null) {
                contextValues.put(key, "");
            } else {
                contextValues.put(key, value.toString());
            }
        }
    }

    /**
     * 执行修改
     *
     * @return 返回修改行数
     */
    public int execute() {

        // Throws when no value was added, because an update with nothing to set cannot run.
        if (contextValues.size() <= 0) {
            throw new IllegalStateException("执行之前请先通过addUpdateColumn函数添加要修改的列");
        }

        IDatabase database = getDatabase();
        if (database == null) {
            // Returns 0 without throwing when no database is available.
            return 0;
        }
        return database.update(getTableName(), contextValues,
                getWhereSQL(false), getWhereArguments());
    }

    /**
     * 重置修改状态
     */
    public void resetUpdate() {
        resetWhere();
        contextValues.clear();

    }

    /**
     * 返回修改语句 UPDATE [tablename] SET
     */
    public String toSql() {
        StringBuilder insertSQL = new StringBuilder();
        insertSQL.append("UPDATE ");
        insertSQL.append(getTableName());
        insertSQL.append(" ");

        insertSQL.append(" SET ");

        int index = 0;

        // Values are written unquoted in the ContentValues iteration order; for example a=1 and
        // b=x give UPDATE t  SET a=1 , b=x followed by the WHERE text.
        for (Map.Entry<String, Object> entry : contextValues.valueSet()) {
            String key = entry.getKey();
            String value = "" + entry.getValue();
            if (index != 0) {
                insertSQL.append(" , ");
            }

            insertSQL.append(key);
            insertSQL.append("=");
            insertSQL.append(value);

            index++;
        }

        insertSQL.append(getWhereSQL(true));

        return insertSQL.toString();
    }
}
