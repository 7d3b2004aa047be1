package com.calteno.open.seer.annotation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 监控维度字段注解
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface Dim {
    /**
     * 维度名
     */
    String name();
}
