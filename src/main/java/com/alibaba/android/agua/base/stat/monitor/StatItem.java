/*
 * Class-level marker giving the module and monitor point under which an object's stats are
 * registered and committed.
 */
package com.alibaba.android.agua.base.stat.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatItem {

    String module();

    String monitorPoint();
}
