package com.calteno.open.seer.annotation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 监控度量字段注解
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface Val {
    /**
     * 度量名
     */
    String name();

    /**
     * 分桶边界，为空表示不分桶
     */
    double[] buckets() default {};
}
