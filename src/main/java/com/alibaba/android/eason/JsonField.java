/*
 * A field annotation kept at runtime that carries a JSON key name and, optionally, generic type
 * arguments for that field; genericType defaults to an empty array.
 */
package com.alibaba.android.eason;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonField {
    String name();

    Class[] genericType() default {};
}
