/*
 * Maps a Java field type to the SQLite column type used when building schemas and reading cursors,
 * with a Text fallback for unlisted types.
 */
package com.alibaba.alimei.orm.internal;

import com.alibaba.alimei.sqlite.SQLiteDataType;

import java.util.HashMap;

/***
 * java类型与SQLite类型之间映射
 */
public class JavaToSQLiteTypeMapping {

    /**
     * Each primitive and its boxed class map to the same type, so int and Integer fields both give
     * Integer; the map holds 19 entries, matching its initial capacity.
     */
    private static final HashMap<Class<?>, SQLiteDataType> TYPE_MAP = new HashMap<Class<?>, SQLiteDataType>(
            19) {

        private static final long serialVersionUID = 1L;

        {
            this.put(String.class, SQLiteDataType.Text);

            this.put(long.class, SQLiteDataType.Long);
            this.put(Long.class, SQLiteDataType.Long);

            this.put(int.class, SQLiteDataType.Integer);
            this.put(Integer.class, SQLiteDataType.Integer);

            this.put(Boolean.class, SQLiteDataType.Boolean);
            this.put(boolean.class, SQLiteDataType.Boolean);

            this.put(Float.class, SQLiteDataType.Float);
            this.put(float.class, SQLiteDataType.Float);

            this.put(Double.class, SQLiteDataType.Double);
            this.put(double.class, SQLiteDataType.Double);

            this.put(Byte.class, SQLiteDataType.Byte);
            this.put(byte.class, SQLiteDataType.Byte);

            this.put(Short.class, SQLiteDataType.Short);
            this.put(short.class, SQLiteDataType.Short);

            this.put(char.class, SQLiteDataType.Character);
            this.put(Character.class, SQLiteDataType.Character);

            // Both byte array forms are stored as Blob.
            this.put(Byte[].class, SQLiteDataType.Blob);
            this.put(byte[].class, SQLiteDataType.Blob);
        }

    };

    public static SQLiteDataType getJavaSQLiteType(Class<?> clazz) {
        // Null is rejected with IllegalArgumentException rather than mapped.
        if (clazz == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }
        SQLiteDataType type = TYPE_MAP.get(clazz);
        // Types absent from the map, such as an enum or java.util.Date, fall back to Text.
        if (type == null) {
            type = SQLiteDataType.Text;
        }
        return type;
    }

}
