/*
 * Runtime-visible field annotation that tags a field as a dimension or a measurement, with an
 * optional key name.
 */
package com.alibaba.android.dingtalkbase.statistics.port.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface StatKey {
    String keyName() default "";

    Type type();

    public static enum Type {
        DIMENSION,
        MEASUREMENT;

        /**
         * Enum constructors are implicitly private, so this explicit one adds no behavior.
         */
        private Type() {
        }
    }
}
