/*
 * Marks a field as a named dimension, sent as a string, or as a measurement, sent as a double, for
 * its class's StatItem schema.
 */
package com.alibaba.android.agua.base.stat.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StatKey {

    enum Type {
        DIMENSION, MEASUREMENT
    }

    String keyName() default "";

    Type type();
}
