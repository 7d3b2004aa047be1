/*
 * Runtime-visible marker for a class or field. Every element has a default, so a bare @Page reads
 * as empty strings and PagePriority.ROOT.
 */
package com.calteno.open.seer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面注解
 */
@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Page {

    String pageName() default "";
    String category() default "";
    String bizPage() default "";
    String bizType() default "";
    int priority() default PagePriority.ROOT;
    String a() default "";
    String b() default "";
}
