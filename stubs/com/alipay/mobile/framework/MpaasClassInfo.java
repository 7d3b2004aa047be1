/*
 * Stand-in for com.alipay.mobile.framework.MpaasClassInfo (mPaaS framework, maker's SDK; not served):
 * the build-time marker naming the bundle a class was exported from. It carries no behaviour.
 */
package com.alipay.mobile.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface MpaasClassInfo {
    String BundleName() default "";

    String ExportJarName() default "";

    String Level() default "";

    String Product() default "";
}
