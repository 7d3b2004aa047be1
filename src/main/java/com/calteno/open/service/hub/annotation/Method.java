/*
 * Runtime marker for handler methods; ServiceProxy compares its name with a request's method
 * string to pick the one to invoke.
 */
package com.calteno.open.service.hub.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Method {
    String name() default "";
}
