/*
 * Runtime field annotation read through reflection. DIMENSION fields become string dimensions and
 * MEASUREMENT fields become numeric measures, each named by keyName.
 */
package com.alibaba.android.uc.base.stastistic.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用注解的方式监控一个方法的统计项时，可以使用此注解来设置维度和统计项。
 * <p>
 * 维度使用Type.DIMENSION来设置。一个方法中可以有多个维度。
 * 统计项使用Type.MEASUREMENT来设置。一个方法中支持多个统计项。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StatKey {

    String keyName() default "";

    Type type();

    enum Type {
        DIMENSION,
        MEASUREMENT
    }
}
