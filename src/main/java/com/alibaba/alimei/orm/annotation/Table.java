package com.alibaba.alimei.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a TableEntry class as a table; its fields marked with Column become the table's columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /** Table name; the class's simple name when empty. */
    String name() default "";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {

        /** Column name; the field name when empty. */
        String name() default "";

        /** Integer.MIN_VALUE means no explicit order. */
        int columnOrder() default Integer.MIN_VALUE;

        boolean isPrimaryKey() default false;

        boolean isAutoincrement() default false;

        boolean nullable() default true;

        String defaultValue() default "";

        /** Creates a single-column index on this column. */
        boolean index() default false;

        /** Name of the single-column index; table_column when empty. */
        String indexName() default "";

        /** Names of multi-column indexes this column belongs to. */
        String[] indexGroups() default {};
    }
}
