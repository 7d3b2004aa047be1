/*
 * Annotation for types that names a module and a monitor point. RUNTIME retention lets code read
 * it by reflection.
 */
package com.alibaba.android.dingtalkbase.statistics.port.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface StatItem {
    String module();
    String monitorPoint();
}
