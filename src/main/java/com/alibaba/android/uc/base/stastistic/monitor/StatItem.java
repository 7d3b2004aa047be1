/*
 * Class-level runtime annotation that names the module and monitor point; registration is skipped
 * when either one is empty.
 */
package com.alibaba.android.uc.base.stastistic.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用注解的方法标记一个监控项时，该项最终会被自动注册。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StatItem {

    String module();

    String monitorPoint();

}
