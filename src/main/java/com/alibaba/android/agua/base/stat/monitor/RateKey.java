/*
 * Marks a field that commitRate reads as the success flag, the error code or the error message of
 * a rate report.
 */
package com.alibaba.android.agua.base.stat.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RateKey {

    enum Type {
        SUCCESS, ERROR_CODE, ERROR_MESSAGE
    }

    Type type();
}
