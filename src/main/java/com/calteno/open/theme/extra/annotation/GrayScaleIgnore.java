/*
 * Read at runtime through getAnnotation on activity and dialog fragment classes, to skip
 * gray-scale wrapping for them.
 */
package com.calteno.open.theme.extra.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface GrayScaleIgnore
{
    String value() default "";
}
