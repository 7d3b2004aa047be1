package com.alibaba.alimei.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a ViewEntry class as a view: SELECT [DISTINCT] columns FROM from [WHERE ...].
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface View {

    String name() default "";

    /** For example "TEMP"; empty for a normal view. */
    String viewType() default "";

    boolean isDistinct() default false;

    String from();

    String where() default "";

    String groupBy() default "";

    String having() default "";

    String orderBy() default "";

    String limit() default "";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ViewColumn {

        /** Source column name. */
        String name();

        /** Name of the column in the view; the source name when empty. */
        String alias() default "";

        /** Table name or alias the column comes from. */
        String tableName() default "";

        int columnOrder() default Integer.MIN_VALUE;
    }
}
