package com.alibaba.bee.impl.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a TableEntry as a table column. indexName and uniqueIndexName are comma
 * separated lists of the indices the column belongs to; sort gives the column order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    String name() default "";

    /** "_ali_sqlite_val_" means no default value. */
    String defaultValue() default "_ali_sqlite_val_";

    boolean nullable() default true;

    boolean id() default false;

    int sort() default 0;

    String indexName() default "";

    String uniqueIndexName() default "";
}
